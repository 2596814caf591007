/*
 * My tab. refreshFragment first shows the cached user_info row from UserDao and both red dots,
 * then calls getAllPersonalMsg. On code 200 it writes the reply back through UserDao.replaceUser
 * and redraws. userId tags the account being shown, and a reply whose uniqueId no longer matches
 * it is discarded, which covers logout or an account switch during the request. Every entry click
 * passes through checkLogin, which opens login instead when logged out. onResume refreshes only
 * while the tab is visible.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.mobileim.conversation.IYWConversationService;
import com.alibaba.mobileim.conversation.YWConversation;
import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.chat.HuoDongZhuanQuActivity;
import com.fenrevex.friendshop.activity.login.LoginActivity;
import com.fenrevex.friendshop.activity.order.detail.MyOrderActivity;
import com.fenrevex.friendshop.activity.person.MyAccountActivity;
import com.fenrevex.friendshop.activity.person.MyMiYouBiActivity;
import com.fenrevex.friendshop.activity.person.MyPingjiaActivity;
import com.fenrevex.friendshop.activity.person.MyWalletActivity;
import com.fenrevex.friendshop.activity.person.MyYouHuiQuanActivity;
import com.fenrevex.friendshop.activity.person.PersonMsgActivity;
import com.fenrevex.friendshop.activity.person.SettingActivity;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;

import rx.Observer;

/**
 * 个人中心（第4个tab）：头像昵称、订单数、资产、消息红点，以及各个个人页面的入口。
 * 资料先取本地user_info表，再用getAllPersonalMsg刷新并写回表中（余额、订单数等只有这里写入）。
 */
public class PersonFragment extends BaseFragment {

    private View contentView;
    private TopView topView;
    private ImageView iv_user_icon;
    private TextView tv_user_name;
    private TextView tv_daifahuo_num, tv_daishouhuo_num, tv_daipingjia_num;
    private TextView tv_balance, tv_voucher, tv_shopping_card;
    private ImageView iv_msg_red, iv_huodong_red;

    /**
     * 是否存在已支付订单（"1"时消息页显示客服入口），只随getAllPersonalMsg返回，不存表
     */
    private String isHavePayOrder = "";

    @Override
    protected View initView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_person, container, false);
    }

    @Override
    protected void initView(View contentView) {
        this.contentView = contentView;
        topView = (TopView) contentView.findViewById(R.id.topView);
        iv_user_icon = (ImageView) contentView.findViewById(R.id.iv_user_icon);
        tv_user_name = (TextView) contentView.findViewById(R.id.tv_user_name);
        tv_daifahuo_num = (TextView) contentView.findViewById(R.id.tv_daifahuo_num);
        tv_daishouhuo_num = (TextView) contentView.findViewById(R.id.tv_daishouhuo_num);
        tv_daipingjia_num = (TextView) contentView.findViewById(R.id.tv_daipingjia_num);
        tv_balance = (TextView) contentView.findViewById(R.id.tv_balance);
        tv_voucher = (TextView) contentView.findViewById(R.id.tv_voucher);
        tv_shopping_card = (TextView) contentView.findViewById(R.id.tv_shopping_card);
        iv_msg_red = (ImageView) contentView.findViewById(R.id.iv_msg_red);
        iv_huodong_red = (ImageView) contentView.findViewById(R.id.iv_huodong_red);

        topView.setLeftImage(0);
        topView.setTitle("我的");
    }

    @Override
    protected void initWidgetActions() {
        // 头像区：未登录去登录，已登录进我的账户
        bindClick(R.id.rl_user_info, MyAccountActivity.class, -1);
        // 订单：MyOrderActivity按"index"选tab，0全部 1待发货 2待收货 3待评价
        bindClick(R.id.rl_all_order, MyOrderActivity.class, 0);
        bindClick(R.id.rl_daifahuo, MyOrderActivity.class, 1);
        bindClick(R.id.rl_daishouhuo, MyOrderActivity.class, 2);
        bindClick(R.id.rl_daipingjia, MyOrderActivity.class, 3);
        bindClick(R.id.ll_balance, MyWalletActivity.class, -1);
        bindClick(R.id.ll_voucher, MyYouHuiQuanActivity.class, -1);
        bindClick(R.id.ll_shopping_card, MyMiYouBiActivity.class, -1);
        bindClick(R.id.rl_pingjia, MyPingjiaActivity.class, -1);
        bindClick(R.id.rl_setting, SettingActivity.class, -1);

        // 消息：客服入口是否显示由isHavePayOrder决定
        findView(R.id.rl_msg).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(mContext, PersonMsgActivity.class);
                intent.putExtra("isHavePayOrder", isHavePayOrder);
                startActivity(intent);
            }
        });

        // 活动专区：推广员通知的会话，不在消息列表里显示，进入前标为已读
        findView(R.id.rl_huodong).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                // Marking the conversation read is wrapped in try, so an IM client that is not
                // ready still lets the activity zone open.
                try {
                    IYWConversationService service = ImClient.getImCore().getConversationService();
                    service.markReaded(service.getConversationByUserId(PersonMsgActivity.ywcustommPromotion, "YOUR_IM_APP_KEY"));
                } catch (Exception e) {
                    LogUtil.log("markReaded promotion===>" + e);
                }
                // The dot is hidden directly, without re-reading the unread count, even if marking
                // the conversation read failed.
                iv_huodong_red.setVisibility(View.GONE);
                // 底部"我的"上的红点也是这个会话的未读
                if (mContext instanceof MainActivity) {
                    ((MainActivity) mContext).initRedPoint();
                }
                startActivity(new Intent(mContext, HuoDongZhuanQuActivity.class));
            }
        });
    }

    private View findView(int id) {
        return contentView.findViewById(id);
    }

    /**
     * 点击进入target；index不小于0时作为"index"传给订单页
     */
    private void bindClick(int viewId, final Class<?> target, final int index) {
        findView(viewId).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!checkLogin()) {
                    return;
                }
                Intent intent = new Intent(mContext, target);
                // -1 marks targets that take no "index" extra; 0 is a real value and means all
                // orders.
                if (index >= 0) {
                    intent.putExtra("index", index);
                }
                startActivity(intent);
            }
        });
    }

    /**
     * 未登录时打开登录页（同MainActivity，先记下本tab的序号）
     */
    private boolean checkLogin() {
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            return true;
        }
        PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 4);
        startActivityUpDown(new Intent(mContext, LoginActivity.class));
        // Returning false stops the click; the target page is not opened again after login here.
        return false;
    }

    @Override
    public void onResume() {
        super.onResume();
        // 从个人页面返回时（资料、余额可能已变）刷新；隐藏中的tab不请求
        if (!isHidden()) {
            // With hide and show tab switching, every tab resumes together, so hidden tabs skip
            // the network request.
            refreshFragment();
        }
    }

    /**
     * MainActivity每次切到本tab时调用。视图未创建时不做事，创建后onResume会刷新。
     */
    public void refreshFragment() {
        // tv_user_name is null until initView runs, so this one check guards every view used
        // below.
        if (tv_user_name == null || !isAdded()) {
            return;
        }
        if (!PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            // Clearing userId makes any in-flight reply fail the uniqueId check and be dropped;
            // the tab then shows zeros and "登录/注册".
            userId = "";
            isHavePayOrder = "";
            showUser(null);
            initRedPoint();
            return;
        }
        userId = PrefsUtils.getInstance().getString(PrefsUtils.shopFriendUserId, "");
        // The cached row is shown first, so the tab is filled before, and even without, the
        // network reply.
        showUser(UserDao.getInstance().getUser(userId));
        initRedPoint();
        getAllPersonalMsg(userId);
    }

    private void getAllPersonalMsg(final String uniqueId) {
        APIService.getAllPersonalMsg(new Observer<UserBean>() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                // Errors only log and show a generic toast; the cached values stay on screen.
                LogUtil.log("getAllPersonalMsg===>" + e);
                if (isAdded()) {
                    Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_SHORT).show();
                }
            }

            @Override
            public void onNext(UserBean user) {
                // 请求期间退出或换了账号时丢弃结果
                if (!isAdded() || !uniqueId.equals(userId)) {
                    return;
                }
                if (user == null) {
                    Toast.makeText(mContext, ErrorCode.getErrorString(0, mContext, ""), Toast.LENGTH_SHORT).show();
                } else if (user.code == 200) {
                    // Saved under the uniqueId of the request, which has just been checked against
                    // userId, so the next refreshFragment shows these values even offline.
                    UserDao.getInstance().replaceUser(user, uniqueId);
                    isHavePayOrder = user.isHavePayOrder == null ? "" : user.isHavePayOrder;
                    showUser(user);
                    // The cart badge is updated from the same reply; only a MainActivity host has
                    // it.
                    if (mContext instanceof MainActivity) {
                        ((MainActivity) mContext).setCartNumber(user.shoppingCarCount + "");
                    }
                } else {
                    Toast.makeText(mContext, ErrorCode.getErrorString(user.code, mContext, user.msg), Toast.LENGTH_SHORT).show();
                }
            }
        }, uniqueId);
    }

    /**
     * user为null时显示未登录状态
     */
    private void showUser(UserBean user) {
        if (user == null) {
            tv_user_name.setText("登录/注册");
            iv_user_icon.setImageResource(R.drawable.user_detail_default);
            setNum(tv_daifahuo_num, 0);
            setNum(tv_daishouhuo_num, 0);
            setNum(tv_daipingjia_num, 0);
            tv_balance.setText("0");
            tv_voucher.setText("0");
            tv_shopping_card.setText("0");
            return;
        }
        // Falls back to the phone number when the nickname is null or empty.
        tv_user_name.setText(TextUtils.isEmpty(user.nickName) ? user.cellphone : user.nickName);
        // Glide is bound to this fragment, so the load follows its lifecycle; the default avatar
        // covers both loading and failure.
        Glide.with(this).load(user.icon).placeholder(R.drawable.user_detail_default)
                .error(R.drawable.user_detail_default).into(iv_user_icon);
        setNum(tv_daifahuo_num, user.toDeliver);
        setNum(tv_daishouhuo_num, user.toReceive);
        setNum(tv_daipingjia_num, user.toAssess);
        // TextUtils.isEmpty treats null and "" alike, so a missing amount shows "0".
        tv_balance.setText(TextUtils.isEmpty(user.balance) ? "0" : user.balance);
        tv_voucher.setText(TextUtils.isEmpty(user.voucher) ? "0" : user.voucher);
        tv_shopping_card.setText(TextUtils.isEmpty(user.snfCoin) ? "0" : user.snfCoin);
    }

    private void setNum(TextView numView, int num) {
        // Zero or less hides the badge, and above 99 is capped: 5 shows "5", 120 shows "99+".
        if (num > 0) {
            numView.setVisibility(View.VISIBLE);
            numView.setText(num > 99 ? "99+" : num + "");
        } else {
            numView.setVisibility(View.GONE);
        }
    }

    /**
     * 消息红点：除推广员通知外的未读会话加客服未读；活动专区红点：推广员通知的未读。
     * 有新消息时MainActivity也会调用（视图未创建时不做事）。
     */
    public void initRedPoint() {
        // iv_msg_red is null until initView runs; MainActivity may call this before that.
        if (iv_msg_red == null) {
            return;
        }
        int promotionUnread = 0;
        // The promotion count is read only when logged in; when logged out it stays 0 and the
        // activity dot hides.
        if (PrefsUtils.getInstance().getBoolean(PrefsUtils.isLogin, false)) {
            try {
                YWConversation promotion = ImClient.getImCore().getConversationService()
                        .getConversationByUserId(PersonMsgActivity.ywcustommPromotion, "YOUR_IM_APP_KEY");
                if (promotion != null) {
                    promotionUnread = promotion.getUnreadCount();
                }
            } catch (Exception e) {
                LogUtil.log("initRedPoint===>" + e);
            }
        }
        // Reuses MainPageFragment.hasUnreadMsg, so this dot and the home tab's dot follow one
        // rule.
        iv_msg_red.setVisibility(MainPageFragment.hasUnreadMsg() ? View.VISIBLE : View.GONE);
        iv_huodong_red.setVisibility(promotionUnread > 0 ? View.VISIBLE : View.GONE);
    }
}
