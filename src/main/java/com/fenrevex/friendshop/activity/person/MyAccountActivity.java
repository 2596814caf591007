/*
 * Shows the signed-in user's profile (nickname, sex, birthday, real-name verification status and
 * avatar) and lets the user change each item. onResume reloads the user from UserDao and showView
 * renders it. Each edit goes to the server through APIService, and only a response with code 200
 * is written back to UserDao, the user field and the screen. A new avatar takes this path: a
 * gallery pick, or camera then clip, in onActivityResult; then updateicon; then OSS credentials,
 * cached or fetched by oss; then upload stores the file in OSS; then updateUserIcon sends the
 * resulting URL. The shared loadingDialog is shown before each request and dismissed in the
 * response and error callbacks.
 */
package com.fenrevex.friendshop.activity.person;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.activity.ClipActivity;
import com.fenrevex.friendshop.activity.EditInfoActivity;
import com.fenrevex.friendshop.activity.SelectPhotoAsHeadActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dialog.ChooseItemDialog;
import com.fenrevex.friendshop.dialog.SelectBirthdayDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.api.bean.SendCodeRequest;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.view.CircleImageView;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.StoragePaths;

import java.io.File;

import rx.Observer;

/**
 * userId, loadingDialog and toast are not declared here and come from BaseBusinessActivity; every
 * server call below passes userId.
 */
public class MyAccountActivity extends BaseBusinessActivity {
    TopView topView;
    RelativeLayout rl_user_name, rl_sex, rl_bir, rl_bind_count, rl_vertify, rl_user_icon;
    TextView tv_user_name, tv_user_sex, tv_user_bir, tv_user_verf;
    CircleImageView iv_user_icon;
    /**
     * Stays null until onResume loads it from UserDao, which is why most click handlers return
     * early or skip work when it is null.
     */
    UserBean user = null;
    ChooseItemDialog sexDialog;
    ChooseItemDialog userImgDialog;
    SelectBirthdayDialog birDialog;
    /**
     * Credentials used by upload; set either by updateicon from the cached auth or by oss after a
     * fresh fetch, and it must be set before upload runs.
     */
    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Set by takePicture before the camera starts and read again when the TAKEPHOTO result
     * arrives, because the camera writes to this file rather than returning the image in the
     * result Intent.
     */
    String tempPhotoPath;
    /**
     * Request codes for startActivityForResult; they must stay distinct from 1, used for the
     * nickname edit, and from 100, used for the camera permission request.
     */
    public static final int PHOTO = 11;
    public static final int TAKEPHOTO = 12;
    public static final int CLIP = 13;
    @Override
    protected void initData() {
        super.initData();
    }

    @Override
    protected void initView() {
        super.initView();
        // The layout has to be set before any findViewById call below, or those calls find
        // nothing.
        setContentView(R.layout.activity_my_account);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.top_my_account));
        topView.setLeftImage(1);
        iv_user_icon = (CircleImageView) findViewById(R.id.iv_user_icon);
        rl_user_icon = (RelativeLayout) findViewById(R.id.rl_user_icon);
        rl_user_name = (RelativeLayout) findViewById(R.id.rl_user_name);
        rl_sex = (RelativeLayout) findViewById(R.id.rl_sex);
        rl_bir = (RelativeLayout) findViewById(R.id.rl_bir);
        rl_vertify = (RelativeLayout) findViewById(R.id.rl_vertify);
        rl_bind_count = (RelativeLayout) findViewById(R.id.rl_bind_count);
        tv_user_name = (TextView) findViewById(R.id.tv_user_name);
        tv_user_sex = (TextView) findViewById(R.id.tv_user_sex);
        tv_user_bir = (TextView) findViewById(R.id.tv_user_bir);
        tv_user_verf = (TextView) findViewById(R.id.tv_user_verf);
        setSwip(true);
    }
    /**
     * Does nothing while user is null; Glide shows the default drawable until the icon URL loads,
     * or when it fails to load.
     */
    private void showView() {
        if (user != null) {
            tv_user_name.setText(user.nickName);
            showSex(user.sex);
            tv_user_bir.setText(user.birthday);
            showAutoStatus(user.authStatus);
            Glide.with(this).load(user.icon).placeholder(R.drawable.user_detail_default).into(iv_user_icon);
        }
    }

    /**
     * Status 1 shows the unverified label; status 3 masks the first character of realName, so a
     * name "ABC" is shown as "*BC"; any other status, such as 2, leaves the label unchanged.
     */
    private void showAutoStatus(int authStatus) {
        switch (authStatus) {
            case 1://尚未认证
                tv_user_verf.setText("未实名认证");
                break;
            case 3://已认证
                tv_user_verf.setText("*" + user.realName.substring(1));
                break;
        }
    }

    /**
     * Maps 1 to man and 2 to woman; every other value, including the 3 sent for the third dialog
     * choice, shows the secrecy text.
     */
    private void showSex(int sex) {
        switch (sex) {
            case 1:
                tv_user_sex.setText(getResources().getString(R.string.man));
                break;
            case 2:
                tv_user_sex.setText(getResources().getString(R.string.woman));
                break;
            default:
                tv_user_sex.setText(getResources().getString(R.string.secrecy));
                break;
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 matches the request code used in text1_click; the camera starts only if the
        // permission was granted, and a denial does nothing.
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                takePicture();
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        rl_user_icon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The third option text is empty and text3_click does nothing, so only the camera
                // and gallery choices act.
                userImgDialog = new ChooseItemDialog(MyAccountActivity.this, R.style.my_dialog, getResources().getString(R.string.take_photo), getResources().getString(R.string.select_photo), "");
                userImgDialog.setOnClickEventListener(new ChooseItemDialog.OnClickEventListener() {
                    @Override
                    public void text1_click() {
                        // Without the camera permission the system prompt is shown and the picture
                        // is taken later in onRequestPermissionsResult; in both branches the
                        // dialog is closed.
                        if (!PermissionHelper.checkPermission(MyAccountActivity.this, Manifest.permission.CAMERA)) {
                            PermissionHelper.requestPermission(MyAccountActivity.this, 100, Manifest.permission.CAMERA);
                            userImgDialog.dismiss();
                        }else{
                            takePicture();
                            userImgDialog.dismiss();
                        }

                    }

                    @Override
                    public void text2_click() {
                        // The gallery screen returns the chosen image path in the "path" extra,
                        // which onActivityResult passes straight to updateicon with no clip step.
                        startActivityForResult(new Intent(MyAccountActivity.this, SelectPhotoAsHeadActivity.class), PHOTO);
                        userImgDialog.dismiss();
                    }

                    @Override
                    public void text3_click() {

                    }
                });
            }
        });
        rl_user_name.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(MyAccountActivity.this, EditInfoActivity.class);
                intent.putExtra("type", "upDataNickName");
                intent.putExtra("name", tv_user_name.getText().toString().trim());
                // Request code 1 makes onActivityResult read the new nickname from the "data"
                // extra; the edit screen is expected to have saved it already, since no update
                // request is sent here.
                startActivityForResult(intent, 1);
            }
        });
        rl_sex.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                sexDialog = new ChooseItemDialog(MyAccountActivity.this, R.style.my_dialog, getResources().getString(R.string.man), getResources().getString(R.string.woman), getResources().getString(R.string.secrecy));
                sexDialog.setOnClickEventListener(new ChooseItemDialog.OnClickEventListener() {
                    @Override
                    public void text1_click() {
                        sexDialog.dismiss();
                        // The server is only called when the choice differs from the current
                        // value, so picking the current sex sends nothing.
                        if (user.sex != 1) {
                            updateSex(1);
                        }
                    }

                    @Override
                    public void text2_click() {
                        sexDialog.dismiss();
                        if (user.sex !=2 ) {
                            updateSex(2);
                        }
                    }

                    @Override
                    public void text3_click() {
                        sexDialog.dismiss();
                        if (user.sex != 3) {
                            updateSex(3);
                        }
                    }
                });
            }
        });
        rl_bir.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                birDialog = new SelectBirthdayDialog(MyAccountActivity.this, R.style.my_dialog);
                // The shown birthday is split on "/" to preset the dialog's fields; when the text
                // is empty, the preset is skipped.
                if (!"".equals(tv_user_bir.getText().toString())) {
                    String[] temp = tv_user_bir.getText().toString().split("/");
                    birDialog.SelectBirthdayDay(temp);
                }
                birDialog.setTimeSelectListener(new SelectBirthdayDialog.TimeSelectListener() {
                    @Override
                    public void onChange(String birthday) {
                        birDialog.dismiss();
                        // As with sex, an unchanged birthday sends no request.
                        if (!birthday.equals(user.birthday)) {
                            updateBirthDay(birthday);
                        }
                    }
                });
            }
        });
        rl_bind_count.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user == null) {
                    return;
                }
                Intent intent = new Intent(MyAccountActivity.this, BindAccountActivity.class);
                // The bound account ids are passed as extras, so that screen shows what user held
                // when it was last loaded.
                intent.putExtra("wxid", user.wxUnionId);
                intent.putExtra("qqid", user.qqUnionId);
                intent.putExtra("sinaid", user.sinaUnionId);
                startActivity(intent);
            }
        });
        rl_vertify.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (user != null) {
                    // Status 3 opens the read-only details with the name, number and certificate
                    // type; statuses 1 and 2 open the edit form; any other value does nothing.
                    if (user.authStatus == 3) {//已认证
                        Intent intent = new Intent(MyAccountActivity.this, ShiMingVerActivity.class);
                        intent.putExtra("tv_name", user.realName);
                        intent.putExtra("tv_number", user.idNum);
                        intent.putExtra("tv_type", user.certificateType);
                        startActivity(intent);
                    } else if (user.authStatus == 2) {
                        startActivity(new Intent(MyAccountActivity.this, EditShiMingActivity.class));//编辑实名认证信息
                    } else if (user.authStatus == 1) {//尚未认证
                        startActivity(new Intent(MyAccountActivity.this, EditShiMingActivity.class));//编辑实名认证信息
                    }
                }
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored. For TAKEPHOTO, data is not read, because the
        // image is in the file at tempPhotoPath.
        if (resultCode == RESULT_OK) {
            // The nickname is only applied when user is loaded, because it is written into user
            // before the view is updated.
            if (requestCode == 1 && user != null) {
                user.nickName = data.getStringExtra("data");
                tv_user_name.setText(user.nickName);
            } else if (requestCode == PHOTO) {
                String path = data.getStringExtra("path");
                LogUtil.log("------->" + path);
                updateicon(path);
            }else if(requestCode == TAKEPHOTO){
                // The camera shot goes to ClipActivity first; its CLIP result then reaches
                // updateicon the same way a gallery pick does.
                Intent img_clip = new Intent(this,ClipActivity.class);
                img_clip.putExtra("path",tempPhotoPath);
                startActivityForResult(img_clip, CLIP);
            }else if(requestCode == CLIP){
                String path = data.getStringExtra("path");
                LogUtil.log("------->" + path);
                updateicon(path);
            }
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Showing dialogs are dismissed so that their windows do not outlive the destroyed
        // activity.
        if (sexDialog != null && sexDialog.isShowing()) {
            sexDialog.dismiss();
        }
        if (userImgDialog != null && userImgDialog.isShowing()) {
            userImgDialog.dismiss();
        }
        if (birDialog != null && birDialog.isShowing()) {
            birDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Reloaded on every resume, so the screen reflects what UserDao holds after returning from
        // the edit, bind or verification screens.
        user = UserDao.getInstance().getUser(userId);
        showView();
    }

    /**
     * 拍照获取图片
     */
    private void takePicture() {
        // The file name uses the current time in milliseconds, so each shot gets a new file under
        // the app's image folder.
        tempPhotoPath =  StoragePaths.getImageFilePath(this, System.currentTimeMillis()+".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {

            String status = Environment.getExternalStorageState();
            // With external storage mounted, the camera writes to the file at tempPhotoPath;
            // otherwise a fixed content URI is passed instead.
            if (status.equals(Environment.MEDIA_MOUNTED)) {// 判断是否有SD卡
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(tempPhotoPath ) ));
            } else {
                intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.parse("content://eu.janmuller.android.simplecropimage.example/"));
            }
            intent.putExtra( "return-data", true );
            // Starting the camera is inside the try, so a device with no camera app just does
            // nothing.
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    /**
     * Sends the uploaded image URL to the server; loadingDialog was already shown by updateicon
     * and is dismissed here in both onError and onNext.
     */
    private void updateUserIcon(final String iconUrl) {
        APIService.setNewIcon(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("e-==>" + e.getMessage());
            }

            @Override
            public void onNext(SendCodeRequest result) {
                onIconUpdated(result);
            }

            private void onIconUpdated(SendCodeRequest result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("更换头像===》" + new Gson().toJson(result));
                if (result != null) {
                    if (result.code == 200) {
                        // The URL is saved in UserDao but not in the user field; the next onResume
                        // reload picks it up from UserDao.
                        UserDao.getInstance().updateIcon(userId, iconUrl);
                        Glide.with(MyAccountActivity.this).load(iconUrl).into(iv_user_icon);
                        toast("修改头像成功");
                    } else {
                        toast(ErrorCode.getErrorString(result.code, MyAccountActivity.this, result.msg));
                    }
                } else {
                    // A null response is shown with the message for error code 0 and an empty
                    // server message.
                    toast(ErrorCode.getErrorString(0, MyAccountActivity.this, ""));
                }
            }
        }, userId, iconUrl);
    }

    private void updateSex(final int sex) {
        // The dialog is shown only if it is not already visible, so repeated calls do not stack
        // it.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }

        APIService.setNewSex(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("sex==>" + e.getMessage());
            }

            @Override
            public void onNext(SendCodeRequest result) {
                onSexUpdated(result);
            }

            private void onSexUpdated(SendCodeRequest result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("result==>" + new Gson().toJson(result));
                if (result != null) {
                    if (result.code == 200) {
                        toast(getResources().getString(R.string.set_sex_success));
                        // The local copy in UserDao, the user field and the label are changed only
                        // after the server confirms, so a failed request leaves all three as they
                        // were.
                        UserDao.getInstance().updateSex(userId, sex);
                        user.sex = sex;
                        showSex(user.sex);
                    } else {
                        toast(ErrorCode.getErrorString(result.code, MyAccountActivity.this, result.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, MyAccountActivity.this, ""));
                }
            }
        }, userId, sex);
    }

    /**
     * Works like updateSex but for the birthday string: the request, then on code 200 UserDao,
     * user.birthday and the label are updated in turn.
     */
    private void updateBirthDay(final String birthday) {
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.setNewBirthday(new Observer<SendCodeRequest>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
            }

            @Override
            public void onNext(SendCodeRequest result) {
                onBirthDayUpdated(result);
            }

            // The loading dialog is dismissed first, so every outcome below, whether success,
            // server error or null response, ends with it closed.
            private void onBirthDayUpdated(SendCodeRequest result) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                LogUtil.log("result==>" + new Gson().toJson(result));
                if (result != null) {
                    if (result.code == 200) {
                        toast(getResources().getString(R.string.set_birthday_success));
                        UserDao.getInstance().updateBirthday(userId, birthday);
                        user.birthday = birthday;
                        tv_user_bir.setText(birthday);
                    } else {
                        toast(ErrorCode.getErrorString(result.code, MyAccountActivity.this, result.msg));
                    }
                } else {
                    toast(ErrorCode.getErrorString(0, MyAccountActivity.this, ""));
                }
            }
        }, userId, birthday);
    }

    /**
     * Entry point for a new avatar file path from either the gallery or the clip screen.
     */
    public void updateicon(final String path) {

        if (loadingDialog != null && !loadingDialog.isShowing()) {

            loadingDialog.show();

        }

        // getValidAuth returns null when no usable cached credential exists; in that case oss
        // fetches one and then uploads, otherwise the cached one is reused.
        final AliOSSAuthModel ossAuthModel = OssUtils.getValidAuth(); //无效的话，自己去请求，然后根据返回值做对应的处理

        if (ossAuthModel == null) {

            oss(path);

        } else {
            aliOSSAuthModel = ossAuthModel;

            upload(path);

        }

    }

    public void upload(final String imgPathString) {

        File f = new File(imgPathString);


        // The object key is the MD5 of the file bytes, so uploading the same image twice targets
        // the same key; the extension is always .jpg, even for the .png camera files.
        final String fileMd5 = Md5Utils2.md5Hex(OssUtils.readFileBytes(f));

        final String objectKey = OssUtils.avatarFolder + "/" + fileMd5 + ".jpg";

        LogUtil.log("=======object===========>" + objectKey);
        // Uploads with the credentials in aliOSSAuthModel; both result callbacks post to the UI
        // thread with runOnUiThread before touching views or starting the next request.
        OssUtils.init(aliOSSAuthModel, MyAccountActivity.this).asyncUpload(

                objectKey,
                f.getPath(),

                new OSSCompletedCallback() {
                    @Override
                    public void onSuccess(OSSRequest request, OSSResult result) {

                        // Builds the public URL for the uploaded key in the configured bucket;
                        // this URL is what the server stores as the new icon.
                        String s = OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey);
                        LogUtil.log("====onSucxcess==url======>" + s);
                        final String url = s;
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                updateUserIcon(url);
                            }
                        });

                    }



                    @Override
                    public void onFailure(OSSRequest request, ClientException clientException, ServiceException serviceException) {

                        if (loadingDialog != null && loadingDialog.isShowing()) {

                            loadingDialog.dismiss();
                        }
                        runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                toast("上传头像失败");
                            }
                        });

                    }

                }, new

                        OSSProgressCallback() {
                            // Upload progress is not shown.
                            @Override
                            public void onProgress(Object o, long l, long l1) {

                            }

                        });
    }

    /**
     * Fetches fresh OSS credentials and then continues the upload of path; the empty string is the
     * only argument passed to the auth request.
     */
    public void oss(final String path) {


        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                // A network error ends the avatar flow here with a toast, and no upload is
                // attempted.
                Toast.makeText(MyAccountActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
                if (loadingDialog != null && loadingDialog.isShowing()) {

                    loadingDialog.dismiss();

                }

            }

            @Override
            public void onNext(AliOSSAuthModel model) {

                onOssAuthResult(model);

            }


            private void onOssAuthResult(AliOSSAuthModel model) {

                LogUtil.log("=======new gson=====>" + new Gson().toJson(aliOSSAuthModel));

                // Only code 200 stores the new credentials and goes on to upload; any other code
                // closes the dialog and shows the server's error message.
                if (model.code == 200) {

                    aliOSSAuthModel = model;


                    upload(path);
                } else {
                    if (loadingDialog != null && loadingDialog.isShowing()) {

                        loadingDialog.dismiss();

                    }
                    toast(ErrorCode.getErrorString(model.code, model.msg));
                }
            }

        }, "");

    }
}
