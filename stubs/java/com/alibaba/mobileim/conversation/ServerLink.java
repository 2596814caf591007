package com.alibaba.mobileim.conversation;

import com.alibaba.mobileim.channel.event.IWxCallback;
import com.alibaba.mobileim.contact.YWContactFactory;

import android.util.Base64;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ThreadFactory;

/**
 * Part of the stand-in for the Alibaba IM SDK, which no registry serves: the link of one signed-in
 * user to an IM server, when one is set. The server's address is the system property
 * {@code mobileim.server} (for example http://127.0.0.1:8080/im/); without it there is no server
 * and everything stays on the device.
 * <p>
 * The server speaks plain HTTP POST with form fields and answers JSON {code, msg, ...}, code 200 = ok:
 * {@code pull} (uid, password) hands over the messages waiting for the user, oldest first, as
 * {@code messages: [{from, name, type, content, summary}]} (name: the sender's name, when it has
 * one) and forgets them; {@code send} (uid, password, to, type, content, summary, file) leaves a
 * message for the user {@code to}; a picture's file (Base64) is held by the server, which hands the
 * message on with the address it serves the picture at as content. Types are the message sub
 * types (0 text, 1 image, 66 custom). Signing in is the first pull; while signed in the link pulls
 * again every {@link #PULL_MS} ms, which is how messages pushed to the user arrive.
 */
final class ServerLink {
    static final String SERVER_PROPERTY = "mobileim.server";
    static final long PULL_MS = 1000;

    private final ConversationStore store;
    /** The link's one thread: calls reach the server one at a time, in the order they were made. */
    private final ExecutorService calls = Executors.newSingleThreadExecutor(new ThreadFactory() {
        @Override
        public Thread newThread(Runnable call) {
            Thread thread = new Thread(call, "mobileim");
            thread.setDaemon(true);
            return thread;
        }
    });
    private String server;
    private String password;
    /** Counts sign-ins and sign-outs, so that the pulls of an earlier session stop. */
    private int session;
    private boolean connected;

    ServerLink(ConversationStore store) {
        this.store = store;
    }

    /** Signs in to the server (the callback's onSuccess or onError on the main thread). */
    void signIn(String password, final IWxCallback callback) {
        final int mine = ++session;
        this.password = password;
        connected = false;
        server = System.getProperty(SERVER_PROPERTY);
        if (server == null || server.isEmpty()) {
            store.post(new Runnable() {
                @Override
                public void run() {
                    if (callback != null) {
                        callback.onSuccess();
                    }
                }
            });
            return;
        }
        pull(mine, callback);
    }

    void signOut() {
        session++;
        connected = false;
        password = null;
    }

    /** True while signed in to a server: messages sent then go through it. */
    boolean connected() {
        return connected;
    }

    /** Leaves the message for the user "to" on the server; the callback hears the answer. */
    void send(final String to, final YWMessage message, final IWxCallback callback) {
        final String[] form = {"uid", store.userId, "password", password, "to", to,
                "type", String.valueOf(message.getSubType()), "content", message.getContent(),
                "summary", message.summary, "file", picture(message)};
        call("send", form, new Answer() {
            @Override
            public void on(JSONObject answer, String error) {
                if (callback == null) {
                    return;
                }
                if (answer != null && answer.optInt("code") == 200) {
                    callback.onSuccess(message);
                } else {
                    callback.onError(answer == null ? -1 : answer.optInt("code"), answer == null ? error : answer.optString("msg"));
                }
            }
        });
    }

    /** A picture message's file on this device, Base64, for the server to hold; "" for other messages. */
    private static String picture(YWMessage message) {
        File file = new File(message.getContent());
        if (message.getSubType() != 1 || !file.isFile()) {
            return "";
        }
        try {
            return Base64.encodeToString(Files.readAllBytes(file.toPath()), Base64.NO_WRAP);
        } catch (IOException e) {
            return "";
        }
    }

    private void pull(final int mine, final IWxCallback login) {
        call("pull", new String[]{"uid", store.userId, "password", password}, new Answer() {
            @Override
            public void on(JSONObject answer, String error) {
                if (mine != session) {
                    return;
                }
                if (answer == null || answer.optInt("code") != 200) {
                    if (login != null) {
                        // Sign-in refused or the server is out of reach.
                        login.onError(answer == null ? -1 : answer.optInt("code"), answer == null ? error : answer.optString("msg"));
                        return;
                    }
                    if (answer != null) {
                        // The server no longer takes this user's password: signed out.
                        connected = false;
                        return;
                    }
                } else {
                    if (login != null) {
                        connected = true;
                        login.onSuccess();
                    }
                    receive(answer.optJSONArray("messages"));
                }
                store.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (mine == session) {
                            pull(mine, null);
                        }
                    }
                }, PULL_MS);
            }
        });
    }

    private void receive(JSONArray messages) {
        if (messages == null) {
            return;
        }
        for (int i = 0; i < messages.length(); i++) {
            JSONObject item = messages.optJSONObject(i);
            String content = item.optString("content");
            YWMessage message;
            switch (item.optInt("type")) {
                case 1:
                    message = YWMessageChannel.createImageMessage(content);
                    break;
                case 66:
                    YWMessageBody body = new YWMessageBody();
                    body.setContent(content);
                    body.setSummary(item.optString("summary"));
                    message = YWMessageChannel.createCustomMessage(body);
                    break;
                default:
                    message = YWMessageChannel.createTextMessage(content);
                    break;
            }
            String name = item.optString("name");
            store.receiveMessage(new YWContactFactory.AppContact(item.optString("from"), name.isEmpty() ? null : name), message);
        }
    }

    private interface Answer {
        /** On the main thread: the server's JSON answer, or null and what went wrong. */
        void on(JSONObject answer, String error);
    }

    /** POSTs the form to server + path on the link's thread; the answer comes on the main thread. */
    private void call(final String path, final String[] form, final Answer answer) {
        final String url = server.endsWith("/") ? server + path : server + "/" + path;
        calls.execute(new Runnable() {
            @Override
            public void run() {
                JSONObject json = null;
                String error = null;
                try {
                    StringBuilder body = new StringBuilder();
                    for (int i = 0; i + 1 < form.length; i += 2) {
                        body.append(i == 0 ? "" : "&").append(form[i]).append('=')
                                .append(URLEncoder.encode(form[i + 1] == null ? "" : form[i + 1], "UTF-8"));
                    }
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    connection.setConnectTimeout(10000);
                    connection.setReadTimeout(10000);
                    connection.setRequestMethod("POST");
                    connection.setDoOutput(true);
                    connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded; charset=utf-8");
                    try (OutputStream out = connection.getOutputStream()) {
                        out.write(body.toString().getBytes(StandardCharsets.UTF_8));
                    }
                    ByteArrayOutputStream read = new ByteArrayOutputStream();
                    try (InputStream in = connection.getInputStream()) {
                        byte[] buffer = new byte[4096];
                        int len;
                        while ((len = in.read(buffer)) != -1) {
                            read.write(buffer, 0, len);
                        }
                    }
                    json = new JSONObject(new String(read.toByteArray(), StandardCharsets.UTF_8));
                } catch (Exception e) {
                    error = String.valueOf(e);
                }
                final JSONObject result = json;
                final String problem = error;
                store.post(new Runnable() {
                    @Override
                    public void run() {
                        answer.on(result, problem);
                    }
                });
            }
        });
    }
}
