/*
 * One page of the emoji grid. getInstance stores the page's ExpreesionListModel in the arguments
 * Bundle, and onCreateView reads it back and feeds it to an ExpressionAdapter. A tap sends a
 * broadcast limited to this package, carrying the tapped ExpressionModel's text and id. Because
 * the model lives in the arguments, a fragment recreated by the system shows the same page. The
 * class keeps no other state.
 */
package com.fenrevex.friendshop.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.GridView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.ExpressionAdapter;
import com.fenrevex.friendshop.bean.ExpreesionListModel;
import com.fenrevex.friendshop.bean.ExpressionModel;

/**
 * 聊天输入框下的一页表情（最多20个，见ExpreesionViewPageAdapter）。
 * 点中的表情以广播发给聊天页：push_type 1，"emoj"为表情文字（"[del_btn_nor]"表示删除），"id"为图片名。
 */
public class ExpressionFragment extends Fragment {

    private static final String KEY_MODEL = "model";

    /**
     * @param model 本页的表情
     * @param type  表情类型，目前只有0（默认表情），不影响显示
     */
    public static ExpressionFragment getInstance(ExpreesionListModel model, int type) {
        // Data goes through setArguments rather than fields, because the framework recreates
        // fragments with the no-arg constructor and restores only the arguments. The type
        // parameter is not stored.
        ExpressionFragment fragment = new ExpressionFragment();
        Bundle bundle = new Bundle();
        bundle.putSerializable(KEY_MODEL, model);
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The inflated root is cast directly, so fragment_expression must have a GridView as its
        // root view.
        GridView gridView = (GridView) inflater.inflate(R.layout.fragment_expression, container, false);
        ExpressionAdapter adapter = new ExpressionAdapter(getActivity());
        gridView.setAdapter(adapter);
        // A missing Bundle, model or list leaves the grid empty instead of failing.
        ExpreesionListModel model = getArguments() == null ? null
                : (ExpreesionListModel) getArguments().getSerializable(KEY_MODEL);
        if (model != null && model.getList() != null) {
            adapter.refreshData(model.getList());
        }
        gridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // The model is taken from the cell's tag, so ExpressionAdapter must tag every cell
                // with an ExpressionHolder; any other tag throws ClassCastException.
                ExpressionModel expression = ((ExpressionAdapter.ExpressionHolder) view.getTag()).expression;
                Intent intent = new Intent("mqtt_broadcast_friendpsh_intent_filter");
                intent.putExtra("mqtt_broadcast_friendpsh_push_type_key", 1);
                intent.putExtra("emoj", expression.getStr());
                intent.putExtra("id", expression.getId());
                // setPackage restricts delivery to receivers inside this app.
                intent.setPackage(getActivity().getPackageName());
                getActivity().sendBroadcast(intent);
            }
        });
        return gridView;
    }
}
