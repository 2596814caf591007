/*
 * Lets the user pick up to maxselect phone images from a grid, or take one photo with the camera,
 * and returns the chosen file paths to the caller. The gallery is queried on a background thread
 * only while the read permission is held. Without it, the permission is requested and
 * onRequestPermissionsResult retries loadImages. The adapter reports every selection change
 * through onclickChange, which replaces selectList and updates the done button's counter. Both the
 * done button and a successful camera result end in returnPhotos. takePicture stores the target
 * file in tempPhotoPath before the camera opens, and onActivityResult reads it back.
 */
package com.fenrevex.friendshop.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.support.annotation.NonNull;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.View;
import android.widget.GridView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.SelectPhoneAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.TopView;
import com.fenrevex.friendshop.viewutil.StoragePaths;

import java.io.File;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图片中多选（extra "maxselect"为最多张数，不传为9），第一格拍照。
 * 结果：RESULT_OK，extra "photolist"为ArrayList&lt;ShowPictureModel&gt;（path为文件路径）。
 */
public class SelectPhotoActivity extends BaseBusinessActivity {

    /**
     * Request code for the camera intent; onActivityResult only acts on a result carrying this
     * code.
     */
    private static final int TAKEPHOTO = 1;
    /**
     * The two permission codes are distinct so onRequestPermissionsResult knows whether to resume
     * the camera or the gallery load. READ_PERMISSION is package-visible because
     * SelectPhotoAsHeadActivity sends and checks the same code.
     */
    private static final int CAMERA_PERMISSION = 100;
    static final int READ_PERMISSION = 200;

    TopView topView;
    GridView gridView;
    SelectPhoneAdapter adapter;
    /**
     * Falls back to 9 when the extra is absent. initView hands this value to the adapter, so it
     * has to be read before the adapter is built.
     */
    int maxselect = 9;
    /**
     * Replaced wholesale by whatever list the adapter reports and never modified here;
     * onActivityResult copies it before adding the photo.
     */
    List<ShowPictureModel> selectList = new ArrayList<>();
    /**
     * 拍照保存的文件，拍照返回时从这里取
     */
    String tempPhotoPath;

    @Override
    protected void initData() {
        super.initData();
        maxselect = getIntent().getIntExtra("maxselect", 9);
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_select_photo);
        topView = (TopView) findViewById(R.id.topView);
        topView.setLeftImage(1);
        topView.setTitle("选择图片");
        topView.setRightOneText("完成");
        gridView = (GridView) findViewById(R.id.gridView);
        adapter = new SelectPhoneAdapter(this, maxselect);
        gridView.setAdapter(adapter);
        // Starts the grid empty so it shows at once; the real images arrive later through the same
        // method, with false as the second argument.
        adapter.refreshDate(new ArrayList<ShowPictureModel>(), true);
        setSwip(true);
        // May only request the permission and return; in that case images load after the grant.
        loadImages();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        adapter.setOnMyClickListener(new SelectPhoneAdapter.onListViewItemClickListener() {
            @Override
            public void onclickChange(List<ShowPictureModel> list) {
                selectList = list;
                // With 3 of 9 selected the button reads "完成(3/9)"; an empty selection shows plain
                // "完成" again.
                topView.setRightOneText(list.isEmpty() ? "完成" : "完成(" + list.size() + "/" + maxselect + ")");
            }

            @Override
            public void onclickTake() {
                // A new photo is added on top of the current selection, so the camera is refused
                // at the limit: with 9 of 9 selected only the toast appears.
                if (selectList.size() >= maxselect) {
                    toast("最多选择" + maxselect + "张");
                } else if (PermissionHelper.checkPermission(SelectPhotoActivity.this, Manifest.permission.CAMERA)) {
                    takePicture();
                } else {
                    PermissionHelper.requestPermission(SelectPhotoActivity.this, CAMERA_PERMISSION, Manifest.permission.CAMERA);
                }
            }
        });
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                if (selectList.isEmpty()) {
                    toast("请选择图片");
                } else {
                    returnPhotos(selectList);
                }
            }
        });
    }

    private void loadImages() {
        // Returns after requesting the permission; if the user denies it, the grid stays empty
        // because nothing retries.
        if (!PermissionHelper.checkPermission(this, imagePermission())) {
            PermissionHelper.requestPermission(this, READ_PERMISSION, imagePermission());
            return;
        }
        // The MediaStore query runs off the main thread, and the result is posted back with
        // runOnUiThread because the adapter must be updated on the UI thread.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ShowPictureModel> images = queryImages(SelectPhotoActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The activity may have finished while the query ran; in that case the
                        // adapter is not touched.
                        if (!isFinishing()) {
                            adapter.refreshDate(images, false);
                        }
                    }
                });
            }
        }).start();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // A denied request does nothing for either code.
        if (PermissionHelper.verifyPermission(grantResults)) {
            if (requestCode == CAMERA_PERMISSION) {
                takePicture();
            } else if (requestCode == READ_PERMISSION) {
                loadImages();
            }
        }
    }

    /**
     * 拍照存到tempPhotoPath（通过FileProvider交给相机）
     */
    private void takePicture() {
        // A timestamp name gives each capture its own file. The path is kept in a field because
        // onActivityResult finds the photo through it, not through the returned intent.
        tempPhotoPath = StoragePaths.getImageFilePath(this, System.currentTimeMillis() + ".png");
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        try {
            // Any failure here is caught, logged and shown as a toast. This covers getUriForFile
            // rejecting the file and startActivityForResult finding no camera app.
            Uri uri = FileProvider.getUriForFile(this, "com.fenrevex.friendshop.fileProvider", new File(tempPhotoPath));
            intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
            // The camera app needs write access to the content URI to save the picture into it.
            intent.addFlags(Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
            startActivityForResult(intent, TAKEPHOTO);
        } catch (Exception e) {
            LogUtil.log("takePicture===>" + e);
            toast("无法打开相机");
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Besides RESULT_OK, the file must exist on disk, so a capture that wrote nothing returns
        // nothing and the picker stays open.
        if (requestCode == TAKEPHOTO && resultCode == RESULT_OK
                && tempPhotoPath != null && new File(tempPhotoPath).exists()) {
            // 拍的照片加在已选的后面一起返回
            List<ShowPictureModel> list = new ArrayList<>(selectList);
            ShowPictureModel model = new ShowPictureModel();
            model.setPath(tempPhotoPath);
            list.add(model);
            // A photo ends the picker at once; with 2 images selected, the result holds 3 paths,
            // the photo last.
            returnPhotos(list);
        }
    }

    private void returnPhotos(List<ShowPictureModel> list) {
        Intent intent = new Intent();
        Bundle bundle = new Bundle();
        // Copying into an ArrayList gives putSerializable a Serializable list, whatever List
        // implementation the adapter supplied.
        bundle.putSerializable("photolist", (Serializable) new ArrayList<>(list));
        intent.putExtras(bundle);
        setResult(RESULT_OK, intent);
        finish();
    }

    /**
     * 读手机图片需要的权限（Android 13起为READ_MEDIA_IMAGES）
     */
    static String imagePermission() {
        // API level 33 and up use READ_MEDIA_IMAGES, older levels READ_EXTERNAL_STORAGE.
        // SelectPhotoAsHeadActivity calls this too, so both pickers check and request the same
        // permission.
        return Build.VERSION.SDK_INT >= 33 ? "android.permission.READ_MEDIA_IMAGES" : Manifest.permission.READ_EXTERNAL_STORAGE;
    }

    /**
     * 手机里的图片，新的在前；path为文件路径
     */
    static List<ShowPictureModel> queryImages(Context context) {
        List<ShowPictureModel> list = new ArrayList<>();
        Cursor cursor = null;
        try {
            // Only the DATA column, the file path, is fetched, sorted by DATE_MODIFIED descending,
            // so the newest images come first.
            cursor = context.getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                    new String[]{MediaStore.Images.Media.DATA}, null, null,
                    MediaStore.Images.Media.DATE_MODIFIED + " DESC");
            if (cursor != null) {
                int dataIndex = cursor.getColumnIndex(MediaStore.Images.Media.DATA);
                while (cursor.moveToNext()) {
                    String path = cursor.getString(dataIndex);
                    // Rows with an empty path or a file no longer on disk are skipped, so the list
                    // can be shorter than the cursor.
                    if (!TextUtils.isEmpty(path) && new File(path).exists()) {
                        ShowPictureModel model = new ShowPictureModel();
                        model.setPath(path);
                        list.add(model);
                    }
                }
            }
        } catch (Exception e) {
            // An exception stops the loop, but the images collected so far are still returned, and
            // finally still closes the cursor.
            LogUtil.log("queryImages===>" + e);
        } finally {
            if (cursor != null) {
                cursor.close();
            }
        }
        return list;
    }
}
