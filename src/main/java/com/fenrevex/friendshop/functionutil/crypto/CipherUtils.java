package com.fenrevex.friendshop.functionutil.crypto;

import android.content.Context;

import com.fenrevex.friendshop.functionutil.Md5Utils;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

/**
 * 热修复补丁校验值的解密：AES，密钥为应用包名的MD5
 */
public class CipherUtils {

    private static CipherUtils instance;
    private final SecretKeySpec key;

    private CipherUtils(Context context) {
        key = new SecretKeySpec(Md5Utils.md5(context.getPackageName().getBytes()), "AES");
    }

    public static synchronized CipherUtils getInstance(Context context) {
        if (instance == null) {
            instance = new CipherUtils(context.getApplicationContext());
        }
        return instance;
    }

    public byte[] decrypt(byte[] data) throws Exception {
        Cipher cipher = Cipher.getInstance("AES/ECB/PKCS5Padding");
        cipher.init(Cipher.DECRYPT_MODE, key);
        return cipher.doFinal(data);
    }
}
