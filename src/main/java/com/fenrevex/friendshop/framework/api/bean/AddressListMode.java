/*
 * Response model whose data field holds a list of AddressRequest entries.
 */
package com.fenrevex.friendshop.framework.api.bean;

import com.fenrevex.friendshop.bean.BaseModel;

import java.util.List;

public class AddressListMode extends BaseModel {
    public List<AddressRequest> data;
}
