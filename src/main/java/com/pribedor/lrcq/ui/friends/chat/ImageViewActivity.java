/*
 * Full-screen pager over the chat's image addresses, which arrive as the "images" extra, opened at
 * the image that was tapped. Each page is an ImageView that Glide fills and that finishes the
 * activity when tapped. A counter shows the current position out of the total and follows each
 * page change.
 */
package com.pribedor.lrcq.ui.friends.chat;

import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.ui.BaseActivity;

import java.util.ArrayList;

/**
 * 聊天图片大图浏览：extra "images" 为聊天中的全部图片，"clickedIndex" 为点击的那张，左右滑动切换，点击图片返回
 */
public class ImageViewActivity extends BaseActivity {

    @FindViewById(R.id.activity_image_view_vp)
    ViewPager mImageVp;
    @FindViewById(R.id.activity_image_view_index_tv)
    TextView mIndexTv;

    private ArrayList<String> mImages;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);
        ViewInjecter.inject(this);

        mImages = getIntent().getStringArrayListExtra("images");
        // A missing or null index opens the first image.
        int clickedIndex = getIntent().getIntExtra("clickedIndex", 0);

        mImageVp.setAdapter(new ImagePagerAdapter());
        mImageVp.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showIndex(position);
            }
        });
        // Jumps without animation. When the index is 0 the pager is already on that page, so no
        // page change is reported and the counter is set by hand right after.
        mImageVp.setCurrentItem(clickedIndex, false);
        showIndex(mImageVp.getCurrentItem());
    }

    private void showIndex(int position) {
        // Counts from 1 for display. For example, position 2 of 5 images passes 3 and 5 to the
        // format string.
        mIndexTv.setText(getString(R.string.image_view_index, position + 1, mImages.size()));
    }

    private class ImagePagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return mImages.size();
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // Each page's key object is the ImageView itself, as returned by instantiateItem.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            ImageView imageView = new ImageView(ImageViewActivity.this);
            imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            // Glide loads the image asynchronously, and the request is tied to this activity's
            // lifecycle.
            Glide.with(ImageViewActivity.this).load(mImages.get(position)).into(imageView);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finish();
                }
            });
            // Added at full size to the container. destroyItem removes the same view when the
            // pager drops the page.
            container.addView(imageView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }
    }
}
