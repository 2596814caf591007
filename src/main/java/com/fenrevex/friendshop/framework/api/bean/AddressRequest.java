package com.fenrevex.friendshop.framework.api.bean;

import com.fenrevex.friendshop.bean.BaseModel;

/**
 * Every field is a String, isDefault included; Gson matches JSON keys to these exact names.
 */
public class AddressRequest extends BaseModel {
    public String address,addressId,cellphone,city,country,district,isDefault,province,receiverName;


//    address （详细地址）
//    addressId（地址ID）
//    cellphone（联系人电话）
//    city（城市）
//    country（国家）
//    district（区）
//    isDefault（是否默认地址）
//    province（省）
//    receiverName（收货人）

}
