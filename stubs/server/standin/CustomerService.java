package standin;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

import static standin.Backend.fail;
import static standin.Backend.obj;
import static standin.Backend.ok;

/**
 * The customer-service server the app's Udesk stand-in talks to (cn.udesk: its address is the system
 * property udesk.server, here {@code <backend url>udesk/}). A customer is a backend user, named by
 * uniqueId. It keeps each customer's whole conversation (what the customer sent, commodity cards
 * included, and the agents' replies) and the replies not yet handed to the customer's device:
 * {@code udesk/send} takes a message of the customer, {@code udesk/pull} hands the waiting replies
 * over and forgets them. An agent answers with {@link #reply}, as the agents' desk does.
 */
public class CustomerService {

    static final int NO_USER = 404;

    /** One area per running backend. */
    private static final Map<Backend, CustomerService> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** Customer -> the conversation, oldest first: {from: customer|agent, type, content}. */
    private final Map<String, List<Map<String, Object>>> conversations = new HashMap<>();
    /** Customer -> the agents' replies waiting for the device. */
    private final Map<String, List<Map<String, Object>>> waiting = new HashMap<>();

    static void register(final Backend backend) {
        final CustomerService area = new CustomerService();
        AREAS.put(backend, area);
        final Store store = backend.store;
        backend.route("/udesk/send", call -> {
            if (!store.users.containsKey(call.get("customer"))) {
                return fail(NO_USER, "用户不存在");
            }
            area.conversation(call.get("customer")).add(obj("from", "customer", "type", call.get("type"), "content", call.get("content")));
            return ok();
        });
        backend.route("/udesk/pull", call -> {
            if (!store.users.containsKey(call.get("customer"))) {
                return fail(NO_USER, "用户不存在");
            }
            List<Map<String, Object>> replies = area.waiting.remove(call.get("customer"));
            return ok("messages", replies == null ? new ArrayList<>() : replies);
        });
    }

    private List<Map<String, Object>> conversation(String customer) {
        return conversations.computeIfAbsent(customer, id -> new ArrayList<>());
    }

    /** An agent's text reply to the customer. */
    public static void reply(Backend backend, String customer, String text) {
        synchronized (backend.store) {
            CustomerService area = AREAS.get(backend);
            Map<String, Object> message = obj("type", "text", "content", text);
            area.waiting.computeIfAbsent(customer, id -> new ArrayList<>()).add(message);
            area.conversation(customer).add(obj("from", "agent", "type", "text", "content", text));
        }
    }

    /** The customer's conversation as the agents see it, oldest first. */
    public static List<Map<String, Object>> conversation(Backend backend, String customer) {
        synchronized (backend.store) {
            return new ArrayList<>(AREAS.get(backend).conversation(customer));
        }
    }
}
