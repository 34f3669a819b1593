/*
 * Keeps a static table from message code to the MessageHandlers registered for it, and fans each
 * sent message out to them. register and unregister are called by MessageHandler, and every access
 * to the table holds the table's lock.
 */
package com.pribedor.library.util.handler;

import android.os.Message;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * 全局消息发送：把消息交给每个注册了该消息码的MessageHandler，可在任意线程调用
 */
public class MessageSender {
	private static final Map<Integer, List<MessageHandler>> HANDLERS = new HashMap<Integer, List<MessageHandler>>();

	/**
	 * Each registered handler gets its own copy of msg; msg itself is never queued.
	 */
	public static void sendMessage(Message msg) {
		List<MessageHandler> targets;
		synchronized (HANDLERS) {
			List<MessageHandler> handlers = HANDLERS.get(msg.what);
			if (handlers == null) {
				return;
			}
			// A snapshot is taken under the lock, so the handlers are called without holding it,
			// and registrations made during the loop do not disturb the iteration.
			targets = new ArrayList<MessageHandler>(handlers);
		}
		for (MessageHandler handler : targets) {
			// Each handler needs its own Message, because a Message can sit in only one queue at a
			// time.
			handler.sendMessage(Message.obtain(msg));
		}
	}

	public static void sendEmptyMessage(int what) {
		Message msg = Message.obtain();
		msg.what = what;
		sendMessage(msg);
	}

	static void register(int what, MessageHandler handler) {
		synchronized (HANDLERS) {
			List<MessageHandler> handlers = HANDLERS.get(what);
			if (handlers == null) {
				handlers = new ArrayList<MessageHandler>();
				HANDLERS.put(what, handlers);
			}
			// A handler registered twice for one code still receives only one copy.
			if (!handlers.contains(handler)) {
				handlers.add(handler);
			}
		}
	}

	static void unregister(MessageHandler handler) {
		synchronized (HANDLERS) {
			Iterator<List<MessageHandler>> iterator = HANDLERS.values().iterator();
			while (iterator.hasNext()) {
				List<MessageHandler> handlers = iterator.next();
				handlers.remove(handler);
				// Empty lists are dropped, so sendMessage later finds null and returns early.
				if (handlers.isEmpty()) {
					iterator.remove();
				}
			}
		}
	}
}
