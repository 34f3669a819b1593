/*
 * Settings page with two buttons that open the service agreement and the privacy page in
 * BrowserActivity. onCreateView inflates and injects the layout once and then reuses it. The
 * @OnClick handler routes each button id to skipToWeb, which builds the page URL from AppConfig's
 * help base and passes it to BrowserActivity as an extra.
 */
package com.pribedor.lrcq.ui.personal.setting;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.core.AppConfig;
import com.pribedor.lrcq.ui.BaseFragment;
import com.pribedor.lrcq.ui.BrowserActivity;

public class SetAboutFragment extends BaseFragment {

    private View mContainerView;

    public SetAboutFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The view is kept in the field, so a later onCreateView call returns the same tree and
        // injection runs only once.
        if (mContainerView == null) {
            mContainerView = inflater.inflate(R.layout.fragment_set_about, container, false);
            ViewInjecter.inject(this, mContainerView);
        }
        return mContainerView;
    }

    @OnClick({R.id.wolf_service_contract_btn, R.id.wolf_user_privacy_btn})
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.wolf_service_contract_btn:
                skipToWeb("service.html");
                break;
            case R.id.wolf_user_privacy_btn:
                skipToWeb("privacy.html");
                break;
            default:
                break;
        }
    }

    /**
     * 跳转至WebView
     */
    private void skipToWeb(String url) {
        // No separator is added, so the page name is appended exactly as given, e.g. the help base
        // followed directly by "service.html".
        String pathUrl = AppConfig.getHelpApiUrl() + url;

        Intent intent = new Intent(getActivity(), BrowserActivity.class);
        intent.putExtra(BrowserActivity.EXTRA_DATA_KEY_LOADING_URL, pathUrl);
        startActivity(intent);
    }
}
