/*
 * Declares one callback that takes an argument map, two functions and a coroutine continuation.
 */
package app.bridge;

import java.util.Map;

import kotlin.Function;
import kotlin.coroutines.Continuation;

public interface Interceptor {
    Object intercept(
        Map args,
        Function context,
        Function block,
        Continuation continuation
    );
}
