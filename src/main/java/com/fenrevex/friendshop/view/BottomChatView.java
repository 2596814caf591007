/*
 * A chat input bar that inflates an input row and adds a white panel under it that holds an emoji
 * pager. The panel is sized from a stored keyboard height and starts hidden. Listeners on the text
 * field, the send button, the picture button and the expression icon swap the send and picture
 * buttons and show the panel, and they pass sends, picture requests and list refreshes to an
 * IMBottomViewInterface the host registers. The host inserts or erases emoji text through
 * Editappend and EditDelete, and it controls the panel with Visible, hide and bottomVisibility.
 * The context must be a FragmentActivity, because readJson casts it, and the expression icon also
 * casts it to Activity.
 */
package com.fenrevex.friendshop.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.os.Build;
import android.os.Handler;
import android.support.annotation.RequiresApi;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.SpannableString;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.ExpreesionViewPageAdapter;
import com.fenrevex.friendshop.bean.ExpreesionListModel;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;
import com.fenrevex.friendshop.viewutil.ExpressionEraser;
import com.fenrevex.friendshop.viewutil.KeyboardUtils;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

public class BottomChatView extends RelativeLayout{

    TextView send;
    ImageView senpic;
    ImageView iv_expression;
    private EditText edittext;
    //最下面的layout
    LinearLayout layout;
    /**
     * Panel built by creatLayoutmo and added to layout; it stays GONE until the text field is
     * clicked, the expression icon is tapped or Visible is called.
     */
    View bottom;
    //最下面的控件
    View expreesionLayout, expressionchange;
    ViewPager viewPager;
    CirclePageIndicator indicator;
    private ResourceUtil resourceUtil;

    private IMBottomViewInterface bottomViewInterface;

    /**
     * The context is stored first because readJson and the expression listener cast it, and the
     * pager views must be looked up before readJson gives them an adapter.
     */
    public void initView(Context context){

        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.im_bottom_view, this, true);
        edittext = (EditText) findViewById(R.id.edittext);
        layout = (LinearLayout) findViewById(R.id.layout);
        send = (TextView) findViewById(R.id.send);
        iv_expression = (ImageView) findViewById(R.id.iv_expression);
        resourceUtil = ResourceUtil.getInstance();
        senpic = (ImageView) findViewById(R.id.senpic);

        // The saved keyboard height sets the panel height in pixels, and 1128 is used when nothing
        // has been saved.
        int keyboardHeight = PrefsUtils.getInstance().getInt(PrefsUtils.keyboardHeight, 1128);
        bottom = creatLayoutmo(context, keyboardHeight);
        expreesionLayout = bottom.findViewById(R.id.expression_layout);
        expressionchange = bottom.findViewById(R.id.expression1);
        viewPager = (ViewPager) bottom.findViewById(R.id.expressionViewpage);
        indicator = (CirclePageIndicator)bottom.findViewById(R.id.circle);
        // The panel takes no space while GONE; its emoji content stays INVISIBLE until the
        // expression icon's delayed runnable shows it.
        bottom.setVisibility(GONE);
        layout.addView(bottom);
        expreesionLayout.setVisibility(INVISIBLE);
        readJson();
        initWition();
    }

    public BottomChatView(Context context) {
        super(context);
        initView(context);
    }

    public BottomChatView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BottomChatView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    public BottomChatView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initView(context);
    }

    private void initWition() {

        edittext.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // This only acts when the field gains focus and already has text: it shows send,
                // puts the cursor at the end and clears isDo.
                if (hasFocus && edittext.getText().length() > 0) {
                    edittext.setFocusable(true);
                    edittext.requestFocus();
                    send.setVisibility(View.VISIBLE);
                    senpic.setVisibility(View.GONE);
                    edittext.setSelection(edittext.getText().length());
                    isDo = false;
                }
            }
        });
        // The text is captured before the field is cleared; clearing it fires afterTextChanged,
        // which hides send and shows the picture button again. With no interface set, the tap does
        // nothing and the text stays.
        send.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bottomViewInterface != null) {
                    final String text = edittext.getText().toString();
                    edittext.setText("");
                    // The callback is posted to the current thread's looper, so SendMsg runs after
                    // this click has finished.
                    new Handler().post(new Runnable() {

                        @Override
                        public void run() {
                            bottomViewInterface.SendMsg(text);
                        }
                    });
                }
            }
        });
        // Returning false lets the EditText still handle the touch itself. performClick runs the
        // click listener below, so each touch event that reaches here also shows the panel and
        // refreshes the list.
        edittext.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                LogUtil.log("---------ONTOUCH");
                edittext.performClick();
                edittext.setFocusable(true);
                edittext.requestFocus();
                refreshlistview();
                return false;
            }
        });

        senpic.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (bottomViewInterface != null) bottomViewInterface.SendPic();
            }
        });
        edittext.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                // Send is visible only while there is text; an empty field shows the picture
                // button instead.
                if (s.length() == 0) {
                    send.setVisibility(View.GONE);
                    senpic.setVisibility(View.VISIBLE);
                } else {
                    send.setVisibility(View.VISIBLE);
                    senpic.setVisibility(View.GONE);
                }
            }
        });

        // Clears isDo, which the expression icon sets to true.
        edittext.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                LogUtil.log("===bottom===1");
                bottom.setVisibility(View.VISIBLE);
                isDo = false;
                refreshlistview();
            }
        });

        iv_expression.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The keyboard is hidden at once, but the emoji content only appears 500 ms later,
                // after the panel itself has become visible.
                KeyboardUtils.hideKeyboard((Activity) context);
                new Handler().postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        expreesionLayout.setVisibility(View.VISIBLE);
                    }
                }, 500);
                isDo = true;
                LogUtil.log("===bottom===2");
                bottom.setVisibility(VISIBLE);
                LogUtil.log("========expression------>");
                //表情
                refreshlistview();
            }
        });

    }

    /**
     * LinearLayout params are used because the panel's parent is layout, a LinearLayout; the
     * height is in pixels.
     */
    public void setBottomviewHight(int hight) {
        LinearLayout.LayoutParams layoutParams
                = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, hight);
        bottom.setLayoutParams(layoutParams);
    }

    private Context context;

    /**
     * Returns a white FrameLayout of the given height that wraps expression_layout, which is
     * inflated with no parent and so gets default frame params.
     */
    public FrameLayout creatLayoutmo(Context context, int heigh) {
        FrameLayout layout = new FrameLayout(context);
        LayoutInflater inflater = LayoutInflater.from(context);
        FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, heigh);
        layout.setLayoutParams(layoutParams);
        layout.setBackgroundColor(Color.WHITE);
        layout.addView(inflater.inflate(R.layout.expression_layout, null));
        layout.setVisibility(View.VISIBLE);
        return layout;
    }

    protected void readJson() {

        // The raw JSON is parsed with Gson into ExpreesionListModel, and its list feeds a
        // fragment-based pager adapter built on the host's support fragment manager.
        String mJson = resourceUtil.readRawResource(R.raw.expression_list);
        ExpreesionListModel model = new Gson().fromJson(mJson, ExpreesionListModel.class);
        ExpreesionViewPageAdapter mAdapter = new ExpreesionViewPageAdapter(((FragmentActivity) context).getSupportFragmentManager(), model.getList());
        viewPager.setAdapter(mAdapter);
        indicator.setViewPager(viewPager);
        // The expression tab is shown in its selected colour and made non-clickable.
        expressionchange.setBackgroundResource(R.drawable.emoj_select_color);
        expressionchange.setClickable(false);
    }

    /**
     * Inserts at the start of the current selection and leaves any selected text in place.
     */
    public void Editappend(SpannableString spannableString) {
        edittext.getText().insert(edittext.getSelectionStart(), spannableString);
    }

    public void EditDelete() {
        ExpressionEraser.deleteExpressionBeforeCursor(edittext);
    }

    /**
     * Returns one of the View constants VISIBLE, INVISIBLE or GONE.
     */
    public int bottomVisibility() {
        return bottom.getVisibility();
    }

    public void Visible() {
        LogUtil.log("===bottom===3");
        bottom.setVisibility(View.VISIBLE);
    }

    /**
     * The emoji content is reset to INVISIBLE as well, so the next expression tap shows it again
     * only after the delay.
     */
    public void hide() {
        bottom.setVisibility(View.GONE);
        expreesionLayout.setVisibility(View.INVISIBLE);
    }

    /**
     * Does nothing until setIMBottomViewInterface has been called.
     */
    private void refreshlistview() {
        if (bottomViewInterface != null) {
            bottomViewInterface.refreshListView();
        }
    }

    public void setIMBottomViewInterface(IMBottomViewInterface bottomViewInterface) {
        this.bottomViewInterface = bottomViewInterface;
    }

    //当单击Bottom的时候回调
    public interface IMBottomViewInterface {
        //发信息
        void SendMsg(String text);

        //跳转图片选择器
        void SendPic();

        //刷新listview
        void refreshListView();
    }

    /**
     * Set to true by the expression icon, and to false by a click on the text field or by the
     * field gaining focus while it holds text.
     */
    public boolean isDo;

}
