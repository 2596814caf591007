/*
 * Returns the text of the raw resource city as a string, read through ResourceUtil.
 */
package com.fenrevex.friendshop.viewutil;

import com.fenrevex.friendshop.R;

public class CityData {

    /**
     * 读取raw目录下名为city的文件内容
     */
    public static String getCityData() {
        return ResourceUtil.getInstance().readRawString(R.raw.city);
    }

}
