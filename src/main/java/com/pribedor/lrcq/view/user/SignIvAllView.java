/*
 * Builds a sign-in strip: one days counter plus one SignInView per task entry, all placed at fixed
 * dp offsets converted to pixels, with the counter value taken from the entry flagged as today.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.core.entity.UserTaskInfo;

import java.util.List;

public class SignIvAllView extends FrameLayout {

    public SignIvAllView(Context context) {
        this(context, null);
    }

    public SignIvAllView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignIvAllView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    /**
     * Adds children on each call without clearing old ones, and every entry must hold at least one
     * item, since only item 0 is read.
     */
    public void setSignIn(List<UserTaskInfo> userTaskInfos) {
        SignInDaysView signInDaysView = new SignInDaysView(getContext());
        signInDaysView.setX(ScreenUtil.dipTopx(getContext(), 18));
        signInDaysView.setY(ScreenUtil.dipTopx(getContext(), 61));
        addView(signInDaysView);
        for (int i = 0; i < userTaskInfos.size(); i++) {
            UserTaskInfo info = userTaskInfos.get(i);
            SignInView signInView = new SignInView(getContext());
            signInView.setSignIn(info.getItems().get(0).getItemID(), info.getItems().get(0).getItemNum(), info.getIsFinish(), i, info.getIsToday());
            // X steps 38dp per index while Y alternates between 0 and 56dp, so index 2 lands at
            // (76dp, 0) and index 3 at (114dp, 56dp).
            signInView.setX(ScreenUtil.dipTopx(getContext(), 38) * i);
            if (i % 2 == 0) {
                signInView.setY(0);
            } else {
                signInView.setY(ScreenUtil.dipTopx(getContext(), 56));
            }
            // With today at index 3, the counter shows 3 while that day is unfinished and 4 once
            // it is finished; entries not flagged as today leave the counter unchanged.
            if (info.getIsToday() == 1 && info.getIsFinish() == 0) {
                signInDaysView.setSignInDays(i);
            } else if (info.getIsToday() == 1 && info.getIsFinish() == 1) {
                signInDaysView.setSignInDays(i + 1);
            }
            addView(signInView);
        }
    }
}
