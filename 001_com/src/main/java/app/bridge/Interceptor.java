package app.bridge;

import java.util.Map;

import coroutines.SuspendCallback;
import functions.Block;

/**
 * Receives the call arguments, two blocks and a continuation for suspension.
 */
public interface Interceptor {
    Object intercept(
        Map args,
        Block context,
        Block block,
        SuspendCallback continuation
    );
}
