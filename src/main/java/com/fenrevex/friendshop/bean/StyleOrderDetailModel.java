/*
 * Holds a list of AttributeBean in data. It implements Serializable directly rather than extending
 * BaseModel, and data has package access.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;
import java.util.List;

public class StyleOrderDetailModel implements Serializable {

    List<AttributeBean> data;

    public StyleOrderDetailModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
