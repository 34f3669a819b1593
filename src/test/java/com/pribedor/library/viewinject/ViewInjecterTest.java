/*
 * Tests ViewInjecter.inject, which fills a holder's @FindViewById fields from a view tree and
 * attaches its @OnClick methods to the listed views. setUp builds a LinearLayout that holds a
 * FrameLayout containing a TextView, followed by two Buttons, so one view sits a level down. The
 * tests check that fields declared in a superclass are filled too and that clicks reach the method
 * with the clicked view. They also check that an id missing from the tree raises
 * ViewInjectException.
 */
package com.pribedor.library.viewinject;

import android.content.Context;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertThrows;

@RunWith(RobolectricTestRunner.class)
public class ViewInjecterTest {
	private static final int ID_TITLE = 0x7f0a1001;
	private static final int ID_OK = 0x7f0a1002;
	private static final int ID_CANCEL = 0x7f0a1003;
	/**
	 * setUp gives this id to no view.
	 */
	private static final int ID_ABSENT = 0x7f0a1004;

	private LinearLayout root;
	private TextView title;
	private Button ok;
	private Button cancel;

	static class BaseHolder {
		/**
		 * The field is private in the superclass, so inject has to walk up the class hierarchy to
		 * fill it.
		 */
		@FindViewById(ID_TITLE)
		private TextView baseTitle;
	}

	class Holder extends BaseHolder {
		final List<Integer> clicked = new ArrayList<Integer>();

		@FindViewById(ID_OK)
		private Button okBtn;

		/**
		 * One method is bound to two ids; it receives the clicked view, so the recorded id tells
		 * the two apart.
		 */
		@OnClick({ID_OK, ID_CANCEL})
		public void onClick(View view) {
			clicked.add(view.getId());
		}
	}

	static class BrokenHolder {
		@FindViewById(ID_ABSENT)
		private View absent;
	}

	@Before
	public void setUp() {
		Context context = RuntimeEnvironment.getApplication();
		root = new LinearLayout(context);
		FrameLayout frame = new FrameLayout(context);
		title = new TextView(context);
		title.setId(ID_TITLE);
		ok = new Button(context);
		ok.setId(ID_OK);
		cancel = new Button(context);
		cancel.setId(ID_CANCEL);
		frame.addView(title);
		root.addView(frame);
		root.addView(ok);
		root.addView(cancel);
	}

	@Test
	public void fillsFieldsUpTheHierarchyAndWiresClicks() {
		Holder holder = new Holder();

		ViewInjecter.inject(holder, root);

		assertSame(title, ((BaseHolder) holder).baseTitle);
		assertSame(ok, holder.okBtn);
		// Cancel is clicked first, so the recorded order shows each click reached the method in
		// turn.
		cancel.performClick();
		ok.performClick();
		assertEquals(2, holder.clicked.size());
		assertEquals(ID_CANCEL, (int) holder.clicked.get(0));
		assertEquals(ID_OK, (int) holder.clicked.get(1));
	}

	@Test
	public void missingViewThrowsViewInjectException() {
		assertThrows(ViewInjectException.class, new org.junit.function.ThrowingRunnable() {
			@Override
			public void run() {
				// No view in root has ID_ABSENT, so the lookup for this field fails.
				ViewInjecter.inject(new BrokenHolder(), root);
			}
		});
	}
}
