/*
 * Update-check response: a new-version flag, version string, URL and force_update int, beside
 * BaseModel's code and msg.
 */
package com.fenrevex.friendshop.bean;

import com.dodola.rocoo.Hack;

/**
 * 功能：检测更新的实体类<br>
 * 类 名：CheckUpdateModel <br>
 */
public class CheckUpdateModel extends BaseModel {
    
    /** 是否有新版本 */
    public boolean has_new_version;

    public String version;

    public String url;

    /** 强制更新  1:普通升级  2:强制升级*/
    public int force_update;

    public CheckUpdateModel() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }
}
