/*
 * Response model adding only a selection flag, false until setSelect(true) is called, to
 * BaseModel's code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

public class CollectionModel extends BaseModel {

    /** true:选中状态，false:未选中状态 */
    boolean isSelect;
    
    public CollectionModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
    
    public boolean isSelect() {
        return isSelect;
    }

    public void setSelect(boolean isSelect) {
        this.isSelect = isSelect;
    }

}
