/*
 * Feeds a gift grid. Each item is a string map with the keys giftId, giftNum, coinValue and
 * charmValue. Each cell shows the gift's picture, chosen from its id. It then shows either the
 * owned count or the coin price, followed by the charm value. changGiftNum rewrites the count of
 * matching gifts in the shared list and redraws the grid, so cells switch between count and price
 * as counts change.
 */
package com.pribedor.lrcq.ui.room;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.pribedor.library.viewinject.FindViewById;
import com.pribedor.library.viewinject.ViewInjecter;
import com.pribedor.lrcq.R;

import java.util.List;
import java.util.Map;

/**
 * @description 房间礼物gridView适配器
 */
public class PlayerGiftGvAdapter extends BaseAdapter{

    private LayoutInflater inflater;
    /**
     * Both the caller and this adapter use this list; changGiftNum changes its maps in place.
     */
    private List<Map<String,String>> giftList;
    private Context context;

    public PlayerGiftGvAdapter(Context context,List<Map<String,String>> giftList)
    {
        this.context = context;
        this.giftList = giftList;
        inflater = LayoutInflater.from(context);
    }
    @Override
    public int getCount() {
        return giftList == null ? 0 : giftList.size();
    }

    @Override
    public Object getItem(int position) {
        return giftList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null)
        {
            // Inflates and injects a view only when there is none to recycle; otherwise the holder
            // comes from the tag.
            convertView = inflater.inflate(R.layout.layout_room_player_gift_item, parent, false);
            holder = new ViewHolder(convertView);
            convertView.setTag(holder);
        }else{
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String,String> giftInfoMap = giftList.get(position);
        setGiftPic(giftInfoMap.get("giftId"),holder.mGiftPicIv);
        // giftNum must parse as an int. For example, "3" shows the count view and hides the price,
        // while "0" hides the count and shows coinValue as the price.
        if(Integer.parseInt(giftInfoMap.get("giftNum")) > 0){
            holder.mGiftNumTv.setVisibility(View.VISIBLE);
            holder.mGiftPriceTv.setVisibility(View.GONE);
            holder.mGiftNumTv.setText(context.getString(R.string.room_gift_num,giftInfoMap.get("giftNum")));
        }else{
            holder.mGiftPriceTv.setVisibility(View.VISIBLE);
            holder.mGiftNumTv.setVisibility(View.GONE);
            holder.mGiftPriceTv.setText(context.getString(R.string.room_gift_price,giftInfoMap.get("coinValue")));
        }

        // The charm value is shown in both cases.
        holder.mGiftCharmTv.setText(context.getString(R.string.room_gift_charm_value,giftInfoMap.get("charmValue")));
        return convertView;
    }

    /**
     * Maps ten known gift ids to drawables. Any other id sets no image, so the ImageView keeps
     * whatever it already shows.
     */
    private void setGiftPic(String giftType, ImageView mGiftPic){
        switch (giftType){
            case "20001":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_flower);
                break;
            case "20003":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_egg);
                break;
            case "20005":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_bomb);
                break;
            case "20006":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_missile);
                break;
            case "20007":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_praise);
                break;
            case "20008":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_reduce);
                break;
            case "20009":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_kiss);
                break;
            case "20010":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_love);
                break;
            case "20011":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_brick);
                break;
            case "20012":
                mGiftPic.setImageResource(R.drawable.ic_room_player_gift_666);
                break;
        }
    }

    /**
     * Matches entries by parsing each giftId as an int. Every matching entry gets the new count as
     * a string, for example 5 becomes "5", and one notify call follows the loop.
     */
    public void changGiftNum(int giftId,int giftNum){
        for (int i=0; i<giftList.size(); i++){
            Map<String,String> giftInfo = giftList.get(i);
            if(Integer.parseInt(giftInfo.get("giftId")) == giftId){
                giftInfo.put("giftNum",""+giftNum);
                // Removing and re-adding at index i puts the same map back in the same place, so
                // the list's size and order stay the same.
                giftList.remove(i);
                giftList.add(i,giftInfo);
            }
        }
        notifyDataSetChanged();
    }

    /**
     * Fields are filled by ViewInjecter from the ids in their annotations when the holder is
     * built.
     */
    private static class ViewHolder{
        @FindViewById(R.id.item_gift_pic_iv)
        ImageView mGiftPicIv;
        @FindViewById(R.id.item_gift_num_tv)
        TextView mGiftNumTv;
        @FindViewById(R.id.item_gift_price_tv)
        TextView mGiftPriceTv;
        @FindViewById(R.id.item_gift_charm_value_tv)
        TextView mGiftCharmTv;

        public ViewHolder(View view)
        {
            ViewInjecter.inject(this, view);
        }
    }
}
