/*
 * Checks that CipherUtils decrypts a value encrypted the way the encrypt helper does it, keyed by
 * the app's package name, and throws for another package's key.
 */
package com.fenrevex.friendshop.functionutil.crypto;

import android.util.Base64;

import com.fenrevex.friendshop.functionutil.Md5Utils;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

/** The hot-fix check decodes and decrypts the patch's expected MD5 as the server encrypted it. */
@RunWith(RobolectricTestRunner.class)
public class CipherUtilsTest {

    /**
     * AES in ECB mode with PKCS5 padding, keyed by Md5Utils.md5 of the package name's bytes; the
     * result is Base64 text that CodecUtils.decode turns back into bytes.
     */
    private static String encrypt(String text, String packageName) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(Md5Utils.md5(packageName.getBytes()), "AES"));
        return Base64.encodeToString(cipher.doFinal(text.getBytes()), Base64.DEFAULT);
    }

    @Test
    public void decryptsWhatTheServerEncryptedAndRefusesOtherKeys() throws Exception {
        CipherUtils cipher = CipherUtils.getInstance(RuntimeEnvironment.getApplication());
        String md5 = "0123456789abcdef0123456789abcdef";
        // The 32-character text round-trips unchanged under the app's own package name.
        assertEquals(md5, new String(cipher.decrypt(CodecUtils.decode(encrypt(md5, "com.fenrevex.friendshop")))));
        try {
            // A key derived from another package name must make decrypt throw rather than return
            // bytes.
            cipher.decrypt(CodecUtils.decode(encrypt(md5, "com.other.app")));
            fail("a value encrypted with another key must not decrypt");
        } catch (Exception expected) {
            // LoadingActivity then skips the patch and goes on
        }
    }
}
