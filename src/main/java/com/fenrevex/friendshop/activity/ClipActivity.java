/*
 * Lets the user crop an image file and hands the saved crop back to the caller. initData reads the
 * source file path from the "path" extra, and initView decodes it into the ClipImageView. The save
 * button clips the image, scales it to a square, writes it as a PNG and returns its path under the
 * same "path" key. The discard button closes the screen without setting a result.
 */
package com.fenrevex.friendshop.activity;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.Button;

import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.base.BaseBusinessActivity;
import com.fenrevex.friendshop.functionutil.ImageUtils;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.view.clip.ClipImageView;
import com.fenrevex.friendshop.viewutil.BitmapUtil;
import com.fenrevex.friendshop.viewutil.StoragePaths;

public class ClipActivity extends BaseBusinessActivity {

    private ClipImageView clipView;

    private Button saveBtn;
    private Handler handler = new Handler();
    String path;

    @Override
    protected void initData() {
        super.initData();
        Bundle bundle = getIntent().getExtras();
        if (bundle != null) {
            path = bundle.getString("path");
        }
    }

    @Override
    protected void initView() {
        super.initView();
        setContentView(R.layout.activity_clip);
        clipView = (ClipImageView) findViewById(R.id.src_pic);
        saveBtn = (Button) findViewById(R.id.save);
        // If no "path" extra arrived, path stays null and is passed on as is; a null bitmap only
        // gets a log line and leaves the clip view empty.
        Bitmap bitmap = ImageUtils.decodeScaled(path);
        if (null != bitmap) {
            clipView.setImageBitmap(bitmap);
        } else {
            LogUtil.debug("=====null--->");
        }
    }

    @Override
    protected void initWidgetActions() {
        findViewById(R.id.discard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        saveBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // 保存
                Bitmap bitmap = clipView.clip();

                // The shorter side sets the square size: a 300 x 200 crop gives 200, so both
                // target dimensions below are 200.
                int minWidth = Math.min(bitmap.getWidth(), bitmap.getHeight());

                Bitmap scaledBitmap = BitmapUtil.getInstance(ClipActivity.this).scaleBitmap(bitmap, minWidth, minWidth);

                // The file name is the current time in milliseconds plus ".png", so each save gets
                // a new file in the directory StoragePaths picks.
                String savePath = StoragePaths.getImageFilePath(ClipActivity.this,System.currentTimeMillis()+".png");
                BitmapUtil.getInstance(ClipActivity.this).saveBitmap(ClipActivity.this, scaledBitmap, savePath, 100);

                Intent intent = new Intent();
                intent.putExtra("path", savePath);
                setResult(RESULT_OK, intent);
                finish();
                // Recycling comes after the file is written and the result is set, because the
                // caller only gets the path.
                if (null != scaledBitmap) {
                    scaledBitmap.recycle();
                }
            }
        });

        super.initWidgetActions();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
