/*
 * Serializes database work. onManagerCreate creates the ThreadProcess, and submitDatabaseTask
 * queues a Runnable on it. That Runnable calls the task's runOnDBThread with a new AsyncResult and
 * the DBHelper instance, then posts runOnUIThread with the result to the main handler. Submitting
 * before onManagerCreate meets a null mDBThread.
 */
package com.pribedor.lrcq.core.manager.storage;

import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.library.util.thread.ThreadProcess;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.DBHelper;
import com.pribedor.lrcq.core.manager.BaseManager;

/**
 * Runs database tasks one at a time, in submission order, on its own DB thread.
 */
public class DBManager extends BaseManager {

    private ThreadProcess mDBThread;

    @Override
    public void onManagerCreate(AppApplication application) {
        mDBThread = new ThreadProcess("DBManager");
    }

    public <T> void submitDatabaseTask(final DatabaseTask<T> task) {
        mDBThread.submit(new Runnable() {
            @Override
            public void run() {
                final AsyncResult<T> result = task.runOnDBThread(new AsyncResult<T>(), DBHelper.getInstance());
                // The result is handed over by a post, so runOnUIThread runs on the main thread,
                // not the DB thread.
                AppApplication.HANDLER.post(new Runnable() {
                    @Override
                    public void run() {
                        task.runOnUIThread(result);
                    }
                });
            }
        });
    }
}
