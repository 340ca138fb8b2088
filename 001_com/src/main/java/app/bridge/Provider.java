package app.bridge;

import coroutines.SuspendCallback;
import lang.VoidResult;
import source.Source;

public interface Provider {

    Source getSource();

    Object fetch(SuspendCallback continuation);

    Boolean isEnabled();

    Double getScore();

    abstract class Defaults {
        /**
         * Ignores both arguments and always returns the shared VoidResult.INSTANCE.
         */
        public static Object createDefault(Provider provider, SuspendCallback continuation) {
            return VoidResult.INSTANCE;
        }
    }
}
