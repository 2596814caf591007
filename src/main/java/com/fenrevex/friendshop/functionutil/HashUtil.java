package com.fenrevex.friendshop.functionutil;

/**
 * 文件内容摘要，作为上传文件名
 */
public class HashUtil {

    private HashUtil() {
    }

    public static String hash(byte[] content) {
        return Md5Utils2.md5Hex(content);
    }

    public static String hash(String content) {
        return Md5Utils2.md5Hex(content.getBytes());
    }
}
