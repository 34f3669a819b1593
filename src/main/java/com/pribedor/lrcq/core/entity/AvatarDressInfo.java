/*
 * Holds one avatar dress-up item from a server reply: its id, name, in-use flag, end date and a
 * list of price options held as nested Item objects. Fields are private and have getters only, so
 * values come only through the JsonField mapping and callers cannot change the object. Being
 * Serializable, it can be passed in an Intent or Bundle.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;
import java.util.List;

/**
 * 头像装扮商品信息实体类
 */

public class AvatarDressInfo implements Serializable {

    @JsonField("item_id")
    private int itemId;
    @JsonField("item_name")
    private String itemName;
    /**
     * An int flag rather than a boolean, so it reads 0 if nothing sets it.
     */
    @JsonField("is_use")
    private int isUse;
    /**
     * The end date stays as the reply's text and is not parsed here.
     */
    @JsonField("item_end_dt")
    private String itemEndDt;
    /**
     * Price options (one month, three months, forever), as in GiftBagInfo under the key "item".
     */
    @JsonField("item")
    private List<Item> items;

    public int getItemId() {
        return itemId;
    }

    public String getItemName() {
        return itemName;
    }

    public int getIsUse() {
        return isUse;
    }

    public String getItemEndDt() {
        return itemEndDt;
    }

    /**
     * Returns the list held by this object, so a caller that changes it changes this item's
     * options.
     */
    public List<Item> getItems() {
        return items;
    }

    @Override
    public String toString() {
        return "AvatarDressInfo{" +
                "itemId=" + itemId +
                ", itemName='" + itemName + '\'' +
                ", isUse=" + isUse +
                ", itemEndDt='" + itemEndDt + '\'' +
                ", items=" + items +
                '}';
    }

    /**
     * One price option. itemNum 1 marks the option the user owns.
     */
    public static class Item implements Serializable {

        /**
         * An int, so an option without this key reads 0 and is not taken as the owned option by a
         * check for 1.
         */
        @JsonField("item_num")
        private int itemNum;
        @JsonField("ex_type")
        private int exType;
        @JsonField("coin_val")
        private int coinVal;
        @JsonField("ex_name")
        private String exName;

        public int getItemNum() {
            return itemNum;
        }

        public int getExType() {
            return exType;
        }

        public int getCoinVal() {
            return coinVal;
        }

        public String getExName() {
            return exName;
        }

        @Override
        public String toString() {
            return "Item{" +
                    "itemNum=" + itemNum +
                    ", exType=" + exType +
                    ", coinVal=" + coinVal +
                    ", exName='" + exName + '\'' +
                    '}';
        }
    }
}
