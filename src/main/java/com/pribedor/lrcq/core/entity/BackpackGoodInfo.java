/*
 * Describes one item held in the backpack: each field maps to a JSON key through @JsonField and
 * has a plain getter and setter. Unlike the coin entity, it is Comparable and orders items by
 * itemId, so a list of them can be sorted with Collections.sort or List.sort without a separate
 * comparator. No field is validated, so counts, values and flags hold whatever was set.
 */
package com.pribedor.lrcq.core.entity;

import android.support.annotation.NonNull;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 背包道具信息实体类
 */

public class BackpackGoodInfo implements Serializable, Comparable<BackpackGoodInfo>{

    /**
     * itemId is the only field compareTo reads, so changing it on an item already held in a sorted
     * collection such as a TreeSet leaves that collection out of order.
     */
    @JsonField("item_id")
    private int itemId;
    @JsonField("item_type")
    private int itemType;
    @JsonField("item_name")
    private String itemName;
    @JsonField("coin_value")
    private int coinValue;
    @JsonField("item_icon")
    private String itemIcon;
    @JsonField("icon_token")
    private String iconToken;
    @JsonField("item_desc")
    private String itemDesc;
    @JsonField("item_detaile")
    private String itemDetaile;
    @JsonField("charm_value")
    private int charmValue;
    @JsonField("rich_value")
    private int richValue;
    /**
     * itemNum is an int with no bounds check, so a count of 0 or a negative count is stored as
     * given.
     */
    @JsonField("item_num")
    private int itemNum;
    /**
     * Three icon URL variants sit side by side under the keys item_icon_url, item_icon_url_bw and
     * item_icon_url_dh; the class treats them as independent Strings and picks none of them.
     */
    @JsonField("item_icon_url")
    private String itemIconUrl;
    @JsonField("item_icon_url_bw")
    private String itemIconUrlBw;
    @JsonField("item_icon_url_dh")
    private String itemIconUrlDh;
    /**
     * isUse is an int, not a boolean, so any integer can be stored; a fresh instance holds 0.
     */
    @JsonField("is_use")
    private int isUse;
    /**
     * itemEndDt is kept as an unparsed String, and nothing here compares it with the current time.
     */
    @JsonField("item_end_dt")
    private String itemEndDt;

    public int getItemId() {
        return itemId;
    }

    public void setItemId(int itemId) {
        this.itemId = itemId;
    }

    public int getItemType() {
        return itemType;
    }

    public void setItemType(int itemType) {
        this.itemType = itemType;
    }

    public String getItemName() {
        return itemName;
    }

    public void setItemName(String itemName) {
        this.itemName = itemName;
    }

    public int getCoinValue() {
        return coinValue;
    }

    public void setCoinValue(int coinValue) {
        this.coinValue = coinValue;
    }

    public String getItemIcon() {
        return itemIcon;
    }

    public void setItemIcon(String itemIcon) {
        this.itemIcon = itemIcon;
    }

    public String getIconToken() {
        return iconToken;
    }

    public void setIconToken(String iconToken) {
        this.iconToken = iconToken;
    }

    public String getItemDesc() {
        return itemDesc;
    }

    public void setItemDesc(String itemDesc) {
        this.itemDesc = itemDesc;
    }

    public String getItemDetaile() {
        return itemDetaile;
    }

    public void setItemDetaile(String itemDetaile) {
        this.itemDetaile = itemDetaile;
    }

    public int getCharmValue() {
        return charmValue;
    }

    public void setCharmValue(int charmValue) {
        this.charmValue = charmValue;
    }

    public int getRichValue() {
        return richValue;
    }

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }

    public int getItemNum() {
        return itemNum;
    }

    public void setItemNum(int itemNum) {
        this.itemNum = itemNum;
    }

    public String getItemIconUrl() {
        return itemIconUrl;
    }

    public void setItemIconUrl(String itemIconUrl) {
        this.itemIconUrl = itemIconUrl;
    }

    public String getItemIconUrlBw() {
        return itemIconUrlBw;
    }

    public void setItemIconUrlBw(String itemIconUrlBw) {
        this.itemIconUrlBw = itemIconUrlBw;
    }

    public String getItemIconUrlDh() {
        return itemIconUrlDh;
    }

    public void setItemIconUrlDh(String itemIconUrlDh) {
        this.itemIconUrlDh = itemIconUrlDh;
    }

    public int getIsUse() {
        return isUse;
    }

    public void setIsUse(int isUse) {
        this.isUse = isUse;
    }

    public String getItemEndDt() {
        return itemEndDt;
    }

    public void setItemEndDt(String itemEndDt) {
        this.itemEndDt = itemEndDt;
    }

    /**
     * Lists all sixteen fields in declaration order and quotes the String fields.
     */
    @Override
    public String toString() {
        return "BackpackGoodInfo{" +
                "itemId=" + itemId +
                ", itemType=" + itemType +
                ", itemName='" + itemName + '\'' +
                ", coinValue=" + coinValue +
                ", itemIcon='" + itemIcon + '\'' +
                ", iconToken='" + iconToken + '\'' +
                ", itemDesc='" + itemDesc + '\'' +
                ", itemDetaile='" + itemDetaile + '\'' +
                ", charmValue=" + charmValue +
                ", richValue=" + richValue +
                ", itemNum=" + itemNum +
                ", itemIconUrl='" + itemIconUrl + '\'' +
                ", itemIconUrlBw='" + itemIconUrlBw + '\'' +
                ", itemIconUrlDh='" + itemIconUrlDh + '\'' +
                ", isUse=" + isUse +
                ", itemEndDt='" + itemEndDt + '\'' +
                '}';
    }

    @Override
    public int compareTo(@NonNull BackpackGoodInfo o) {
        return getItemId() > o.getItemId() ? 1 : getItemId() < o.getItemId() ? -1 : 0;
    }
}
