/*
 * Shows ranking lists as pages of a ViewPager paired with a TabLayout whose tabs carry only icons.
 * onCreateView inflates and injects once and caches the view for later calls. initData then builds
 * one MeRankTypeFragment per title in R.array.me_rank_titles, and initTab attaches them through
 * RankPageAdapter and gives each tab an icon from mTabIcons.
 */
package com.pribedor.lrcq.ui.main;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.ui.personal.rank.MeRankTypeFragment;
import com.pribedor.lrcq.ui.personal.rank.RankPageAdapter;

import java.util.ArrayList;
import java.util.List;

public class RankingFragment extends Fragment {

    View mContainerView;
    @FindViewById(R.id.layout_rank_vp)
    ViewPager mRankVp;
    @FindViewById(R.id.fragment_ranking_tl)
    TabLayout mRankTl;
    private List<Fragment> fragmentList;
    /**
     * Indexed by tab position in initTab, so it needs at least as many entries as there are tabs.
     */
    int[] mTabIcons = new int[]
            {R.drawable.ic_rank_ability_list, R.drawable.ic_rank_wolf_list,
                    R.drawable.ic_rank_charm_list, R.drawable.ic_rank_rich_list,
                    R.drawable.ic_rank_kick_list};
    private String[] rankTitles;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_ranking, container, false);
            ViewInjecter.inject(this, mContainerView);
            initData();                               //数据
            initTab(inflater);                        //标签
        }
        return mContainerView;
    }

    public void initData() {
        rankTitles = getResources().getStringArray(R.array.me_rank_titles);
        fragmentList = new ArrayList<>();
        for (int i = 0; i < rankTitles.length; i++) {     //为每个标题创建排行榜页面
            MeRankTypeFragment fragment = MeRankTypeFragment.getInstance(i + 1);
            // The fifth page (i = 4) gets getInstance(7) rather than 5; with five titles the types
            // are 1, 2, 3, 4 and 7.
            if (i == 4)
                fragment = MeRankTypeFragment.getInstance(i + 3);
            fragmentList.add(fragment);                    //添加页面

        }
    }

    private void initTab(LayoutInflater inflater) {
        mRankVp.setAdapter(new RankPageAdapter(                //数据适配器
                getChildFragmentManager(), getContext(), fragmentList));//3个参数，子管理器，上下文对象，子界面列表
        // setupWithViewPager creates the tabs from the adapter, so the icon loop has to run after
        // it.
        mRankTl.setupWithViewPager(mRankVp);
        for (int i = 0; i < mRankTl.getTabCount(); i++) {     //为每个标签设置图标
            View view = inflater.inflate(R.layout.layout_tab_icon, null, false);
            ImageView ivIcon = view.findViewById(R.id.layout_tab_icon_iv);
            ivIcon.setImageResource(mTabIcons[i]);
            // The text is cleared so that only the custom icon view shows.
            mRankTl.getTabAt(i).setText("").setCustomView(view);//getTabAt（）获得标签的index位置
        }
    }
}
