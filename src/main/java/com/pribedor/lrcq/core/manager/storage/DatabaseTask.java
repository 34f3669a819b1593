package com.pribedor.lrcq.core.manager.storage;

import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.db.DBHelper;

/**
 * One piece of database work for DBManager: runOnDBThread runs on the DB thread and returns the
 * result, which is then handed to runOnUIThread on the main thread.
 */
public abstract class DatabaseTask<T> {

    public abstract AsyncResult<T> runOnDBThread(AsyncResult<T> asyncResult, DBHelper dbHelper);

    public abstract void runOnUIThread(AsyncResult<T> asyncResult);
}
