/*
 * Tests MessageSender and MessageHandler under Robolectric. Handlers register message codes, and a
 * message sent from any thread must reach every handler that registered its code, on the main
 * looper. A handler that unregisters must receive nothing, even for messages sent before it did.
 */
package com.pribedor.library.util.handler;

import android.os.Looper;
import android.os.Message;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class MessageSenderTest {

	private static class Recorder implements MessageHandler.HandlerMessageListener {
		final List<Integer> whats = new ArrayList<Integer>();
		/**
		 * Starts true and is ANDed with each delivery's check, so a single delivery off the main
		 * thread leaves it false.
		 */
		boolean onMainThread = true;

		@Override
		public void handleMessage(Message msg) {
			whats.add(msg.what);
			onMainThread &= Looper.myLooper() == Looper.getMainLooper();
		}
	}

	@Test
	public void deliversOnlyRegisteredCodesOnTheMainThread() throws Exception {
		Recorder a = new Recorder();
		Recorder b = new Recorder();
		MessageHandler handlerA = new MessageHandler(a);
		MessageHandler handlerB = new MessageHandler(b);
		handlerA.registMessage(107);
		handlerB.registMessage(121);
		// Both handlers register 107, so one send of 107 must reach each of them.
		handlerB.registMessage(107);

		Thread worker = new Thread(new Runnable() {
			@Override
			public void run() {
				Message msg = new Message();
				msg.what = 107;
				MessageSender.sendMessage(msg);
				MessageSender.sendEmptyMessage(121);
				// No handler registers 999, so it must reach neither recorder.
				MessageSender.sendEmptyMessage(999);
			}
		});
		worker.start();
		worker.join();
		// Deliveries wait on the paused main looper, so nothing arrives until it is idled here.
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(1, a.whats.size());
		assertEquals(107, (int) a.whats.get(0));
		// b receives both 107 and 121.
		assertEquals(2, b.whats.size());
		assertTrue(a.onMainThread && b.onMainThread);
		// Removes the registrations, so these handlers do not receive messages sent in later
		// tests.
		handlerA.unregistMessages();
		handlerB.unregistMessages();
	}

	@Test
	public void unregisteredHandlerGetsNothingEvenIfAlreadyQueued() {
		Recorder a = new Recorder();
		MessageHandler handler = new MessageHandler(a);
		handler.registMessage(111);

		MessageSender.sendEmptyMessage(111);
		// The first message is already queued when the handler unregisters, yet it must still not
		// be delivered.
		handler.unregistMessages();
		MessageSender.sendEmptyMessage(111);
		shadowOf(Looper.getMainLooper()).idle();

		assertEquals(0, a.whats.size());
	}
}
