/*
 * Splits one expression list into pages of 20 and builds an ExpressionFragment for each page from
 * a fresh ExpreesionListModel holding that page's slice. getCount rounds the size up to whole
 * pages. getItem copies the slice for the requested page and takes a shorter remainder only on the
 * last page.
 */
package com.fenrevex.friendshop.adapter;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.fenrevex.friendshop.bean.ExpreesionListModel;
import com.fenrevex.friendshop.bean.ExpressionModel;
import com.fenrevex.friendshop.fragment.ExpressionFragment;

import java.util.ArrayList;
import java.util.List;

public class ExpreesionViewPageAdapter extends FragmentStatePagerAdapter {

    private List<ExpressionModel>list = new ArrayList<>();
    public ExpreesionViewPageAdapter(FragmentManager fm,List<ExpressionModel>list) {
        super(fm);
        this.list = list;
    }

    // Each page shows up to 20 expressions
    @Override
    public Fragment getItem(int position) {
        // Example: 45 items make 3 pages. For page 2, 60 < 45 is false and 45 % 20 is 5, so
        // indices 40–44 are copied. With exactly 40 items, page 1 takes the size % 20 == 0 branch
        // and copies indices 20–39.
        ExpreesionListModel model = new ExpreesionListModel();
        List<ExpressionModel>list1 = new ArrayList<>();
        if ((position + 1)*20 < list.size()){
            for (int i = 0; i < 20; i++) {
                list1.add(list.get(position*20 + i));
            }
        } else {
            if (list.size()%20 == 0){
                for (int i = 0; i < 20; i++) {
                    list1.add(list.get(position*20 + i));
                }
            } else {
                for (int i = 0; i < list.size()%20; i++) {
                    list1.add(list.get(position*20 + i));
                }
            }
        }
        model.setList(list1);
        return ExpressionFragment.getInstance(model,0);
    }

    @Override
    public int getCount() {
        // Ceiling division by 20: 45 gives 3, 40 gives 2, and 0 gives no pages.
        return list.size()%20 != 0 ? list.size()/20 + 1 : list.size()/20;
    }
}
