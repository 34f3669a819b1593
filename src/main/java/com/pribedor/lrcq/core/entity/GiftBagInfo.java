/*
 * Models a purchasable bundle: its own price and naming fields plus a list of nested Item entries
 * read from the JSON key item. Each Item names one item by type, id, count, name and picture. The
 * bag exposes the list through getItems and setItems without copying it. Both classes implement
 * Serializable, which default Java serialization of a bag needs because each element of items is
 * serialized with it.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

public class GiftBagInfo implements Serializable {


    @JsonField("coin_id")
    private int coinId;
    @JsonField("cfg_type")
    private int cfgType;
    @JsonField("coin_name")
    private String coinName;
    @JsonField("icon_token")
    private String iconToken;
    @JsonField("coin_desc")
    private String coinDesc;
    /**
     * rmbValue is a double, so fractional amounts such as 0.99 are kept as given.
     */
    @JsonField("rmb_value")
    private double rmbValue;
    /**
     * The key here is order_id, while BackpackDiamondInfo uses order_num, so the two classes do
     * not share one key for their ordering field.
     */
    @JsonField("order_id")
    private int orderId;
    @JsonField("insert_dt")
    private String insertDt;
    /**
     * The field name items is plural but the JSON key is the singular item; items stays null until
     * set, so loops over getItems() need a null check.
     */
    @JsonField("item")
    private List<Item> items;



    public int getCoinId() {
        return coinId;
    }

    public void setCoinId(int coinId) {
        this.coinId = coinId;
    }

    public int getCfgType() {
        return cfgType;
    }

    public void setCfgType(int cfgType) {
        this.cfgType = cfgType;
    }

    public String getCoinName() {
        return coinName;
    }

    public void setCoinName(String coinName) {
        this.coinName = coinName;
    }

    public String getIconToken() {
        return iconToken;
    }

    public void setIconToken(String iconToken) {
        this.iconToken = iconToken;
    }

    public String getCoinDesc() {
        return coinDesc;
    }

    public void setCoinDesc(String coinDesc) {
        this.coinDesc = coinDesc;
    }

    public double getRmbValue() {
        return rmbValue;
    }

    public void setRmbValue(double rmbValue) {
        this.rmbValue = rmbValue;
    }

    public int getOrderId() {
        return orderId;
    }

    public void setOrderId(int orderId) {
        this.orderId = orderId;
    }

    public String getInsertDt() {
        return insertDt;
    }

    public void setInsertDt(String insertDt) {
        this.insertDt = insertDt;
    }

    /**
     * Returns the held list itself, so changes a caller makes to it also change this bag.
     */
    public List<Item> getItems() {
        return items;
    }

    /**
     * Stores the caller's list by reference without copying it, so later edits to that list show
     * through this object.
     */
    public void setItems(List<Item> items) {
        this.items = items;
    }

    /**
     * Prints items through the list's own toString, which for standard JDK lists calls
     * Item.toString on each element, for example items=[Item{coinId=1, ...}].
     */
    @Override
    public String toString() {
        return "GiftBagInfo{" +
                "coinId=" + coinId +
                ", cfgType=" + cfgType +
                ", coinName='" + coinName + '\'' +
                ", iconToken='" + iconToken + '\'' +
                ", coinDesc='" + coinDesc + '\'' +
                ", rmbValue=" + rmbValue +
                ", orderId=" + orderId +
                ", insertDt='" + insertDt + '\'' +
                ", items=" + items +
                '}';
    }

    public static class Item implements Serializable {

        /**
         * Each Item carries a coin_id key of its own, and nothing in this class checks that it
         * matches the enclosing bag's coinId.
         */
        @JsonField("coin_id")
        private int coinId;
        @JsonField("item_type")
        private int itemType;
        @JsonField("item_id")
        private int itemId;
        /**
         * itemNum is stored as given, including 0 or a negative value.
         */
        @JsonField("item_num")
        private int itemNum;
        @JsonField("item_name")
        private String itemName;
        @JsonField("item_pic")
        private String itemPic;

        public int getCoinId() {
            return coinId;
        }

        public void setCoinId(int coinId) {
            this.coinId = coinId;
        }

        public int getItemType() {
            return itemType;
        }

        public void setItemType(int itemType) {
            this.itemType = itemType;
        }

        public int getItemId() {
            return itemId;
        }

        public void setItemId(int itemId) {
            this.itemId = itemId;
        }

        public int getItemNum() {
            return itemNum;
        }

        public void setItemNum(int itemNum) {
            this.itemNum = itemNum;
        }

        public String getItemName() {
            return itemName;
        }

        public void setItemName(String itemName) {
            this.itemName = itemName;
        }

        public String getItemPic() {
            return itemPic;
        }

        public void setItemPic(String itemPic) {
            this.itemPic = itemPic;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "coinId=" + coinId +
                    ", itemType=" + itemType +
                    ", itemId=" + itemId +
                    ", itemNum=" + itemNum +
                    ", itemName='" + itemName + '\'' +
                    ", itemPic='" + itemPic + '\'' +
                    '}';
        }
    }
}
