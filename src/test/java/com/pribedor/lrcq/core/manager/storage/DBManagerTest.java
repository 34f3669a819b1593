/*
 * Checks that DBManager.submitDatabaseTask runs a task's runOnDBThread on a thread other than the
 * test's, and then hands the AsyncResult it returned to runOnUIThread on the main thread. Each
 * half records what it sees in the fields below. The test pumps the main looper until
 * runOnUIThread has run or five seconds pass, and then compares the threads, the helper and the
 * result object.
 */
package com.pribedor.lrcq.core.manager.storage;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertSame;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.pribedor.library.util.thread.AsyncResult;
import com.pribedor.lrcq.core.AppApplication;
import com.pribedor.lrcq.core.db.DBHelper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DBManagerTest {

    /**
     * These two are written on the database thread and read by the test thread, which is why they
     * are volatile.
     */
    private volatile Thread mDBThread;
    private volatile DBHelper mHelper;
    /**
     * Written by the worker half and read only after runOnUIThread has set mUIThread, which
     * happens after the worker half returns.
     */
    private AsyncResult<String> mReturned;
    private Thread mUIThread;
    private AsyncResult<String> mHandedToUI;

    @Test
    public void workerHalfRunsOffMainThreadAndItsResultComesBackOnMainThread() throws Exception {
        Thread main = Thread.currentThread();
        AppApplication.getInstance().getManager(DBManager.class).submitDatabaseTask(new DatabaseTask<String>() {
            @Override
            public AsyncResult<String> runOnDBThread(AsyncResult<String> asyncResult, DBHelper dbHelper) {
                mDBThread = Thread.currentThread();
                mHelper = dbHelper;
                AsyncResult<String> result = new AsyncResult<>();
                result.setData("rows");
                result.putInt("totalPage", 3);
                mReturned = result;
                return result;
            }

            @Override
            public void runOnUIThread(AsyncResult<String> asyncResult) {
                mUIThread = Thread.currentThread();
                mHandedToUI = asyncResult;
            }
        });
        // Idling the main looper runs the posted UI half, and the 10 ms sleep gives the worker
        // thread time to finish. The loop ends when mUIThread is set or after 5000 ms; on a
        // timeout the asserts below fail.
        long deadline = System.currentTimeMillis() + 5000;
        while (mUIThread == null && System.currentTimeMillis() < deadline) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }

        assertNotNull(mDBThread);
        assertNotSame(main, mDBThread);
        // The helper handed to the worker half must be the DBHelper singleton.
        assertSame(DBHelper.getInstance(), mHelper);
        assertSame(main, mUIThread);
        // The UI half must receive the very instance the worker returned, together with its data
        // ("rows") and its int extra (totalPage 3).
        assertSame(mReturned, mHandedToUI);
        assertEquals("rows", mHandedToUI.getData());
        assertEquals(3, mHandedToUI.getInt("totalPage"));
    }
}
