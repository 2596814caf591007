/*
 * Wraps a single ProductInfoModel response; toString joins code and msg from BaseModel with the
 * model's own toString.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class ProductInfoData extends BaseModel {
    public ProductInfoModel data;

    public ProductInfoData() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        return ProductInfoData.class.getSimpleName() + " [code=" + code
               + ", msg=" + msg + ", data=" + data + "]";
    }
}
