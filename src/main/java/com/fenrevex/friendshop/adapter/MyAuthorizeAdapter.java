/*
 * Customizes ShareSDK's authorization page by hiding its logo when created.
 */
package com.fenrevex.friendshop.adapter;

import cn.sharesdk.framework.authorize.AuthorizeAdapter;

public class MyAuthorizeAdapter extends AuthorizeAdapter {
   public void onCreate() {
      //隐藏ShareSDK的logo
      hideShareSDKLogo();
   }
}
