/*
 * Shows one VIP level's benefits: a title line, an extra text line and a grid of gift items.
 * getInstance packs the current level, the shown level and the list of level infos into the
 * fragment arguments. onCreateView inflates the layout once, reads the arguments back and calls
 * fillData. fillData picks one entry, sets both texts from its remarks and hands its items to
 * VipGiftListAdapter.
 */
package com.pribedor.lrcq.ui.personal.uservip;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserVipInfo;
import com.pribedor.lrcq.ui.BaseFragment;

import java.util.ArrayList;
import java.util.List;

public class UserVipFragment extends BaseFragment {

    @FindViewById(R.id.me_vip_character_id_tv)
    TextView mVipId;
    @FindViewById(R.id.me_vip_extra_get_gv)
    GridView mExtraGetGv;
    @FindViewById(R.id.me_vip_extra_exp_tv)
    TextView mExtraExpTv;

    private View mContainer;

    /**
     * The list is stored as a Serializable, so its UserVipInfo entries must be serializable for
     * the arguments to be saved.
     */
    public static UserVipFragment getInstance(int currentVip, int value, ArrayList<UserVipInfo> userVipInfos) {
        UserVipFragment vipFragment = new UserVipFragment();
        Bundle bundle = new Bundle();
        bundle.putInt("currentVip", currentVip);
        bundle.putInt("value", value);
        bundle.putSerializable("userVipInfos", userVipInfos);
        vipFragment.setArguments(bundle);
        return vipFragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.fragment_user_vip, container, false);
            ViewInjecter.inject(this, mContainer);
            Bundle bundle = getArguments();
            int currentVip = bundle.getInt("currentVip");
            int value = bundle.getInt("value");
            // This cast is unchecked, so the argument must be the ArrayList that getInstance put
            // there.
            ArrayList<UserVipInfo> userVipInfos = (ArrayList<UserVipInfo>) bundle.getSerializable("userVipInfos");
            fillData(currentVip, value, userVipInfos);
        }
        return mContainer;
    }

    public void fillData(int currentVip, int value, ArrayList<UserVipInfo> userVipInfos) {
        if (getActivity() != null) {
            // The entry index is value - currentVip, e.g. currentVip 2 and value 3 pick index 1,
            // so the list must hold entries counted from the current level upward.
            List<UserVipInfo.Item> items = userVipInfos.get(value - currentVip).getItems();
            List<String> remark = userVipInfos.get(value - currentVip).getRemark();
            // The remarks must hold at least one string: with exactly one, the extra line is
            // cleared; with more, only the first two are used.
            if (remark.size() == 1) {
                mVipId.setText(remark.get(0));
                mExtraExpTv.setText("");
            } else {
                mVipId.setText(remark.get(0));
                mExtraExpTv.setText(remark.get(1));
            }
            VipGiftListAdapter adapter = new VipGiftListAdapter(getActivity(), items);
            mExtraGetGv.setAdapter(adapter);
        }
    }
}
