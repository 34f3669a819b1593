/*
 * Downloads URLs to files on a fixed pool of three threads and reports each step to a listener
 * through a Handler on the main looper. init must run before fileDownLoad, because it creates both
 * the Handler and the pool. fileDownLoad claims the save path in a shared set and queues download.
 * download streams the body into a temporary file, renames it over the target and, on success or
 * on an IOException, releases the path before posting the result.
 */
package com.pribedor.library.util.fileloader;

import android.content.Context;
import android.os.Handler;

import com.pribedor.library.util.fileloader.downloader.FileLoadListener;
import com.pribedor.library.util.fileloader.downloader.FileLoadOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 文件下载：在后台线程下载，回调在主线程。
 * The file is written to savePath + ".tmp" and renamed when complete, so savePath exists only
 * once the whole file is there.
 */
public class FileLoaderImp {
	private static final int THREAD_COUNT = 3;
	private static final int TIMEOUT_MILLIS = 15000;

	private Handler mHandler;
	private ExecutorService mExecutor;
	// Save paths being downloaded; a second request for one of them is dropped.
	private final Set<String> mLoadingPaths = new HashSet<String>();

	public void init(Context context) {
		mHandler = new Handler(context.getMainLooper());
		mExecutor = Executors.newFixedThreadPool(THREAD_COUNT);
	}

	public void fileDownLoad(final FileLoadOptions options, final FileLoadListener listener) {
		synchronized (mLoadingPaths) {
			// add returns false when the path is already claimed, so the repeated request returns
			// without any callback.
			if (!mLoadingPaths.add(options.getSavePath())) {
				return;
			}
		}
		mExecutor.execute(new Runnable() {
			@Override
			public void run() {
				download(options, listener);
			}
		});
	}

	private void download(FileLoadOptions options, final FileLoadListener listener) {
		final String path = options.getSavePath();
		File file = new File(path);
		File tempFile = new File(path + ".tmp");
		HttpURLConnection connection = null;
		InputStream in = null;
		OutputStream out = null;
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				listener.onStartDownload(path);
			}
		});
		try {
			connection = (HttpURLConnection) new URL(options.getUrl()).openConnection();
			connection.setConnectTimeout(TIMEOUT_MILLIS);
			connection.setReadTimeout(TIMEOUT_MILLIS);
			// Any status other than 200 is thrown as an IOException and ends in onLoadFailed.
			int code = connection.getResponseCode();
			if (code != HttpURLConnection.HTTP_OK) {
				throw new IOException("HTTP " + code);
			}
			// This is -1 when the response has no Content-Length, and it is passed unchanged to
			// every progress callback.
			final int totalSize = connection.getContentLength();
			File dir = file.getParentFile();
			if (dir != null && !dir.exists()) {
				dir.mkdirs();
			}
			in = connection.getInputStream();
			out = new FileOutputStream(tempFile);
			byte[] buffer = new byte[8192];
			int currentSize = 0;
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
				currentSize += len;
				// A final copy is needed because the posted Runnable runs later and must report
				// this chunk's running total, not a later one.
				final int size = currentSize;
				mHandler.post(new Runnable() {
					@Override
					public void run() {
						listener.onLoadProgressChange(path, totalSize, size);
					}
				});
			}
			out.close();
			out = null;
			if (file.exists()) {
				file.delete();
			}
			// A failed rename throws, so the catch below deletes the temp file and the listener
			// gets onLoadFailed.
			if (!tempFile.renameTo(file)) {
				throw new IOException("cannot rename " + tempFile + " to " + file);
			}
			// The path is released before the success is posted, so a new request for it made from
			// onLoadSuccessful is accepted.
			finish(path);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadSuccessful(path);
				}
			});
		} catch (final IOException e) {
			if (out != null) {
				try {
					out.close();
				} catch (IOException ignored) {
				}
				out = null;
			}
			// Removes the partial temp file left by the failed attempt.
			tempFile.delete();
			finish(path);
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					listener.onLoadFailed(path, e.toString());
				}
			});
		} finally {
			// The input stream and the connection are released on both paths. The output stream
			// was already closed on each path, so the rename saw a complete file.
			if (in != null) {
				try {
					in.close();
				} catch (IOException ignored) {
				}
			}
			if (connection != null) {
				connection.disconnect();
			}
		}
	}

	private void finish(String path) {
		synchronized (mLoadingPaths) {
			mLoadingPaths.remove(path);
		}
	}
}
