/*
 * Shows comment lines, each a nickname followed by text, moving horizontally across a
 * RelativeLayout. createDanmuView builds one line, places it in a row different from the previous
 * one and stores it in mChildList at the caller's index. start with that same index fades the
 * layout in, and 500 ms later the handler moves that child across the screen at one of four
 * speeds, then removes it from the layout. onLayout parks each child just outside the edge it
 * enters from, so only the translation brings it into view.
 */
package com.pribedor.lrcq.view.room;

import android.animation.Animator;
import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.View;
import android.view.ViewPropertyAnimator;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.pribedor.lrcq.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class DanmaKuView extends RelativeLayout {

    private Context mContext;
    /**
     * 存放子View队列
     */
    private List<View> mChildList ;

    private String[] mStrContents;
    private Random mRandom;
    int lastRow = 0;
    private boolean mIsWorking = false;
    private int mMaxShowNum = 15;

    private int mWidth;
    private int mScreenWidth;

    private int mRowNum = 4;
    /**
     * mSpeeds holds the four crossing durations in milliseconds, and mRowPos holds four spacings
     * in pixels that are multiplied by the row number.
     */
    private int[] mSpeeds = new int[]{4000, 5000, 6000, 7000};
    private int mDelayDuration = 500;
    private int[] mRowPos = new int[]{150, 140, 160,150};
    private XCDirection mDirection = XCDirection.FROM_RIGHT_TO_LEFT;//默认方向

    public enum XCAction {

        SHOW, HIDE
    }


    public enum XCDirection {
        /* 从右边进入 */
        FROM_RIGHT_TO_LEFT,
        /* 从左边进入 */
        FORM_LEFT_TO_RIGHT
    }

    public boolean isWorking() {
        return mIsWorking;
    }

    private Handler mHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // The message's what value is the index into mChildList, so start must receive the
            // index that was passed to createDanmuView.
            final int pos = msg.what;
            ViewPropertyAnimator animator;
            // Moving by the screen width plus the child width carries a child parked at the right
            // edge until its right edge reaches 0. For example, a 300-pixel child on a 1080-pixel
            // screen moves 1380 pixels, from left 1080 to left -300.
            if (mDirection == XCDirection.FROM_RIGHT_TO_LEFT) {
                /* 从右向左移动 */
                animator = mChildList.get(msg.what).animate().translationXBy(-(mScreenWidth + mChildList.get(msg.what).getWidth()));

            } else {
                /* 从左向右移动 */
                animator = mChildList.get(msg.what).animate().translationXBy((mScreenWidth + mChildList.get(msg.what).getWidth()));
            }

            // nextInt(100) % 4 gives an index from 0 to 3, so each crossing takes 4, 5, 6 or 7
            // seconds at a constant pace.
            int randomNum = new Random(System.currentTimeMillis()).nextInt(100)%mSpeeds.length;
            animator.setDuration(mSpeeds[randomNum]);
            animator.setInterpolator(new LinearInterpolator());
            animator.setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {

                }

                // When the move ends, the view leaves the layout but stays in mChildList, keeping
                // its index taken until createDanmuView replaces it with pReset true.
                @Override
                public void onAnimationEnd(Animator animator) {
                    //时间到了，删除View
                    removeView(mChildList.get(pos));
                }

                @Override
                public void onAnimationCancel(Animator animator) {

                }

                @Override
                public void onAnimationRepeat(Animator animator) {

                }
            });
            animator.start();
        }
    };

    public DanmaKuView(Context context) {
        this(context, null);
    }

    public DanmaKuView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DanmaKuView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mContext = context;
        init();
    }


    private void init() {
        mScreenWidth = getScreenWidth();
        mChildList = new ArrayList<>();
        mRandom = new Random();
    }


    public void setDirection(XCDirection direction) {
        mDirection = direction;
    }

    public void initDanmuItemViews(String[] strContents) {
        mStrContents = strContents;

    }


    boolean isFirst = true;
    public void createDanmuView(final int index,String pNickName,String pContent,boolean pReset){

        //每条弹幕的视图
        LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setOrientation(LinearLayout.HORIZONTAL);
        linearLayout.setBackgroundResource(R.drawable.bg_room_danmu);

        //昵称
        TextView nicknameTv = new TextView(mContext);
        nicknameTv.setTextColor(mContext.getResources().getColor(R.color.color_ff7f00));
        nicknameTv.setText(pNickName+":");

        //弹幕内容
        final TextView textView = new TextView(mContext);
        textView.setTextColor(Color.WHITE);
        textView.setText(pContent);

        final RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Because lastRow starts at 0, the first line is never placed in row 0; later lines avoid
        // only the row used just before.
        int row = mRandom.nextInt(100) % mRowNum;
        //让下次出现的弹幕行数不与上次相同，就不会出现两条弹幕在同一行出现的情况，以免用户看不清数据。
        while (row == lastRow) {
            row = mRandom.nextInt(100) % mRowNum;
        }
        //随机取一个数字作为 mRowPos的数组下标
        int randomPos = mRandom.nextInt(100) % mRowNum;
        // The spacing is drawn separately from the row, so row heights vary. For example, row 2
        // with spacing index 1 gives 140 * 2 = 280 pixels, and row 0 always sits at the top.
        lp.topMargin = mRowPos[randomPos] * row;

        lastRow = row;
        linearLayout.addView(nicknameTv);
        linearLayout.addView(textView);
        linearLayout.setLayoutParams(lp);
        addView(linearLayout);
        // With pReset true, the entry at index is replaced and must already exist. With false, a
        // new entry is inserted there; this needs an index no greater than the list size and
        // shifts later entries up by one.
        if (pReset){
            mChildList.set(index, linearLayout);
        }else{
            mChildList.add(index, linearLayout);
        }

        linearLayout.setClickable(true);
        linearLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Toast toast = Toast.makeText(mContext,textView.getText(), Toast.LENGTH_SHORT);
                toast.setGravity(Gravity.TOP, 0, 50);
                toast.show();
            }
        });
    }



    public void start(int pIndex) {
        switchAnimation(XCAction.SHOW);
        // The move is posted 500 ms after the 1000 ms fade-in begins, so the line starts crossing
        // while the layout is still fading in.
        mHandler.sendEmptyMessageDelayed(pIndex, mDelayDuration);
        mIsWorking = true;
    }

    public void hide() {
        switchAnimation(XCAction.HIDE);
        mIsWorking = false;
    }

    public void stop() {

        setVisibility(View.GONE);
        for (int i = 0; i < mChildList.size(); i++) {
            mChildList.get(i).clearAnimation();
            mHandler.removeMessages(i);
        }

        mIsWorking = false;

    }


    private void switchAnimation(final XCAction action) {

        AlphaAnimation aa;
        if (action == XCAction.HIDE) {
            aa = new AlphaAnimation(1.0f, 0.0f);
            aa.setDuration(400);
        } else {
            aa = new AlphaAnimation(0.0f, 1.0f);
            aa.setDuration(1000);
        }

        startAnimation(aa);
        aa.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation animation) {

            }

            @Override
            public void onAnimationEnd(Animation animation) {
                // Visibility changes only when the fade ends, so hide keeps the layout shown for
                // its 400 ms fade before it becomes GONE.
                if (action == XCAction.HIDE) {
                    setVisibility(View.GONE);
                } else {
                    setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onAnimationRepeat(Animation animation) {

            }
        });


    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);

            int childCount = getChildCount();
            for (int i = 0; i < childCount; i++) {
                View child = getChildAt(i);
                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) child.getLayoutParams();
                // Children added by createDanmuView keep the default left margin of 0. Each is
                // parked at its top margin just past the right screen edge, or just before the
                // left edge for left-to-right, and the handler's translation moves it from there.
                if (lp.leftMargin <= 0) {
                    if (mDirection == XCDirection.FORM_LEFT_TO_RIGHT) {
                        child.layout(-child.getMeasuredWidth(), lp.topMargin, 0, lp.topMargin + child.getMeasuredHeight());

                    } else {
                        child.layout(mScreenWidth, lp.topMargin, mScreenWidth + child.getMeasuredWidth(), lp.topMargin + child.getMeasuredHeight());
                    }
                }
            }



    }

    private int getScreenWidth() {
        WindowManager mWm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        mWm.getDefaultDisplay().getMetrics(dm);
        return dm.widthPixels;
    }

}
