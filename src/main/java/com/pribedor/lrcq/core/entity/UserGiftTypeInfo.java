/*
 * Holds the claim status of three gift packs, each read from its own @JsonField key into a nested
 * class. The three nested classes carry the same two int fields, state and is_op, yet are distinct
 * types with no shared supertype besides Serializable, so code treating them alike must handle
 * each class or read the ints directly. Values are stored as given; no method here interprets or
 * combines them.
 */
package com.pribedor.lrcq.core.entity;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 新手有礼 - 领取情况
 */

public class UserGiftTypeInfo implements Serializable {

    /**
     * Each of these three fields is null on a new instance until it is filled, so a chained call
     * such as getPackBuyOne().getState() throws NullPointerException while the pack is unset.
     */
    @JsonField("pack_buy_one")
    private BuyOne packBuyOne;

    @JsonField("pack_new_reg")
    private NewReg packNewReg;

    @JsonField("pack_buy_three")
    private BuyThree packBuyThree;

    public BuyOne getPackBuyOne() {
        return packBuyOne;
    }

    public void setPackBuyOne(BuyOne packBuyOne) {
        this.packBuyOne = packBuyOne;
    }

    public NewReg getPackNewReg() {
        return packNewReg;
    }

    public void setPackNewReg(NewReg packNewReg) {
        this.packNewReg = packNewReg;
    }

    public BuyThree getPackBuyThree() {
        return packBuyThree;
    }

    public void setPackBuyThree(BuyThree packBuyThree) {
        this.packBuyThree = packBuyThree;
    }

    @Override
    public String toString() {
        // Unset packs print as null rather than throwing, and set ones print through their own
        // toString, e.g. packBuyOne=BuyOne{state=1, isOp=0}.
        return "UserGiftTypeInfo{" +
                "packBuyOne=" + packBuyOne +
                ", packNewReg=" + packNewReg +
                ", packBuyThree=" + packBuyThree +
                '}';
    }

    /**
     * Its keys are declared separately from those of NewReg and BuyThree, so a change to one
     * class's annotations is not carried to the other two.
     */
    public static class BuyOne implements Serializable {

        @JsonField("state")
        private int state;

        @JsonField("is_op")
        private int isOp;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsOp() {
            return isOp;
        }

        public void setIsOp(int isOp) {
            this.isOp = isOp;
        }

        @Override
        public String toString() {
            return "BuyOne{" +
                    "state=" + state +
                    ", isOp=" + isOp +
                    '}';
        }
    }

    public static class NewReg implements Serializable {

        @JsonField("state")
        private int state;

        @JsonField("is_op")
        private int isOp;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsOp() {
            return isOp;
        }

        public void setIsOp(int isOp) {
            this.isOp = isOp;
        }

        @Override
        public String toString() {
            return "NewReg{" +
                    "state=" + state +
                    ", isOp=" + isOp +
                    '}';
        }
    }

    public static class BuyThree implements Serializable {

        @JsonField("state")
        private int state;

        @JsonField("is_op")
        private int isOp;

        public int getState() {
            return state;
        }

        public void setState(int state) {
            this.state = state;
        }

        public int getIsOp() {
            return isOp;
        }

        public void setIsOp(int isOp) {
            this.isOp = isOp;
        }

        @Override
        public String toString() {
            return "BuyThree{" +
                    "state=" + state +
                    ", isOp=" + isOp +
                    '}';
        }
    }
}
