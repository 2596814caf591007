package com.fenrevex.friendshop.functionutil.crypto;

import android.util.Base64;

/**
 * 服务器下发数据的编码（Base64）
 */
public class CodecUtils {

    private CodecUtils() {
    }

    public static byte[] decode(String text) {
        return Base64.decode(text, Base64.DEFAULT);
    }
}
