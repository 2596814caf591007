/*
 * Single-method listener that receives two string identifiers and an integer count.
 */
package com.fenrevex.friendshop.adapter.shop.callback;

public interface NumberCallback {
    void numberChanged(String proGuid,String specUuid,int num);
}
