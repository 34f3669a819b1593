/*
 * Tests TimeoutHelper, which calls a callback with a key once that key's requested timeout has
 * passed on the main looper. setUp installs a callback that records each fired key in order. The
 * tests move Robolectric's main-looper clock forward to check the exact firing time, that a key
 * fires only once, and that cancel stops only its own key.
 */
package com.pribedor.library.util.timeout;

import android.os.Looper;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class TimeoutHelperTest {
	private final List<Integer> fired = new ArrayList<Integer>();
	private TimeoutHelper<Integer> helper;

	@Before
	public void setUp() {
		helper = new TimeoutHelper<>();
		helper.setCallback(new TimeoutHelper.OnTimeoutCallback<Integer>() {
			@Override
			public void onTimeout(TimeoutHelper<Integer> h, Integer data) {
				fired.add(data);
			}
		});
	}

	@Test
	public void firesOnceAfterTheTimeout() {
		helper.request(809, 5000);

		// At 4999 ms, 1 ms short of the timeout, nothing may have fired; the next 1 ms reaches
		// exactly 5000.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(4999));
		assertEquals(0, fired.size());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1));
		assertEquals(1, fired.size());
		assertEquals(809, (int) fired.get(0));
		// Ten more seconds must not fire the key a second time.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10000));
		assertEquals(1, fired.size());
	}

	@Test
	public void cancelledKeyNeverFiresOtherKeysStill() {
		helper.request(525, 5000);
		helper.request(503, 5000);
		helper.cancel(525);

		// 6000 ms passes both 5000 ms deadlines, but only 503 is still pending.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(6000));

		assertEquals(1, fired.size());
		assertEquals(503, (int) fired.get(0));
	}
}
