/*
 * Model pairing an authCode string with an isUserExist flag.
 */
package com.fenrevex.friendshop.framework.api.bean;

import com.fenrevex.friendshop.bean.BaseModel;

public class SendCodeRequest extends BaseModel {
    public String authCode;
    public boolean isUserExist;

}
