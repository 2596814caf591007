/*
 * Collects a nickname and an optional avatar as the second registration step, then registers the
 * account and signs the user in. The registration details arrive as intent extras in initData. The
 * avatar comes either from the camera, which is then cropped in ClipActivity, or from a gallery
 * picker, and its local path is kept in path. On the next button, an empty path registers at once.
 * Otherwise the image is first uploaded to Alibaba OSS, fetching credentials when no cached ones
 * are valid, and the resulting URL is sent as the icon. A successful registration stores the
 * session, logs into the IM and customer-service clients, and opens MainActivity.
 */
package com.fenrevex.friendshop.activity.login;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.Toast;

import cn.udesk.model.MsgNotice;

import com.alibaba.sdk.android.oss.ClientException;
import com.alibaba.sdk.android.oss.ServiceException;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.model.OSSRequest;
import com.alibaba.sdk.android.oss.model.OSSResult;
import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.ClipActivity;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.SelectPhotoAsHeadActivity;
import com.fenrevex.friendshop.aliIm.CustomerServiceHelper;
import com.fenrevex.friendshop.aliIm.ImClient;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;
import com.fenrevex.friendshop.bean.UserBean;
import com.fenrevex.friendshop.dao.UserDao;
import com.fenrevex.friendshop.dialog.ChooseItemDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.ErrorCode;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.Md5Utils;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.NotificationHelper;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.StoragePaths;

import java.io.File;

import rx.Observer;

public class RegistTwoActivity extends BaseBusinessActivity {
    TopView topView;
    EditText ed_nick_name;
    ImageView iv_user_icon;
    ChooseItemDialog itemDialog;
    /**
     * Registration inputs from the previous step; initData replaces the "" defaults with extra
     * values, which are null when an extra key is absent.
     */
    String phoneNum = "", countryCode;
    String phoneCode = "", type;
    String psw = "";
    String encryptStr = "";
    String userName = "";
    /**
     * channelType and ThirdUserId stay "" unless the caller passed type "checkMobile", yet they
     * are placed in every registration request.
     */
    String channelType = "";
    String ThirdUserId = "";
    /**
     * Request codes for startActivityForResult, matched in onActivityResult; CLIP is used only for
     * the crop step that follows a camera capture.
     */
    public static final int PHOTO = 1;// 图片
    public static final int TAKEPHOTO = 2;// 拍照
    public static final int CLIP = 3;// 缩放
    /**
     * Public URL of the uploaded avatar; it stays "" when the user registers without choosing one,
     * and that "" is then sent as the icon field.
     */
    String userIcon = "";
    /**
     * photoPath is the file the camera app is asked to write; path is the final chosen or cropped
     * image, and a non-empty path is what makes the next button upload before registering.
     */
    String photoPath, path = "";
    /**
     * Created along with the activity, so runnables posted to it run on the thread that built the
     * activity, which the upload failure callback relies on for its UI work.
     */
    Handler handler = new Handler();
    /**
     * Credentials used by upload, taken either from OssUtils.getValidAuth or from a fresh
     * aliOSSAuth response.
     */
    AliOSSAuthModel aliOSSAuthModel;
    /**
     * Limits an upload to one credential refresh: updateicon clears it, the first upload failure
     * sets it and requests new credentials, and a second failure stops there.
     */
    boolean authRetried = false;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getString("type");
            phoneNum = bundle.getString("phoneNum");
            phoneCode = bundle.getString("phoneCode");
            psw = bundle.getString("psw");
            encryptStr = bundle.getString("encryptStr");
            countryCode = bundle.getString("countryCode");
            if ("checkMobile".equals(type)) {
                channelType = bundle.getString("channelType");
                ThirdUserId = bundle.getString("ThirdUserId");

            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_regist_two);
        topView = findViewById(R.id.topView);
        topView.setTitle(getResources().getString(R.string.top_set_personal_info));
        topView.setLeftImage(1);
        iv_user_icon = findViewById(R.id.iv_user_icon);
        ed_nick_name = findViewById(R.id.ed_nick_name);
        if (!TextUtils.isEmpty(userName)) {
            ed_nick_name.setText(userName);
            ed_nick_name.setSelection(ed_nick_name.getText().toString().length());
        }
        setSwip(true);
        AnimationType = 2;

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled or failed results are ignored, so the previously shown avatar and path stay.
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO) {
                // The gallery picker returns a ready file path, which is shown directly without
                // cropping.
                path = data.getStringExtra("path");
                Glide.with(this).load(path).placeholder(R.drawable.user_detail_default).into(iv_user_icon);
                LogUtil.log("------->" + path);
            } else if (requestCode == TAKEPHOTO) {
                // The camera wrote to photoPath, set in takePicture, so that file rather than
                // anything in the result intent is handed to the cropper.
                Intent intenttwo = new Intent(this, ClipActivity.class);
                intenttwo.putExtra("path", photoPath);
                startActivityForResult(intenttwo, CLIP);
            } else if (requestCode == CLIP) {
                // The cropped image from ClipActivity replaces any earlier choice.
                path = data.getStringExtra("path");
                LogUtil.log("------->" + path);
                Glide.with(this).load(path).placeholder(R.drawable.user_detail_default).into(iv_user_icon);
            }
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 100 is the code used by the camera option's permission request; the photo is taken only
        // when PermissionHelper.verifyPermission accepts the grant results.
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                //相机相关
                takePicture();
            }
        }
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        findViewById(R.id.imagelayout).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new dialog is built on each tap. Its first item takes a photo, its second
                // opens the gallery, and its third has an empty label and no action.
                itemDialog = new ChooseItemDialog(RegistTwoActivity.this, R.style.my_dialog,
                        RegistTwoActivity.this.getResources().getString(R.string.take_photo),
                        RegistTwoActivity.this.getResources().getString(R.string.select_photo),
                        "");
                itemDialog.setOnClickEventListener(new ChooseItemDialog.OnClickEventListener() {
                    @Override
                    public void text1_click() {
                        // Without camera permission the request is made instead, and
                        // onRequestPermissionsResult continues with takePicture if it is granted.
                        if (PermissionHelper.checkPermission(RegistTwoActivity.this, Manifest.permission.CAMERA)) {
                            takePicture();
                            itemDialog.dismiss();
                        } else {
                            PermissionHelper.requestPermission(RegistTwoActivity.this, 100, Manifest.permission.CAMERA);
                            itemDialog.dismiss();
                        }
                    }

                    @Override
                    public void text2_click() {
                        startActivityForResult(new Intent(RegistTwoActivity.this, SelectPhotoAsHeadActivity.class), PHOTO);
                        itemDialog.dismiss();
                    }

                    @Override
                    public void text3_click() {

                    }
                });
            }
        });
        findViewById(R.id.btn_next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String nickName = ed_nick_name.getText().toString().trim();
                if (TextUtils.isEmpty(nickName)) {
                    toast(getResources().getString(R.string.name_cannot_empty));
                    return;
                }
                // Rejects names containing any char outside the ranges accepted by
                // isEmojiCharacter, such as emoji stored as surrogate pairs.
                if (containsEmoji(nickName)) {
                    toast("昵称不能包含表情");
                    return;
                }
                // With no avatar picked, registration runs straight away with userIcon as "".
                // Otherwise updateicon uploads first and registers from its success callback.
                if ("".equals(path)) {
                    // The password is sent as the hex form of its MD5 digest; handleRegisterResult
                    // later reuses the same hash as the IM password.
                    String md5_str = Md5Utils2.toHex(Md5Utils.md5(psw.getBytes()));
                    // The positional layout is shared with handleRegisterResult: 0 phone, 1
                    // phoneCode, 2 password hash, 3 nickname, 4 icon URL, 5 ThirdUserId, 6 channel
                    // type, 7 encryptStr.
                    String params[] = new String[]{phoneNum, phoneCode, md5_str, ed_nick_name.getText().toString().trim(), userIcon,
                            ThirdUserId, channelType, encryptStr};
                    goToNext(params);
                } else {
                    updateicon(path);
                }
            }
        });
    }

    private void goToNext(String[] params) {
        // Shows the progress dialog only if it is not already up, since upload may have shown it
        // before calling here.
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
        APIService.register(new Observer<UserBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                // Any transport error gets the generic message for code 0.
                toast(ErrorCode.getErrorString(0, RegistTwoActivity.this, ""));
            }

            @Override
            public void onNext(UserBean userBean) {
                // The same params array is passed on so the result handler can reuse the password
                // hash at index 2.
                handleRegisterResult(userBean, params);
            }
        }, params, countryCode);

    }

    private void handleRegisterResult(UserBean userBean, String[] params) {
        if (userBean != null) {
            // Only code 200 counts as success. Any other code is turned into a message together
            // with the server's msg.
            if (userBean.code == 200) {
                AnimationType = 3;
                // Session values are persisted first. ImClient then gets its id and password set
                // as static fields before init and login2 are called.
                PrefsUtils.getInstance().putString2(PrefsUtils.token, userBean.token);
                PrefsUtils.getInstance().putString2(PrefsUtils.shopFriendUserId, userBean.uniqueId);
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isLogin, true);
                PrefsUtils.getInstance().putString2(PrefsUtils.imPassword, params[2]);
                PrefsUtils.getInstance().putInt2(PrefsUtils.shopCarCount, userBean.shoppingCarCount);
                UserDao.getInstance().saveUser(userBean);
                //阿里百川登录
                ImClient.userId = userBean.uniqueId;
                ImClient.password = params[2];
                ImClient.init(BaseApplication.getInstance());
                ImClient.login2();
                //客服登录
                UserBean userBeantmp = UserDao.getInstance().getUser(userBean.uniqueId);
                CustomerServiceHelper.login(RegistTwoActivity.this, userBean.uniqueId, userBeantmp != null ? userBeantmp.nickName : "", "", userBeantmp != null ? userBeantmp.cellphone : "", "");

                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                startActivity(new Intent(RegistTwoActivity.this, MainActivity.class));
                finish();
                finshAll();
            } else {
                if (loadingDialog != null && loadingDialog.isShowing()) {
                    loadingDialog.dismiss();
                }
                toast(ErrorCode.getErrorString(userBean.code, RegistTwoActivity.this, userBean.msg));
            }
        } else {
            if (loadingDialog != null && loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }
            toast(ErrorCode.getErrorString(0, RegistTwoActivity.this, ""));
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dialogs that are still showing are dismissed so they do not outlive the activity's
        // window.
        if (itemDialog != null && itemDialog.isShowing()) {
            itemDialog.dismiss();
        }
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }


    /**
     * 接收新消息的通知
     */
    public void OnNewMsgNotice(MsgNotice msgNotice) {
        // Null notices are ignored; otherwise the content is shown as a system notification
        // through the application context.
        if (msgNotice != null) {
            NotificationHelper.getInstance().showNotification(getApplicationContext(), msgNotice.getContent());
        }
    }

    private void takePicture() {
        // The file name is built from the current time, so each capture gets a new file;
        // onActivityResult later reads this same photoPath.
        photoPath = StoragePaths.getImageFilePath(this, System.currentTimeMillis() + ".png");
        Intent intentFromCapture = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri imageUri = null;
            String state = Environment.getExternalStorageState();
            // With external storage mounted, the camera writes to photoPath through a file Uri;
            // otherwise a fixed content Uri is passed as the output.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                imageUri = Uri.fromFile(new File(photoPath));
            } else {
                imageUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
            }
            intentFromCapture.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intentFromCapture.putExtra("return-data", true);
            // If no app handles image capture, ActivityNotFoundException is caught and nothing
            // else happens.
            startActivityForResult(intentFromCapture, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }


    public void updateicon(String path) {
        // Each new avatar submission gets its one credential retry back.
        authRetried = false;
        // Cached credentials are reused when OssUtils returns them as valid; otherwise oss fetches
        // new ones and uploads from its callback.
        AliOSSAuthModel validAuth = OssUtils.getValidAuth();
        if (validAuth == null) {
            oss(path);
        } else {
            aliOSSAuthModel = validAuth;
            upload(path);
        }
    }

    public void upload(String filepath) {
        if (loadingDialog != null) {
            loadingDialog.show();
        }
        File file = new File(filepath);
        // The key is avatarFolder + "/" + the MD5 hex of the file bytes + ".jpg", so the same
        // image content always maps to the same object key.
        String objectKey = OssUtils.avatarFolder + "/" + Md5Utils2.md5Hex(OssUtils.readFileBytes(file)) + ".jpg";
        // The client is built from the current aliOSSAuthModel, which updateicon or
        // handleAuthResult must set before this call.
        OssUtils.init(aliOSSAuthModel, RegistTwoActivity.this).asyncUpload(objectKey, file.getPath(), new OSSCompletedCallback() {
            @Override
            public void onSuccess(OSSRequest request, OSSResult result) {
                // The public URL of the stored object becomes the icon, and registration continues
                // with the same params layout as the no-avatar path.
                userIcon = (OssUtils.ossClient.presignPublicObjectURL(OssUtils.bucketName, objectKey));
                LogUtil.log("====onSuccess==url======>" + userIcon);
                String md5_str = Md5Utils2.toHex(Md5Utils.md5(psw.getBytes()));
                String params[] = new String[]{phoneNum, phoneCode, md5_str, ed_nick_name.getText().toString().trim(), userIcon,
                        ThirdUserId, channelType, encryptStr};
                goToNext(params);

            }

            @Override
            public void onFailure(OSSRequest request, ClientException clientExcepion,
                                  ServiceException serviceException) {
                // UI work from this OSS callback is posted to handler rather than done inline.
                handler.post(new Runnable() {
                    public void run() {
                        if (loadingDialog != null && loadingDialog.isShowing()) {
                            loadingDialog.dismiss();
                        }
                        Toast.makeText(RegistTwoActivity.this, "头像上传失败,请重新上传", Toast.LENGTH_SHORT).show();
                    }
                });
                // On the first failure only, new credentials are requested and the upload repeats
                // with them.
                if (!authRetried) {
                    authRetried = true;
                    oss(filepath);
                }
                // 请求异常;
                LogUtil.log("====onfilr===>");
                if (clientExcepion != null) {
                    // 本地异常如网络异常等;
                    clientExcepion.printStackTrace();
                }
                if (serviceException != null) {
                    // 服务异常;
                    LogUtil.log("ErrorCode", serviceException.getErrorCode());
                    LogUtil.log("RequestId", serviceException.getRequestId());
                    LogUtil.log("HostId", serviceException.getHostId());
                    LogUtil.log("RawMessage", serviceException.getRawMessage());
                }
            }
        }, new OSSProgressCallback() {
            @Override
            public void onProgress(Object request, long currentSize, long totalSize) {
            }
        });
    }

    public void oss(String path) {
        // The credentials request only shows a toast on error; any response goes to
        // handleAuthResult.
        APIService.aliOSSAuth(new Observer<AliOSSAuthModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                Toast.makeText(RegistTwoActivity.this, "网络异常", Toast.LENGTH_SHORT).show();
            }

            @Override
            public void onNext(AliOSSAuthModel aliOSSAuthModel) {
                handleAuthResult(aliOSSAuthModel, path);
            }
        }, "");
    }

    private void handleAuthResult(AliOSSAuthModel aliOSSAuthModel1, String path) {
        // Only code 200 replaces the stored credentials and starts the upload; other codes show
        // the server message.
        if (aliOSSAuthModel1.code == 200) {
            aliOSSAuthModel = aliOSSAuthModel1;
            upload(path);
        } else {
            toast(ErrorCode.getErrorString(aliOSSAuthModel1.code, aliOSSAuthModel1.msg));
        }
    }

    /**
     * Walks the string one UTF-16 char at a time and returns true at the first char that
     * isEmojiCharacter rejects. For example, in "ab😀" 'a' and 'b' pass, then the high surrogate
     * 0xD83D lies between 0xD7FF and 0xE000, so the result is true. An empty string returns false.
     */
    public boolean containsEmoji(String source) {
        int len = source.length();
        for (int i = 0; i < len; i++) {
            char codePoint = source.charAt(i);
            if (!isEmojiCharacter(codePoint)) { //如果不能匹配,则该字符是Emoji表情
                return true;
            }
        }
        return false;
    }

    /**
     * Returns true for NUL, tab, line feed, carriage return and the ranges 0x20–0xD7FF and
     * 0xE000–0xFFFD. Other control chars, surrogate halves, 0xFFFE and 0xFFFF are rejected.
     */
    private boolean isEmojiCharacter(char codePoint) {
        return (codePoint == 0x0) || (codePoint == 0x9) || (codePoint == 0xA) ||
                (codePoint == 0xD) || ((codePoint >= 0x20) && (codePoint <= 0xD7FF)) ||
                ((codePoint >= 0xE000) && (codePoint <= 0xFFFD)) || ((codePoint >= 0x10000)
                && (codePoint <= 0x10FFFF));
    }
}
