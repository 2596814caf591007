package standin;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The IM server the app's IM SDK stand-in talks to (com.alibaba.mobileim: its address is the
 * system property mobileim.server, here {@code <backend url>im/}). Its accounts are the backend's
 * users: IM user id = uniqueId, IM password = the stored (MD5) password, as the backend registers
 * them. It keeps, per user, the messages waiting for the user's device, oldest first:
 * {@code im/send} leaves a message from one user for another (named by the sender's nickname; a
 * picture's file is held here and the message carries the address it is served at), {@code im/pull}
 * hands the waiting ones over and forgets them.
 * <p>
 * The platform's system accounts (ywcustomorder, ywcustomfund, ywcustommnot, ywcustomalert,
 * ywcustomtopic, ywcustomtwitterinvitation, ywcustommpromotion) send custom messages (sub type 66)
 * whose content is {"customize": "<the notice as JSON>"}: other areas leave one for a user with
 * {@link #notice}, where their endpoint does the thing the notice tells of; the operator's
 * announcements to every user go out with {@link #announce}.
 */
public class Messages {

    static final int WRONG_ACCOUNT = 401;
    static final int NO_USER = 404;

    /** One area per running backend. */
    private static final Map<Backend, Messages> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** User id -> messages waiting for the user's device. */
    private final Map<String, List<Map<String, Object>>> waiting = new HashMap<>();

    static void register(final Backend backend) {
        final Messages area = new Messages();
        AREAS.put(backend, area);
        final Store store = backend.store;
        backend.route("/im/pull", call -> {
            Store.User user = account(store, call);
            if (user == null) {
                return fail(WRONG_ACCOUNT, "账号或密码错误");
            }
            List<Map<String, Object>> messages = area.waiting.remove(user.uniqueId);
            return ok("messages", messages == null ? new ArrayList<>() : messages);
        });
        backend.route("/im/send", call -> {
            Store.User user = account(store, call);
            if (user == null) {
                return fail(WRONG_ACCOUNT, "账号或密码错误");
            }
            if (!store.users.containsKey(call.get("to"))) {
                return fail(NO_USER, "用户不存在");
            }
            String content = call.get("content");
            if ("1".equals(call.get("type")) && !call.get("file").isEmpty()) {
                // a picture: held here and handed on as the address it is served at
                byte[] picture = Base64.getDecoder().decode(call.get("file"));
                String name = content.substring(content.lastIndexOf('/') + 1);
                String path = "/im/files/" + Backend.md5Hex(picture).toLowerCase() + (name.contains(".") ? name.substring(name.lastIndexOf('.')) : "");
                store.files.put(path, picture);
                content = backend.url() + path.substring(1);
            }
            area.leave(call.get("to"), user.uniqueId, call.get("type"), content, call.get("summary"))
                    .put("name", user.nickName);
            return ok();
        });
    }

    /** The user of the IM account named by uid and password, null when they don't match. */
    private static Store.User account(Store store, Backend.Call call) {
        Store.User user = store.users.get(call.get("uid"));
        return user != null && user.password != null && user.password.equals(call.get("password")) ? user : null;
    }

    /** Leaves the message for the user "to" and returns it. */
    private Map<String, Object> leave(String to, String from, Object type, String content, String summary) {
        Map<String, Object> message = obj("from", from, "type", type, "content", content, "summary", summary);
        waiting.computeIfAbsent(to, id -> new ArrayList<>()).add(message);
        return message;
    }

    /**
     * Leaves a notice from a system account for one user (call it holding the store's lock, as
     * route handlers do). notice holds the fields of the app's bean for that account.
     */
    static void notice(Backend backend, String userId, String account, Map<String, Object> notice, String summary) {
        Gson gson = new Gson();
        AREAS.get(backend).leave(userId, account, 66, gson.toJson(obj("customize", gson.toJson(notice))), summary);
    }

    /**
     * The operator's announcement from a system account (觅友购通告 ywcustommnot, 活动专区
     * ywcustommpromotion) to every user, stamped with the time now (field timeField, seconds).
     * fields are the name/value pairs of the app's bean for that account.
     */
    public static void announce(Backend backend, String account, String summary, String timeField, Object... fields) {
        synchronized (backend.store) {
            Map<String, Object> notice = obj(fields);
            notice.put(timeField, String.valueOf(System.currentTimeMillis() / 1000));
            for (String userId : backend.store.users.keySet()) {
                notice(backend, userId, account, notice, summary);
            }
        }
    }
}
