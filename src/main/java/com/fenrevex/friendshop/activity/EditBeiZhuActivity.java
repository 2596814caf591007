package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;

/**
 * Edits a remark text and returns it to the caller. initData reads "type", "name" and "position"
 * from the extras, and initView fills the field with name and puts the cursor at its end. The save
 * action sends back the trimmed text as "name" and position as "index".
 */
public class EditBeiZhuActivity extends BaseBusinessActivity {
    TopView topView;
    EditText edit_bei_zhu;
    /**
     * name starts as "" so the prefill check and the change check below still work when no extras
     * arrive.
     */
    String name = "";
    int position = 0;
    String type;
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle= getIntent().getExtras();
        if(bundle!=null){
            this.type =  bundle.getString("type");
            this.name =  bundle.getString("name");
            this.position =  bundle.getInt("position");
        }
        LogUtil.debug(" initdata ====>"+name+"  "+position);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_edit_bei_zhu);
        setSwip(true);
        topView = (TopView) findViewById(R.id.top_view);
        topView.setLeftImage(1);
        topView.setTitle("编辑备注");
        edit_bei_zhu = (EditText) findViewById(R.id.edit_bei_zhu);
        if(!"".equals(name)){
            edit_bei_zhu.setText(name);
            edit_bei_zhu.setSelection(edit_bei_zhu.getText().toString().length());
        }
        edit_bei_zhu.isInputMethodTarget();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.tv_save).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Save acts only when the trimmed text differs from the starting name. When it is
                // unchanged, the click does nothing and the screen stays open, so leaving it later
                // sets no result.
                if(!name.equals(edit_bei_zhu.getText().toString().trim())){
                    Intent intent = new Intent();
                    intent.putExtra("name",edit_bei_zhu.getText().toString().trim());
                    intent.putExtra("index",position);
                    setResult(RESULT_OK,intent);
                    finish();
                }
            }
        });
    }
}
