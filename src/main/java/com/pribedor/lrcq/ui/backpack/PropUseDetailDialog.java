/*
 * Displays a full-screen translucent dialog showing a backpack item's name, end time and an icon
 * chosen by item id. getInstance stores the item in the fragment arguments and onCreate reads it
 * back. onCreateView inflates, binds and fills the view once, then returns that same view on later
 * calls.
 */
package com.pribedor.lrcq.ui.backpack;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.BackpackGoodInfo;

public class PropUseDetailDialog extends DialogFragment {

    private View mContainerView;

    private BackpackGoodInfo mBackpackGoodInfo;

    @FindViewById(R.id.layout_goods_use_detail_current_title_iv)
    TextView mTitleTv;

    @FindViewById(R.id.layout_goods_use_detail_current_iv)
    ImageView mCurrentIv;

    @FindViewById(R.id.layout_goods_use_detail_content_tv)
    TextView mTimeTv;

    /**
     * Use this instead of the constructor so the item survives fragment recreation through the
     * arguments bundle.
     */
    public static PropUseDetailDialog getInstance(BackpackGoodInfo backpackGoodInfo) {
         final PropUseDetailDialog fragment = new PropUseDetailDialog();
        final Bundle bundle = new Bundle();
        bundle.putSerializable("backpackGoodInfo", backpackGoodInfo);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NORMAL, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        final Bundle bundle = getArguments();
        if (bundle != null) {
            // Left null when there are no arguments, and fillData then dereferences it, so
            // instances should come from getInstance.
            mBackpackGoodInfo = (BackpackGoodInfo) bundle.getSerializable("backpackGoodInfo");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        getDialog().requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The background colour is parsed from a string resource, which must hold a format
        // Color.parseColor accepts, such as "#80000000". Any other format throws
        // IllegalArgumentException.
        getDialog().getWindow().setBackgroundDrawable(
                new ColorDrawable(Color.parseColor(getActivity().getResources()
                        .getString(R.string.dialog_fragment_bg_color))));
        // Inflates and fills only on the first call. The cached view keeps the data from that
        // first fill even if onCreateView runs again.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.layout_prop_use_detail, container , false);
            ViewInjecter.inject(this, mContainerView);
            fillData();
        }
        return mContainerView;
    }

    private void fillData() {
        mTitleTv.setText(mBackpackGoodInfo.getItemName());
        // Shows getItemEndDt in the view bound as mTimeTv.
        mTimeTv.setText(mBackpackGoodInfo.getItemEndDt());
        setPropPic(mBackpackGoodInfo.getItemId());
    }

    /**
     * Only ids 10007 to 10011 have icons. Any other id leaves the image view showing whatever the
     * layout sets.
     */
    private void setPropPic(int propId) {
        switch (propId) {
            case 10007:
                mCurrentIv.setImageResource(R.drawable.ic_prop_charm_reset);
                break;
            case 10008:
                mCurrentIv.setImageResource(R.drawable.ic_prop_double_exp);
                break;
            case 10009:
                mCurrentIv.setImageResource(R.drawable.ic_prop_triple_exp);
                break;
            case 10010:
                mCurrentIv.setImageResource(R.drawable.ic_prop_double_charm);
                break;
            case 10011:
                mCurrentIv.setImageResource(R.drawable.ic_prop_triple_charm);
                break;
        }
    }

    /**
     * Only the close icon is bound; it dismisses the dialog.
     */
    @OnClick({R.id.layout_goods_use_detail_close_iv})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_goods_use_detail_close_iv:
                dismiss();
                break;
        }
    }

}
