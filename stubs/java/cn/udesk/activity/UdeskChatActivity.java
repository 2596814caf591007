/*
 * Builds the chat screen in code. It hands UdeskSDKManager a runnable that reruns show() while the
 * screen is in front, and clears it on pause. show() rebuilds every row from getMessages() and
 * then scrolls to the bottom. Send ignores blank input once trimmed.
 */
package cn.udesk.activity;

import android.app.Activity;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import org.json.JSONObject;

import cn.udesk.UdeskSDKManager;

/**
 * Stand-in for the Udesk customer-service SDK's chat screen (cn.udesk.activity.UdeskChatActivity),
 * which no registry serves: the signed-in customer's conversation with customer service, oldest
 * first (the customer's on the right, the agents' on the left, a commodity card as its name, price
 * and link), an input and a send button. Views are built in code.
 */
public class UdeskChatActivity extends Activity {

    private LinearLayout list;
    private ScrollView scroll;
    private final Runnable refresh = new Runnable() {
        @Override
        public void run() {
            show();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        LinearLayout root = new LinearLayout(this);
        root.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(this);
        title.setText("客服");
        title.setGravity(Gravity.CENTER);
        title.setPadding(0, 24, 0, 24);
        root.addView(title);
        scroll = new ScrollView(this);
        list = new LinearLayout(this);
        list.setOrientation(LinearLayout.VERTICAL);
        scroll.addView(list);
        root.addView(scroll, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1));
        LinearLayout bar = new LinearLayout(this);
        final EditText input = new EditText(this);
        input.setHint("请输入消息");
        Button send = new Button(this);
        send.setText("发送");
        bar.addView(input, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        bar.addView(send);
        root.addView(bar);
        setContentView(root);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String text = input.getText().toString().trim();
                if (!text.isEmpty()) {
                    input.setText("");
                    UdeskSDKManager.getInstance().sendText(text);
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        UdeskSDKManager.getInstance().setChatShown(refresh);
    }

    @Override
    protected void onPause() {
        super.onPause();
        UdeskSDKManager.getInstance().setChatShown(null);
    }

    private void show() {
        list.removeAllViews();
        for (UdeskSDKManager.Message message : UdeskSDKManager.getInstance().getMessages()) {
            TextView view = new TextView(this);
            String text = message.content;
            if ("commodity".equals(message.type)) {
                try {
                    JSONObject card = new JSONObject(message.content);
                    text = card.optString("name") + "\n" + card.optString("price") + "\n" + card.optString("link");
                } catch (Exception e) {
                    text = message.content;
                }
            }
            view.setText(text);
            view.setGravity(message.fromAgent ? Gravity.START : Gravity.END);
            view.setPadding(24, 12, 24, 12);
            list.addView(view, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        }
        scroll.post(new Runnable() {
            @Override
            public void run() {
                scroll.fullScroll(View.FOCUS_DOWN);
            }
        });
    }
}
