/*
 * Shows the phone's images in a single-selection grid and returns the path of the chosen one,
 * after a ClipActivity crop when isNeedClip is true. It reuses SelectPhotoActivity's permission
 * choice, request code and MediaStore query, and loads the images on a background thread once the
 * read permission is held. The adapter reports the selection into selectList. The done button then
 * starts ClipActivity for a result, whose path is passed back, or returns the path directly.
 */
package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.support.annotation.NonNull;
import android.view.View;
import android.widget.GridView;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.adapter.SelectPhoneAsHeadAdapter;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.bean.ShowPictureModel;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.view.TopView;

import java.util.ArrayList;
import java.util.List;

/**
 * 从手机图片中选一张做头像。extra "isNeedClip"（默认true）为true时先进ClipActivity裁剪。
 * 结果：RESULT_OK，extra "path"为图片文件路径。
 */
public class SelectPhotoAsHeadActivity extends BaseBusinessActivity {

    /**
     * Request code for ClipActivity; onActivityResult only handles a result carrying it.
     */
    private static final int CLIP = 1;

    TopView topView;
    GridView gridView;
    SelectPhoneAsHeadAdapter adapter;
    boolean isNeedClip = true;
    /**
     * Receives the adapter's reported selection; only its first element is ever read.
     */
    List<ShowPictureModel> selectList = new ArrayList<>();

    @Override
    protected void initData() {
        super.initData();
        isNeedClip = getIntent().getBooleanExtra("isNeedClip", true);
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
        // 只选一张，再点别的就换成别的
        adapter = new SelectPhoneAsHeadAdapter(this, 1);
        gridView.setAdapter(adapter);
        // Empty until the background query delivers the images.
        adapter.refreshDate(new ArrayList<ShowPictureModel>(), true);
        setSwip(true);
        loadImages();
    }

    @Override
    protected void initWidgetActions() {
        super.initWidgetActions();
        adapter.setOnMyClickListener(new SelectPhoneAsHeadAdapter.onListViewItemClickListener() {
            @Override
            public void onclickChange(List<ShowPictureModel> list) {
                // Only stored here; unlike SelectPhotoActivity, the done button shows no counter.
                selectList = list;
            }

            @Override
            public void onclickTake() {
                // 列表里没有拍照格
            }
        });
        topView.setTopBarTitleViewListener(new TopView.TopBarTitleViewListener() {
            @Override
            public void onClickRight(View view) {
                if (selectList.isEmpty()) {
                    toast("请选择图片");
                    return;
                }
                // The adapter allows one selection, so element 0 is the chosen image.
                String path = selectList.get(0).getPath();
                if (isNeedClip) {
                    Intent intent = new Intent(SelectPhotoAsHeadActivity.this, ClipActivity.class);
                    intent.putExtra("path", path);
                    startActivityForResult(intent, CLIP);
                } else {
                    returnPath(path);
                }
            }
        });
    }

    private void loadImages() {
        // Uses the same permission and request code as SelectPhotoActivity, which is the code
        // onRequestPermissionsResult below checks for.
        if (!PermissionHelper.checkPermission(this, SelectPhotoActivity.imagePermission())) {
            PermissionHelper.requestPermission(this, SelectPhotoActivity.READ_PERMISSION, SelectPhotoActivity.imagePermission());
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                final List<ShowPictureModel> images = SelectPhotoActivity.queryImages(SelectPhotoAsHeadActivity.this);
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Skips the update if the activity finished while the query ran.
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
        // Only the read permission is requested here, so no other code is handled. A denial leaves
        // the grid empty.
        if (requestCode == SelectPhotoActivity.READ_PERMISSION && PermissionHelper.verifyPermission(grantResults)) {
            loadImages();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 裁剪后的文件路径原样返回
        if (requestCode == CLIP && resultCode == RESULT_OK && data != null) {
            // A cancelled crop or missing data keeps the picker open so another image can be
            // chosen.
            returnPath(data.getStringExtra("path"));
        }
    }

    private void returnPath(String path) {
        Intent intent = new Intent();
        intent.putExtra("path", path);
        setResult(RESULT_OK, intent);
        finish();
    }
}
