/*
 * Shows a user's identity verification details with masking. The name, document type code and
 * document number are read from intent extras, and the name and number are masked before display.
 */
package com.fenrevex.friendshop.activity.person;

import android.os.Bundle;
import android.widget.TextView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.view.TopView;

public class ShiMingVerActivity extends BaseBusinessActivity {
    TopView topView;
    TextView tv_name,tv_type,tv_number;
    /**
     * The empty defaults apply only when there are no extras. getString returns null for a missing
     * key, which is why the checks below test for null.
     */
    String name="",type="",num="";
    @Override
    protected void initData() {
        super.initData();
        Bundle bundle=getIntent().getExtras();
        if(bundle!=null){
            name=bundle.getString("tv_name");
            type=bundle.getString("tv_type");
            num=bundle.getString("tv_number");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_shi_name_vertify);
        topView=(TopView)findViewById(R.id.topView);
        topView.setTitle("实名认证");
        topView.setLeftImage(1);
        tv_name=(TextView)findViewById(R.id.tv_name);
        // 隐藏姓名第一个字
        if(name!=null&&name.length()>0) {
            // Replaces the first character with an asterisk, for example "ABC" becomes "*BC" and a
            // one-character name becomes "*".
            tv_name.setText("*"+name.substring(1));
        }else{
            tv_name.setText(name);
        }
        tv_number=(TextView)findViewById(R.id.tv_number);
        // 证件号只显示首尾字符
        String nums="";
        // Keeps only the first and last characters, for example "12345" becomes "1***5". Null or
        // one-character numbers display as an empty string.
        if(num!=null&&num.length()>1) {
            for (int i = 0; i < num.length(); i++){
                if(i==0||i==(num.length()-1)){
                    nums+=num.charAt(i);
                }else{
                    nums+="*";
                }

            }
        }
        tv_number.setText(nums);
        tv_type=(TextView)findViewById(R.id.tv_type);
        // Type codes 10, 20, 30 and 40 map to document labels. Any other value leaves tv_type
        // showing whatever the layout sets.
        if("10".equals(type)){
            tv_type.setText("身份证");
        }else if("20".equals(type)){
            tv_type.setText("护照");
        }else if("30".equals(type)){
            tv_type.setText("港澳居民来往内地通行证");
        }else if("40".equals(type)){
            tv_type.setText("台湾居民来往大陆通行证");
        }

        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();

    }
}
