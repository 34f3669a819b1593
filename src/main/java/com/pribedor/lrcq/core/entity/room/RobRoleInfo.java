/*
 * Read-only pair of a role id and its price: the class has only getters, so both ints are set
 * solely by JSON mapping of the "role" and "price" keys named in @JsonField.
 */
package com.pribedor.lrcq.core.entity.room;

import com.pribedor.library.util.json.JsonField;

import java.io.Serializable;

/**
 * 可抢角色信息（922 广播 d 中 "rl" 列表的一项）
 */
public class RobRoleInfo implements Serializable {

    /**
     * role	-	角色id
     */
    @JsonField("role")
    private int roleid;
    /**
     * price	-	抢角色所需数量
     */
    @JsonField("price")
    private int price;

    public int getRoleid() {
        return roleid;
    }

    public int getPrice() {
        return price;
    }

    @Override
    public String toString() {
        return "RobRoleInfo{" +
                "roleid=" + roleid +
                ", price=" + price +
                '}';
    }
}
