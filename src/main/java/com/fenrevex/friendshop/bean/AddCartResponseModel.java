/*
 * Add-to-cart response: BaseModel's code and msg plus the count of this item now in the cart, with
 * a toString listing all three.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class AddCartResponseModel extends BaseModel {

    /**
     * Fixed so Java serialization keeps accepting stored instances after fields change.
     */
    private static final long serialVersionUID = -1353063578734715779L;
    
    
    /** 购物车中该商品的数量  */
    public int purchaseCartCount;

    public AddCartResponseModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    @Override
    public String toString() {
        // An unset purchaseCartCount prints as 0 and an unset msg as null.
        return new StringBuilder().append(AddCartResponseModel.class.getSimpleName()).append(" [")
                .append("code=").append(code)
                .append(", msg=").append(msg)
                .append(", purchaseCartCount=").append(purchaseCartCount)
                .append("]").toString();
    }
    
    
}
