/*
 * Declares three static option lists, all null at first, and a callback that receives the chosen
 * province, city and district names as strings.
 */
package com.fenrevex.friendshop.view.pickerview;

import com.dodola.rocoo.Hack;

import java.util.List;

public class OptionsWindowHelper {

    private static List<String> provinces = null;
    private static List<List<String>> cities = null;
    private static List<List<List<String>>> districts = null;

    static {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public interface OnOptionsSelectListener {
        void onOptionsSelect(String province, String city, String district);
    }
}
