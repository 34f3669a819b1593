/*
 * Shows a list of photos in a ViewPager, one full-size ImageView per page, each loaded by its URL
 * through PhotoGlideManager. The page count is the list size, so the dots built by
 * setupWithPagerPoint match the photos one for one.
 */
package com.pribedor.lrcq.ui.personal;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.entity.UserPhotoWallInfo;
import com.pribedor.lrcq.util.PagerPointUtil;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

import java.util.List;

/**
 * 个人详情页的照片墙：每页一张照片。
 */
public class UserPhotoWallAdapter extends PagerAdapter {
    private Context mContext;
    private List<UserPhotoWallInfo> mInfos;

    public UserPhotoWallAdapter(Context context, List<UserPhotoWallInfo> infos) {
        mContext = context;
        mInfos = infos;
    }

    /**
     * Dots under the pager, one per photo.
     */
    public void setupWithPagerPoint(ViewPager viewPager, LinearLayout pointLayout) {
        // Reads the page count from the pager's adapter, so this adapter must already be set on
        // viewPager.
        PagerPointUtil.setupWithPagerPoint(viewPager, pointLayout);
    }

    @Override
    public int getCount() {
        return mInfos.size();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Each page's key object is its ImageView itself, because instantiateItem returns the view
        // it adds.
        return view == object;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        ImageView imageView = new ImageView(mContext);
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
        // ic_photo_wall_empty is passed for both drawable arguments of the loader.
        PhotoGlideManager.glideLoader(mContext, mInfos.get(position).getFileUrlS(),
                R.drawable.ic_photo_wall_empty, R.drawable.ic_photo_wall_empty, imageView);
        container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        return imageView;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        container.removeView((View) object);
    }
}
