/*
 * Lets the user supply identity-document photos in two or three slots. zhengjian_type chooses the
 * layout: 0 gives front, back and hand-held, and any other value gives info page and hand-held.
 * The path list from the Intent is padded with empty strings to the slot count. Tapping a slot
 * sets index, and showDialog offers camera or gallery; onActivityResult stores the returned path
 * at index and loads it with Glide. Confirm returns the list with RESULT_OK only when no slot is
 * blank. Using the camera first checks the CAMERA permission, and request code 200 restarts
 * takePicture once it is granted.
 */
package com.fenrevex.friendshop.activity.person;

import android.Manifest;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.SelectPhotoAsHeadActivity;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.dialog.ChooseItemDialog;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 上传证件
 */
public class UploadPersonInfo extends BaseBusinessActivity {

    TopView topView;
    RelativeLayout rl_pic_1, rl_pic_2, rl_pic_3;
    ImageView iv_pic1, iv_pic2, iv_pic3;
    TextView tv_1, tv_2, tv_3, tv_sure;
    ImageView add_1, add_2, add_3;
    ImageView image1, image2, image3;
    /**
     * Stays -1 only when there are no extras, which takes the two-slot branch; getInt returns 0
     * for a missing key, which gives three slots.
     */
    int type = -1;
    ChooseItemDialog dialog;
    /**
     * Request codes for startActivityForResult, matched in onActivityResult.
     */
    public static final int PHOTO = 11;
    public static final int TAKEPHOTO = 12;
    public static final int CLIP = 13;
    /**
     * Set just before the camera starts and read when the TAKEPHOTO result arrives.
     */
    String cameraPhotoPath;
    /**
     * One path per slot, in slot order; an empty string marks a slot with no photo.
     */
    List<String> list = new ArrayList<>();
    /**
     * Slot picked by the last tap; both result paths write into list at this position.
     */
    int index = 0;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            type = bundle.getInt("zhengjian_type");         //0 上传身份证照片, 1 上传护照照片
            if (bundle.getSerializable("imagelist") != null) {
                // The caller is expected to pass a List of String; the cast is not checked.
                list = (List<String>) bundle.getSerializable("imagelist");
            }
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_upload_person_info);
        topView = (TopView) findViewById(R.id.topView);
        topView.setTitle("上传证件");
        topView.setLeftImage(1);

        rl_pic_1 = (RelativeLayout) findViewById(R.id.rl_pic_1);
        rl_pic_2 = (RelativeLayout) findViewById(R.id.rl_pic_2);
        rl_pic_3 = (RelativeLayout) findViewById(R.id.rl_pic_3);

        iv_pic1 = (ImageView) findViewById(R.id.iv_pic1);
        iv_pic2 = (ImageView) findViewById(R.id.iv_pic2);
        iv_pic3 = (ImageView) findViewById(R.id.iv_pic3);

        image1 = (ImageView) findViewById(R.id.image1);
        image2 = (ImageView) findViewById(R.id.image2);
        image3 = (ImageView) findViewById(R.id.image3);

        tv_1 = (TextView) findViewById(R.id.tv_1);
        tv_2 = (TextView) findViewById(R.id.tv_2);
        tv_3 = (TextView) findViewById(R.id.tv_3);

        add_1 = (ImageView) findViewById(R.id.add_1);
        add_2 = (ImageView) findViewById(R.id.add_2);
        add_3 = (ImageView) findViewById(R.id.add_3);

        tv_sure = (TextView) findViewById(R.id.tv_sure);

        if (type == 0) {
            tv_1.setText("正面");
            tv_2.setText("反面");
            tv_3.setText("手持");
            // Pads up to three entries: one incoming path gets two blanks, and a list of three or
            // more is left as it is.
            int size = list.size();
            for (int x = 0; x < (3-size); x++) {
                list.add("");
            }
        } else {
            rl_pic_3.setVisibility(View.GONE);
            tv_1.setText("信息页");
            tv_2.setText("手持");
            int size = list.size();
            // Same padding for the two-slot layout.
            for (int x = 0; x < (2-size); x++) {
                list.add("");
            }
        }
        // Loads every entry, blanks included; setImage ignores positions above 2.
        int size = list.size();
        for (int x=0;x<size;x++){
            setImage(x,list.get(x));
        }
        setSwip(true);
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        tv_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                boolean flag = true;
                // A single blank entry blocks submission.
                for (int x = 0; x < list.size(); x++) {
                    if ("".equals(list.get(x))) {
                        flag = false;
                    }
                }
                if (flag) {
                    Intent intent = new Intent();
                    Bundle bundle = new Bundle();
                    bundle.putSerializable("imagelist", (Serializable) list);
                    intent.putExtras(bundle);
                    // -1 is Activity.RESULT_OK, which the caller sees as success.
                    setResult(-1, intent);
                    UploadPersonInfo.this.finish();
                } else {
                    Toast.makeText(UploadPersonInfo.this, "请上传其它类型照片", Toast.LENGTH_SHORT).show();
                }

            }
        });


        rl_pic_1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 0;
                showDialog();
            }
        });
        rl_pic_2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 1;
                showDialog();

            }
        });
        rl_pic_3.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                index = 2;
                showDialog();

            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (resultCode == RESULT_OK) {
            if (requestCode == PHOTO) {
                // The gallery activity returns the chosen file's path in the "path" extra.
                String path = data.getStringExtra("path");
                LogUtil.log("------->" + path);
                list.set(index,path);
                setImage(index, path);
            } else if (requestCode == TAKEPHOTO) {
                // The camera writes to the file chosen before launch, so that stored path is used
                // rather than anything in data.
                list.set(index,cameraPhotoPath);
                setImage(index, cameraPhotoPath);
            } else if (requestCode == CLIP) {
                String path = data.getStringExtra("path");
            }
        }
    }

    /**
     * Maps slot 0, 1 or 2 to its preview view; any other index does nothing.
     */
    void setImage(int index, String name) {
        if (index == 0) {
            Glide.with(this).load(name).into(image1);
        } else if (index == 1) {
            Glide.with(this).load(name).into(image2);
        } else if (index == 2) {
            Glide.with(this).load(name).into(image3);
        }
    }


    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {

                default:
                    break;
            }
        }
    };

    /**
     * 拍照
     */
    private void takePicture() {
        // A file name from the current time in milliseconds gives each capture its own name.
        cameraPhotoPath = StoragePaths.getImageFilePath(this, System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            Uri imageUri = null;
            String state = Environment.getExternalStorageState();
            // With external storage mounted the camera writes to a file URI for cameraPhotoPath;
            // otherwise a fixed content URI is passed instead.
            if (state.equals(Environment.MEDIA_MOUNTED)) {
                imageUri = Uri.fromFile(new File(cameraPhotoPath));
            } else {
                imageUri = Uri.parse("content://eu.janmuller.android.simplecropimage.example/");
            }
            intent.putExtra(MediaStore.EXTRA_OUTPUT, imageUri);
            intent.putExtra("return-data", true);
            // If no app handles the capture intent, the exception is caught and the tap has no
            // effect.
            startActivityForResult(intent, TAKEPHOTO);
        } catch (ActivityNotFoundException e) {
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // 200 is the request code passed in showDialog's camera branch.
        if (requestCode == 200) {
            // The camera opens only if verifyPermission accepts the grant results; otherwise the
            // request just ends.
            if (PermissionHelper.verifyPermission(grantResults)) {
                takePicture();
            }
        }
    }

    @Override
    public void showDialog() {
        // The third label is empty; its click only closes the dialog.
        dialog = new ChooseItemDialog(this, R.style.my_dialog, "拍照", "相册", "");
        dialog.setOnClickEventListener(new ChooseItemDialog.OnClickEventListener() {
            @Override
            public void text1_click() {
                // Without camera permission the request is made and onRequestPermissionsResult
                // opens the camera later; the dialog closes in both branches.
                if (!PermissionHelper.checkPermission(UploadPersonInfo.this, Manifest.permission.CAMERA)) {
                    PermissionHelper.requestPermission(UploadPersonInfo.this, 200, Manifest.permission.CAMERA);
                    dialog.dismiss();
                } else {
                    takePicture();
                    dialog.dismiss();
                }

            }

            @Override
            public void text2_click() {
                Intent intent = new Intent(UploadPersonInfo.this, SelectPhotoAsHeadActivity.class);
                // isNeedClip is false, and the result is handled under PHOTO, which reads the
                // picked path directly.
                intent.putExtra("isNeedClip", false);
                startActivityForResult(intent, PHOTO);
                dialog.dismiss();
            }

            @Override
            public void text3_click() {
                dialog.dismiss();
            }
        });
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the chooser if it is still showing so it does not outlive the activity.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * Shows a short toast with the given text.
     */
    public void showToast(String content) {
        Toast.makeText(this, content, Toast.LENGTH_SHORT).show();
    }
}
