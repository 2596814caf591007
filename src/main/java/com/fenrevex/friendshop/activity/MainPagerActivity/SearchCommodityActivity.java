/*
 * Shows a search entry screen with server-provided hot search tags and a locally saved history of
 * past queries, and opens SearchResultActivity with the chosen query as the "searchKey" extra. The
 * history lives in searchList, is stored as a JSON string array under PrefsUtils.searchHistory,
 * and reaches SearchAdapter through hasChange, which also hides the history block when it is
 * empty. Typing a query, tapping a hot tag or tapping a history row each lead to the result
 * screen. Typing and tapping a tag also add the query to the history without duplicates. Clearing
 * goes through a confirmation dialog and wipes both the in-memory list and the stored string.
 */
package com.fenrevex.friendshop.activity.MainPagerActivity;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.GetHotSearchKeyModel;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.norms.SearchAotuLayout;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import rx.Observer;

public class SearchCommodityActivity extends BaseBusinessActivity {
    SearchAdapter searchAdapter;
    TextView btn_clear;
    ListView lv_history;
    /**
     * Search history in insertion order, oldest first; replaced by the parsed stored list in
     * initView and read and changed by the listeners below, and it is the list that both the
     * adapter view and the stored JSON are built from.
     */
    List<String> searchList = new ArrayList<>();
    TextView tv_cancel;
    LinearLayout ll_has;
    EditText et_search;
    SearchAotuLayout search;
    /**
     * Handler bound to the thread that creates the activity, used to defer the history save after
     * a hot-tag tap.
     */
    Handler handler = new Handler();
    View line;

    @Override
    protected void initData() {
        super.initData();
    }


    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_search_commody);
        search = findViewById(R.id.search);
        et_search = findViewById(R.id.et_search);
        tv_cancel = findViewById(R.id.tv_cancel);
        btn_clear = findViewById(R.id.btn_clear);
        lv_history = findViewById(R.id.lv_history);
        ll_has = findViewById(R.id.ll_has);
        line = findViewById(R.id.line);
        // Fires the hot-tag request; its result arrives asynchronously and only fills the search
        // layout, not the history.
        getHotSearchKey();
        searchAdapter = new SearchAdapter(this);
        lv_history.setAdapter(searchAdapter);
        // An empty string is both the default and what clearing writes, so an empty value means no
        // history and searchList keeps the empty list from its initializer.
        String sear = PrefsUtils.getInstance().getString(PrefsUtils.searchHistory, "");
        LogUtil.log("sear=====>" + sear);
        try {
            if (!TextUtils.isEmpty(sear)) {
                searchList = new Gson().fromJson(sear, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception e) {
            // Unparseable stored JSON is discarded by overwriting it with an empty string, leaving
            // searchList as its initial empty list so the screen still opens.
            PrefsUtils.getInstance().putString2(PrefsUtils.searchHistory, "");
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The history is re-rendered on every resume, which also covers the first display after
        // initView loaded it from prefs.
        hasChange();
    }

    /**
     * Syncs the history block with searchList: hidden when it has no entries, and the adapter
     * receives a reversed copy so the newest query is on top.
     */
    public void hasChange() {
        if (searchList.size() < 1) {
            ll_has.setVisibility(View.GONE);
        } else {
            ll_has.setVisibility(View.VISIBLE);
        }
        searchAdapter.refreshDate(searchList);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        // Relies on initView having already created searchAdapter; tapping a history row reopens
        // the result screen with that text but does not reorder or resave the history.
        searchAdapter.setOnMyClickListener(new SearchAdapter.onListViewItemClickListener() {
            @Override
            public void onclick(String text) {
                Intent intent = new Intent(SearchCommodityActivity.this, SearchResultActivity.class);
                intent.putExtra("searchKey", text);
                startActivity(intent);
            }
        });
        btn_clear.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                MyAlertDialog dialog = new MyAlertDialog(SearchCommodityActivity.this, R.style.my_dialog);
                dialog.updateDialog("确认清除历史搜索吗", "取消", "确认", false, true);
                dialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                    @Override
                    public void onClick(int btnType) {
                        // Only btnType 2 clears; any other button just dismisses. Both the
                        // in-memory list and the stored string are emptied, so the next initView
                        // also starts with no history.
                        if (btnType == 2) {
                            searchList.clear();
                            PrefsUtils.getInstance().putString2(PrefsUtils.searchHistory, "");
                            hasChange();
                        }
                        dialog.dismiss();
                    }
                });
            }
        });
        search.setOnTagClickListener(new SearchAotuLayout.OnTagClickListener() {

            @Override
            public void onTagClick(View view, String text) {
                // A tag already in the history keeps its old position, so each query appears only
                // once.
                if (!searchList.contains(text)) {
                    searchList.add(text);
                }
                Intent intent = new Intent(SearchCommodityActivity.this, SearchResultActivity.class);
                intent.putExtra("searchKey", text);
                startActivity(intent);
                // Saving and redrawing the history run one second after the result screen is
                // started; until then searchList already holds the tag but the stored JSON does
                // not.
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        PrefsUtils.getInstance().putString2(PrefsUtils.searchHistory, new Gson().toJson(searchList));
                        hasChange();
                    }
                }, 1000);
            }
        });
        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                // Empty input does nothing here and the editor's default handling runs.
                if (TextUtils.isEmpty(et_search.getText().toString())) {
                    return false;
                }
                if (!searchList.contains(et_search.getText().toString())) {
                    searchList.add(et_search.getText().toString());
                }

                // Unlike the tag path, the history is saved and redrawn immediately, before
                // navigating. The actionId is not checked, and returning false leaves the editor's
                // default action handling in place.
                PrefsUtils.getInstance().putString2(PrefsUtils.searchHistory, new Gson().toJson(searchList));
                hasChange();
                Intent intent = new Intent(SearchCommodityActivity.this, SearchResultActivity.class);
                intent.putExtra("searchKey", et_search.getText().toString());
                startActivity(intent);
                return false;
            }
        });
        tv_cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }


    /**
     * Loads hot search words; errors are ignored, and on code 200 the comma-separated content
     * becomes the tag list, e.g. "shoes,bags,hats" gives three tags. String.split drops trailing
     * empty pieces, so "a,b," gives two tags, while empty content gives one empty tag.
     */
    public void getHotSearchKey() {
        APIService.getHotSearchKey(new Observer() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(Object o) {
                handleHotSearch((GetHotSearchKeyModel) o);
            }

            public void handleHotSearch(GetHotSearchKeyModel model) {
                if (model.code == 200) {
                    String[] str = model.getContent().split(",");
                    List<String> strlist = new ArrayList<>();
                    for (int i = 0; i < str.length; i++) {
                        strlist.add(str[i]);
                    }
                    search.setHotSearch(strlist);
                }
            }
        });
    }


    /**
     * Lists history strings newest first and reports row taps through onListViewItemClickListener;
     * it keeps its own list, filled by refreshDate, rather than the activity's list.
     */
    public static class SearchAdapter extends BaseAdapter {
        private Context context;
        private List<String> list = new ArrayList<>();
        private onListViewItemClickListener listener;


        public SearchAdapter(Context context) {
            this.context = context;
        }

        public int getCount() {
            return list.size();
        }

        public Object getItem(int position) {
            return list.get(position);
        }

        public long getItemId(int position) {
            return position;
        }

        /**
         * Recycles rows through the ViewHolder stored in the view tag; bind runs on every call
         * because a reused row must show and report its new text.
         */
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = View.inflate(context, R.layout.item_search, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            holder.bind(list.get(position), position);
            return convertView;
        }

        /**
         * Copies getList into the adapter's own list and then reverses that copy, so the caller's
         * order is untouched; e.g. ["a","b","c"] displays c, b, a.
         */
        public void refreshDate(List<String> getList) {
            list.clear();
            list.addAll(getList);
            Collections.reverse(list);
            notifyDataSetChanged();
        }

        class ViewHolder {
            TextView searchText;
            LinearLayout container;

            public ViewHolder(View v) {
                searchText = (TextView) v.findViewById(R.id.tv_search);
                container = (LinearLayout) v.findViewById(R.id.laout);
            }

            public void bind(final String text, int position) {
                searchText.setText(text);
                // A new listener on each bind captures this row's text. The listener field is read
                // at click time, so setOnMyClickListener may be called after rows exist, and taps
                // made while it is null are dropped.
                container.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onclick(text);
                        }
                    }
                });
            }
        }

        public void setOnMyClickListener(onListViewItemClickListener listener) {
            this.listener = listener;
        }

        public interface onListViewItemClickListener {
            void onclick(String text);
        }
    }
}
