/*
 * Wraps a response holding a money amount as a String, read and written through getMoney and
 * setMoney.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class RedPaModel extends  BaseModel {
    /**
     * Has no access modifier, so code outside this package must go through the accessors.
     */
    String money;

    public RedPaModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public     String getMoney() {
        return money;
    }

    public     void setMoney(String money) {
        this.money = money;
    }
}
