/*
 * ListView adapter that shows each string of a name array as one row. getView inflates a row only
 * when no recycled view is passed in and attaches a ThanksViewHolder to it as the tag. It then
 * binds the name at that position through the holder.
 */
package com.pribedor.lrcq.ui.personal.setting;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

public class ThanksListAdapter extends BaseAdapter {

    private Context context;
    private LayoutInflater inflater;
    private String[] nameList;

    public ThanksListAdapter(Context context, String[] nameList) {
        this.context = context;
        this.nameList = nameList;
        this.inflater = LayoutInflater.from(context);
    }

    @Override
    public int getCount() {
        // The row count equals the array length; the array is the caller's own reference, so a
        // null array fails here.
        return nameList.length;
    }

    @Override
    public Object getItem(int position) {
        return nameList[position];
    }

    @Override
    public long getItemId(int position) {
        // The position itself serves as the row id.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ThanksViewHolder holder = null;

        if (convertView == null) {

            convertView = inflater.inflate(R.layout.layout_thanks_list, parent, false);

            holder = new ThanksViewHolder(convertView);

            convertView.setTag(holder);
        }

        // The holder is read from the tag for both fresh and recycled rows, so every row passed
        // back in must have been created by this method.
        holder = (ThanksViewHolder) convertView.getTag();
        holder.mNameTv.setText(nameList[position]);
        return convertView;
    }

    public class ThanksViewHolder {

        @FindViewById(R.id.thanks_list_tv)
        TextView mNameTv;

        public ThanksViewHolder(View view) {
            ViewInjecter.inject(this, view);
        }
    }
}
