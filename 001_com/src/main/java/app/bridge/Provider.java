/*
 * Declares a provider that exposes a source, an enabled flag and a score, and fetches through a
 * coroutine continuation. The nested Defaults class holds a static helper that takes the provider
 * and a continuation.
 */
package app.bridge;

import kotlin.Unit;
import kotlin.coroutines.Continuation;
import source.Source;

public interface Provider {

    Source getSource();

    Object fetch(Continuation continuation);

    Boolean isEnabled();

    Double getScore();

    abstract class Defaults {
        /**
         * Ignores both arguments and always returns the shared Unit.INSTANCE.
         */
        public static Object createDefault(Provider provider, Continuation continuation) {
            return Unit.INSTANCE;
        }
    }
}
