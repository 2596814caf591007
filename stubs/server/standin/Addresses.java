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
 * Shipping addresses, per user (the user of the token): list, add or edit, delete, set default.
 * isDefault is "2" for the user's default address and "1" for the others; a user with addresses
 * always has exactly one default (the first one added, until another is chosen).
 */
class Addresses {

    /** Not signed in (unknown token): the app signs out on it. */
    static final int SESSION_INVALID = 9500;
    /** The addressId names no address of this user. */
    static final int NO_ADDRESS = 1101;

    static final String DEFAULT = "2";
    static final String OTHER = "1";

    /** One area per running backend, so that each backend has its own addresses. */
    private static final Map<Backend, Addresses> AREAS = Collections.synchronizedMap(new WeakHashMap<>());

    /** User id -> the user's addresses, in the order they were added. */
    private final Map<String, List<Map<String, Object>>> byUser = new HashMap<>();

    static void register(final Backend backend) {
        final Addresses area = new Addresses();
        AREAS.put(backend, area);
        final Store store = backend.store;
        backend.route("/api/settings/getShippingAddress", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Map<String, Object>> data = new ArrayList<>();
            for (Map<String, Object> address : area.of(call.user.uniqueId)) {
                data.add(new HashMap<>(address));
            }
            return ok("data", data);
        });
        backend.route("/api/settings/setShippingAddress", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Map<String, Object>> addresses = area.of(call.user.uniqueId);
            Map<String, Object> address;
            if (call.get("addressId").isEmpty()) {
                address = obj("addressId", store.newId(), "isDefault", OTHER);
                addresses.add(address);
            } else {
                address = find(addresses, call.get("addressId"));
                if (address == null) {
                    return fail(NO_ADDRESS, "地址不存在");
                }
            }
            for (String field : new String[]{"receiverName", "cellphone", "country", "province", "city", "district", "address"}) {
                address.put(field, call.get(field));
            }
            if (DEFAULT.equals(call.get("isDefault")) || addresses.size() == 1) {
                makeDefault(addresses, address);
            }
            Map<String, Object> answer = ok();
            answer.putAll(address);
            return answer;
        });
        backend.route("/api/settings/delShippingAddress", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Map<String, Object>> addresses = area.of(call.user.uniqueId);
            Map<String, Object> address = find(addresses, call.get("addressId"));
            if (address == null) {
                return fail(NO_ADDRESS, "地址不存在");
            }
            addresses.remove(address);
            if (DEFAULT.equals(address.get("isDefault")) && !addresses.isEmpty()) {
                makeDefault(addresses, addresses.get(0));
            }
            return ok();
        });
        backend.route("/api/settings/setDefaultShippingAddress", call -> {
            if (call.user == null) {
                return fail(SESSION_INVALID, "登录已失效");
            }
            List<Map<String, Object>> addresses = area.of(call.user.uniqueId);
            Map<String, Object> address = find(addresses, call.get("addressId"));
            if (address == null) {
                return fail(NO_ADDRESS, "地址不存在");
            }
            makeDefault(addresses, address);
            return ok();
        });
    }

    /**
     * For other areas (orders): a copy of the user's address with that id, or of the user's
     * default address when addressId is empty; null when there is none.
     */
    static Map<String, Object> address(Backend backend, String userId, String addressId) {
        Addresses area = AREAS.get(backend);
        synchronized (backend.store) {
            for (Map<String, Object> address : area.of(userId)) {
                if (addressId == null || addressId.isEmpty() ? DEFAULT.equals(address.get("isDefault"))
                        : addressId.equals(address.get("addressId"))) {
                    return new HashMap<>(address);
                }
            }
        }
        return null;
    }

    private List<Map<String, Object>> of(String userId) {
        return byUser.computeIfAbsent(userId, id -> new ArrayList<>());
    }

    private static Map<String, Object> find(List<Map<String, Object>> addresses, String addressId) {
        for (Map<String, Object> address : addresses) {
            if (address.get("addressId").equals(addressId)) {
                return address;
            }
        }
        return null;
    }

    /** The chosen address becomes the default, every other one of the user's is not. */
    private static void makeDefault(List<Map<String, Object>> addresses, Map<String, Object> chosen) {
        for (Map<String, Object> address : addresses) {
            address.put("isDefault", address == chosen ? DEFAULT : OTHER);
        }
    }
}
