/*
 * Lets the user change their nickname on the server. initData keeps the "name" extra only when
 * "type" is "upDataNickName", and for that type initView sets the title, the hint and a
 * 10-character limit. The save button rejects empty or emoji text, then updateNickName sends the
 * trimmed text through APIService. On a 200 reply the local user record is updated and the text is
 * returned as "data". onResume schedules the soft keyboard through the handler 200 ms later, and
 * onDestroy drops that pending message.
 */
package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.InputFilter;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.KeyboardUtils;

import rx.Observer;

/**
 * @desc 修改名称
 */

public class EditInfoActivity extends BaseBusinessActivity {

    TopView topView;
    EditText ed_msg;
    String name;
    String type;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            this.type = bundle.getString("type");
            // For any other type, name stays null.
            if ("upDataNickName".equals(type)) {
                this.name = bundle.getString("name");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();

        setContentView(R.layout.activity_edit_info);
        topView = (TopView) findViewById(R.id.topView_topView);
        ed_msg = (EditText) findViewById(R.id.ed_msg);
        topView.setLeftImage(1);
        if ("upDataNickName".equals(type)) {
            topView.setTitle(getResources().getString(R.string.revise_name));
            ed_msg.setHint(getResources().getString(R.string.input_name));
            ed_msg.setFilters(new InputFilter[]{new InputFilter.LengthFilter(10)});
        }

        if (!"".equals(name)) {
            ed_msg.setText(name);
            ed_msg.setSelection(ed_msg.getText().toString().length());
        }
        ed_msg.isInputMethodTarget();
        setSwip(true);
    }

    /**
     * 修改个人昵称
     */
    private void updateNickName(final String nickName) {
        // The dialog is shown only if it exists and is not already showing. Both outcomes below
        // dismiss it; onError does so without telling the user anything.
        if (null != loadingDialog && !loadingDialog.isShowing()) {  //处于等待状态
            loadingDialog.show();
        }
        // onNext passes the reply to handleResult, and onCompleted does nothing.
        APIService.setNewNickname(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable throwable) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(SendCodeRequest sendCodeRequest) {
                handleResult(sendCodeRequest);
            }

            public void handleResult(SendCodeRequest data) {
                if (null != loadingDialog && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                if (null != data) {
                    // Code 200 is the only success value. Any other code becomes text through
                    // ErrorCode using the server's msg, and a null reply uses code 0 with an empty
                    // message.
                    if (data.code == 200) {
                        toast(getResources().getString(R.string.change_name_success));

                        // The nickname that was sent is stored locally, so the user record matches
                        // what the server accepted.
                        UserDao.getInstance().updateNickName(userId, nickName);//更新本地昵称

                        Intent intent = new Intent();
                        // The returned text is read from the field again; it equals nickName
                        // unless the field changed while the request ran.
                        intent.putExtra("data", ed_msg.getText().toString().trim());
                        setResult(RESULT_OK, intent);
                        finish();
                    } else {
                        toast(ErrorCode.getErrorString(data.code, EditInfoActivity.this, data.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, EditInfoActivity.this, ""));
                }
            }
        }, userId, nickName);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.btn_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (TextUtils.isEmpty(ed_msg.getText().toString().trim())) {
                    toast(getResources().getString(R.string.name_cannot_empty));
                } else {
                    if ("upDataNickName".equals(type)) {
                        // Only the nickname type is handled; for any other type a non-empty entry
                        // does nothing.
                        if (containsEmoji(ed_msg.getText().toString().trim())) {
                            toast("昵称不能包含表情");
                        } else {
                            updateNickName(ed_msg.getText().toString().trim());
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (null != loadingDialog && loadingDialog.isShowing()) { //处于等待状态
            loadingDialog.dismiss();
        }
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Message 1 is the only one the handler acts on, and it opens the keyboard for this
        // screen. It is queued again on every resume, and onDestroy removes it if it is still
        // pending.
        handler.sendEmptyMessageDelayed(1, 200);
    }

    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    KeyboardUtils.showKeyboard(EditInfoActivity.this);
                    break;
            }
        }
    };

    /**
     * 检测是否有emoji表情
     */
    public boolean containsEmoji(String source) {
        // Scans the UTF-16 units one by one and returns true at the first unit that
        // isEmojiCharacter rejects. Each half of a surrogate pair (0xD800–0xDFFF) is outside every
        // accepted range, so "ab" followed by a supplementary-plane emoji returns true at index 2.
        // Plain ASCII or CJK text returns false, and so does empty input.
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * 判断是否是Emoji
     *
     * @param codePoint 比较的单个字符
     */
    private boolean isEmojiCharacter(char codePoint) {
        // Accepts NUL, tab, line feed, carriage return, 0x20–0xD7FF and 0xE000–0xFFFD. Other
        // control characters such as 0x1, and the surrogate range, are rejected, and containsEmoji
        // counts them as emoji.
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }

}
