/*
 * Wraps a response whose data is one ProductModel holding the grouped product lists; toString
 * prints code, msg and that model on one line.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class ProductListModel extends BaseModel {

    public ProductModel data;

    public ProductListModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return ProductListModel.class.getSimpleName() + " [code=" + code
               + ", msg=" + msg + ", data=" + data + "]";
    }
}
