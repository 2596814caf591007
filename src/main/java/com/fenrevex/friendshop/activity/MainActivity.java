/*
 * Runs the app's four-tab main screen. Bottom-bar taps pick a fragment from FragmentFactory by
 * index 1 to 4. showFragment shows that fragment in one shared container and hides the previous
 * one, and setStyle marks the chosen tab. On startup, initData and initView read the launch
 * extras, may open a web or promotion page, schedule an unpaid-order close, fetch a promotion
 * dialog and, when logged in, sign into IM and customer service. A broadcast receiver registered
 * in initData and unregistered in onDestroy updates red points or the cart count, or returns to
 * tab 1. Preference flags written by other screens are read once in onResume to switch tabs or
 * open login.
 */
package com.fenrevex.friendshop.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import cn.udesk.model.MsgNotice;

import com.alibaba.mobileim.contact.IYWContact;
import com.alibaba.mobileim.contact.YWContactFactory;
import com.alibaba.mobileim.conversation.YWConversation;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.huodong.MainHuoDongActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.aliIm.ConversationHelper;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.MainIconModel;
import com.fenrevex.friendshop.bean.Model;
import com.fenrevex.friendshop.bean.PromotionStartPageModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.MainHuoDongDialog;
import com.fenrevex.friendshop.fragment.MainPageFragment;
import com.fenrevex.friendshop.fragment.PersonFragment;
import com.fenrevex.friendshop.fragment.ShopNewCartFragment;
import com.fenrevex.friendshop.fragment.ShopTypeFragment;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.NotificationHelper;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.viewutil.FragmentFactory;

import java.io.File;
import java.util.List;

import rx.Observer;

public class MainActivity extends BaseBusinessActivity{
    /**
     * Static reference to the cart tab layout, assigned in initView. Because it is static, it
     * keeps pointing at the view of the most recently created instance.
     */
    public static View endView = null;
    /**
     * Fragment now visible in R.id.mainFragment. showFragment hides it before showing the next
     * one, so only one tab is on screen at a time.
     */
    public Fragment currentFragment;
    /**
     * Tab shown first by initView; 1 is the shop tab.
     */
    int type = 1;
    RelativeLayout rl_shop, rl_collect, rl_car, rl_person;
    ImageView iv_shop, iv_collect, iv_car, iv_person, iv_red_point;
    TextView tv_shop, tv_collect, tv_car, tv_person, tv_car_num;
    private MotionEventListener mMotionEventListener;
    private MainBroadcastReceiver broadcastReceiver = new MainBroadcastReceiver();
    /**
     * Launch target read from the intent. 1 opens content as a URL in WebViewActivity, 2 opens
     * MainHuoDongActivity with content as the promotion id, and the default 0 opens nothing.
     */
    int ad_type = 0;
    /**
     * Each keeps its default (content null, activityname empty) when its extra is absent, because
     * initData assigns only non-null extras.
     */
    String content, activityname = "";
    /**
     * Created only when the promotion pop-up request returns code 200.
     */
    MainHuoDongDialog dongDialog;

    @Override
    protected void initData() {
        super.initData();
        if (getIntent().getStringExtra("content") != null) {
            content = getIntent().getStringExtra("content");
        }
        if (getIntent().getStringExtra("name") != null) {
            activityname = getIntent().getStringExtra("name");
        }
        ad_type = getIntent().getIntExtra("ad_type", 0);
        // The receiver reacts only to push types 101, 103 and 105 carried in this action's
        // broadcasts.
        IntentFilter filter2 = new IntentFilter("mqtt_broadcast_friendpsh_intent_filter");
        registerReceiver(broadcastReceiver, filter2);
    }

    /**
     * Runs on the main thread. Message 100 is sent by initView three seconds after start for
     * logged-in users and calls closeOrder. setItemIcon also posts its view updates through this
     * handler.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 100: {
                    closeOrder();
                    break;
                }
            }
        }
    };

    /**
     * Asks the server to close unpaid orders. The result is only logged as JSON, and completion
     * and errors are ignored.
     */
    private void closeOrder() {
        APIService.noPayOrderClose(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleCloseResult((Model) o);
            }

            public void handleCloseResult(Model model) {
                LogUtil.log("close>>>> order >>" + new Gson().toJson(model));
            }
        });
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout must be set before the findViewById calls below, or they would find no views.
        setContentView(R.layout.activity_main);
        rl_shop = (RelativeLayout) findViewById(R.id.rl_shop);
        rl_collect = (RelativeLayout) findViewById(R.id.rl_collect);
        rl_car = (RelativeLayout) findViewById(R.id.rl_car);
        rl_person = (RelativeLayout) findViewById(R.id.rl_person);
        tv_car_num = (TextView) findViewById(R.id.tv_car_num);
        tv_shop = (TextView) findViewById(R.id.tv_shop);
        tv_collect = (TextView) findViewById(R.id.tv_collect);
        tv_car = (TextView) findViewById(R.id.tv_car);
        tv_person = (TextView) findViewById(R.id.tv_person);
        iv_shop = (ImageView) findViewById(R.id.iv_shop);
        iv_red_point = (ImageView) findViewById(R.id.iv_red_point);
        iv_collect = (ImageView) findViewById(R.id.iv_collect);
        iv_car = (ImageView) findViewById(R.id.iv_car);
        iv_person = (ImageView) findViewById(R.id.iv_person);
        endView = rl_car;
        // Shows tab 1 first, which also sets currentFragment and the tab bar state.
        setFragmentset(type);
        getPromotionPopPage();
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            // Delivers message 100 to handler after 3000 ms, which then calls closeOrder.
            handler.sendEmptyMessageDelayed(100, 3000);
        }
        // Web pages open through startActivityNoAnim, while the promotion page opens with the
        // default transition.
        if (ad_type == 1) {
            Intent intent = new Intent(MainActivity.this, WebViewActivity.class);
            intent.putExtra("url", content);
            intent.putExtra("title", activityname);
            LogUtil.log("==========>startActivity111");
            startActivityNoAnim(intent);
        } else if (ad_type == 2) {
            Intent intent = new Intent(MainActivity.this, MainHuoDongActivity.class);
            intent.putExtra("promotionId", "" + content);
            intent.putExtra("title", activityname);
            startActivity(intent);
        }
        // Puts the stored user id and IM password into ImClient's static fields before init and
        // login2 are called. Customer service then gets the nickname and cellphone from the local
        // user record, or empty strings when there is no record.
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            String userId = PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, "");
            ImClient.userId = userId;
            ImClient.password = PrefsUtils.getInstance().getString(PrefsUtils.imPassword, "");
            ImClient.init(BaseApplication.getInstance());
            ImClient.login2();
            UserBean userBean = UserDao.getInstance().getUser(userId);
            CustomerServiceHelper.login(this, userId,
                    userBean != null ? userBean.nickName : "",
                    "",
                    userBean != null ? userBean.cellphone : "",
                    "");
        }
    }
    /**
     * Turns a customer-service message notice into a system notification; null notices are
     * ignored.
     */
    public void OnNewMsgNotice(MsgNotice msgNotice) {
        if (msgNotice!=null){
            NotificationHelper.getInstance().showNotification(getApplicationContext(), msgNotice.getContent());
        }
    }
    /**
     * 设置选中Fragment
     */
    private void setFragmentset(int page) {
        // Cart (3) and person (4) are refreshed every time they are selected, not only when first
        // created. For example, page 3 shows the cart fragment, calls its refreshFragment and then
        // disables rl_car in setStyle.
        setFragment(FragmentFactory.getFragment(page));
        if (page == 3) {
            if (FragmentFactory.getFragment(page) instanceof ShopNewCartFragment) {
                ((ShopNewCartFragment) FragmentFactory.getFragment(page)).refreshFragment();
            }
        }
        if (page == 4) {
            if (FragmentFactory.getFragment(page) instanceof PersonFragment) {
                ((PersonFragment) FragmentFactory.getFragment(page)).refreshFragment();
            }
        }
        setStyle(page);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        rl_shop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentset(1);
            }
        });
        rl_collect.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                setFragmentset(2);
            }
        });
        rl_car.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Cart and person tabs require login. When logged out, the wanted index goes into
                // mainCurrentIndex and the login screen opens instead of switching.
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    setFragmentset(3);
                } else {
                    PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 3);
                    startActivityUpDown(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
        rl_person.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
                    setFragmentset(4);
                } else {
                    PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
                    startActivityUpDown(new Intent(MainActivity.this, LoginActivity.class));
                }
            }
        });
    }

    /**
     * Calls the red-dot refresh of each tab fragment that FragmentFactory has cached and that has
     * the expected type, skipping null entries. It then updates this activity's own promotion dot.
     */
    public void setRedPoint() {
        if (FragmentFactory.getCachedFragment(1) != null) {
            if (FragmentFactory.getCachedFragment(1) instanceof MainPageFragment) {
                ((MainPageFragment) FragmentFactory.getCachedFragment(1)).refreshRed();
            }
        }
        if (FragmentFactory.getCachedFragment(2) != null) {
            if (FragmentFactory.getCachedFragment(2) instanceof ShopTypeFragment) {
                LogUtil.log("=====guangbo------222->");
                ((ShopTypeFragment) FragmentFactory.getCachedFragment(2)).refreshRed();
            }
        }
        if (FragmentFactory.getCachedFragment(4) != null) {
            if (FragmentFactory.getCachedFragment(4) instanceof PersonFragment) {
                LogUtil.log("=====guangbo------333->");
                ((PersonFragment) FragmentFactory.getCachedFragment(4)).initRedPoint();
            }
        }
        initRedPoint();
    }

    /**
     * Switches to the shop tab by the same path a tap on it takes.
     */
    public void goToShopFragment() {
        setFragmentset(1);
    }

    public void goToShopCartFragment() {
        setFragmentset(3);
    }

    /**
     * Fragment替换
     */
    private void setFragment(BaseFragment ft) {
        showFragment(ft);
    }

    /**
     * 显示当前Fragment
     *
     * @param showFragment
     */
    private void showFragment(Fragment showFragment) {
        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        // Each fragment is added once, tagged with its class name, and after that is only hidden
        // and shown, so tabs keep their views between switches. Example 1 → 3 → 1: cart is added
        // and shop is hidden; then cart is hidden and the already added shop is shown again.
        if (!showFragment.isAdded()) {
            if (currentFragment != null)
                ft.hide(currentFragment);
            ft.add(R.id.mainFragment, showFragment, showFragment.getClass().getName());
        } else {
            if (currentFragment != null) {
                ft.hide(currentFragment);
            }
            ft.show(showFragment);
        }
        // Recorded before the commit so the next switch knows which fragment to hide.
        currentFragment = showFragment;
        // Allows a switch after state has been saved, for example one triggered from the receiver.
        // The transaction may then be lost if the activity is later restored.
        ft.commitAllowingStateLoss();
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // This must run before super.onCreate, so the saved fragment state is removed before the
        // base class restores it.
        if (savedInstanceState != null) {
            // The tab fragments are support fragments: their saved state is dropped, so they are
            // not restored under the ones initView adds again.
            savedInstanceState.remove("android:support:fragments");
            // Any exception from these lookups is logged and does not stop creation.
            try {
                getFragmentManager().beginTransaction().remove(
                        getFragmentManager().findFragmentByTag(MainPageFragment.class.getName()));
                getFragmentManager().beginTransaction().remove(
                        getFragmentManager().findFragmentByTag(ShopTypeFragment.class.getName()));
                getFragmentManager().beginTransaction().remove(
                        getFragmentManager().findFragmentByTag(ShopNewCartFragment.class.getName()));
                getFragmentManager().beginTransaction().remove(
                        getFragmentManager().findFragmentByTag(PersonFragment.class.getName()));
            } catch (Exception e) {
                LogUtil.log("====onCreate===exception===>" + e.toString());
            }
        }
        super.onCreate(savedInstanceState);
    }

    /**
     * Disables the chosen tab so tapping it again does nothing. It also marks the tab selected, so
     * its selected-state icon shows. A type outside 1..4 leaves the bar unchanged.
     */
    private void setStyle(int type) {
        switch (type) {
            case 1:
                rl_shop.setEnabled(false);
                rl_collect.setEnabled(true);
                rl_car.setEnabled(true);
                rl_person.setEnabled(true);
                rl_shop.setSelected(true);
                rl_collect.setSelected(false);
                rl_car.setSelected(false);
                rl_person.setSelected(false);
                break;
            case 2:
                rl_shop.setEnabled(true);
                rl_collect.setEnabled(false);
                rl_car.setEnabled(true);
                rl_person.setEnabled(true);
                rl_shop.setSelected(false);
                rl_collect.setSelected(true);
                rl_car.setSelected(false);
                rl_person.setSelected(false);
                break;
            case 3:
                rl_shop.setEnabled(true);
                rl_collect.setEnabled(true);
                rl_car.setEnabled(false);
                rl_person.setEnabled(true);
                rl_shop.setSelected(false);
                rl_collect.setSelected(false);
                rl_car.setSelected(true);
                rl_person.setSelected(false);
                break;
            case 4:
                rl_shop.setEnabled(true);
                rl_collect.setEnabled(true);
                rl_car.setEnabled(true);
                rl_person.setEnabled(false);
                rl_shop.setSelected(false);
                rl_collect.setSelected(false);
                rl_car.setSelected(false);
                rl_person.setSelected(true);
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // handleOnKeyDown gets the first chance at the key; if it returns true, the key is
        // consumed and nothing below runs.
        if (handleOnKeyDown(keyCode, event)) {
            return true;
        }
        // Back starts the home screen instead of finishing, so this activity and its tabs stay
        // alive in the background.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            Intent i = new Intent(Intent.ACTION_MAIN);
            i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            i.addCategory(Intent.CATEGORY_HOME);
            startActivity(i);
            overridePendingTransition(0, 0);
        } else {
            return super.onKeyDown(keyCode, event);
        }
        return true;
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        try {
            // Passes permission results on to every attached support fragment. Errors are only
            // logged, so a failing fragment does not crash the activity.
            FragmentManager fragmentManager = getSupportFragmentManager();
            if (fragmentManager != null) {
                List<Fragment> fragments = fragmentManager.getFragments();
                if (fragments != null) {
                    for (Fragment fragment : fragments) {
                        if (fragment != null) {
                            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
                        }
                    }
                }
            }
        } catch (Exception e1) {
            LogUtil.log(e1.toString());
            e1.printStackTrace();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver call in initData.
        unregisterReceiver(broadcastReceiver);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Flags written by other screens are cleared before use, so each takes effect once.
        // Example: with isChangeSetFragment true and mainCurrentIndex 3, tab 3 is shown and the
        // index resets to 1.
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isChangeSetFragment, false)) {
            PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, false);
            setFragmentset(PrefsUtils.getInstance().getInt(PrefsUtils.mainCurrentIndex, 1));
            PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 1);
        }
        // Opens login once per showLogin flag.
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.showLogin, false)) {
            PrefsUtils.getInstance().putBoolean2(PrefsUtils.showLogin, false);
            startActivityUpDown(new Intent(MainActivity.this, LoginActivity.class));
        }
        // Broadcasts a launcher badge count of 0 for this activity every time it resumes.
        Intent badgeIntent = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        badgeIntent.putExtra("badge_count", 0);
        badgeIntent.putExtra("badge_count_package_name", getPackageName());
        badgeIntent.putExtra("badge_count_class_name", getLocalClassName());
        sendBroadcast(badgeIntent);
    }

    /**
     * Only one listener is kept; a new one replaces the old, and passing null removes it.
     */
    public void setMotionEventListener(MotionEventListener l) {
        mMotionEventListener = l;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // The listener sees each touch before the views do, and normal dispatch always follows,
        // whatever the listener returns.
        if (mMotionEventListener != null) {
            mMotionEventListener.dispatchTouchEvent(ev);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void exit() {
        // Switches to the shop tab, which needs no login, then clears the login flag and token and
        // opens the login screen.
        setFragmentset(1);
        PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, false);
        PrefsUtils.getInstance().putString2(PrefsUtils.token, "");
        startActivityUpDown(new Intent(MainActivity.this, LoginActivity.class));
    }

    /**
     * Fetches the promotion pop-up. A code of 200 creates a MainHuoDongDialog and passes it the
     * model; any other code or an error shows nothing.
     */
    public void getPromotionPopPage() {
        APIService.getPromotionPopPage(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handlePromotionPopResult((PromotionStartPageModel) o);
            }

            public void handlePromotionPopResult(PromotionStartPageModel model) {
                if (model.code == 200) {
                    dongDialog = new MainHuoDongDialog(MainActivity.this, R.style.my_dialog);
                    dongDialog.updateHongDialog(model);
                }
            }
        });
    }

    /**
     * Maps list positions 0 to 3 onto the shop, collect, car and person tabs. Entries past the
     * fourth are ignored, and a shorter list leaves the remaining tabs as they are.
     */
    public void setFourIcon(List<MainIconModel> iconList) {
        for (int index = 0; index < iconList.size(); index++) {
            MainIconModel iconModel = iconList.get(index);
            if (index == 0) {
                setItemIcon(tv_shop, iconModel.getTitle(), iv_shop, iconModel.getCommonUrl(), iconModel.getSelectedUrl());
            } else if (index == 1) {
                setItemIcon(tv_collect, iconModel.getTitle(), iv_collect, iconModel.getCommonUrl(), iconModel.getSelectedUrl());
            } else if (index == 2) {
                setItemIcon(tv_car, iconModel.getTitle(), iv_car, iconModel.getCommonUrl(), iconModel.getSelectedUrl());
            } else if (index == 3) {
                setItemIcon(tv_person, iconModel.getTitle(), iv_person, iconModel.getCommonUrl(), iconModel.getSelectedUrl());
            }
        }
    }

    public void setItemIcon(TextView titleView, String title, ImageView iconView,
                            String commonUrl, String selectedUrl) {
        // Both downloads run on a new thread because Glide's get() blocks. The views are changed
        // only on the main thread, through handler.post.
        new Thread(new Runnable() {
            @Override
            public void run() {
                StateListDrawable iconDrawable = new StateListDrawable();
                try {
                    // Integer.MIN_VALUE for width and height requests the image at its original
                    // size.
                    File commonFile = Glide.with(MainActivity.this).load(commonUrl).downloadOnly(
                            Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    File selectedFile = Glide.with(MainActivity.this).load(selectedUrl).downloadOnly(
                            Integer.MIN_VALUE, Integer.MIN_VALUE).get();
                    Drawable commonDrawable = Drawable.createFromPath(commonFile.getPath());
                    Drawable selectedDrawable = Drawable.createFromPath(selectedFile.getPath());
                    // The selected state shows the selectedUrl image, and any unselected state
                    // shows the commonUrl image. setStyle's setSelected on the tab layout reaches
                    // this child, which picks the image shown.
                    iconDrawable.addState(new int[] { android.R.attr.state_selected }, selectedDrawable);
                    iconDrawable.addState(new int[] { - android.R.attr.state_selected}, commonDrawable);
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            iconView.setBackground(iconDrawable);
                            titleView.setText(title);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }).start();
    }

    /**
     * Receives every touch event the activity dispatches, once registered through
     * setMotionEventListener.
     */
    public interface MotionEventListener {
        boolean dispatchTouchEvent(MotionEvent ev);
    }

    /**
     * Non-static inner class, so it can call this activity's methods directly. Push type 103
     * refreshes red points, 101 shows the shop_car_count extra, and 105 returns to the shop tab. A
     * missing type (-1) or any other value does nothing.
     */
    public class MainBroadcastReceiver extends BroadcastReceiver {
        @Override
        public void onReceive(Context context, Intent intent) {
            int pushType = intent.getIntExtra("mqtt_broadcast_friendpsh_push_type_key", -1);
            switch (pushType) {
                case 103:
                    setRedPoint();
                    break;
                case 101: {
                    String carNumber = intent.getStringExtra("shop_car_count");
                    setCartNumber(carNumber);
                    break;
                }
                case 105:
                    setFragmentset(1);
                    break;
            }
        }
    }

    /**
     * Hides the badge for null, empty or "0". Any other text is shown unchanged; for example, "12"
     * displays 12.
     */
    public void setCartNumber(String carNumber) {
        if (!TextUtils.isEmpty(carNumber)) {
            if ("0".equals(carNumber)) {
                tv_car_num.setVisibility(View.GONE);
            } else {
                tv_car_num.setVisibility(View.VISIBLE);
                tv_car_num.setText(carNumber);
            }
        } else {
            tv_car_num.setVisibility(View.GONE);
        }
    }

    /**
     * Shows the red point when the conversation for "ywcustommpromotion" has unread messages. If
     * no conversation exists yet, one is created. Any exception hides the point.
     */
    public void initRedPoint() {
        try {
            YWConversation conversation = ConversationHelper.getConversationByUserId2("ywcustommpromotion");
            if (conversation == null) {
                IYWContact user = YWContactFactory.createAPPContact("ywcustommpromotion", "YOUR_IM_APP_KEY");
                conversation = ImClient.getImCore().getConversationService()
                        .getConversationCreater().createConversationIfNotExist(user);
            }
            int unreadCount = conversation.getUnreadCount();
            iv_red_point.setVisibility(unreadCount > 0 ? View.VISIBLE : View.GONE);
        } catch (Exception e) {
            iv_red_point.setVisibility(View.GONE);
        }
    }
}
