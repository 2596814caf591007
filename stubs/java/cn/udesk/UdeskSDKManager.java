package cn.udesk;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

import cn.udesk.activity.UdeskChatActivity;
import cn.udesk.model.MsgNotice;
import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

/**
 * Stand-in for the Udesk customer-service SDK's entry point (cn.udesk.UdeskSDKManager), which no
 * registry serves: a small working replacement. It keeps the signed-in customer's conversation with
 * customer service on the device and, when the system property {@code udesk.server} names a
 * customer-service server, talks to it (through OkHttp) over plain HTTP POST with form fields, JSON answers
 * {code, msg, ...} (200 = ok): {@code send} (customer, type, content) hands a message of the customer
 * to the agents, type "text" or "commodity" (content: JSON name, price, icon, link, serverId);
 * {@code pull} (customer) hands over the agents' messages waiting for the customer, oldest first, as
 * {@code messages: [{type, content}]}, and forgets them. While a customer is set it pulls every
 * {@link #PULL_MS} ms. An agent's message that comes while the chat screen is not showing counts as
 * unread and goes, as a {@link MsgNotice}, to the last bound receiver that is still bound.
 */
public class UdeskSDKManager {
    static final String SERVER_PROPERTY = "udesk.server";
    static final long PULL_MS = 1000;

    private static UdeskSDKManager instance;

    /** One message of the conversation. */
    public static class Message {
        public final boolean fromAgent;
        /** "text" or "commodity". */
        public final String type;
        public final String content;

        Message(boolean fromAgent, String type, String content) {
            this.fromAgent = fromAgent;
            this.type = type;
            this.content = content;
        }
    }

    private final Handler main = new Handler(Looper.getMainLooper());
    private final OkHttpClient http = new OkHttpClient();
    {
        // calls reach the server one at a time, in the order they were made
        http.dispatcher().setMaxRequests(1);
    }
    private final List<Message> messages = new ArrayList<>();
    private final List<Object[]> receivers = new ArrayList<>();
    private String customer;
    private String server;
    private int session;
    private int unread;
    private JSONObject commodity;
    private Runnable chatShown;

    public static UdeskSDKManager getInstance() {
        if (instance == null) {
            instance = new UdeskSDKManager();
        }
        return instance;
    }

    /** Signs the customer in (a new customer starts an empty conversation) and starts pulling. */
    public void setCustomer(String customerId, String nickName, String cellphone) {
        if (customerId == null || !customerId.equals(customer)) {
            messages.clear();
            unread = 0;
        } else if (server != null) {
            return; // signed in and pulling already
        }
        customer = customerId;
        server = System.getProperty(SERVER_PROPERTY);
        final int mine = ++session;
        if (server != null && !server.isEmpty() && customer != null) {
            pull(mine);
        }
    }

    public void logout() {
        session++;
        customer = null;
        messages.clear();
        unread = 0;
    }

    /** The commodity card sent as the first message when the chat opens next. */
    public void setCommodity(String name, String price, String icon, String link, String serverId) {
        try {
            commodity = new JSONObject().put("name", name).put("price", price).put("icon", icon)
                    .put("link", link).put("serverId", serverId);
        } catch (Exception e) {
            commodity = null;
        }
    }

    public void entryChat(Context context) {
        Intent intent = new Intent(context, UdeskChatActivity.class);
        if (!(context instanceof android.app.Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        context.startActivity(intent);
    }

    public int getUnreadCount() {
        return unread;
    }

    /** The receiver's public method (taking a MsgNotice) hears new messages; receivers without it are left out. */
    public void bindNewMsgNotice(Object receiver, String methodName) {
        try {
            receivers.add(new Object[]{receiver, receiver.getClass().getMethod(methodName, MsgNotice.class)});
        } catch (NoSuchMethodException e) {
            // not a receiver
        }
    }

    public void unbindNewMsgNotice(Object receiver) {
        for (int i = receivers.size() - 1; i >= 0; i--) {
            if (receivers.get(i)[0] == receiver) {
                receivers.remove(i);
            }
        }
    }

    /** The conversation, oldest first. */
    public List<Message> getMessages() {
        return messages;
    }

    /**
     * The chat screen shows (refresh is run on every change, unread is cleared; a waiting card is
     * sent) or, with null, no longer shows.
     */
    public void setChatShown(Runnable refresh) {
        chatShown = refresh;
        if (refresh != null) {
            unread = 0;
            if (commodity != null) {
                send("commodity", commodity.toString());
                commodity = null;
            }
            refresh.run();
        }
    }

    public void sendText(String text) {
        send("text", text);
    }

    private void send(String type, String content) {
        messages.add(new Message(false, type, content));
        if (chatShown != null) {
            chatShown.run();
        }
        if (server != null && !server.isEmpty() && customer != null) {
            call("send", new String[]{"customer", customer, "type", type, "content", content}, null);
        }
    }

    private void pull(final int mine) {
        call("pull", new String[]{"customer", customer}, new Answer() {
            @Override
            public void on(JSONObject answer) {
                if (mine != session) {
                    return;
                }
                JSONArray got = answer == null ? null : answer.optJSONArray("messages");
                for (int i = 0; got != null && i < got.length(); i++) {
                    receive(got.optJSONObject(i).optString("type"), got.optJSONObject(i).optString("content"));
                }
                main.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == session) {
                            pull(mine);
                        }
                    }
                }, PULL_MS);
            }
        });
    }

    private void receive(String type, String content) {
        messages.add(new Message(true, type, content));
        if (chatShown != null) {
            chatShown.run();
            return;
        }
        unread++;
        if (!receivers.isEmpty()) {
            Object[] receiver = receivers.get(receivers.size() - 1);
            try {
                ((Method) receiver[1]).invoke(receiver[0], new MsgNotice(content));
            } catch (Exception e) {
                // the receiver failed; the message stays unread
            }
        }
    }

    private interface Answer {
        /** On the main thread: the server's JSON answer when its code is 200, else null. */
        void on(JSONObject answer);
    }

    /** POSTs the form to server + path; the answer comes on the main thread. */
    private void call(final String path, final String[] form, final Answer answer) {
        FormBody.Builder body = new FormBody.Builder();
        for (int i = 0; i + 1 < form.length; i += 2) {
            body.add(form[i], form[i + 1] == null ? "" : form[i + 1]);
        }
        String url = server.endsWith("/") ? server + path : server + "/" + path;
        http.newCall(new Request.Builder().url(url).post(body.build()).build()).enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                answer(null);
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                JSONObject json;
                try (Response read = response) {
                    json = new JSONObject(read.body().string());
                } catch (Exception e) {
                    json = null;
                }
                answer(json != null && json.optInt("code") == 200 ? json : null);
            }

            private void answer(final JSONObject result) {
                main.post(new Runnable() {
                    @Override
                    public void run() {
                        if (answer != null) {
                            answer.on(result);
                        }
                    }
                });
            }
        });
    }
}
