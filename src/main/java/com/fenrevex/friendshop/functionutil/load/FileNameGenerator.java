package com.fenrevex.friendshop.functionutil.load;

import com.fenrevex.friendshop.functionutil.Md5Utils2;

/**
 * 由地址生成缓存文件名
 */
public class FileNameGenerator {

    private FileNameGenerator() {
    }

    public static String generate(String url) {
        return Md5Utils2.md5Hex(url.getBytes());
    }
}
