/*
 * Runs inside one database transaction, so the ENQUEUED write commits only if the stop call and
 * logging finish without throwing; otherwise endTransaction rolls it back. The foreground flag
 * picks between the processor's stopForegroundWork and stopWork, and the boolean either one
 * returns is only logged.
 */
package app.worker;

import androidx.work.impl.WorkDatabase;

import engine.Processor;
import engine.WorkManagerImpl;

import model.WorkSpecDao;

import work.Logger;
import work.WorkState;

/**
 * Stops a unit of work. Work that is not stopped in the foreground and is still running is put
 * back into the enqueued state first.
 */
public class StopWorkRunnable implements Runnable {

    private static final String TAG = Logger.createTag("StopWorkRunnable");

    /**
     * Despite its name this holds the WorkManagerImpl; run() shadows it with a local Processor, so
     * this.processor is needed to reach the manager.
     */
    private final WorkManagerImpl processor;
    private final String workSpecId;
    private final boolean foreground;

    public StopWorkRunnable(WorkManagerImpl processor, String workSpecId, boolean foreground) {
        this.processor = processor;
        this.workSpecId = workSpecId;
        this.foreground = foreground;
    }

    @Override
    public void run() {
        WorkDatabase workDatabase = processor.getWorkDatabase();
        Processor processor = this.processor.getProcessor();
        WorkSpecDao workSpecDao = workDatabase.workSpecDao();
        workDatabase.beginTransaction();
        try {
            boolean isEnqueued = processor.isEnqueuedInForeground(workSpecId);
            boolean isStopped;
            if (foreground) {
                isStopped = this.processor.getProcessor().stopForegroundWork(workSpecId);
            } else {
                // Skipped for work the processor holds in the foreground and for any state other
                // than RUNNING, e.g. ENQUEUED or finished work is left as it is.
                if (
                        !isEnqueued
                                && workSpecDao.getState(workSpecId)
                                == WorkState.RUNNING) {

                    workSpecDao.setState(
                            WorkState.ENQUEUED, workSpecId);
                }
                isStopped = this.processor.getProcessor().stopWork(workSpecId);
            }
            Logger.get().debug(
                    TAG,
                    String.format(
                            "StopWorkRunnable for %s; Processor.stopWork = %s",
                            workSpecId,
                            isStopped));
            workDatabase.setTransactionSuccessful();
        } finally {
            workDatabase.endTransaction();
        }
    }
}
