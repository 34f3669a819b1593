/*
 * One day's tile in a sign-in calendar. It shows the day label, the reward icon and amount, and a
 * marker on today's unclaimed tile, and on tap it either submits today's sign-in or shows a toast
 * explaining why it cannot. setSignIn has to run before taps mean anything, because it stores the
 * finished and today flags that onClick branches on. A successful server reply sends two handler
 * messages and calls a listener held in a static field, so one listener is shared by every tile
 * until it is cancelled.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.os.Message;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.library.util.handler.MessageSender;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserSignInInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserSignInSubmitRequester;

public class SignInView extends LinearLayout {

    /**
     * Static, so one registration serves all tiles, and the listener stays held until
     * cancelOnSignInListener is called.
     */
    private static OnSignInListener mOnSignInListener;
    /**
     * Both flags are 0 or 1, copied from setSignIn. isSignIn turns true on the first submit tap
     * and stops repeat requests from this tile.
     */
    private int mIsFinish = 0;
    private int mIsToday = 0;
    private boolean isSignIn = false;

    public interface OnSignInListener {
        void onSignIn(boolean signIsFinish);
    }

    @FindViewById(R.id.layout_sign_in_current_iv)
    ImageView mCurrentIv;

    @FindViewById(R.id.layout_sign_in_day_tv1)
    TextView mDayTv1;

    @FindViewById(R.id.layout_sign_in_day_tv2)
    TextView mDayTv2;

    @FindViewById(R.id.layout_sign_in_pic_iv)
    ImageView mSignPicIv;

    @FindViewById(R.id.layout_sign_in_num_tv)
    TextView mDiamondNumTv;

    public SignInView(@NonNull Context context) {
        this(context, null);
    }

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SignInView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        View view = LayoutInflater.from(context).inflate(R.layout.layout_me_sign_in_item, this, false);
        ViewInjecter.inject(this, view);
        addView(view);
    }

    public void setSignIn(int itemId, int itemNum, int isFinish, int day, int isToday) {
        mIsFinish = isFinish;
        mIsToday = isToday;
        // Even days fill the first label and odd days the second, and the shown number is day + 1,
        // so day 0 shows as day 1 in the first label.
        if (day % 2 == 0) {
            mDayTv1.setVisibility(View.VISIBLE);
            mDayTv1.setText(getContext().getString(R.string.me_sign_in_day, day + 1));
        } else {
            mDayTv2.setVisibility(View.VISIBLE);
            mDayTv2.setText(getContext().getString(R.string.me_sign_in_day, day + 1));
        }
        // The reward amount goes into a string template, and the icon is chosen from the item id
        // and the finished state.
        mDiamondNumTv.setText(getContext().getString(R.string.me_sign_in_diamond_num, itemNum));
        setPic(itemId, isFinish);
        // The current-day marker appears only on today's tile while it is still unclaimed;
        // otherwise it keeps its layout visibility.
        if (isFinish == 0 && isToday == 1) {
            mCurrentIv.setVisibility(View.VISIBLE);
        }
    }

    private void setPic(int itemId, int isFinish) {
        // Each known item id maps to a colored icon for isFinish 0 and a gray one for isFinish 1.
        // Unknown ids, or other isFinish values, leave the image unchanged.
        switch (itemId) {
            case 10015:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_id_card);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_id_card);
                }
                break;
            case 20001:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_flower);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_flower);
                }
                break;
            case 20003:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_egg);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_egg);
                }
                break;
            case 20011:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_brick);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_brick);
                }
                break;

            case 20008:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_belitte);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_belitte);
                }
                break;

            case 20005:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_bomb);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_bomb);
                }
                break;

            case 20006:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_missile);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_missile);
                }
                break;

            case 20007:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_praise);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_praise);
                }
                break;

            case 20009:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_lips);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_lips);
                }
                break;

            case 20010:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_love);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_love);
                }
                break;

            case 20012:
                if (isFinish == 0) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_cool);
                } else if (isFinish == 1) {
                    mSignPicIv.setImageResource(R.drawable.ic_sign_in_gray_cool);
                }
                break;
        }
    }

    @OnClick(value = {R.id.layout_sign_in_fl})
    public void onClick(final View view) {
        switch (view.getId()) {
            case R.id.layout_sign_in_fl:
                // Finished and not today shows the already-signed toast. Today and unfinished
                // submits once. Today and finished shows the fail toast. Any other pair, such as a
                // future day, shows the come-back-tomorrow toast.
                if (mIsFinish == 1 && mIsToday == 0) {
                    Toast.makeText(getContext(), R.string.me_sign_in_already, Toast.LENGTH_SHORT).show();
                } else if (mIsFinish == 0 && mIsToday == 1) {
                    if (!isSignIn) {
                        requestSignInSubmit();
                        // Set as soon as the request is posted rather than when it succeeds, so
                        // every later tap on this tile shows the fail toast whatever the outcome
                        // was.
                        isSignIn = true;
                    } else {
                        Toast.makeText(getContext(), R.string.me_sign_in_fail, Toast.LENGTH_SHORT).show();
                    }
                } else if (mIsFinish == 1 && mIsToday == 1) {
                    Toast.makeText(getContext(), R.string.me_sign_in_fail, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(getContext(), R.string.me_sign_in_tomorrow, Toast.LENGTH_SHORT).show();
                }
                break;
        }
    }

    private void requestSignInSubmit() {
        UserSignInSubmitRequester userSignInSubmitRequester = new UserSignInSubmitRequester(new OnResultListener<UserSignInInfo>() {
            @Override
            public void onResult(BaseResult baseResult, UserSignInInfo userSignInInfo) {
                // Result 0 counts as success: it sends message 102, shows the success toast,
                // notifies the listener with true, and then sends message 109.
                if (baseResult != null && baseResult.getResult() == 0) {
                    Message message = new Message();
                    message.what = 102;
                    MessageSender.sendMessage(message);
                    Toast.makeText(getContext(), R.string.me_sign_in_succeed, Toast.LENGTH_SHORT).show();
                    if (mOnSignInListener != null) {
                        mOnSignInListener.onSignIn(true);
                    }
                    Message message1 = new Message();
                    message1.what = 109;
                    MessageSender.sendMessage(message1);
                }
                // Only code 104003 gets a fail toast; a null result or any other code gives no
                // feedback.
                if (baseResult != null && baseResult.getResult() == 104003) {
                    Toast.makeText(getContext(), R.string.me_sign_in_fail, Toast.LENGTH_SHORT).show();
                }
            }
        });
        userSignInSubmitRequester.doPost();
    }

    /**
     * Replaces the listener for all tiles at once, because the field is static.
     */
    public static void setOnSignInListener(OnSignInListener onSignInListener) {
        mOnSignInListener = onSignInListener;
    }

    public static void cancelOnSignInListener() {
        mOnSignInListener = null;
    }
}
