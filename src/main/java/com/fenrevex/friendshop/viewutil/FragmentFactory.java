/*
 * Creates one fragment per tab position and keeps it in a static map, so repeated calls for a
 * position return the same fragment object. Positions 1 to 4 give MainPageFragment,
 * ShopTypeFragment, ShopNewCartFragment and PersonFragment. getCachedFragment reads the map
 * without creating anything.
 */
package com.fenrevex.friendshop.viewutil;

import com.dodola.rocoo.Hack;
import com.fenrevex.friendshop.base.BaseFragment;
import com.fenrevex.friendshop.fragment.MainPageFragment;
import com.fenrevex.friendshop.fragment.PersonFragment;
import com.fenrevex.friendshop.fragment.ShopNewCartFragment;
import com.fenrevex.friendshop.fragment.ShopTypeFragment;

import java.util.HashMap;
import java.util.Map;

public class FragmentFactory {
    private static Map<Integer, BaseFragment> fragmentCache = new HashMap<Integer, BaseFragment>();

    public FragmentFactory() {
        if (Boolean.FALSE) {
            System.out.println(Hack.class);
        }
    }

    public static BaseFragment getFragment(Integer position) {
        BaseFragment fragment = fragmentCache.get(position);
        // Any position other than 1 to 4 returns null and caches nothing. A null position throws
        // when the switch unboxes it.
        if (fragment == null) {
            switch (position) {
                case 1:
                    fragment = new MainPageFragment();
                    fragmentCache.put(position, fragment);
                    break;
                case 2:
                    fragment = new ShopTypeFragment();
                    fragmentCache.put(position, fragment);
                    break;
                case 3:
                    fragment = new ShopNewCartFragment();
                    fragmentCache.put(position, fragment);
                    break;
                case 4:
                    fragment = new PersonFragment();
                    fragmentCache.put(position, fragment);
                    break;
                default:
                    break;
            }
        }
        return fragment;
    }

    public static BaseFragment getCachedFragment(Integer position) {
        // Returns null for a position that was never created through getFragment.
        return fragmentCache.get(position);
    }
}
