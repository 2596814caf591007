/*
 * Request model carrying one encrypted string in encryptStr.
 */
package com.fenrevex.friendshop.framework.api.bean;

import com.fenrevex.friendshop.bean.BaseModel;

public class AuthSMSAuthCodeRequest extends BaseModel {
    public String encryptStr;
}
