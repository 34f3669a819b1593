/*
 * Shows the room-type choices for a room size passed in the arguments, and reports the chosen type
 * through one static listener. onCreate reads the size under KEY_GAME_ROOM_NUM. onCreateView
 * inflates and injects the views once and reveals the 9- or 12-seat panel. onClick records the
 * choice, calls the listener when a mode was opened, and then dismisses. The listener is static,
 * so it is shared by every instance and lasts until cancelOnSelectedRoomTypeListener clears it.
 */
package com.pribedor.lrcq.ui.room;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class RoomNumDialog extends DialogFragment{

    public static final String TAG = RoomNumDialog.class.getSimpleName();

    /**
     * Built from TAG, so the key reads "RoomNumDialog_key_game_room_num"; callers must put the
     * room size under exactly this key.
     */
    public static final String KEY_GAME_ROOM_NUM = TAG + "_key_game_room_num";

    /**
     * Static, so one listener serves all instances, and each call to setOnSelectedRoomTypeListener
     * replaces the previous one.
     */
    private static OnSelectedRoomTypeListener mOnSelectedRoomTypeListener;

    @FindViewById(R.id.layout_room_num9_ll)
    LinearLayout mRoomNum9Ll;

    @FindViewById(R.id.layout_room_num12_ll)
    LinearLayout mRoomNum12Ll;

    private View mContainerView;// 主界面视图

    /**
     * Stays 0 when no arguments are given, in which case init reveals neither panel.
     */
    private int mRoomNum = 0;// 房间人数
    private int mRoomMode = 0;// 用户选择的开房模式 0为不开放 1为开放
    private int mRoomType = 1;// 房间类型, 9人问：0乐乎局 1标准局； 12人问：1标准局

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);

        Bundle bundle = getArguments();
        if (bundle != null) {
            mRoomNum = bundle.getInt(KEY_GAME_ROOM_NUM, 0);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // The inflated view is cached, so injection and init run only once per fragment instance
        // even if onCreateView is called again.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_room_num_dialog, container, false);
            // 注入所有控件
            ViewInjecter.inject(this, mContainerView);
            init();
        }
        return mContainerView;
    }

    private void init() {
        // 根据房间人数加载显示的布局文件
        switch (mRoomNum) {
            case 9:// 9 人
                mRoomNum9Ll.setVisibility(View.VISIBLE);
                break;
            case 12:// 12 人
                mRoomNum12Ll.setVisibility(View.VISIBLE);
                break;
            default:
                break;
        }
    }

    @OnClick({R.id.layout_room_num9_standard_fl, R.id.layout_room_num9_happy_fl, R.id.layout_room_num12_standard_fl, R.id.layout_room_num12_more_fl})
    public void onClick(View view) {
        // Both standard tiles and the 9-seat happy tile set mode 1; the "more" tile only shows a
        // toast and leaves mode and type as they were.
        switch (view.getId()) {
            case R.id.layout_room_num9_standard_fl:
                mRoomMode = 1;
                mRoomType = 1;
                break;
            case R.id.layout_room_num9_happy_fl:
                mRoomMode = 1;
                mRoomType = 0;
                break;
            case R.id.layout_room_num12_standard_fl:
                mRoomMode = 1;
                mRoomType = 1;
                break;
            case R.id.layout_room_num12_more_fl:
                // 更多玩法
                if (getActivity() != null) {
                    Toast.makeText(getActivity(), "更多玩法，敬请期待...", Toast.LENGTH_SHORT).show();
                }
                break;
            default:
                break;
        }
        // The type reaches the listener only when mode is 1; for example, the 9-seat happy tile
        // gives onSelectedRoomType(0), and either standard tile gives 1.
        if (mRoomMode == 1 && mOnSelectedRoomTypeListener != null) {// 如果开放
            mOnSelectedRoomTypeListener.onSelectedRoomType(mRoomType);
        }
        // Every click closes the dialog, including the "more" tile that selects nothing.
        dismiss();
    }

    /**
     * 设置房间类型的回调接口 （且仅保持一个）
     * @param onRoomTypeListener
     */
    public static void setOnSelectedRoomTypeListener(OnSelectedRoomTypeListener onRoomTypeListener) {
        // Replaces any earlier listener, because only one is kept.
        mOnSelectedRoomTypeListener = onRoomTypeListener;
    }

    /**
     * 取消回调接口，释放内存
     */
    public static void cancelOnSelectedRoomTypeListener() {
        mOnSelectedRoomTypeListener = null;
    }

    /**
     * 选中房间类型的接口回调
     */
    public interface OnSelectedRoomTypeListener {
        public void onSelectedRoomType(int roomType);
    }
}
