package com.pribedor.lrcq.ui.personal.setting;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.ui.BaseActivity;

/**
 * Hosts the settings pages of SettingPageAdapter (about, thanks) under a tab strip. Opened from
 * the home page.
 */
public class SettingActivity extends BaseActivity {

    @FindViewById(R.id.activity_setting_tl)
    TabLayout mSettingTl;
    @FindViewById(R.id.activity_setting_vp)
    ViewPager mSettingVp;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_setting);
        ViewInjecter.inject(this);

        mSettingVp.setAdapter(new SettingPageAdapter(getSupportFragmentManager(), this));
        mSettingTl.setupWithViewPager(mSettingVp);
        // The adapter gives no page titles, so the tabs are named here, in page order.
        String[] titles = getResources().getStringArray(R.array.hp_setting_tabs);
        for (int i = 0; i < mSettingTl.getTabCount(); i++) {
            mSettingTl.getTabAt(i).setText(titles[i]);
        }
    }

    @OnClick({R.id.activity_setting_back_tv})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.activity_setting_back_tv:
                finish();
                break;
        }
    }
}
