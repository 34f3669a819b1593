/*
 * Single-threaded executor: tasks submitted from any thread go into a LinkedBlockingQueue. One
 * background-priority worker thread, started in the constructor, takes them and runs them in FIFO
 * order.
 */
package com.pribedor.library.util.thread;

import java.util.concurrent.Executor;
import java.util.concurrent.LinkedBlockingQueue;

public class ThreadProcess implements Executor {
	private class ProcessThread extends Thread {

		public ProcessThread(String name) {
			super(name);
		}

		@Override
		public void run() {
			android.os.Process
					.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);
			// Loops until getTask yields null, which happens only when the blocking take is
			// interrupted; that ends the worker for good.
			while (true) {
				Runnable task = getTask();
				if (null == task) {
					break;
				}
				long startTime = System.currentTimeMillis();
				// Runtime exceptions are printed and swallowed so one failing task does not stop
				// later ones.
				try {
					task.run();
				} catch (RuntimeException e) {
					e.printStackTrace();
				}
				long diff = System.currentTimeMillis() - startTime;
			}
		}
	}

	private LinkedBlockingQueue<Runnable> m_doInBackgrounds = new LinkedBlockingQueue<Runnable>();
	private ProcessThread m_processThread;

	public ThreadProcess(String name) {
		m_processThread = new ProcessThread(name);
		m_processThread.start();
	}

	public void submit(Runnable runnable) {
		long now = System.currentTimeMillis();
		m_doInBackgrounds.offer(runnable);
	}

	private Runnable getTask() {
		Runnable runnable = null;
		try {
			runnable = m_doInBackgrounds.take();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		return runnable;
	}

	@Override
	public void execute(Runnable command) {
		submit(command);
	}
}
