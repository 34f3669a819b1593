/*
 * Fetches the VIP level list from the server the first time the dialog's view is created. It then
 * builds one tab view per returned level and one page fragment per tab in a ViewPager. The level
 * passed in the arguments picks the starting page and the first highlighted tab. Tapping a tab
 * changes the page. The page-change listener then clears every tab, marks the selected one and
 * scrolls it near the centre of the horizontal scroll view. The close button dismisses the dialog;
 * the shopping button opens the payment screen and then dismisses.
 */
package com.pribedor.lrcq.view.room;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;

import com.pribedor.library.util.log.Logger;
import com.pribedor.library.util.screen.ScreenUtil;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserVipInfo;
import com.pribedor.lrcq.core.http.requester.BaseResult;
import com.pribedor.lrcq.core.http.requester.OnResultListener;
import com.pribedor.lrcq.core.http.requester.user.UserVipRequester;
import com.pribedor.lrcq.ui.backpack.PayEntryActivity;
import com.pribedor.lrcq.ui.personal.uservip.UserVipFragment;
import com.pribedor.lrcq.ui.personal.uservip.VipPageAdapter;
import com.pribedor.lrcq.view.user.UserVipView;

import java.util.ArrayList;
import java.util.List;

public class RoomVipDialog extends DialogFragment {

    /**
     * Also the prefix of the argument key, which keeps the key distinct from other dialogs' keys.
     */
    public static final String TAG = RoomVipDialog.class.getSimpleName();

    //用户当前等级
    public static final String KEY_USER_CURRENT_VIP_LEVEL = TAG + "_key_user_current_vip_level";

    /**
     * initTab appends one tab per level in level order, so child index equals level index.
     */
    @FindViewById(R.id.layout_room_vip_rank_container_ll)
    LinearLayout mContainerLl;

    @FindViewById(R.id.layout_room_vip_hsv)
    HorizontalScrollView mVipHsv;

    @FindViewById(R.id.layout_room_vip_vp)
    ViewPager mVipVp;

    /**
     * Cached root view: onCreateView reuses it, so inflation, injection and the network request
     * each happen once per fragment instance rather than on every view recreation.
     */
    private View mContainerView;

    /**
     * Sized to the response list; its length sets how many tabs and pages are built.
     */
    private String[] titles;
    private List<Fragment> fragmentList;
    /**
     * initData appends to this list rather than replacing it, and the same list instance is handed
     * to every page fragment.
     */
    private ArrayList<UserVipInfo> mUserVipInfos = new ArrayList<>();

    /**
     * Stays 0 when there are no arguments; used directly as an index into tabUvs, so it must be
     * below the number of levels returned.
     */
    private int currentVipLevel ;
    /**
     * Index i holds the tab for level i; both onPageSelected and the runnable read it.
     */
    private UserVipView[] tabUvs;


    /**
     * Created in fillData, so the posted runnable runs on the thread that received the result.
     */
    private Handler handler;
    /**
     * Runs after layout so the tab widths and left offsets are measured; before layout they read
     * 0. Example: screen 1080 px, tab 200 px wide at left 900, 9dp = 27 px: divide = 440, distance
     * = 900 - 440 + 100 - 27 = 533. Nothing is done once the dialog has closed, which it can
     * before this runs.
     */
    private Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (getActivity() == null) {
                return;
            }
            int width = getResources().getDisplayMetrics().widthPixels;
            int divide = (width-tabUvs[currentVipLevel].getWidth())/2;
            int distance = tabUvs[currentVipLevel].getLeft()-divide+tabUvs[currentVipLevel].getWidth()/2 - ScreenUtil.dipTopx(getActivity(),9);
            //获取下标currentItem所在详情的偏移
            Logger.log(0, "偏移距离为：" + distance);
            mVipHsv.smoothScrollTo(distance, 0);
        }
    };


    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Full-screen translucent window with no title bar.
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        Bundle data = getArguments();
        if (data != null){
            // Bundle.getInt returns 0 when the key is absent, so a missing level starts on the
            // first page.
            currentVipLevel = data.getInt(KEY_USER_CURRENT_VIP_LEVEL);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null){
            mContainerView = inflater.inflate(R.layout.layout_room_vip_dialog,container,false);
            ViewInjecter.inject(this, mContainerView);

            requestUserVipInfo();

        }
        return mContainerView;
    }

    /**
     * 请求网络获取VIP信息
     */
    public void requestUserVipInfo() {
        // The listener runs when the POST completes; the view has been injected by then, because
        // this call is made from onCreateView after injection.
        UserVipRequester requester = new UserVipRequester(new OnResultListener<List<UserVipInfo>>() {
            @Override
            public void onResult(BaseResult result, List<UserVipInfo> datas) {
                // Result code 0 means success; any other code or a null result leaves the dialog
                // without tabs or pages, as does an answer to a dialog already closed. The order
                // matters: initTab takes the tab count from titles, initData reads tabUvs, and
                // fillData reads fragmentList.
                if (result != null && result.getResult() == 0 && getActivity() != null) {
                    titles = new String[datas.size()];
                    initTab(datas);
                    initData(datas);
                    fillData();

                    Logger.log(0, "vip" + mUserVipInfos.toString());
                }
            }
        });
        // Set before doPost so that the flag is part of the request.
        requester.vipConf = 1;
        requester.doPost();

    }

    /**
     * 初始化tab
     * @param datas
     */
    public void initTab(final List<UserVipInfo> datas) {
        // One tab per response entry; titles must already be sized by the caller.
        tabUvs = new UserVipView[titles.length];
        for (int i = 0; i < tabUvs.length; i++) {
            // Each title is the string resource formatted with the level index i.
            titles[i] = getString(R.string.me_vip, i);

            UserVipView uv = new UserVipView(getContext());
            // Level 0 gets a fixed hint text and no next-level hint. Every other level takes its
            // text from datas.get(i).getCurVal(), so the list order must match level order.
            if (i==0){
                uv.setCurrentVip(i,"升级至VIP2还需消费30元",false);
                uv.setVipNextHint(false);
            }else {
                uv.setCurrentVip(i, datas.get(i).getCurVal(),false);
            }

            mContainerLl.addView(uv);
            // The tag carries the level index, so the shared click logic knows which page to open.
            uv.setTag(i);
            uv.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int index = (Integer) v.getTag();
                    // When the index differs from the current page, this triggers onPageSelected,
                    // which updates highlights and scroll.
                    mVipVp.setCurrentItem(index);
                }
            });

            tabUvs[i] = uv;
        }
    }

    /**
     * Builds one fragment per tab, all sharing mUserVipInfos, then marks the starting tab. That
     * mark is needed because setCurrentItem(0) on a fresh adapter fires no page-selected event.
     */
    public void initData(List<UserVipInfo> datas) {
        for (int i = 0; i < datas.size(); i++) {
            mUserVipInfos.add(datas.get(i));
        }
        //为每个Fragment分别传入初值
        fragmentList = new ArrayList<>();
        for (int i = 0; i < tabUvs.length; i++) {
            fragmentList.add(UserVipFragment.getInstance(0, i, mUserVipInfos));
        }

        tabUvs[currentVipLevel].setVipPointer(true);
        tabUvs[currentVipLevel].setVipNextHint(true);
        tabUvs[currentVipLevel].setSelectedVip(true);

    }

    public void fillData() {
        // The child fragment manager nests the page fragments inside this dialog's lifecycle.
        VipPageAdapter pageAdapter = new VipPageAdapter(getChildFragmentManager(), getActivity(), fragmentList);
        mVipVp.setAdapter(pageAdapter);

        mVipVp.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int i, float v, int i1) {

            }

            @Override
            public void onPageSelected(int i) {
                // Clear every tab first so that only the newly selected tab ends up marked.
                for (int j = 0; j < tabUvs.length; j++) {
                    tabUvs[j].setVipPointer(false);
                    tabUvs[j].setVipNextHint(false);
                    tabUvs[j].setSelectedVip(false);

                }
                // Level 0 never shows the next-level hint; every other level does.
                if (i==0){
                    tabUvs[i].setVipNextHint(false);
                }
                else {
                    tabUvs[i].setVipNextHint(true);
                }
                tabUvs[i].setVipPointer(true);
                tabUvs[i].setSelectedVip(true);

                // Same centring formula as the runnable. On a tap the tabs are already laid out,
                // so their sizes are real.
                int width = getResources().getDisplayMetrics().widthPixels;
                int divide = (width-tabUvs[i].getWidth())/2;
                int distance = tabUvs[i].getLeft()-divide+tabUvs[i].getWidth()/2 - ScreenUtil.dipTopx(getActivity(),9);
                mVipHsv.smoothScrollTo(distance, 0);
            }

            @Override
            public void onPageScrollStateChanged(int i) {

            }
        });

        // For a level above 0 this fires onPageSelected before layout, when tab sizes may still be
        // 0. The runnable posted next repeats the scroll after layout.
        mVipVp.setCurrentItem(currentVipLevel);
        //布局完成后滚动到当前等级

        handler = new Handler();
        handler.post(runnable);
    }

    /**
     * ViewInjecter routes clicks from both the close icon and the shopping button here.
     */
    @OnClick({R.id.layout_room_vip_close_iv, R.id.layout_room_vip_go_shopping_btn})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.layout_room_vip_close_iv:
                dismiss();
                break;
            case R.id.layout_room_vip_go_shopping_btn:
                if (getActivity() != null) {
                    Intent intent = new Intent(getActivity(), PayEntryActivity.class);
                    // Opens the payment screen with pay-way value 1; the dialog closes only if the
                    // activity could be reached.
                    intent.putExtra(PayEntryActivity.KEY_PAY_WAY, 1);
                    startActivity(intent);
                    dismiss();
                }

                break;
        }
    }
}
