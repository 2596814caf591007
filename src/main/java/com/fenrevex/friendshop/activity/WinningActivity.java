/*
 * Runs the screen shown after a prize win: it shows the prize from the launching intent, collects
 * the receiver's name, phone and address, and offers sharing of the prize link. initView reads the
 * intent extras into mPromotionPrizeItem and mShareUrl, pre-fills the three fields from PrefsUtils
 * and wires the buttons. Both the send button and the confirmed back button go through ensure,
 * which checks the fields and posts them with APIService.addReceivePrizeAddress; the reply decides
 * whether a WinningDialog is shown or the screen just finishes. Share taps go through a popup to
 * shareProduct, where every ShareSDK platform reports to one shared listener that uses handler to
 * toast on the main thread.
 */
package com.fenrevex.friendshop.activity;

import android.content.ClipboardManager;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.animation.LinearInterpolator;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;
import android.widget.Toast;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.framework.ShareSDK;
import cn.sharesdk.sina.weibo.SinaWeibo;
import cn.sharesdk.tencent.qq.QQ;
import cn.sharesdk.tencent.qzone.QZone;
import cn.sharesdk.wechat.friends.Wechat;
import cn.sharesdk.wechat.moments.WechatMoments;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ActivityPromotionModel;
import com.fenrevex.friendshop.bean.BaseModel;
import com.fenrevex.friendshop.dialog.OneImageDialog;
import com.fenrevex.friendshop.dialog.WinningConfirmReceiverDialog;
import com.fenrevex.friendshop.dialog.WinningDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import java.util.HashMap;

import rx.Observer;

public class WinningActivity extends BaseBusinessActivity {

    /**
     * Intent extra key for the lottery id, read only in ensure and passed as the first argument of
     * addReceivePrizeAddress.
     */
    public static final String KEY_LOTTERY_ID = "id";

    /**
     * Intent extra key for the share link; its value becomes mShareUrl, which the clipboard copy,
     * every share's title URL and the SMS body use.
     */
    public static final String KEY_LOTTERY_URL = "url";

    /**
     * Intent extra key for the serialized PromotionPrizeItem; callers must supply it, because
     * initView reads its image and name with no null check.
     */
    public static final String KEY_LOTTERY_MODEL_RESULT = "KEY_LOTTERY_MODEL_RESULT";

    /**
     * Set once in initView from KEY_LOTTERY_MODEL_RESULT; its image is shown on the page and again
     * in the WinningDialog after a successful send.
     */
    private ActivityPromotionModel.PromotionPrizeItem mPromotionPrizeItem;

    /**
     * Null when the launching intent has no KEY_LOTTERY_URL extra; then the share title URL, the
     * clipboard text and the SMS link carry null.
     */
    private String mShareUrl;

    /**
     * Stays true until the first Sina Weibo error whose message contains "21332"; clearing it
     * means the web-page retry in onError runs once per activity instance, and every later error
     * falls through to the failure toast.
     */
    private boolean isFistFail = true;

    /**
     * Built during field initialization, so the Handler binds to the looper of the thread that
     * creates the activity; that is why messages it gets from the share listener raise their
     * toasts on the main thread.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            // 6 is the only message code handled; onError in the share listener posts it, and any
            // other code is ignored.
            if (msg.what == 6) {
                Toast.makeText(getBaseContext(), "分享失败", Toast.LENGTH_LONG).show();
            }
        }
    };

    @Override
    protected void initView() {
        super.initView();
        // ShareSDK must be initialized before shareProduct and the listener call
        // ShareSDK.getPlatform.
        ShareSDK.initSDK(this);
        setContentView(R.layout.activity_winning);
        mShareUrl = getIntent().getStringExtra(KEY_LOTTERY_URL);
        ImageView background = (ImageView) findViewById(R.id.winning_lines_background);
        Animation rotateAnim = AnimationUtils.loadAnimation(this, R.anim.rotating_anim);
        if (rotateAnim != null) {
            // 添加匀速转动效果
            LinearInterpolator lin = new LinearInterpolator();
            // Overrides any duration in the loaded animation, so one full pass of the rotation
            // takes 4000 ms at constant speed.
            rotateAnim.setDuration(4000);
            rotateAnim.setInterpolator(lin);

            background.startAnimation(rotateAnim);//开始动画
        }

        findViewById(R.id.winning_prize_share).setOnClickListener(
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        shared(view);
                    }
                }
        );

        // Pre-fills the receiver fields from stored preferences; an empty stored value leaves the
        // field untouched, so the layout's own text or hint shows.
        String name = PrefsUtils.getInstance().getString(PrefsUtils.receiverNameForPromotion, "");
        final EditText receiverNameEdit = (EditText) findViewById(R.id.edit_winner_prize_receiver_name);
        if (!TextUtils.isEmpty(name)) {
            receiverNameEdit.setText(name);
        }

        String phone = PrefsUtils.getInstance().getString(PrefsUtils.receiverPhoneForPromotion, "");
        final EditText receiverPhoneEdit = (EditText) findViewById(R.id.edit_winner_prize_receiver_phone);
        if (!TextUtils.isEmpty(phone)) {
            receiverPhoneEdit.setText(phone);
        }

        String address = PrefsUtils.getInstance().getString(PrefsUtils.receiverAddressForPromotion, "");
        final EditText receiverAddressEdit = (EditText) findViewById(R.id.edit_winner_prize_receiver_address);
        if (!TextUtils.isEmpty(address)) {
            receiverAddressEdit.setText(address);
        }
        // Must run before the Glide load and the name lookup below, both of which dereference the
        // item.
        mPromotionPrizeItem = (ActivityPromotionModel.PromotionPrizeItem) getIntent().getSerializableExtra(KEY_LOTTERY_MODEL_RESULT);
        ImageView prize = (ImageView) findViewById(R.id.winning_prize);
        Glide.with(this).load(mPromotionPrizeItem.image).asBitmap().into(prize);

        ((TextView) findViewById(R.id.winning_prize_name)).setText(mPromotionPrizeItem.name);

        // The button is turned off and on again around ensure, but ensure only starts the request
        // and returns, so the button is usable again before the server replies.
        findViewById(R.id.winner_receiver_ensure).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                v.setEnabled(false);
                ensure(receiverNameEdit.getText(), receiverPhoneEdit.getText(), receiverAddressEdit.getText(), true);
                v.setEnabled(true);
            }
        });

        TopView topBar = (TopView) findViewById(R.id.top_view);
        topBar.setTitle(R.string.lottery_activity);
        topBar.setLeftImage(1);
        //添加左边事件监听器
        topBar.setTopBarLeftListener(new TopView.TopBarLeftListener() {
            @Override
            public void onClickLeft() {
                Editable name = receiverNameEdit.getText();
                Editable phone = receiverPhoneEdit.getText();
                Editable address = receiverAddressEdit.getText();
                if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.toString()) && !TextUtils.isEmpty(name.toString().trim())) {
                    if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone.toString()) && !TextUtils.isEmpty(phone.toString().trim())) {
                        if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(address.toString()) && !TextUtils.isEmpty(address.toString().trim())) {
                            final WinningConfirmReceiverDialog dialog = new WinningConfirmReceiverDialog(WinningActivity.this);
                            dialog.setOnConfirmListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    v.setEnabled(false);
                                    // Passing false means a successful send finishes the screen at
                                    // once without the WinningDialog, and a failed send also
                                    // finishes it after the toast.
                                    ensure(receiverNameEdit.getText(), receiverPhoneEdit.getText(), receiverAddressEdit.getText(), false);
                                    v.setEnabled(true);
                                }
                            });
                            // The confirm dialog can't be dismissed by back or by an outside
                            // touch.
                            dialog.setCanceledOnTouchOutside(false);
                            dialog.setCancelable(false);
                            dialog.show();
                        } else {
                            OneImageDialog.showDialog(WinningActivity.this, R.string.dialog_edit_receiver_address);
                        }
                    } else {
                        OneImageDialog.showDialog(WinningActivity.this, R.string.dialog_edit_receiver_phone);
                    }
                } else {
                    OneImageDialog.showDialog(WinningActivity.this, R.string.dialog_edit_address_name);
                }
            }
        });

        // The right-hand text opens MyPrizeActivity, leaving this screen on the back stack.
        topBar.setRightOneText(R.string.my_prize, R.color.winning_activity_top_bar_right_text);

        topBar.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View v) {
                v.setEnabled(false);
                Intent intent = new Intent(WinningActivity.this, MyPrizeActivity.class);
                startActivity(intent);
                v.setEnabled(true);
            }
        });
    }

    /**
     * Checks name, then phone, then address. Each must be non-null, non-empty and not only
     * whitespace, or a toast names the first bad field and nothing is sent. showWinningDialog is
     * true from the send button and false from the back confirmation, and it decides how the
     * screen leaves after the reply.
     */
    private void ensure(final Editable name, Editable phone, Editable address, final boolean showWinningDialog) {
        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(name.toString()) && !TextUtils.isEmpty(name.toString().trim())) {
            if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(phone.toString()) && !TextUtils.isEmpty(phone.toString().trim())) {
                if (!TextUtils.isEmpty(address) && !TextUtils.isEmpty(address.toString()) && !TextUtils.isEmpty(address.toString().trim())) {
                    // Every reply path starts with dismissDialog, closing the progress dialog
                    // opened here.
                    showDialog();
                    Observer observable = new Observer() {
                        @Override
                        public void onCompleted() {

                        }

                        @Override
                        public void onError(Throwable throwable) {
                            dismissDialog();
                            Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                            finish();
                        }

                        @Override
                        public void onNext(Object o) {
                            onReceiveResult((BaseModel) o);
                        }

                        public void onReceiveResult(BaseModel model) {
                            dismissDialog();
                            // RESULT_OK is set only for a non-null model with code 200. On any
                            // other reply a toast is shown; from the send button the screen stays
                            // open so the entered data can be sent again.
                            if (model != null && model.code == 200) {
                                setResult(RESULT_OK);
                            } else {
                                Toast.makeText(getApplicationContext(), R.string.no_net, Toast.LENGTH_SHORT).show();
                                if (showWinningDialog) {
                                    return;
                                }
                            }

                            // Reached on success from either entry point, or on failure from the
                            // back confirmation; for example code 500 with showWinningDialog false
                            // shows the no_net toast and then finishes without RESULT_OK.
                            if (showWinningDialog) {
                                // The WinningDialog can't be cancelled, so its known button is the
                                // only way out, and that button dismisses the dialog and finishes
                                // the activity.
                                final WinningDialog dialog = new WinningDialog(WinningActivity.this);
                                dialog.setPrize(mPromotionPrizeItem.image);
                                dialog.setOnKnownListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        v.setEnabled(false);
                                        dialog.dismiss();
                                        finish();
                                        v.setEnabled(true);
                                    }
                                });
                                dialog.setCanceledOnTouchOutside(false);
                                dialog.setCancelable(false);
                                dialog.show();
                            } else {
                                finish();
                            }
                        }

                    };
                    // The argument order here is id, name, address, phone, which differs from
                    // ensure's own name, phone, address order.
                    APIService.addReceivePrizeAddress(observable, getIntent().getStringExtra(KEY_LOTTERY_ID), name.toString(), address.toString(), phone.toString());
                } else {
                    Toast.makeText(getApplicationContext(), R.string.edit_receiver_address, Toast.LENGTH_SHORT).show();
                }
            } else {
                Toast.makeText(getApplicationContext(), R.string.edit_receiver_phone, Toast.LENGTH_SHORT).show();
            }
        } else {
            Toast.makeText(getApplicationContext(), R.string.edit_address_name, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Opens a full-screen share popup anchored to the bottom of the tapped view. The 0x66 alpha
     * background dims the screen behind the popup. A touch on shop_car_shared_view closes the
     * popup and is consumed, so it reaches nothing under it.
     */
    private void shared(View view) {
        View contentView = LayoutInflater.from(this).inflate(R.layout.layout_shop_car_shared, null);
        // The popup layout is reused from the shop-car share screen, with its share_text view
        // hidden here.
        contentView.findViewById(R.id.share_text).setVisibility(View.GONE);
        final PopupWindow popupWindow = new PopupWindow(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        popupWindow.setAnimationStyle(R.style.windowAnimationStyle);
        popupWindow.setFocusable(true);
        popupWindow.setTouchable(true);
        popupWindow.setOutsideTouchable(true);
        ColorDrawable dw = new ColorDrawable(Color.parseColor("#66000000"));
        popupWindow.setBackgroundDrawable(dw);
        final View popContentView = contentView.findViewById(R.id.shop_car_shared_view);
        popContentView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
        popupWindow.showAtLocation(view, Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM, 0, 0);
        View.OnClickListener sharedListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each platform button maps to a shareProduct code: QQ 1, QQ Zone 2, WeChat 3,
                // Moments 4, Weibo 5, SMS 6. Copy puts mShareUrl on the clipboard; refresh and
                // cancel only log.
                switch (v.getId()) {
                    case R.id.shop_car_shared_wechat_textview:
                        //微信
                        shareProduct(3);
                        LogUtil.log("微信");
                        break;
                    case R.id.shop_car_shared_qq_textview:
                        //QQ好友
                        LogUtil.log("QQ好友");
                        shareProduct(1);
                        break;
                    case R.id.shop_car_shared_friends_textview:
                        //朋友圈
                        LogUtil.log("朋友圈");
                        shareProduct(4);
                        break;
                    case R.id.shop_car_shared_weibo_textview:
                        //新浪微博
                        LogUtil.log("新浪微博");
                        shareProduct(5);
                        break;
                    case R.id.shop_car_shared_qq_zone_textview:
                        //QQ空间
                        LogUtil.log("QQ空间");
                        shareProduct(2);
                        break;
                    case R.id.shop_car_shared_copy_textview:
                        //复制链接
                        ClipboardManager cmb = (ClipboardManager) getSystemService(CLIPBOARD_SERVICE);
                        cmb.setText(mShareUrl);
                        LogUtil.log("复制链接");
                        Toast.makeText(getBaseContext(),"复制成功",Toast.LENGTH_SHORT).show();
                        break;
                    case R.id.shop_car_shared_refresh_textview:
                        //刷新
                        LogUtil.log("刷新");
                        break;
                    case R.id.shop_car_shared_message_textview:
                        //短信
                        LogUtil.log("短信");
                        shareProduct(6);
                        break;
                    case R.id.shop_car_shared_cancel_textview:
                        //取消
                        LogUtil.log("取消");
                        break;
                }
                // Runs after every button, so any choice, including refresh and cancel, closes the
                // popup.
                popupWindow.dismiss();
            }
        };
        contentView.findViewById(R.id.shop_car_shared_wechat_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_qq_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_friends_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_weibo_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_qq_zone_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_copy_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_refresh_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_message_textview).setOnClickListener(sharedListener);
        contentView.findViewById(R.id.shop_car_shared_cancel_textview).setOnClickListener(sharedListener);
    }

    /**
     * One listener is set on every ShareSDK platform used here. Outcomes reach the UI only through
     * handler: success toasts through post and failure through message code 6, while cancel does
     * nothing.
     */
    private PlatformActionListener listener = new PlatformActionListener() {

        @Override
        public void onError(Platform platform, int action, Throwable t) {
            t.printStackTrace();
            // The Weibo retry fires only when all three conditions hold: the first such failure, a
            // Sina Weibo platform, and an error message containing "21332". It then shares again
            // as a web page with SSO turned off.
            if (isFistFail && TextUtils.equals(platform.getName(), SinaWeibo.NAME) && t.getMessage().contains("21332")) {
                isFistFail = false;
                Platform.ShareParams shareParams = new Platform.ShareParams();
                // 如果分享的平台是新浪微博
                // 使用Web页面分享
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                Platform sina = ShareSDK.getPlatform(SinaWeibo.NAME);
                try {
                    // When the Weibo client is installed, its share browser activity is started
                    // before sharing; any exception from that launch is printed and the share
                    // still goes on.
                    if (sina.isClientValid()) {
                        Intent openClient = new Intent();
                        openClient.setAction("com.sina.weibo.action.browser.share");
                        startActivity(openClient);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The retry reports back to this same listener, but isFistFail is already false,
                // so a second failure goes to the handler toast instead of retrying again.
                sina.setPlatformActionListener(listener);
                sina.SSOSetting(false);
                sina.share(shareParams);

            } else {
                //分享的操作给handler通知
                Message msg = new Message();
                msg.what = 6;
                msg.obj = t.getMessage();
                handler.sendMessage(msg);
            }
        }

        @Override
        public void onComplete(Platform platform, int action,
                               HashMap<String, Object> res) {
            //分享成功给handler通知
            handler.post(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getBaseContext(),"分享成功",Toast.LENGTH_LONG).show();
                }
            });
        }

        @Override
        public void onCancel(Platform platform, int action) {

        }

    };

    /**
     * Shares the prize to the platform picked by code 1 to 6; any other code does nothing. Every
     * platform gets the same title, text, image and mShareUrl as title URL, and WeChat and Weibo
     * also set the web-page share type.
     */
    public void shareProduct(int what) {
        Platform.ShareParams shareParams = new Platform.ShareParams();
        shareParams.setTitle(getResources().getString(R.string.winning_share_title));
        shareParams.setText(getResources().getString(R.string.winning_share_content));
        shareParams.setImageUrl("http://cdn.example/Activity2018/gift-icon.jpg");
        shareParams.setTitleUrl(mShareUrl);
        Platform platform = null;
        switch (what) {
            case 1:
                //QQ
                platform = ShareSDK.getPlatform(QQ.NAME);
                platform.setPlatformActionListener(listener);
                platform.share(shareParams);
                break;
            case 2:
                //QQ空间
                platform = ShareSDK.getPlatform(QZone.NAME);
                platform.setPlatformActionListener(listener);
                platform.share(shareParams);
                break;
            case 3:
                //微信
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                platform = ShareSDK.getPlatform(Wechat.NAME);
                platform.setPlatformActionListener(listener);
                platform.share(shareParams);
                break;
            case 4:
                //朋友圈
                platform = ShareSDK.getPlatform(WechatMoments.NAME);
                platform.setPlatformActionListener(listener);
                platform.share(shareParams);
                break;
            case 5:
                //微博
                shareParams.setShareType(Platform.SHARE_WEBPAGE);
                platform = ShareSDK.getPlatform(SinaWeibo.NAME);
                // When the Weibo client is installed, its share browser action is started first; a
                // launch failure is printed and ignored, so the ShareSDK share below still runs.
                try {
                    if (platform.isClientValid()) {
                        Intent openClient = new Intent();
                        openClient.setAction("com.sina.weibo.action.browser.share");
                        startActivity(openClient);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                platform.setPlatformActionListener(listener);
                // SSO is turned off before sharing, the same setting the onError retry uses.
                platform.SSOSetting(false);
                platform.share(shareParams);
                break;
            case 6:
                // SMS bypasses ShareSDK, so no listener callback or toast follows. An empty smsto:
                // URI leaves the recipient blank, and a share title "T" with link "u" gives the
                // body "T :u".
                Uri smsToUri = Uri.parse("smsto:");
                Intent intent = new Intent(Intent.ACTION_SENDTO, smsToUri);
                intent.putExtra("sms_body", getResources().getString(R.string.winning_share_title) + " :" + mShareUrl);
                startActivity(intent);
        }
    }
}
