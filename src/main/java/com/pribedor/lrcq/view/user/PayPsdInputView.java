/*
 * A password-entry EditText that paints its own boxes and shows each typed character centered in a
 * frame bitmap, with no normal text rendering because onDraw never calls super. The constructor
 * reads the style attributes first and then builds the paints from them, and onSizeChanged derives
 * the per-cell geometry that the border styles draw with. A TextWatcher mirrors the text into
 * textList, one entry per character, and drawText places each entry by its index. The overridden
 * onTextChanged tracks the length and, once maxCount characters are present and a compare password
 * was set, reports a match or a mismatch to the listener. The selection is kept at the end, so
 * edits can only append or remove at the tail.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.support.v7.widget.AppCompatEditText;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.util.Log;

import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.lrcq.R;

import java.util.ArrayList;
import java.util.List;

public class PayPsdInputView extends AppCompatEditText {
    // 默认半径大小
    private int radius = 10;
    // 输入文本长度
    private int textLength = 0;
    // 密码框密码正确与否的监听接口
    private onPasswordListener mListener;
    // 输入框个数
    private int maxCount = 4;
    // 圆圈颜色
    private int circleColor = Color.BLACK;
    // 底部线颜色
    private int bottomLineColor = Color.GRAY;
    // 边框颜色
    private int borderColor = Color.GRAY;
    // 分割线宽度
    private int divideLineWidth = 2;
    // 分割线颜色
    private int divideLineColor = Color.GRAY;
    // 底部线的长度
    private int bottomLineLength;
    // 每个输入框分割线的起点
    private int divideLineWStartX;

    /**
     * Half of one cell's width, set in onSizeChanged; cell i's center is startX + i * 2 * startX,
     * so width 400 with maxCount 4 gives centers at 50, 150, 250 and 350.
     */
    private float startX;
    private float startY;
    /**
     * Recomputed for each cell on every drawBottomBorder pass, so it holds no state between
     * frames.
     */
    private float cX; // 画直线时圆心的x坐标

    // 各种画笔
    private Paint circlePaint;
    private Paint bottomLinePaint;
    private Paint borderPaint;
    private Paint divideLinePaint;

    // 控件的高高和宽宽
    private int height;
    private int width;
    /**
     * Covers the whole view; onSizeChanged resets it to the new size, and the WeChat style strokes
     * it as the rounded border.
     */
    private RectF rectF = new RectF();

    // 微信圆角角度
    private int rectAngle = 0;
    // 密码框样式
    private int psdType = PWD_TYPE_WECHAT;
    /**
     * The value read from attribute index 7 picks one of these in onDraw; any other value draws no
     * border, but text is still drawn.
     */
    private static final int PWD_TYPE_WECHAT = 0;
    private static final int PWD_TYPE_BOTTOM_LINE = 1;
    private static final int PWDTYPE_BG_BLACK = 2;

    /**
     * Text before and after each edit, captured by the TextWatcher; afterNum is the source that
     * new characters are copied from.
     */
    private String beforeNum;
    private String afterNum;
    private Paint mTextPaint;

    // 被比较的密码
    private String mComparePassword = null;
    private Paint mBgPaint;
    private Bitmap mBg;
    private int length = 0;
    /**
     * Set to the last character of each insertion; onDraw draws the characters only once this has
     * been set.
     */
    private String substring;
    /**
     * Holds one string per entered character, in order, so the index of an entry is the cell it is
     * drawn in.
     */
    private List<String> textList = new ArrayList<>();
    private Context mContext;

    public interface onPasswordListener {
        void onEqual(String password); // 密码相同

        void onDifference(); // 密码不一样
    }

    /**
     * 设置比较密码
     *
     * @param comparePassword 被比较的密码
     */
    public void setComparePassword(String comparePassword, onPasswordListener listener) {
        // The password and the listener are stored together because onTextChanged calls the
        // listener whenever a compare password is set and the field is full.
        this.mComparePassword = comparePassword;
        this.mListener = listener;
    }

    public PayPsdInputView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        // Attributes must be read before initPaint, because the paints take their colors and the
        // divider width from them, and before the length filter, which uses maxCount.
        getAtt(attrs);
        initPaint();
        // 监听text变化
        listenerText();
        // 设置背景颜色透明
        setBackgroundColor(Color.TRANSPARENT);
        // 设置光标不可见
        setCursorVisible(false);
        // Caps the text at maxCount characters, so the comparison in onTextChanged runs exactly
        // when the last cell is filled.
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxCount)});
        // The frame bitmap's size sets the spacing for both the black background frames and the
        // drawn characters, whatever psdType is.
        mBg = BitmapFactory.decodeResource(context.getResources(), R.drawable.ic_create_room_input_pwd_frame);
    }

    // 初始化自定义属性
    private void getAtt(AttributeSet attrs) {
        TypedArray ta = mContext.obtainStyledAttributes(attrs, R.styleable.PayPsdInputView);
        // Values are read by position in the PayPsdInputView styleable array; note that psdType
        // comes from index 7 and rectAngle from index 6, and each falls back to its field default.
        maxCount = ta.getInt(0, maxCount);
        circleColor = ta.getColor(1, circleColor);
        bottomLineColor = ta.getColor(2,
                bottomLineColor);
        radius = ta.getDimensionPixelOffset(3, radius);
        divideLineWidth = ta.getDimensionPixelSize(4,
                divideLineWidth);
        divideLineColor = ta.getColor(5, divideLineColor);
        psdType = ta.getInt(7, psdType);
        rectAngle = ta.getDimensionPixelOffset(6, rectAngle);
        ta.recycle();
    }

    private void initPaint() {
        mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mTextPaint.setColor(getResources().getColor(R.color.color_a75d34));
        mTextPaint.setTextSize(40);
        mBgPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        circlePaint = getPaint(5, Paint.Style.FILL, circleColor);
        bottomLinePaint = getPaint(2, Paint.Style.FILL, bottomLineColor);
        borderPaint = getPaint(3, Paint.Style.STROKE, borderColor);
        divideLinePaint = getPaint(divideLineWidth, Paint.Style.FILL, divideLineColor);
    }

    /**
     * Builds an anti-aliased paint with the given stroke width, style and color, so each border
     * element has its own paint.
     */
    private Paint getPaint(int strokeWidth, Paint.Style style, int color) {
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setStrokeWidth(strokeWidth); // 设置线宽
        paint.setStyle(style); // 设置绘制样式
        paint.setColor(color); // 设置颜色
        paint.setAntiAlias(true); // 设置抗锯齿
        return paint;
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        height = h;
        width = w;
        // Integer division. For w = 400 and maxCount = 4, dividers fall every 100 px, startX is
        // 50, startY is half the height, and bottomLineLength is 400 / 6 = 66, which is shorter
        // than a cell and leaves gaps between the lines.
        divideLineWStartX = w / maxCount;
        startX = w / maxCount / 2;
        startY = h / 2;
        bottomLineLength = w / (maxCount + 2); // 底部线的长度
        rectF.set(0, 0, width, height); // 微信样式
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // super.onDraw is not called, so only the chosen border style and the characters in
        // textList appear.
        switch (psdType) {
            case PWD_TYPE_WECHAT:
                drawWeChatBorder(canvas);
                break;
            case PWD_TYPE_BOTTOM_LINE:
                drawBottomBorder(canvas);
                break;
            case PWDTYPE_BG_BLACK:
                drawBlackBg(canvas);
                break;
        }

        if (!TextUtils.isEmpty(substring)) {
            drawText(canvas);
        }

    }

    private void drawBlackBg(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            // Frame i sits at x = 12dp + (frameWidth + 10dp) * i; with a 100 px frame at density 1
            // that gives 12, 122, 232 and 342. The y value is half the frame height minus 11dp.
            canvas.drawBitmap(mBg,
                    ScreenUtil.dipTopx(getContext(), 12) + (mBg.getWidth() + ScreenUtil.dipTopx(getContext(), 10)) * i,
                    mBg.getHeight() / 2 - ScreenUtil.dipTopx(getContext(), 11),
                    mBgPaint);
        }
    }

    /**
     * 绘制微信样式，圆角边框
     */
    private void drawWeChatBorder(Canvas canvas) {
        canvas.drawRoundRect(rectF, rectAngle, rectAngle, borderPaint);// 绘制圆角矩形
        // Draws maxCount - 1 full-height dividers, one between each pair of adjacent cells.
        for (int i = 0; i < maxCount - 1; i++) {
            canvas.drawLine((i + 1) * divideLineWStartX, 0, (i + 1) * divideLineWStartX, height,
                    divideLinePaint);
        }
    }

    /**
     * 绘制底部横线样式
     */
    private void drawBottomBorder(Canvas canvas) {
        for (int i = 0; i < maxCount; i++) {
            cX = startX + i * 2 * startX;
            // Draws a line of bottomLineLength along the bottom edge, centered under each cell.
            canvas.drawLine(cX - bottomLineLength / 2, height, cX + bottomLineLength / 2, height,
                    bottomLinePaint);
        }
    }

    /**
     * 绘制密码圆点
     */
    private void drawPsdCircle(Canvas canvas) {
        // Draws one dot per entered character, using the same cell centers as the bottom lines.
        for (int i = 0; i < textLength; i++) {
            canvas.drawCircle((startX + i * 2 * startX), startY, radius, circlePaint);
        }
    }

    /**
     * 绘制输入的文字
     */
    private void drawText(final Canvas canvas) {
        for (int i = 0; i < textList.size(); i++) {
            String text = textList.get(i);
            if (!TextUtils.isEmpty(text)) {
                //得到文本的边界
                Rect bounds = new Rect();
                mTextPaint.getTextBounds(text, 0, text.length(), bounds);
                // The x value is the frame's left edge plus half of the frame width minus the text
                // width, which centers the glyph in the frame. The y value subtracts bounds.top,
                // which is negative above the baseline, so the text box is centered vertically in
                // the view.
                canvas.drawText(text,
                        ScreenUtil.dipTopx(getContext(), 12)+(mBg.getWidth() - bounds.width()) / 2 + (mBg.getWidth() + ScreenUtil.dipTopx(getContext(), 10)) * i,
                        (getHeight() - bounds.height()) / 2 - bounds.top,
                        mTextPaint);
            }
        }
    }


    private void listenerText() {
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Runs before every edit; this snapshot is not read elsewhere.
                beforeNum = s.toString();
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                afterNum = s.toString();
                Log.i("aaa", "开始：" + start + ",之前：" + before + "," + count);
                if (afterNum.length() > 0) {
                    // Edits only happen at the end because the selection is pinned there.
                    // before==0 is an insertion, and each inserted character is added, so a
                    // multi-character paste adds one entry per character. before==1 removes the
                    // last entry.
                    if (before == 0) {
                        //最新输入的值
                        substring = afterNum.substring(afterNum.length() - 1);
                        // Copies each inserted character from start to start + count into textList
                        // in order.
                        for (int i = start; i < start + count; i++) {
                            textList.add(afterNum.substring(i, i + 1));
                        }
                        // Records the index of the last character; this value is not read
                        // elsewhere.
                        length = afterNum.length() - 1;
                    } else if (before == 1) {
                        // A single-character deletion drops the last entry, which matches the
                        // removed character because the selection stays at the end.
                        textList.remove(textList.size() - 1);
                    }
                } else {
                    // Empty text, for example after clearing the field or deleting the last
                    // character, resets textList fully.
                    textList.clear();
                }
                invalidate();
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

    }

    @Override
    protected void onTextChanged(CharSequence text, int start, int lengthBefore, int lengthAfter) {
        super.onTextChanged(text, start, lengthBefore, lengthAfter);
        // Kept for drawPsdCircle; refreshed here on every change, before the full-length check.
        textLength = text.toString().length(); // 文本长度
        // With no compare password set, nothing is reported; the check repeats on each change
        // while the text holds maxCount characters.
        if (mComparePassword != null && textLength == maxCount) {
            // 不为空，且能输完最大数时监听输入密码的正确和错误
            if (TextUtils.equals(mComparePassword, getPasswordString())) {
                mListener.onEqual(getPasswordString());
            } else {
                mListener.onDifference();
            }
        }
        invalidate();
    }

    @Override
    protected void onSelectionChanged(int selStart, int selEnd) {
        super.onSelectionChanged(selStart, selEnd);
        // 光标始终保持在末尾
        if (selStart == selEnd) {
            // Only a collapsed cursor is moved to the end; a ranged selection is left as it is.
            setSelection(getText().length());
        }
    }

    /**
     * 获取输入的密码
     */
    public String getPasswordString() {
        // Leading and trailing whitespace is trimmed, so this value can be shorter than the raw
        // text when it is compared.
        return getText().toString().trim();
    }
}
