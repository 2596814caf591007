package cn.sharesdk.framework.authorize;

/**
 * Stand-in for MobTech ShareSDK's hook into its sign-in page
 * (cn.sharesdk.framework.authorize.AuthorizeAdapter), which no registry serves. There is no sign-in
 * page here, so nothing calls onCreate and hiding the logo does nothing.
 */
public class AuthorizeAdapter {

    public void onCreate() {
    }

    public void hideShareSDKLogo() {
    }
}
