/*
 * Runs the app's startup sequence: a launch carrying a data URI jumps straight to a product or the
 * main screen, and any other launch asks for phone-state and then storage permission. Once both
 * are granted it stores server URLs, checks for an app update, checks for and applies a hot patch,
 * and then shows either a cached promotion splash with a countdown or a logo animation that leads
 * to the first-run guide pager. Each step starts the next one from its callbacks, so the order is
 * fixed. The shared handler carries countdown ticks, download progress and delayed UI steps, and
 * onDestroy clears it.
 */
package com.fenrevex.friendshop.activity;

import android.Manifest;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.FileProvider;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.udesk.model.MsgNotice;

import com.bumptech.glide.Glide;
import com.dodola.rocoofix.RocooFix;
import com.google.gson.Gson;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.shop.CommodityDetailActivity;
import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.bean.CheckUpdateModel;
import com.fenrevex.friendshop.bean.HfCheckModel;
import com.fenrevex.friendshop.bean.PromotionStartPageModel;
import com.fenrevex.friendshop.bean.UrlBean;
import com.fenrevex.friendshop.dialog.CheckPressionDialog;
import com.fenrevex.friendshop.dialog.LoadingHotFixDialog;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.dialog.UploadDialog;
import com.fenrevex.friendshop.framework.APIService;
import com.fenrevex.friendshop.framework.util.PermissionHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.Md5Utils2;
import com.fenrevex.friendshop.functionutil.NotificationHelper;
import com.fenrevex.friendshop.functionutil.OssUtils;
import com.fenrevex.friendshop.functionutil.PrefsUtils;
import com.fenrevex.friendshop.functionutil.crypto.CipherUtils;
import com.fenrevex.friendshop.functionutil.crypto.CodecUtils;
import com.fenrevex.friendshop.view.viewpagerindicator.CirclePageIndicator;
import com.fenrevex.friendshop.viewutil.StoragePaths;
import com.dorrafen.superpayment.SuperPaymentPlugin;

import java.io.File;
import java.util.Arrays;
import java.util.HashSet;

import rx.Observer;

public class LoadingActivity extends FragmentActivity {
    Button btnHome;
    CirclePageIndicator indicator;
    ViewPager view_pager_welcome;
    private GalleryPagerAdapter adapter;
    private ImageView iv_car;
    ImageView im_adbg;
    private ImageView iv_text;
    LinearLayout ll_bg;
    TextView tv_down_time;
    private ImageView iv_bottom;

    /**
     * Four guide pages; the length of this array sets the adapter's page count and the last-page
     * check in onPageSelected.
     */
    private int[] images =
            {R.drawable.welcome01, R.drawable.welcome02, R.drawable.welcome03, R.drawable.welcome04};


    /**
     * Created lazily by cancelDialog and reused for both denied-permission cases.
     */
    CheckPressionDialog pressionDialog;

    /**
     * Type 0 means phone-state permission was denied and 1 means storage was denied. A click
     * reporting 1 dismisses the dialog and retries from the matching step, so type 0 retries phone
     * state and then storage as well. Any other click value does nothing in this listener.
     */
    public void cancelDialog(int type) {
        if (pressionDialog == null) {
            pressionDialog = new CheckPressionDialog(this, R.style.my_dialog);
        }
        pressionDialog.updateDialog(type, false);
        pressionDialog.setMyDialogInterface(new CheckPressionDialog.MyDialogInterface() {
            @Override
            public void onClick(int i) {
                if (i == 1) {
                    pressionDialog.dismiss();
                    if (type == 0) {
                        checkStatePermission();

                    } else {
                        checkStorePermission();
                    }


                }
            }
        });
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == 100) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                checkStorePermission();
            } else {
                cancelDialog(0);
            }

        } else if (requestCode == 200) {
            if (PermissionHelper.verifyPermission(grantResults)) {
                hasPression();
            } else {
                cancelDialog(1);
            }
        }
    }

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_loading);
        downLoadDialog = new MyAlertDialog(this, R.style.my_dialog);
        uploadDialog = new UploadDialog(this, R.style.my_dialog);
        Intent intent = getIntent();
        String scheme = intent.getScheme();
        Uri data = intent.getData();
        LogUtil.log("scheme:" + scheme);
        if (data != null) {
            String id = data.getQueryParameter("id");
            LogUtil.log("id:" + id);
            if (!TextUtils.isEmpty(id)) {
                Intent intent1 = new Intent(this, CommodityDetailActivity.class);
                intent1.putExtra("id", id);
                startActivity(intent1);
            } else {
                Intent intent2 = new Intent(this, MainActivity.class);
                // These preferences tell MainActivity to switch its fragment to index 1.
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.isChangeSetFragment, true);
                PrefsUtils.getInstance().putInt2(PrefsUtils.mainCurrentIndex, 1);
                // CLEAR_TOP reuses an existing MainActivity in the task and removes the activities
                // above it.
                intent2.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                startActivity(intent2);
            }
            finish();
        } else {
            checkStatePermission();
        }
    }

    /**
     * First step of the chain. If the permission is already held, the chain goes straight to the
     * storage check; otherwise it resumes in onRequestPermissionsResult with code 100.
     */
    private void checkStatePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_PHONE_STATE)) {
            PermissionHelper.requestPermission(this, 100, Manifest.permission.READ_PHONE_STATE);
        } else {
            checkStorePermission();
        }


    }

    /**
     * Second step; it resumes with code 200 when the system has to ask.
     */
    private void checkStorePermission() {
        if (!PermissionHelper.checkPermission(this, Manifest.permission.READ_EXTERNAL_STORAGE)) {
            PermissionHelper.requestPermission(this, 200, Manifest.permission.READ_EXTERNAL_STORAGE);
        } else {
            hasPression();
        }

    }

    /**
     * Reached only after both permissions are granted. If the payment plugin fails to initialise,
     * the exception is logged and startup goes on. The two requests run independently: only
     * checkUpdate leads to the next step, while getAllUrl just refreshes stored values.
     */
    public void hasPression() {
        try {
            PrefsUtils.getInstance().putBoolean2(PrefsUtils.readPhoneState, true);
            SuperPaymentPlugin.init(BaseApplication.getInstance(), "release", "YOUR_PARTNER_ID", "YOUR_SECRET_KEY");
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        }
        getAllUrl();
        checkUpdate();
    }

    private void getAllUrl() {
        // Errors are only logged, so the URLs saved on an earlier run stay in place and navigation
        // is not delayed.
        APIService.getServerDomainName(new Observer<UrlBean>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                LogUtil.log("getAllUrl>>>>" + e.getMessage());
            }

            @Override
            public void onNext(UrlBean bean) {
                saveServerUrls(bean);
            }

            public void saveServerUrls(UrlBean bean) {
                LogUtil.log("getAllUrl>>>>" + (new Gson().toJson(bean)));
                // The three service URLs are overwritten only on code 200; a null bean or any
                // other code keeps the stored ones.
                if (bean != null && bean.code == 200) {
                    PrefsUtils.getInstance().putString2(PrefsUtils.customerUrl, bean.customerUrl);
                    PrefsUtils.getInstance().putString2(PrefsUtils.commodityUrl, bean.commodityUrl);
                    PrefsUtils.getInstance().putString2(PrefsUtils.orderUrl, bean.orderUrl);
                }
            }
        });
    }

    /**
     * Single continuation point after the update step. It is reached when there is no update, on a
     * request error, when the user chooses later, after a failed download, or after a signature
     * mismatch.
     */
    public void finishCheckUpda() {
        checkHF();
    }

    /**
     * Views are looked up here because the earlier steps never touch them. It first closes the
     * hot-patch loading dialog, then picks the ad splash or the logo animation. delay pushes back
     * both the car animation and the text reveal; callers pass 200, so the text appears at 400 ms.
     */
    public void goNext(long delay) {
        dismissDialog();
        iv_car = (ImageView) findViewById(R.id.iv_car);
        im_adbg = (ImageView) findViewById(R.id.im_adbg);
        iv_text = (ImageView) findViewById(R.id.iv_text);
        iv_bottom = (ImageView) findViewById(R.id.iv_bottom);
        ll_bg = (LinearLayout) findViewById(R.id.ll_bg);
        tv_down_time = (TextView) findViewById(R.id.tv_down_time);

        PromotionStartPageModel adModel = null;
        String Advertisement = PrefsUtils.getInstance().getString(PrefsUtils.loadingAd, "");
        boolean isShow = false;
        if (!TextUtils.isEmpty(Advertisement))
            try {
                adModel = new Gson().fromJson(Advertisement, PromotionStartPageModel.class);
                // timeEnd is stored in seconds, and appending "000" to the string turns it into
                // milliseconds: 1500 becomes "1500000", which is 1,500,000 ms. An expired ad, a
                // missing image file or a parse exception leaves isShow false, so the animation
                // path runs.
                if (adModel != null && Long.parseLong(adModel.getTimeEnd() + "000") > System.currentTimeMillis()) {
                    // The image is looked up under the MD5 of its URL, the same name
                    // savePromotionStartPage downloads it to on the previous launch.
                    File file = new File(StoragePaths.getImageFilePath(this, Md5Utils2.md5Hex(adModel.getPic().getBytes())));
                    if (file.exists())
                        isShow = true;
                }
            } catch (Exception e) {
                LogUtil.log("======exception===>" + e.toString());
            }
        if (isShow) {
            ll_bg.setVisibility(View.VISIBLE);
            Glide.with(LoadingActivity.this)
                    .load(StoragePaths.getImageFilePath(this, Md5Utils2.md5Hex(adModel.getPic().getBytes())))
                    .into(im_adbg);
            // Starts the countdown. With ad_time at 5, message 3 shows 5, 4, 3, 2 and 1 one second
            // apart, and on the sixth tick it opens the main screen.
            handler.sendEmptyMessage(3);
            tv_down_time.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Removing the pending tick stops the countdown from calling goToMainActivity
                    // a second time.
                    handler.removeMessages(3);
                    goToMainActivity();
                }
            });
            final PromotionStartPageModel finalModel = adModel;
            im_adbg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Only ad types 1 and 2 act on a tap: type 1 passes the URL and type 2 passes
                    // the promotion id as a string. Taps on other types are ignored, and the
                    // countdown keeps running.
                    if (finalModel.getType() == 1 || finalModel.getType() == 2) {
                        LogUtil.log(" loa ding  ---->" + new Gson().toJson(finalModel));
                        goToMainActivity(finalModel.getType(), finalModel.getType() == 1 ? finalModel.getUrl() : (finalModel.getPromotionId() + ""), finalModel.getName());
                        // Needed because this overload delays finish by one second, and a live
                        // countdown would otherwise start the main screen again.
                        handler.removeMessages(3);
                    }
                }
            });
        } else {
            // The car animation waits delay ms before it starts; the text ImageView is revealed
            // 200 ms after that.
            Animation animation = AnimationUtils.loadAnimation(this, R.anim.edit_home_start);
            animation.setStartOffset(delay);
            iv_car.startAnimation(animation);
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    iv_text.setVisibility(View.VISIBLE);
                }
            }, 200 + delay);
            // Read once here. It becomes false only when btnHome is clicked on the guide.
            final boolean firstTimeUse = PrefsUtils.getInstance().getBoolean(PrefsUtils.firstTimeUse, true);
            animation.setAnimationListener(new Animation.AnimationListener() {
                @Override
                public void onAnimationStart(Animation animation) {
                    iv_car.setVisibility(View.VISIBLE);
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // One second after the car animation ends, a first-time user sees the splash
                    // fade out and the guide appear; anyone else goes to the main screen.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (firstTimeUse) {
                                Animation outAnimation = AnimationUtils.loadAnimation(LoadingActivity.this, R.anim.fadeout);
                                //是否保持动画结束时的最后状态
                                outAnimation.setFillAfter(true);
                                findViewById(R.id.iv_splash).startAnimation(outAnimation);
                                initGuideGallery();
                                // The splash images are hidden 300 ms later, once the fade-out has
                                // run, so they do not remain under the pager.
                                handler.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        iv_text.setVisibility(View.GONE);
                                        iv_car.setVisibility(View.GONE);
                                        iv_bottom.setVisibility(View.GONE);
                                    }
                                }, 300);
                            } else {
                                goToMainActivity();
                            }
                        }
                    }, 1000);
                }

                @Override
                public void onAnimationRepeat(Animation animation) {

                }
            });

        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        handler.removeCallbacksAndMessages(null);
        if (pressionDialog != null && pressionDialog.isShowing())
            pressionDialog.dismiss();
        if (downLoadDialog != null && downLoadDialog.isShowing())
            downLoadDialog.dismiss();
        if (uploadDialog != null && uploadDialog.isShowing())
            uploadDialog.dismiss();
        dismissDialog();
    }

    private void initGuideGallery() {
        // 初始化动画
        Animation alphaAnimation = AnimationUtils.loadAnimation(this, R.anim.fadein);
        btnHome = (Button) findViewById(R.id.btnHome);
        //返回主页
        btnHome.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The first-run flag is cleared only here, so leaving the guide any other way
                // shows it again on the next launch.
                PrefsUtils.getInstance().putBoolean2(PrefsUtils.firstTimeUse, false);
                goToMainActivity();
            }
        });

        indicator = (CirclePageIndicator) findViewById(R.id.indicator);
        // 设置viewpager的页面指示器
        indicator.setVisibility(View.VISIBLE);
        // 设置导航页面ViewPager
        view_pager_welcome = (ViewPager) findViewById(R.id.view_pager_welcome);
        view_pager_welcome.setVisibility(View.VISIBLE);
        adapter = new GalleryPagerAdapter();

        view_pager_welcome.setAdapter(adapter);
        indicator.setViewPager(view_pager_welcome);

        // The listener is set on the indicator, which passes on the ViewPager's page changes.
        indicator.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
            @Override
            public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            }

            @Override
            public void onPageSelected(int position) {

                // The home button shows only on the last page (index 3 for four images) and fades
                // in each time that page is selected; on any other page it is hidden again.
                if (position == images.length - 1) {
                    btnHome.setVisibility(View.VISIBLE);
                    btnHome.startAnimation(alphaAnimation);
                } else {
                    btnHome.setVisibility(View.GONE);
                }
            }

            @Override
            public void onPageScrollStateChanged(int state) {
            }
        });


    }

    /**
     * ViewPagerAdapter
     */
    public class GalleryPagerAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            // Tied to images, so adding a drawable adds a page.
            return images.length;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's view itself as the key, so an identity check is
            // enough.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page gets a new ImageView, which destroyItem removes from the container when
            // the pager drops it.
            ImageView imageView = new ImageView(LoadingActivity.this);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setImageResource(images[position]);
            container.addView(imageView);
            return imageView;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            container.removeView((View) object);
        }

    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Created with no arguments during field setup, so it runs on the main thread's looper.
     * Message 1 pushes download progress, 2 handles a failed APK download and continues startup,
     * and 3 is one countdown tick.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 1:
                    // currentProgress is set by the runnable in downLoadApk just before this
                    // message is sent.
                    uploadDialog.setProgress(currentProgress);
                    break;
                case 2:
                    uploadDialog.dismiss();
                    finishCheckUpda();
                    break;
                case 3:
                    if (ad_time > 0) {
                        tv_down_time.setText(ad_time + " 跳过");
                        ad_time--;
                        handler.sendEmptyMessageDelayed(3, 1000);
                    } else {
                        goToMainActivity();
                    }
                    break;
            }
        }
    };
    /**
     * Seconds left on the ad countdown; message 3 decrements it, and nothing resets it.
     */
    int ad_time = 5;
    int currentProgress = 0;

    /**
     * Before leaving, it also requests the next promotion so its data and image are cached for the
     * following launch's goNext.
     */
    private void goToMainActivity() {
        getPromotionStartPage();
        Intent intent2 = new Intent(this, MainActivity.class);
        startActivity(intent2);
        finish();
    }

    /**
     * 打开主页并带上广告的跳转内容
     */
    private void goToMainActivity(int ad_type, String content, String name) {
        // The ad target reaches MainActivity through the extras content, ad_type and name. finish
        // is posted one second later on the handler, and onDestroy drops it if the activity goes
        // first.
        getPromotionStartPage();
        Intent intent2 = new Intent(this, MainActivity.class);
        intent2.putExtra("content", content);
        intent2.putExtra("ad_type", ad_type);
        intent2.putExtra("name", name);
        startActivity(intent2);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                finish();
            }
        }, 1000);

    }

    public void OnNewMsgNotice(MsgNotice notice) {
        // A null notice is ignored; otherwise its content is shown as a system notification using
        // the application context.
        if (notice != null) {
            NotificationHelper.getInstance().showNotification(getApplicationContext(), notice.getContent());
        }
    }


    /**
     * Update prompt, created in onCreate and given its text and buttons in handleUpdateCheck.
     */
    MyAlertDialog downLoadDialog;

    /**
     * 热修复资源下载
     */
    protected com.fenrevex.friendshop.dialog.LoadingHotFixDialog loadingDialog;


    /**
     * 显示加载窗口
     */
    public void showDialog() {
        // Creates the dialog on first use and does not show it twice.
        if (loadingDialog == null)
            initDialog();
        if (loadingDialog != null && !loadingDialog.isShowing()) {
            loadingDialog.show();
        }
    }

    /**
     * 关闭加载窗口
     */
    public void dismissDialog() {
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    /**
     * The dialog cannot be cancelled, and its key listener consumes every key, back included. It
     * closes only through dismissDialog, which goNext calls, or through onDestroy.
     */
    void initDialog() {
        if (loadingDialog == null) {
            loadingDialog = new LoadingHotFixDialog(this, R.style.my_dialog);//初始化dialog
            loadingDialog.setCancelable(false);//设置不可取消
            loadingDialog.setCanceledOnTouchOutside(false); //设置点击空白区域取消不了
            loadingDialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
                @Override
                public boolean onKey(DialogInterface dialog, int keyCode, KeyEvent event) {
                    return true;
                }
            });
        }

    }

    UploadDialog uploadDialog;

    private void checkUpdate() {
        // Any error, a non-200 code or no new version continues with finishCheckUpda; only a new
        // version shows the prompt and waits for the user.
        APIService.check_update(new Observer<CheckUpdateModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                finishCheckUpda();
            }

            @Override
            public void onNext(CheckUpdateModel data) {
                handleUpdateCheck(data);
            }

            public void handleUpdateCheck(final CheckUpdateModel data) {
                if (data != null && data.code == 200) {
                    if (data.has_new_version) {
                        // A force_update of 2 gives a single button with no way to skip. Any other
                        // value gives two buttons, where a click of 1 means later and continues
                        // startup.
                        if (data.force_update != 2) {//不强制更新
                            downLoadDialog.updateDialog("更多品质优价格美的商品已上架，更新即可购买", "以后再说", "立即更新", false, false);
                            downLoadDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                @Override
                                public void onClick(int i) {
                                    if (i == 1) {
                                        downLoadDialog.dismiss();
                                        finishCheckUpda();
                                    } else {
                                        downLoadDialog.dismiss();
                                        downLoadApk(data.url);
                                    }
                                }
                            });
                        } else {//需要强制更新版本
                            downLoadDialog.updateDialog("更多品质优价格美的商品已上架，更新即可购买", "立即更新", "", true, false);
                            downLoadDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
                                @Override
                                public void onClick(int i) {
                                    downLoadDialog.dismiss();
                                    downLoadApk(data.url);
                                }
                            });

                        }
                    } else {
                        finishCheckUpda();
                    }
                } else {
                    finishCheckUpda();
                }
            }
        });
    }

    //下载新版本
    private void downLoadApk(String downLoadUrl) {
        // Shows the progress dialog and deletes an older APK at the same path so the download
        // starts from an empty file.
        uploadDialog.updateDialog();
        File file = new File(StoragePaths.getApkFilePath(this, "friendShop.apk"));
        if (file.exists()) {
            file.delete();
        }
        OssUtils.downloadFile(downLoadUrl, file.getPath(), new OssUtils.OnProgressListener() {
            @Override
            public void onProgress(int progress) {
                // Progress is posted to the main-thread handler, so currentProgress and the dialog
                // change only on the UI thread.
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        currentProgress = progress;
                        handler.sendEmptyMessage(1);
                    }
                });
            }

            @Override
            public void onFinish() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        uploadDialog.setFinish();
                        uploadDialog.dismiss();
                        // The APK is installed only when its package and signatures match this
                        // app. Otherwise the file is deleted and startup continues with the patch
                        // check.
                        if (isSignedAsThisApp(file)) {
                            installApk(file);
                        } else {
                            if (file.exists()) {
                                file.delete();
                            }
                            finishCheckUpda();
                        }
                    }
                });
            }

            @Override
            public void onFiled() {
                // Message 2 closes the progress dialog and continues startup.
                handler.sendEmptyMessage(2);
            }
        });
    }

    /**
     * 检查apk的包名和签名是否与当前应用一致
     */
    private boolean isSignedAsThisApp(File file) {
        // Returns false if the archive cannot be parsed, carries no signatures, or has a different
        // package name, and also on any exception, so a failed check never leads to an install.
        try {
            PackageManager pm = getPackageManager();
            PackageInfo archive = pm.getPackageArchiveInfo(file.getPath(), PackageManager.GET_SIGNATURES);
            PackageInfo installed = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES);
            if (archive == null || archive.signatures == null || archive.signatures.length == 0
                    || installed.signatures == null || !getPackageName().equals(archive.packageName)) {
                return false;
            }
            // The signatures are compared as sets, so order does not matter: installed {A} against
            // archive {A} is true, while archive {A, B} is false.
            return new HashSet<>(Arrays.asList(archive.signatures)).equals(new HashSet<>(Arrays.asList(installed.signatures)));
        } catch (Exception e) {
            LogUtil.log(e.toString());
            return false;
        }
    }

    /**
     * 安装apk
     */

    public void installApk(File file) {
        // If the file is missing, nothing happens here.
        if (file.exists()) {
            // 安装APK
            Intent intent = new Intent(Intent.ACTION_VIEW);
            if (Build.VERSION.SDK_INT >= 24) {//判读版本是否在7.0以上
                intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);//添加这一句表示对目标应用临时授权该Uri所代表的文件
                intent.setDataAndType(FileProvider.getUriForFile(this, "com.fenrevex.friendshop.fileProvider", file), "application/vnd.android.package-archive");
            } else {
                intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
                intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            }
            startActivity(intent);
            // This activity finishes once the installer is launched.
            finish();
        }
    }

    /**
     * 检查热修复文件
     */
    private void checkHF() {
        // Every branch ends in goNext(200) exactly once: a request error, a non-200 code, no
        // patch, an exception, a valid cached patch, or the download's finish or failure.
        APIService.hf_check(new Observer<HfCheckModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {
                goNext(200);
            }

            @Override
            public void onNext(HfCheckModel model) {
                handleHfCheck(model);
            }

            public void handleHfCheck(HfCheckModel model) {
                LogUtil.log(">>>" + new Gson().toJson(model));
                if (model != null && model.code == 200) {
                    try {
                        final String patchVersion = model.patchVersion;
                        if (model.hasPatch) {
                            // The file name is the MD5 of the patch version, so each version gets
                            // its own file, and a file kept from an earlier run is reused when its
                            // hash still matches.
                            String patchFileName = Md5Utils2.md5Hex(patchVersion.getBytes());
                            final File patchFile = new File(StoragePaths.getPatchFilePath(LoadingActivity.this, patchFileName));
                            //解码并解密得到补丁文件应有的md5值
                            final String expectedMd5 = new String(CipherUtils.getInstance(LoadingActivity.this).decrypt(CodecUtils.decode(model.md5)));
                            // A cached patch with the expected MD5 is applied at once, with no
                            // download.
                            if (patchFile.exists()) {
                                String fileMd5 = Md5Utils2.md5HexOfFile(patchFile);
                                //检查md5值
                                if (expectedMd5.equals(fileMd5)) {
                                    RocooFix.applyPatch(LoadingActivity.this, patchFile.getAbsolutePath());
                                    goNext(200);
                                    return;
                                }
                            }
                            // Shows the non-cancellable loading dialog during the download; goNext
                            // closes it.
                            initDialog();
                            showDialog();
                            // A cached file whose hash did not match is deleted so the new
                            // download starts empty.
                            if (patchFile.exists()) {
                                patchFile.delete();
                            }
                            OssUtils.downloadFile(model.url, patchFile.getPath(), new OssUtils.OnProgressListener() {
                                @Override
                                public void onProgress(int progress) {
                                }

                                @Override
                                public void onFinish() {
                                    // The finish callback is posted to the main thread. The hash
                                    // is checked again, and the patch is applied only on a match;
                                    // a missing or mismatched file just moves on without patching.
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            if (patchFile.exists()) {
                                                String fileMd5 = Md5Utils2.md5HexOfFile(patchFile);
                                                //检查md5值
                                                if (expectedMd5.equals(fileMd5)) {
                                                    RocooFix.applyPatch(LoadingActivity.this, patchFile.getAbsolutePath());
                                                    goNext(200);
                                                    return;
                                                }
                                            }
                                            goNext(200);
                                        }
                                    });
                                }

                                @Override
                                public void onFiled() {
                                    handler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            goNext(200);
                                        }
                                    });
                                }
                            });
                        } else {
                            goNext(200);
                        }
                    } catch (Exception e) {
                        goNext(200);
                    }

                } else {
                    goNext(200);
                }
            }
        });
    }

    public void getPromotionStartPage() {
        // Errors are ignored, so the cached ad from an earlier run stays in place.
        APIService.getPromotionStartPage(new Observer<PromotionStartPageModel>() {
            @Override
            public void onCompleted() {

            }

            @Override
            public void onError(Throwable e) {

            }

            @Override
            public void onNext(PromotionStartPageModel data) {
                savePromotionStartPage(data);
            }

            public void savePromotionStartPage(PromotionStartPageModel data) {
                // Code 200 stores the ad as JSON and downloads its image for the next launch. Code
                // 227 clears the stored ad so no splash ad is shown, and any other code leaves the
                // earlier data as it is.
                if (data.code == 200) {
                    PrefsUtils.getInstance().putString2(PrefsUtils.loadingAd, new Gson().toJson(data));
                    // Uses the same MD5-of-URL name that goNext looks for, and deletes an old copy
                    // first so the download starts empty.
                    final File file = new File(StoragePaths.getImageFilePath(LoadingActivity.this, Md5Utils2.md5Hex(data.getPic().getBytes())));
                    if (file.exists())
                        file.delete();
                    OssUtils.downloadFile(data.getPic(), file.getPath(), new OssUtils.OnProgressListener() {
                        @Override
                        public void onProgress(int progress) {

                        }

                        @Override
                        public void onFinish() {
                            LogUtil.log("========loading file---" + file.length() + "===>" + file.getPath());
                        }

                        @Override
                        public void onFiled() {
                            LogUtil.log("========loading file--filed-");
                        }
                    });


                } else if (data.code == 227) {
                    PrefsUtils.getInstance().putString2(PrefsUtils.loadingAd, "");
                }
            }
        });
    }

}
