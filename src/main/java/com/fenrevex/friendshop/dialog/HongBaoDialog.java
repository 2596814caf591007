/*
 * Shows a full-screen, non-cancellable dialog that asks APIService.openRedPacket for a result when
 * its image is tapped, then reveals the returned amount. updateHongDialog must come first: it
 * stores the recordId and userid that openRedPacket sends, chooses the front image and starts the
 * entrance animation. The reply goes to onRedPacketResult. On code 200 it plays a sound, fills
 * tv_num, rotates red_layout and shows the close view. A network error only shows a toast, while
 * any other reply shows a toast and dismisses the dialog.
 */
package com.fenrevex.friendshop.dialog;

import android.app.Dialog;
import android.content.Context;
import android.media.MediaPlayer;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.bean.RedPaModel;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.view.DraggableFlipView;
import com.fenrevex.friendshop.view.NumTextView;

import rx.Observer;

public class HongBaoDialog extends Dialog {
    Context context;
    private MyDialogInterface listener;
    int recordId;
    String userid;
    ImageView iv_open;
    TextView im_x;
    RelativeLayout ll_layout;
    DraggableFlipView red_layout;
    NumTextView tv_num;

    public interface MyDialogInterface {
        void onClick(int which);
    }

    public HongBaoDialog(Context context, boolean cancelable, OnCancelListener cancelListener) {
        super(context, cancelable, cancelListener);
        this.context = context;
        initView(context);
    }

    public HongBaoDialog(Context context, int theme) {
        super(context, theme);
        this.context = context;
        initView(context);
    }

    public HongBaoDialog(Context context) {
        super(context);
        this.context = context;
        initView(context);
    }

    /**
     * Types 1 to 4 each choose a front image; other values keep whatever image is already set. The
     * dialog is shown first, then hong_bao_animate runs on ll_layout after a 300 ms start offset.
     */
    public void updateHongDialog(int type, int recordId, String userid) {
        if (type == 1) {
            iv_open.setImageResource(R.drawable.hong_bao_front_all);
        } else if (type == 2) {
            iv_open.setImageResource(R.drawable.hong_bao_front_jx);
        } else if (type == 3) {
            iv_open.setImageResource(R.drawable.hong_bao_front_ry);
        } else if (type == 4) {
            iv_open.setImageResource(R.drawable.hong_bao_front_mm);
        }
        // openRedPacket reads these two fields when the image is tapped. Until this method runs
        // they hold their Java defaults, 0 and null.
        this.recordId = recordId;
        this.userid = userid;
        setCanceledOnTouchOutside(false);
        setCancelable(false);
        if (!isShowing())
            show();
        Animation hyperspaceJumpAnimation;
        hyperspaceJumpAnimation = AnimationUtils.loadAnimation(context, R.anim.hong_bao_animate);
        hyperspaceJumpAnimation.setStartOffset(300);
        ll_layout.startAnimation(hyperspaceJumpAnimation);
    }

    protected void initView(Context context) {
        setContentView(R.layout.dialog_my_hong_bao);
        Window dialogWindow = getWindow();
        WindowManager.LayoutParams lp = dialogWindow.getAttributes();
        lp.width = DensityUtil.getScreenWidth(context);
        lp.height = DensityUtil.getScreenHeight(context);
        dialogWindow.setGravity(Gravity.CENTER);
        dialogWindow.setAttributes(lp);
        ll_layout = (RelativeLayout) findViewById(R.id.ll_layout);
        iv_open = (ImageView) findViewById(R.id.iv_open);
        red_layout = (DraggableFlipView) findViewById(R.id.red_layout);
        tv_num = (NumTextView) findViewById(R.id.tv_num);
        im_x = (TextView) findViewById(R.id.im_x);
        // The close view stays hidden until a successful result arrives, and updateHongDialog
        // turns off cancelling. Until then tv_continue is the only way out.
        im_x.setVisibility(View.GONE);
        im_x.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        iv_open.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openRedPacket();
            }
        });
        findViewById(R.id.tv_continue).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setMyDialogInterface(MyDialogInterface listener) {
        this.listener = listener;
    }

    public void openRedPacket() {
        // The anonymous Observer casts every emitted item to RedPaModel and passes it to
        // onRedPacketResult. onCompleted needs no action, and onError shows a toast but leaves the
        // dialog open.
        APIService.openRedPacket(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(Object o) {
                onRedPacketResult((RedPaModel) o);
            }
        }, userid, recordId);
    }

    private void onRedPacketResult(RedPaModel model) {
        // A null model or any code other than 200 is handled like a failure: toast, then dismiss.
        if (model != null && model.code == 200) {
            // Playback sits inside try/catch so that a player that fails to start cannot stop the
            // amount from being shown. For example, MediaPlayer.create returns null on failure,
            // and the NullPointerException is swallowed here.
            try {
                MediaPlayer player = MediaPlayer.create(context, R.raw.cashrecivedrevised);
                // No field keeps the player, so it releases itself once playback completes.
                player.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                    @Override
                    public void onCompletion(MediaPlayer mp) {
                        mp.release();
                    }
                });
                player.start();
            } catch (Exception e) {

            }
            tv_num.setText(model.getMoney());
            // The rightward auto-rotation starts only after tv_num already holds the amount.
            red_layout.setAutoRotateAnimation(DraggableFlipView.RotateDirection.RIGHT);
            im_x.setVisibility(View.VISIBLE);
        } else {
            Toast.makeText(context, "网络异常", Toast.LENGTH_SHORT).show();
            dismiss();
        }
    }
}
