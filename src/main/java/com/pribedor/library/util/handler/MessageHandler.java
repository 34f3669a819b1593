/*
 * Receives app-wide messages on the main thread, only for the codes it has registered.
 * registMessage records a code in a local set and in MessageSender's shared table, and
 * MessageSender then queues copies of matching messages to this handler. handleMessage checks the
 * local set again before passing the message to the current listener.
 */
package com.pribedor.library.util.handler;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import java.util.HashSet;
import java.util.Set;

/**
 * 全局消息接收者：只收到自己注册过的消息码，在主线程回调
 */
public class MessageHandler extends Handler {
	private final Set<Integer> mWhats = new HashSet<Integer>();
	private volatile HandlerMessageListener mListener;

	public MessageHandler(HandlerMessageListener listener) {
		super(Looper.getMainLooper());
		mListener = listener;
	}

	public void registMessage(int what) {
		synchronized (mWhats) {
			mWhats.add(what);
		}
		MessageSender.register(what, this);
	}

	/**
	 * Drops every registered code; a message already queued for one of them is not delivered.
	 */
	public void unregistMessages() {
		synchronized (mWhats) {
			mWhats.clear();
		}
		MessageSender.unregister(this);
	}

	public void setHandlerMessageListener(HandlerMessageListener listener) {
		mListener = listener;
	}

	@Override
	public void handleMessage(Message msg) {
		synchronized (mWhats) {
			if (!mWhats.contains(msg.what)) {
				return;
			}
		}
		// The listener is read once into a local, so a concurrent setHandlerMessageListener(null)
		// between the check and the call cannot cause a null call.
		HandlerMessageListener listener = mListener;
		if (listener != null) {
			listener.handleMessage(msg);
		}
	}

	public interface HandlerMessageListener {
		void handleMessage(Message msg);
	}
}
