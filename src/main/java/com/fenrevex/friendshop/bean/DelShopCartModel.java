/*
 * Serializable cart-removal entry: item id, stock id and attr strings, with a toString showing
 * only id and stock_id.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class DelShopCartModel implements Serializable{
    public String id;
    public String stock_id;
    public String attr;

    public DelShopCartModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    /**
     * @param id
     * @param stock_id
     */
    public DelShopCartModel(String id, String stock_id) {
        // Runs the no-arg constructor first, then sets id and stock_id; attr stays null.
        this();
        this.id = id;
        this.stock_id = stock_id;
    }
    
    @Override
    public String toString() {
        return new StringBuilder().append(DelShopCartModel.class.getSimpleName()).append(" [")
                .append("id=").append(id)
                .append(", stock_id=").append(stock_id)
                .append("]").toString();
    }
    
}
