/*
 * Shared base for the app's fragments. onCreate hands the fragment to the application for manager
 * injection, and the helpers show toasts, build progress dialogs and start activities on the host
 * activity.
 */
package com.pribedor.lrcq.ui;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.widget.Toast;

import com.pribedor.lrcq.core.AppApplication;

/**
 * Base of the app's fragments: fills their @AppApplication.Manager fields.
 */
public class BaseFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so the injected fields are set before the fragment's view
        // is created.
        AppApplication.getInstance().injectManager(this);
    }

    public void showToast(int resId) {
        // A fragment that is not attached has no activity, so the toast is skipped instead of
        // being built on a null context.
        if (getActivity() != null) {
            Toast.makeText(getActivity(), resId, Toast.LENGTH_SHORT).show();
        }
    }

    public ProgressDialog createProgressDialog(String message) {
        ProgressDialog dialog = new ProgressDialog(getActivity());
        dialog.setMessage(message);
        dialog.setCanceledOnTouchOutside(false);
        return dialog;
    }

    public void startActivity(Class<?> cls) {
        startActivity(new Intent(getActivity(), cls));
    }
}
