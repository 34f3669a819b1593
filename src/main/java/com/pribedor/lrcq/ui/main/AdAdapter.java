/*
 * Home-page banner adapter. Each BannerInfo has its image loaded from its file URL through
 * PhotoGlideManager, and the built-in banner drawable serves as placeholder, error image and
 * fallback when the URL is empty. Tapping a banner whose jump type is 1 and whose jump URL is
 * non-empty opens BrowserActivity on that URL. For banner id 3 the URL is also stored in
 * preferences before launching. getLayoutId and onNewViewHolder are the SimpleBaseAdapter hooks
 * that supply the item layout and the holder whose field is filled by FindViewById.
 */
package com.pribedor.lrcq.ui.main;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.pribedor.library.customview.listview.SimpleBaseAdapter;
import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppPreference;
import com.pribedor.lrcq.core.entity.BannerInfo;
import com.pribedor.lrcq.ui.BrowserActivity;
import com.pribedor.lrcq.util.photo.PhotoGlideManager;

public class AdAdapter extends SimpleBaseAdapter<BannerInfo, AdAdapter.ViewHolder> {
    /**
     * The same context is used both to load images and to start BrowserActivity.
     */
    private Context mContext;
    public AdAdapter(Context context) {
        super(context);
        mContext = context;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.item_homepage_banner;
    }

    @Override
    protected void bindView(ViewHolder viewHolder, final BannerInfo bannerInfo, int position) {
        // A null item is skipped, so the view keeps whatever image and click listener it already
        // had.
        if (bannerInfo != null) {
            String fileUrl = bannerInfo.getFileUrl();
            if (!TextUtils.isEmpty(fileUrl)) {
                PhotoGlideManager.glideLoader(mContext, fileUrl, R.drawable.ic_home_page_banner,
                        R.drawable.ic_home_page_banner, viewHolder.mBannerIv);
            } else {
                viewHolder.mBannerIv.setImageResource(R.drawable.ic_home_page_banner);
            }
            // The listener is set on every bind, so a reused view always acts for the item it
            // currently shows.
            registerClickListener(bannerInfo, viewHolder.mBannerIv);
        }
    }

    private void registerClickListener(final BannerInfo bannerInfo, ImageView imageView) {
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //广告类型 1:跳转url
                switch (bannerInfo.getJumpType()) {
                    // Only type 1 acts; type 2 and any other value reach the empty branch and
                    // nothing happens.
                    case 1:
                        String pathUrl = bannerInfo.getJumpUrl();
                        if (!TextUtils.isEmpty(pathUrl)) {
                            // Banner 3's URL is saved under key_game_ability_exp for later reads;
                            // the browser launch below still happens for it like any other type-1
                            // banner.
                            if (bannerInfo.getBannerId() == 3) {
                                //游戏能力说明
                                AppPreference.setStringValue(
                                        "key_game_ability_exp", pathUrl);
                            }
                            Intent intent = new Intent(mContext, BrowserActivity.class);
                            intent.putExtra(BrowserActivity.EXTRA_DATA_KEY_LOADING_URL, pathUrl);
                            mContext.startActivity(intent);
                        }
                        break;
                    case 2:
                    default:
                        break;
                }
            }
        });
    }

    @NonNull
    @Override
    protected ViewHolder onNewViewHolder() {
        return new ViewHolder();
    }

    /**
     * mBannerIv is filled by the FindViewById annotation from the item layout.
     */
    public class ViewHolder {
        @FindViewById(R.id.item_homepage_banner_iv)
        private ImageView mBannerIv;
    }

}
