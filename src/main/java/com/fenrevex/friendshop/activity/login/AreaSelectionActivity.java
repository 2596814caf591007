/*
 * Shows a searchable list of area names with a header list above it, and returns the single
 * selected name as the "area" extra when the right top-bar button is pressed. The names are the
 * keys of the area_num_ch JSON map. Any starting selection comes from the "info" extra. Typing
 * filters the names case-insensitively and hides the header. Both adapters receive the current
 * selection held in country, so a pick in either list refreshes the other.
 */
package com.fenrevex.friendshop.activity.login;

import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.AreaSelectionAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AreaselecItemModel;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.ResourceUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class AreaSelectionActivity extends BaseBusinessActivity {
    private AreaSelectionAdapter adapter, adapter_head;
    private ListView listview;
    private TopView topBar;
    String locationselect = "";
    List<AreaselecItemModel> searchList = new ArrayList<>();
    /**
     * Holds every area name loaded by initNet. The full list and every search result are built
     * from it.
     */
    List<String> stringslist = new ArrayList<>();
    private EditText searchEdit;
    private int currentIndex = -1;
    ListView listView_head;
    List<String> changyong = new ArrayList<>();
    String searchStr = "";
    /**
     * Holds the selected area name. Both select listeners write it, both adapters receive it, and
     * the confirm button returns it.
     */
    private String country = "";
    String name;
    LinearLayout rl_head;

    Map<String, String> areaNumberMap = new HashMap<>();


    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            name = bundle.getString("info");
            // A missing or empty "info" leaves country unchanged, so the lists start with no
            // preselected name.
            if (name != null && !name.equals("")) {
                country = name;
            }

        }
    }

    public void getList(List<String> countrys) {

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_area_selection);
        topBar = (TopView) findViewById(R.id.titleView);
        topBar.setLeftImage(1);
        topBar.setTitle("");
        searchEdit = (EditText) findViewById(R.id.edit);
        topBar.setRightOneText("");
        listview = (ListView) findViewById(R.id.listview);
        adapter = new AreaSelectionAdapter(this);
        changyong.add("");
        changyong.add("");
        changyong.add("");
        changyong.add("");
        changyong.add("");
        changyong.add("");
        changyong.add("");
        // The header view contains a second ListView. It is added as a header of the main list, so
        // it scrolls with that list and can be hidden through rl_head.
        View headview = View.inflate(this, R.layout.view_changyong_area, null);
        listView_head = (ListView) headview.findViewById(R.id.listhead);
        rl_head = (LinearLayout) headview.findViewById(R.id.rl_head);
        adapter_head = new AreaSelectionAdapter(this);
        listView_head.setAdapter(adapter_head);
        adapter_head.refresh(changyong, country);
        // The header is added before setAdapter; older platform versions reject addHeaderView once
        // an adapter is set.
        listview.addHeaderView(headview);

        listview.setAdapter(adapter);
        // initNet appends to stringslist without clearing it, so every call adds the names again;
        // only initView calls it here.
        initNet();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        searchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                searchStr = searchEdit.getText().toString();
                // A non-empty search shows only the matching names and hides the header. Clearing
                // the search restores the full list and shows the header again.
                if (searchStr.length() > 0) {
                    adapter.refresh(getCountry(), country);
                    rl_head.setVisibility(View.GONE);
                } else {
                    searchList.clear();
                    adapter.refresh(stringslist, country);
                    rl_head.setVisibility(View.VISIBLE);
                }
            }
        });


        topBar.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {

            @Override
            public void onClickRight(View v) {
                // With no selection the button does nothing and the activity stays open.
                if (country != null && !"".equals(country)) {
                    Intent intent = new Intent();
                    intent.putExtra("area", country);
                    setResult(RESULT_OK, intent);
                    finish();
                }
            }

        });
        adapter.setSelectListener(new AreaSelectionAdapter.SelectListener() {
            @Override
            public void onItemSelect(String position) {
                country = position;
                // Refreshing the header adapter lets its rows reflect a selection made in the main
                // list.
                adapter_head.refresh(changyong, country);
            }
        });

        adapter_head.setSelectListener(new AreaSelectionAdapter.SelectListener() {
            @Override
            public void onItemSelect(String position) {
                country = position;
                // The header is visible only while the search text is empty, and then getCountry
                // returns every name, so the main list is rebuilt in full.
                adapter.refresh(getCountry(), country);
            }
        });
    }


    /**
     * 初始化数据
     */
    private void initNet() {
        String areajson = ResourceUtil.getInstance().readRaw(R.raw.area_num_ch);
        areaNumberMap = new Gson().fromJson(areajson, new TypeToken<Map<String, String>>() {
        }.getType());
        for (String r : areaNumberMap.keySet()) {
            stringslist.add(r);
        }
        adapter.refresh(stringslist, country);
    }

    private List<String> getCountry() {
        List<String> list = new ArrayList<>();
        for (String str : stringslist) {
            // Matching is a case-insensitive substring test; for example, the search "AN" matches
            // "Japan" because "japan" contains "an".
            if (str.toLowerCase().contains(searchStr.toLowerCase())) {
                list.add(str);
            }
        }
        return list;
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
    }

}
