/*
 * Promotes a running work item to a foreground service off the caller's thread. The task executor
 * checks the item's stored state, records it as foreground in the ForegroundProcessor, then sends
 * SystemForegroundDispatcher's notify intent to the service. The caller gets a future that
 * completes with null once the intent is sent, or with the exception that stopped it.
 */
package app.worker;

import android.content.Context;
import android.content.Intent;

import androidx.work.impl.WorkDatabase;
import androidx.work.impl.foreground.SystemForegroundDispatcher;
import androidx.work.impl.utils.futures.SettableFuture;

import com.google.common.util.concurrent.ListenableFuture;

import foreground.ForegroundProcessor;

import java.util.UUID;

import model.WorkSpecDao;

import taskexecutor.TaskExecutor;

import work.ForegroundInfo;
import work.ForegroundUpdater;
import work.Logger;
import work.WorkState;

/**
 * An implementation of {@link ForegroundUpdater} which leverages {@link SystemForegroundDispatcher}.
 */
public class WorkForegroundUpdater implements ForegroundUpdater {

    private static final String TAG = Logger.createTag("WMFgUpdater");

    /**
     * Package-private, like workSpecDao, so the anonymous Runnable reads it directly.
     */
    final ForegroundProcessor progressTracker;

    private final TaskExecutor taskExecutor;

    final WorkSpecDao workSpecDao;

    public WorkForegroundUpdater(
            WorkDatabase workDatabase,
            ForegroundProcessor progressTracker,
            TaskExecutor taskExecutor) {
        this.progressTracker = progressTracker;
        this.taskExecutor = taskExecutor;
        this.workSpecDao = workDatabase.workSpecDao();
    }

    @Override
    public ListenableFuture<Void> setForegroundAsync(
            final Context context,
            final UUID id,
            final ForegroundInfo foregroundInfo) {

        final SettableFuture<Void> future = SettableFuture.create();
        taskExecutor.execute(
                new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // A future cancelled before the task runs skips all work; the later
                            // set(null) then has no effect on it.
                            if (!future.isCancelled()) {
                                String workSpecId = id.toString();
                                WorkState state = workSpecDao.getState(workSpecId);
                                // A null state means no stored work with this id; either case
                                // reports IllegalStateException through the future rather than to
                                // the caller.
                                if (state == null || state.isFinished()) {
                                    throw new IllegalStateException(
                                            "Calls to setForegroundAsync() must complete before"
                                                    + " a ListenableWorker signals completion of"
                                                    + " work by returning an instance of Result."
                                    );
                                }
                                progressTracker.startForeground(workSpecId, foregroundInfo);
                                Intent intent =
                                        SystemForegroundDispatcher
                                                .createNotifyIntent(context, workSpecId, foregroundInfo);
                                context.startService(intent);
                            }
                            future.set(null);
                        } catch (Throwable throwable) {
                            future.setException(throwable);
                        }
                    }
                });
        return future;
    }
}
