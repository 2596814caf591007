/*
 * Shows a full-screen, non-cancellable promotion dialog whose picture Glide loads from a
 * PromotionStartPageModel. Tapping the picture opens WebViewActivity or MainHuoDongActivity
 * depending on the model's type. The close view plays an ExplosionField effect over rl_layout and
 * dismisses the dialog one second later through the shared Handler. initView, run from every
 * constructor, sizes the window and the picture; updateHongDialog supplies the content and shows
 * the dialog.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.huodong.MainHuoDongActivity;
import com.fenrevex.friendshop.activity.person.WebViewActivity;
import com.fenrevex.friendshop.bean.PromotionStartPageModel;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.LogUtil;

import tyrantgit.explosionfield.ExplosionField;

public class MainHuoDongDialog extends Dialog {
    Context context;
    private MyDialogInterface listener;
    String userid;
    RelativeLayout rl_layout;
    ImageView iv_huodong;
    TextView im_x;
    RelativeLayout layout;
    int recordId;
    Handler handler=new Handler();
    public interface MyDialogInterface {
        void onClick(int which);
    }

    public MainHuoDongDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView(context);
    }

    public MainHuoDongDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    public MainHuoDongDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * The dialog is shown before Glide starts loading, so it can appear briefly without its
     * picture. The click listener captures this promotion, and a later call replaces it with the
     * new one.
     */
    public void updateHongDialog(final PromotionStartPageModel promotion) {
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (!isShowing())
            show();
        Glide.with(context).load(promotion.getPic())
                .into(iv_huodong);
        iv_huodong.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Type 1 opens the URL and name in WebViewActivity through startActivityNoAnim,
                // and the cast throws ClassCastException unless context is a MainActivity. Type 2
                // opens MainHuoDongActivity, and any other type makes the tap do nothing. The
                // dialog stays open in every case.
                if (promotion.getType()==1) {//跳h5
                    Intent intent=new Intent(context, WebViewActivity.class);
                    intent.putExtra("url",promotion.getUrl());
                    intent.putExtra("title",promotion.getName());
                    LogUtil.log("==========>startActivity111");
                    ((MainActivity)context).startActivityNoAnim(intent);
                }else if (promotion.getType()==2){//跳转活动页
                    // The promotion id is converted to a String before being stored in the extras.
                    context.startActivity(new Intent(context, MainHuoDongActivity.class)
                            .putExtra("promotionId",promotion.getPromotionId()+"")
                            .putExtra("title",promotion.getName()));
                }
            }
        });
    }

    protected void initView(final Context context) {
        setContentView(R.layout.dialog_main_huo_dong);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.getScreenWidth(context);
        lp.height = DensityUtil.getScreenHeight(context);
        // Alpha 1 keeps the dialog window fully opaque.
        lp.alpha=1f;
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        im_x = (TextView) findViewById(R.id.tv_x);
        layout = (RelativeLayout) findViewById(R.id.layout);
        rl_layout = (RelativeLayout) findViewById(R.id.rl_layout);
        iv_huodong = (ImageView) findViewById(R.id.iv_huodong);
        // The picture is 850/1080 of the screen width, and its height is 4/3 of that width. On a
        // 1080-pixel screen this gives 850 by 1133 pixels, since integer division turns 3400 / 3
        // into 1133. The new params carry no RelativeLayout rules, so placement rules for this
        // view in the layout file no longer apply.
        int w= DensityUtil.getScreenWidth(context)*850/1080;
        RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(w, w*4/3);
        iv_huodong.setLayoutParams(params);
        im_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each tap adds a new ExplosionField that fills layout, so the effect is drawn
                // over rl_layout.
                ExplosionField explosionField= new ExplosionField(context);
                layout.addView(explosionField, new
                        ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                explosionField.explode(rl_layout);
                // The one-second delay lets the explosion play before the window is dismissed.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        dismiss();
                    }
                },1000);
            }
        });
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

}
