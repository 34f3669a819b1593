package com.pribedor.lrcq.util;

import android.app.Activity;
import android.content.Context;
import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;

/**
 * 软键盘工具
 */
public class KeyBoardUtils {

    public static void hideKeyBoard(Context context, EditText editText) {
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(editText.getWindowToken(), 0);
    }

    public static void showKeyBoard(Context context, EditText editText) {
        editText.requestFocus();
        InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(editText, 0);
    }

    /**
     * Keeps editText above the soft keyboard: while the keyboard is up, rootView is scrolled up
     * just far enough that editText's bottom meets the keyboard's top; when it goes down, rootView
     * scrolls back.
     */
    public static void updateUI(final Activity activity, final View rootView, final EditText editText) {
        rootView.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            private Rect r = new Rect();
            private int[] location = new int[2];

            @Override
            public void onGlobalLayout() {
                //当前界面可视部分
                activity.getWindow().getDecorView().getWindowVisibleDisplayFrame(r);
                int screenHeight = activity.getWindow().getDecorView().getRootView().getHeight();
                // A gap of more than a quarter of the screen is the keyboard, not a navigation bar.
                if (screenHeight - r.bottom > screenHeight / 4) {
                    editText.getLocationOnScreen(location);
                    int editBottom = location[1] + editText.getHeight() + rootView.getScrollY();
                    rootView.scrollTo(0, Math.max(0, editBottom - r.bottom));
                } else if (rootView.getScrollY() != 0) {
                    rootView.scrollTo(0, 0);
                }
            }
        });
    }
}
