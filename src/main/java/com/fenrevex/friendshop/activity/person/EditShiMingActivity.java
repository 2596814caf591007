/*
 * Runs the real-name verification form: the user picks a document type from a dialog, types a name
 * and document number, and picks photos in UploadPersonInfo, which returns the chosen file paths.
 * On commit, the input is checked for the chosen type, and OSS credentials are taken from
 * OssUtils' cache or fetched by oss(). upload() then sends the photos one after another and builds
 * a comma-separated URL list in picUrl. realNameAuthentication() submits everything and, on
 * success, updates the local user record and opens ShiMingVerActivity. The fields cartTypeNum,
 * modelList, index, picUrl and aliOSSAuthModel carry state between these steps.
 */
package com.fenrevex.friendshop.activity.person;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.dialog.ChooseCartTypeDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.TopView;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Pattern;

import rx.Observer;

public class EditShiMingActivity extends BaseBusinessActivity {
    /**view*/
    TopView topView;
    TextView tv_type;
    RelativeLayout rl_type,rl_upload_photo;
    EditText ed_input_no,ed_input_name;
    /**dialog*/
    ChooseCartTypeDialog typeDialog;

    /**
     * Document type code: -1 while nothing is chosen, then 10, 20, 30 or 40; the code is sent to
     * the server and stored locally as a string.
     */
    int cartTypeNum=-1;
    /**modelList 原始数据*/
    List<String> modelList = new ArrayList<>();
    /**
     * OSS credentials used by upload(); set by the commit handler from the cache, or by oss()
     * after a fetch.
     */
    AliOSSAuthModel aliOSSAuthModel;
    @Override
    protected void initData() {
        super.initData();

    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_edit_shi_ming);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("实名认证");
        topView.setLeftImage(1);
        ed_input_no = (EditText) findViewById(R.id.ed_input_no);
        ed_input_name = (EditText) findViewById(R.id.ed_input_name);

        tv_type = (TextView) findViewById(R.id.tv_type);
        rl_type = (RelativeLayout) findViewById(R.id.rl_type);
        rl_upload_photo = (RelativeLayout) findViewById(R.id.rl_upload_photo);
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        rl_type.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on every tap; its four options come back as ids 1 to 4 in
                // the listener below.
                typeDialog = new ChooseCartTypeDialog(EditShiMingActivity.this, R.style.my_dialog, "身份证", "护照", "港澳居民来往内地通行证", "台湾居民来往大陆通行证");
                typeDialog.setOnClickEventListener(new ChooseCartTypeDialog.OnClickEventListener() {
                    @Override
                    public void onClick(int id) {
                        //清空重新来
                        modelList.clear();

                        String cardTypeStr="";
                        // Each id maps to a code, e.g. id 3 gives 30. Any other id blanks the
                        // label but keeps the previous code. The photo list is cleared first, so
                        // photos picked for a type needing three must be picked again after
                        // switching to one needing two.
                        switch (id){
                            case 1:
                                cartTypeNum=10;
                                cardTypeStr="身份证";
                                break;
                            case 2:
                                cartTypeNum=20;
                                cardTypeStr="护照";
                                break;
                            case 3:
                                cartTypeNum=30;
                                cardTypeStr="港澳居民来往内地通行证";
                                break;
                            case 4:
                                cartTypeNum=40;
                                cardTypeStr="台湾居民来往大陆通行证";
                                break;
                        }
                        tv_type.setText(cardTypeStr);
                        typeDialog.dismiss();
                    }
                });
            }
        });

        rl_upload_photo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // With no type chosen the tap does nothing, because the picker needs to know how
                // many photos to ask for.
                if(cartTypeNum==-1){
                    return;
                }
                Intent intent = new Intent(EditShiMingActivity.this, UploadPersonInfo.class);
                Bundle bundle = new Bundle();
                bundle.putSerializable("imagelist", (Serializable) modelList);
                intent.putExtras(bundle);
                /**藉由不同的可以上传不同张数：1是2张 0是3张*/
                if(cartTypeNum==10||cartTypeNum==30){
                    // Codes 10 and 30 send 0 (three photos); 20 and 40 send 1 (two photos). This
                    // agrees with the count check in the commit handler.
                    intent.putExtra("zhengjian_type", 0);
                }else{
                    intent.putExtra("zhengjian_type", 1);
                }
                // Request code 2 is the one onActivityResult checks before taking the returned
                // list.
                startActivityForResult(intent, 2);
            }
        });

        findViewById(R.id.btn_commit).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String name=ed_input_name.getText().toString().trim();
                // The name is trimmed first, so input made only of spaces is rejected too.
                if(TextUtils.equals("",name)){
                    toast("请填写姓名");
                    return;
                }

                if(cartTypeNum==-1){
                    toast("请选择证件类型");
                    return;
                }

                String cardNo=ed_input_no.getText().toString().trim();
                if(TextUtils.equals("",cardNo)){
                    toast("请填写证件号");
                    return;
                }



                if(cartTypeNum==10){
                    // Allows 15 digits, or 17 digits followed by a digit or an uppercase X; a
                    // lowercase x fails.
                    String id_card_no="(^\\d{15}$)|(^\\d{17}([0-9]|X)$)";
                    if(!Pattern.matches(id_card_no,cardNo)){
                        toast("请填写正确证件号");
                        return;
                    }
                }else if(cartTypeNum==20){
                    // For code 20 only the length is checked: 7 or more characters pass, whatever
                    // they are.
                    if(cardNo.length()<7){
                        toast("请填写正确证件号");
                        return;
                    }
                }else if(cartTypeNum==30){

                    // One uppercase letter, then 6 to 10 digits, then an optional single character
                    // in parentheses; e.g. "H1234567(8)" matches.
                    String GAT_card_id_no="^([A-Z]\\d{6,10}(\\(\\w{1}\\))?)$";
                    if(!Pattern.matches(GAT_card_id_no,cardNo)){
                        toast("请填写正确证件号");
                        return;
                    }
                }else if(cartTypeNum==40){
                    // Only 8 to 10 digits pass; letters or separators fail.
                    String TWB_card_no="(^\\d{8,10}$)";
                    if(!Pattern.matches(TWB_card_no,cardNo)){
                        toast("请填写正确证件号");
                        return;
                    }
                }


                // Only a minimum is checked, so more photos than needed still pass.
                if(cartTypeNum==10||cartTypeNum==30) {
                    if(modelList.size()<3){
                        toast("请上传3张证件照片");
                        return;
                    }
                } else {
                    if(modelList.size()<2){
                        toast("请上传2张证件照片");
                        return;
                    }
                }
                // The loading dialog stays up through the whole chain; every failure path and the
                // final response dismiss it.
                showDialog();

                // Resetting the cursor and the URL list lets a retry after a failed upload start
                // again from the first photo with no leftover URLs.
                index=0;picUrl="";
                // A null result means there are no usable cached credentials; oss() then fetches
                // them and starts upload() itself.
                AliOSSAuthModel aliOSSAuthModel=OssUtils.getValidAuth();
                if(aliOSSAuthModel==null){
                    oss();
                }else{
                    EditShiMingActivity.this.aliOSSAuthModel=aliOSSAuthModel;
                    upload();
                }

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK && requestCode == 2) {
            // Replaces the list with the one the picker returns; on RESULT_OK the returned intent
            // is expected to hold extras.
            modelList = (List<String>) data.getExtras().getSerializable("imagelist");
        }
    }

    /**
     * Sends userId, the name, the type code as a string, the trimmed number and the joined photo
     * URLs. It is called only from upload() after every photo has been sent.
     */
    public void realNameAuthentication() {
        APIService.realNameAuthentication(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {

                dismissDialog();
                // A transport error gets the message for code 0 instead of a server code.
                toast(ErrorCode.getErrorString( 0,
                        EditShiMingActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {
                SendCodeRequest verifyCodeModel = (SendCodeRequest) o;
                onRealNameAuthResult(verifyCodeModel);
            }

            public void onRealNameAuthResult(SendCodeRequest obj) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                SendCodeRequest response = obj;

                // On 200 the local user is updated with status "3" and the same values that were
                // submitted, and those values are passed to the result screen. RESULT_OK then
                // tells the caller that verification was submitted, and this screen closes.
                if (response.code == 200) {

                    //更新本地实名信息
                    String name=ed_input_name.getText().toString();
                    UserDao.getInstance().updateAuth(userId,"3",name,""+cartTypeNum,ed_input_no.getText().toString().trim());
                    Intent intent = new Intent(EditShiMingActivity.this, ShiMingVerActivity.class);
                    intent.putExtra("tv_name", name);
                    intent.putExtra("tv_number", ed_input_no.getText().toString().trim());
                    intent.putExtra("tv_type", cartTypeNum+"");
                    startActivity(intent);

                    setResult(RESULT_OK);
                    finish();

                }else  {
                    // Any other code shows a message built from the server's code and msg; the
                    // form stays open for another try.
                    Toast.makeText(EditShiMingActivity.this, ErrorCode.getErrorString(response.code, EditShiMingActivity.this, response.msg), Toast.LENGTH_SHORT).show();
                }
            }
        }, userId, ed_input_name.getText().toString(),cartTypeNum+"",ed_input_no.getText().toString().trim(),picUrl);
    }


    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Both dialogs are closed here so no window is left attached to a destroyed activity.
        if (typeDialog != null && typeDialog.isShowing())
            typeDialog.dismiss();

        dismissDialog();
    }

    /**
     * index points at the next photo to send; picUrl gathers the URLs of photos already uploaded.
     */
    int index=0;String picUrl="";
    /**
     * Works as a chain: each call sends modelList[index] and moves index on before the async
     * request, and the success callback calls upload() again. With three photos, three uploads run
     * in order and picUrl grows to "u1,u2,u3,". The next call finds index == size, trims that to
     * "u1,u2,u3" and submits. Any failure ends the chain without submitting.
     */
    public void upload() {
        if(index<modelList.size()) {
            File uploadFile=new File(modelList.get(index));
            index++;

            // The object key is the folder, then the MD5 of the file's bytes, then ".jpg", so the
            // same image always maps to the same key.
            final String key=OssUtils.realNameFolder + "/"+ Md5Utils2.md5Hex(OssUtils.readFileBytes(uploadFile))+ ".jpg";
            OSSCompletedCallback completeListener = new OSSCompletedCallback() {
                @Override
                public void onSuccess(OSSRequest request, OSSResult result) {
                    // Builds the object's public URL from the bucket and key; it is appended with
                    // a trailing comma.
                    String url = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, key);
                    picUrl += url+",";
                    upload();
                }

                @Override
                public void onFailure(OSSRequest request, ClientException clientExcepion, ServiceException  serviceException) {
                    if (loadingDialog != null && loadingDialog.isShowing()) {
                        loadingDialog.dismiss();
                    }
                    // The toast goes through runOnUiThread because the OSS callback may arrive off
                    // the main thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            toast("上传证件失败");
                        }
                    });
                }
            };
            OSSProgressCallback progressCallback = new OSSProgressCallback() {
                @Override
                public void onProgress(Object request, long currentSize, long totalSize) {

                }
            };
            OssUtils.init(aliOSSAuthModel, this).asyncUpload(key,uploadFile.getPath(), completeListener,progressCallback);
        }else{
            // The guard keeps substring from running on an empty string; otherwise it drops the
            // final comma.
            if(!"".equals(picUrl))
                picUrl = picUrl.substring(0, picUrl.length() - 1);
           realNameAuthentication();
        }
    }
    /**
     * Fetches fresh OSS credentials. On code 200 it stores them and starts the upload chain; any
     * other code or an error dismisses the loading dialog and shows a message.
     */
    public void oss() {
        APIService.aliOSSAuth(new Observer() {
            @Override
            public void onCompleted() {
            }

            @Override
            public void onError(Throwable e) {
                dismissDialog();
                toast(ErrorCode.getErrorString( 0,EditShiMingActivity.this, ""));
            }

            @Override
            public void onNext(Object o) {
                AliOSSAuthModel verifyCodeModel = (AliOSSAuthModel) o;
                onAliOSSAuthResult(verifyCodeModel);
            }

            public void onAliOSSAuthResult(AliOSSAuthModel obj) {
                AliOSSAuthModel response = obj;
                if (response.code == 200) {
                    aliOSSAuthModel=response;
                    upload();
                }else  {
                    dismissDialog();
                    toast(ErrorCode.getErrorString(response.code,response.msg));
                }
            }
        },"");
    }
}
