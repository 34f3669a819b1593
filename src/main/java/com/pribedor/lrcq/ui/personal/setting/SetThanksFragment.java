/*
 * Shows a fixed list of thanked names in a ListView, below an inflated header row. onCreateView
 * inflates and injects the layout once. fillData then adds the header and hands nameList to
 * ThanksListAdapter.
 */
package com.pribedor.lrcq.ui.personal.setting;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;
import com.pribedor.lrcq.ui.BaseFragment;

public class SetThanksFragment extends BaseFragment {
    @FindViewById(R.id.thanks_list_lv)
    ListView mListLv;
    private View mContainer;

    private String[] nameList = new String[] {
        "Friend01", "Friend02", "Friend03", "Friend04", "Friend05", "Friend06", "Friend07", "Friend08", "Friend09", "Friend10","Friend11","Friend12","Friend13","Friend14",
            "Friend15","Friend16","Friend17","Friend18", "Friend19","Friend20","Friend21"
    };

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Because the view is kept, fillData runs once per fragment instance; if the activity was
        // null at that moment, the list stays unfilled on later calls.
        if (mContainer == null) {
            mContainer = inflater.inflate(R.layout.fragment_set_thanks, container, false);
            ViewInjecter.inject(this, mContainer);
            fillData();
        }
        return mContainer;
    }

    public void fillData() {

        if (getActivity() != null) {

            LinearLayout view = (LinearLayout) LayoutInflater.from(getActivity()).inflate(R.layout.layout_thanks_list_header, null);
            // The header is added before setAdapter, which is the order older ListView versions
            // require.
            mListLv.addHeaderView(view);

            ThanksListAdapter adapter = new ThanksListAdapter(getActivity(), nameList);
            mListLv.setAdapter(adapter);
        }
    }
}
