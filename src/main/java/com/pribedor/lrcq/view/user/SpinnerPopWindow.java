/*
 * Shows a list of arbitrary items in a drop-down popup, with each row displaying the item's
 * toString(). The constructor keeps the caller's list and click listener. init then inflates the
 * window layout, attaches a private adapter to its ListView and passes row clicks straight to the
 * caller's listener. clearBg resets the title colour and hides the selection icon on the rows
 * currently on screen.
 */
package com.pribedor.lrcq.view.user;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

import java.util.List;

public class SpinnerPopWindow<T> extends PopupWindow {

    private LayoutInflater inflater;
    private ListView mListView;
    private List<T> mTitleList;
    private Context mContext;
    private PullDownAdapter mAdapter;

    public SpinnerPopWindow(Context context, List<T> list, AdapterView.OnItemClickListener clickListener) {
        super(context);
        mContext = context;
        inflater = LayoutInflater.from(context);
        // The list is kept by reference, and the adapter reads it on every getCount, getItem and
        // getView call.
        mTitleList = list;
        init(clickListener);
    }

    private void init(AdapterView.OnItemClickListener clickListener) {
        View view = inflater.inflate(R.layout.spiner_window_layout, null, false);
        setContentView(view);
        setWidth(ViewGroup.LayoutParams.WRAP_CONTENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        setFocusable(true);
        // Colour 0x00 gives a fully transparent background, so only the inflated layout is
        // visible.
        ColorDrawable dw = new ColorDrawable(0x00);
        setBackgroundDrawable(dw);

        mListView = view.findViewById(R.id.layout_create_room_pull_down_lv);
        mAdapter = new PullDownAdapter();
        mListView.setAdapter(mAdapter);
        mListView.setOnItemClickListener(clickListener);
    }

    /**
     * Walks only the ListView's current children, which are the rows laid out on screen rather
     * than one per list item. Each row layout must contain both the title view and the
     * selected-icon view.
     */
    public void clearBg() {
        for (int i = 0; i < mListView.getChildCount(); i++) {
            View view = mListView.getChildAt(i);
            ((TextView)view.findViewById(R.id.layout_create_room_item_title_tv)).setTextColor(mContext.getResources().getColor(R.color.color_a75d34));
            ((ImageView)view.findViewById(R.id.layout_create_room_item_selected_iv)).setVisibility(View.INVISIBLE);
        }
    }

    private class PullDownAdapter extends BaseAdapter{

        @Override
        public int getCount() {
            return mTitleList.size();
        }

        @Override
        public Object getItem(int position) {
            return mTitleList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // The position doubles as the id, so an item's id changes if the list order changes.
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ItemViewHolder holder;
            // Reuses convertView when one is passed in and stores the holder in its tag, so each
            // row view looks up its child views only once.
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.layout_spiner_item, null);
                holder = new ItemViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ItemViewHolder)convertView.getTag();
            }
            holder.mTitleTv.setText(mTitleList.get(position).toString());
            return convertView;
        }
    }

    /**
     * ViewInjecter fills the title field from its annotation, using the same id that clearBg also
     * looks up.
     */
    private class ItemViewHolder {
        public ItemViewHolder(View view) {
            ViewInjecter.inject(this, view);
        }

        @FindViewById(R.id.layout_create_room_item_title_tv)
        TextView mTitleTv;
    }

}
