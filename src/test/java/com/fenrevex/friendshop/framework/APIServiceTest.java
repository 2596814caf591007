/*
 * Checks, against a local backend, the form fields APIService adds to a request beyond what its
 * caller passes. Each case goes through sent, which records one path's request, fires the call,
 * waits for it and returns its form for the assertions.
 */
package com.fenrevex.friendshop.framework;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.bean.EditShopCartModel;
import com.fenrevex.friendshop.bean.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import rx.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static standin.Backend.ok;

/** The calls whose arguments APIService adapts before they go to the server. */
@RunWith(RobolectricTestRunner.class)
public class APIServiceTest {

    /**
     * Observer that drops every event; generic, so one helper fits each call's result type.
     */
    private static <T> Observer<T> ignore() {
        return new Observer<T>() {
            public void onCompleted() { }
            public void onError(Throwable e) { }
            public void onNext(T t) { }
        };
    }

    /** Calls one endpoint and returns the form the server received. */
    private static Map<String, String> sent(AppRun run, String path, Runnable call) {
        final List<Map<String, String>> forms = new ArrayList<>();
        // The route is registered before the call runs so the request cannot arrive ahead of it;
        // each hit keeps its form and answers ok.
        run.backend.route(path, c -> {
            forms.add(c.form);
            return ok();
        });
        call.run();
        // The call is asynchronous, so the app is pumped for up to 5000 ms until a form arrives,
        // failing with the path otherwise.
        assertTrue(path + " not called", run.runUntil(() -> !forms.isEmpty(), 5000));
        return forms.get(0);
    }

    @Test
    public void fillsTheFieldsTheCallersDoNotPass() throws Exception {
        AppRun run = new AppRun();
        try {
            Map<String, String> form = sent(run, "/api/code/sendCode",
                    () -> APIService.sendCode(ignore(), "13800000001", "register", "86"));
            // sendCode gets no captcha data, so the form is expected to carry isGeetest 0 and an
            // empty challenge.
            assertEquals("0", form.get("isGeetest"));
            assertEquals("", form.get("geetest_challenge"));
            assertEquals("86", form.get("countryCode"));

            form = sent(run, "/api/code/sendVoiceAuthCode",
                    () -> APIService.sendVoiceAuthCode1(ignore(), "13800000001", "common", "ch", "sc", "va"));
            // The voice-code call passes captcha values, so the flag becomes 1 and they go out as
            // geetest fields.
            assertEquals("1", form.get("isGeetest"));
            assertEquals("sc", form.get("geetest_seccode"));

            form = sent(run, "/api/auth/register", () -> APIService.register(APIServiceTest.<UserBean>ignore(),
                    new String[]{"13800000001", "1234", "pw", "nick", "", "", "", "enc"}, "86"));
            // register reads the array by position: the second entry becomes authCode and the
            // eighth encryptStr, with countryCode added.
            assertEquals("1234", form.get("authCode"));
            assertEquals("enc", form.get("encryptStr"));
            assertEquals("86", form.get("countryCode"));
        } finally {
            run.close();
        }
    }

    @Test
    public void turnsFlagsAndListsIntoTheServersForm() throws Exception {
        AppRun run = new AppRun();
        try {
            Map<String, String> form = sent(run, "/api/settings/setShippingAddress", () -> APIService.setShippingAddress(ignore(),
                    "u1", "", "张三", "13800000001", "中国", "广东省", "深圳市", "南山区", "科技园1号", true));
            // The true default flag goes out as the text 2, and the empty address id still goes
            // out as an empty field.
            assertEquals("2", form.get("isDefault"));
            assertEquals("", form.get("addressId"));

            EditShopCartModel item = new EditShopCartModel();
            form = sent(run, "/api2/editShopCart", () -> APIService.editShopCartV2(ignore(), Collections.singletonList(item)));
            // The items travel as one JSON array of objects in the style field; its value doubles
            // as the failure message.
            assertTrue(form.get("style"), form.get("style").startsWith("[{"));
        } finally {
            run.close();
        }
    }
}
