/*
 * Serializable cart-edit entry: item id, current stock id, a replacement stock id and a join
 * count, all strings.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

import java.io.Serializable;

public class EditShopCartModel implements Serializable {
    public String id;
    public String stock_id;
    public String change_stock_id;
    /**
     * Count is a string, so callers pass it as text, such as "2".
     */
    public String join_count;
    
    public EditShopCartModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public EditShopCartModel(String id, String stock_id, String join_count) {
        this();
        this.id = id;
        this.stock_id = stock_id;
        this.join_count = join_count;
    }

    
    /**
     * @param id
     * @param stock_id
     * @param change_stock_id
     * @param join_count
     */
    public EditShopCartModel(String id, String stock_id, String change_stock_id, String join_count) {
        // Builds on the three-argument constructor, so only change_stock_id is set here; the
        // shorter form leaves it null.
        this(id, stock_id, join_count);
        this.change_stock_id = change_stock_id;
    }


}
