/*
 * Lets the user pick one level of a region hierarchy (province, city or county) from bundled city
 * data parsed with Gson, and returns the choice to the caller. The caller drills down by starting
 * it again at each level. With "type" "0" it lists provinces and returns the chosen index as
 * oneIndex. With "1" it needs that oneIndex and also returns twoIndex. With "2" it needs both and
 * returns only the county text. Every result carries the chosen text under "data".
 */
package com.fenrevex.friendshop.activity.address;

import android.content.Intent;
import android.os.Bundle;
import android.widget.ListView;

import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.SelectAddressAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.CityBean;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.CityData;

import java.util.ArrayList;
import java.util.List;

public class SelectAddressActivity extends BaseBusinessActivity {
    TopView topView;
    ListView listview;
    SelectAddressAdapter addressAdapter;
    CityBean cityBean;
    List<String> selectList = new ArrayList<>();
    /**
     * -1 means no value was supplied; for types "1" and "2" the values from the extras are used
     * directly as list indices.
     */
    int oneIndex = -1;
    int twoIndex = -1;
    /**
     * Compared as a string with equals; missing extras or any other value leave selectList empty.
     */
    String type;//0:选择省 1：选择市区 2：选择区

    @Override
    protected void initData() {
        super.initData();
        Bundle extras = getIntent().getExtras();
        if (extras!=null){
            type = extras.getString("type");
            if ("1".equals(type)){
                oneIndex = extras.getInt("oneIndex");
            }else if ("2".equals(type)){
                oneIndex = extras.getInt("oneIndex");
                twoIndex = extras.getInt("twoIndex");
            }
        }

        // The whole bundled JSON is parsed again on each launch.
        String json = CityData.getCityData();
        Gson gson = new Gson();
        cityBean = gson.fromJson(json,CityBean.class);

        if ("0".equals(type)){
            for (int i = 0,j=cityBean.data.size();i<j;i++){
                selectList.add(cityBean.data.get(i).name);
            }
        }else if ("1".equals(type)){
            for (int i = 0,j=cityBean.data.get(oneIndex).city.size();i<j;i++){
                selectList.add(cityBean.data.get(oneIndex).city.get(i).name);
            }
        }else if ("2".equals(type)){
            // Counties are plain strings, while provinces and cities are objects with a name. With
            // oneIndex 3 and twoIndex 1, this lists the counties of the second city of the fourth
            // province.
            for (int i = 0,j=cityBean.data.get(oneIndex).city.get(twoIndex).county.size();i<j;i++){
                selectList.add(cityBean.data.get(oneIndex).city.get(twoIndex).county.get(i));
            }
        }



    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_select_address);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.choose_area));
        topView.setLeftImage(1);
        addressAdapter = new SelectAddressAdapter(this);

        listview = (ListView) findViewById(R.id.listview);
        listview.setAdapter(addressAdapter);
        addressAdapter.refreshDate(selectList);
        setSwip(true);

    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        addressAdapter.setOnMyClickListener(new SelectAddressAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(String data, int position) {
                 Intent intent = new Intent();
                // position is the row index in selectList, which matches the index in cityBean
                // because the list was filled in the same order.
                if ("0".equals(type)){
                    intent.putExtra("data",data);
                    intent.putExtra("oneIndex",position);
                }else if ("1".equals(type)){
                    intent.putExtra("data",data);
                    intent.putExtra("oneIndex",oneIndex);
                    intent.putExtra("twoIndex",position);
                }else if ("2".equals(type)){
                    // Only the text is returned at county level; the caller already holds the
                    // indices from the earlier steps.
                    intent.putExtra("data",data);
                }
                // An unrecognised type still returns RESULT_OK, with an intent that has no extras.
                setResult(RESULT_OK,intent);
                finish();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Drops the parsed data and the list when the screen is destroyed.
        cityBean = null;
        selectList.clear();
        selectList = null;
    }
}
