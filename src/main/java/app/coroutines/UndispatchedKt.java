/*
 * Runs a suspending block directly on the calling thread up to its first suspension instead of
 * dispatching it. startCoroutineUndispatched installs the completion's thread context for the
 * call. It reports the outcome to the completion unless the block suspended. undispatchedResult
 * instead turns the block's outcome into a return value for a scope coroutine: the suspension
 * marker, a plain value, or a thrown cause.
 */
package app.coroutines;

import kotlin.ResultKt;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.intrinsics.IntrinsicsKt;
import kotlin.coroutines.jvm.internal.CoroutineStackFrame;
import kotlin.coroutines.jvm.internal.DebugProbesKt;
import kotlin.jvm.functions.Function2;

import kotlinx.coroutines.CompletedExceptionally;
import kotlinx.coroutines.DebugKt;
import kotlinx.coroutines.JobSupportKt;
import kotlinx.coroutines.internal.ScopeCoroutine;
import kotlinx.coroutines.internal.StackTraceRecoveryKt;
import kotlinx.coroutines.internal.ThreadContextKt;

public final class UndispatchedKt {

    /**
     * Starts the given [block] immediately in the current thread until the first suspension point.
     */
    public static final < R, T > void startCoroutineUndispatched(final Function2< ? super R, ? super Continuation< ? super T >, ? extends Object > block, final R receiver, final Continuation< ? super T > completion ) {

        Continuation probeCompletion = DebugProbesKt.probeCoroutineCreated(completion);

        Object result;
        try {
            CoroutineContext context = completion.getContext();
            // The old value is restored in finally even if the block throws, so the context's
            // thread-local elements do not stay on this thread.
            Object oldValue = ThreadContextKt.updateThreadContext(context, (Object)null);
            try {
                result = ((Function2)block).invoke(receiver, probeCompletion);
            } finally {
                ThreadContextKt.restoreThreadContext(context, oldValue);
            }
        } catch (Throwable e) {
            result = ResultKt.createFailure(e);
            // A throw is reported to completion as a failure result and not propagated to the
            // caller.
            probeCompletion.resumeWith(result);
            return;
        }

        // Suspension means the block will resume completion itself later, so resuming here would
        // complete it twice.
        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            return;
        } else {
            probeCompletion.resumeWith(result);
        }
    }

    /**
     * Use for `UNDISPATCHED` start of a coroutine [block] in a specific [receiver] on the
     * [ScopeCoroutine] instance [uCont].
     */
    public static final < T,R> Object undispatchedResult(ScopeCoroutine< ? super T> uCont, R receiver, Function2< ? super R, ? super Continuation<? super T>, ? extends Object> block ) {
        Object state;
        Object result;
        try {
            result = ((Function2) block).invoke(receiver, uCont);
        }  catch (Throwable e) {
            // A throw becomes an exceptional state so it takes the same completion path as a
            // normal result.
            result = (new CompletedExceptionally(e, false));
        }

        if (result == IntrinsicsKt.getCOROUTINE_SUSPENDED()) {
            state = IntrinsicsKt.getCOROUTINE_SUSPENDED();
        } else {
            state = uCont.makeCompletingOnce$kotlinx_coroutines_core(result);
            // The job is finished but still waits for children, so the caller is told to suspend
            // and the result arrives later.
            if (state == JobSupportKt.COMPLETING_WAITING_CHILDREN) {
                state = IntrinsicsKt.getCOROUTINE_SUSPENDED();
            } else if (state instanceof CompletedExceptionally) {

                Continuation continuation = uCont.uCont;

                // When stack trace recovery is on and the continuation is a stack frame, the cause
                // is rebuilt with this call site's frames before being thrown.
                throw sneakyThrow(DebugKt.getRECOVER_STACK_TRACES() && (continuation instanceof CoroutineStackFrame) ? StackTraceRecoveryKt.recoverStackTrace(((CompletedExceptionally)state).cause, continuation) : ((CompletedExceptionally)state).cause);
            } else {
                // Removes the job's internal boxing from the final state before returning it.
                state = JobSupportKt.unboxState(state);
            }
        }

        return state;
    }

    /**
     * Rethrows any throwable without having to declare it.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
