/*
 * Starts coroutines by intercepting their continuation with the context's dispatcher and resuming
 * it once with Unit through the cancellable resume path. When creating, intercepting or first
 * resuming the coroutine throws, the throwable is first delivered as a failure result to a
 * completion continuation and then rethrown to the caller. The default-argument variant drops the
 * cancellation handler when its mask asks for it.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.internal.DispatchedContinuationKt;

public final class CoroutineStartKt {
    public CoroutineStartKt() {
    }

    private static final void resumeWithException(Continuation<?> continuation, Throwable exception) {
        try {
            continuation.resumeWith(ResultKt.createFailure(exception));
            // Rethrowing after the failure resume means the caller also sees the error, and the
            // catch below passes it on unchanged without a checked declaration.
            throw exception;
        } catch (Throwable thrown) {
            throw sneakyThrow(thrown);
        }
    }

    public static final void startCoroutine(Continuation<? super Unit> continuation, Continuation<?> handleCont) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(continuation);
            // Passes no cancellation handler, unlike startCoroutineCancellable.
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, null);
        } catch (Throwable e) {
            resumeWithException(handleCont, e);
        }

    }

    public static final <R, T> void startCoroutineCancellable(Function2<? super R, ? super Continuation<? super T>, ? extends Object> block, R receiver, Continuation<? super T> completion, Function1<? super Throwable, Unit> onCancellation) {
        try {
            Continuation intercepted = IntrinsicsKt.intercepted(
                   IntrinsicsKt.createCoroutineUnintercepted(block, receiver, completion)
            );
            DispatchedContinuationKt.resumeCancellableWith(intercepted, Unit.INSTANCE, onCancellation);
        } catch (Throwable e) {
            resumeWithException(completion, e);
        }
    }

    /**
     * Calls startCoroutineCancellable without a cancellation handler when bit 4 of mask is set.
     */
    public static void startCoroutineCancellableDefault( Function2 block, Object receiver, Continuation completion, Function1 onCancellation, int mask, Object marker) {
        // For example, mask 4 makes the handler null, while mask 2 keeps the one passed in.
        if ((mask & 4) != 0) {
            onCancellation = (Function1)null;
        }

        startCoroutineCancellable(block, receiver, completion, onCancellation);
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
