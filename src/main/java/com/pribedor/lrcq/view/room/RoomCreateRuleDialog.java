/*
 * Shows the room-creation rules as an untitled, translucent, full-screen dialog. The affirm
 * button, its only handled click, dismisses it.
 */
package com.pribedor.lrcq.view.room;

import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.pribedor.library.viewinject.OnClick;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class RoomCreateRuleDialog extends DialogFragment {

    private View mContainerView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setStyle(DialogFragment.STYLE_NO_TITLE, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The layout is inflated and injected only once. Later calls to onCreateView return the
        // cached mContainerView.
        if (mContainerView == null){
            mContainerView = inflater.inflate(R.layout.layout_room_create_rule_dialog, container, false);
            ViewInjecter.inject(this, mContainerView);
        }

        return mContainerView;
    }


    @OnClick({R.id.layout_create_room_rule_affirm_btn})
    public void onClick(View view){
        switch (view.getId()){
            case R.id.layout_create_room_rule_affirm_btn:
                dismiss();
                break;
        }
    }
}
