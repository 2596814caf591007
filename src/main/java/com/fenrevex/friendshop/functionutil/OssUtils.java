/*
 * Wraps an object storage client for uploads and downloads, plus a plain URL downloader and a file
 * reader. Credentials, bucket, endpoint and client live in static fields, which init overwrites
 * from a temporary-token model. asyncUpload and asyncDownload use whatever init last set, so init
 * must run before them. getValidAuth returns the cached model only until it expires.
 */
package com.fenrevex.friendshop.functionutil;

import android.content.Context;
import android.os.Handler;

import com.alibaba.sdk.android.oss.OSS;
import com.alibaba.sdk.android.oss.OSSClient;
import com.alibaba.sdk.android.oss.callback.OSSCompletedCallback;
import com.alibaba.sdk.android.oss.callback.OSSProgressCallback;
import com.alibaba.sdk.android.oss.common.auth.OSSStsTokenCredentialProvider;
import com.alibaba.sdk.android.oss.model.GetObjectRequest;
import com.alibaba.sdk.android.oss.model.GetObjectResult;
import com.alibaba.sdk.android.oss.model.PutObjectRequest;
import com.fenrevex.friendshop.bean.AliOSSAuthModel;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public class OssUtils {

    /**
     * Created by the first init; later calls return the same object while replacing the static
     * client.
     */
    public static OssUtils instance = null;
    public static AliOSSAuthModel authModel;
    public static OSS ossClient;

    public static String endpoint = "http://oss-cn-beijing.aliyuncs.com";
    public static String bucketName = "snf-mob-test-bucket";
    public static String accessKeyId = "";
    public static String accessKeySecret = "";
    public static String securityToken = "";
    public static String avatarFolder = "SNFAvatar";  //头像上传保存的文件夹
    public static String realNameFolder = "SNFRealName"; //实名认证保存的文件夹
    public static String feedbackFolder = "SNFFeedBack"; //意见反馈保存的文件夹
    public static String evaluateFolder = "SNFEvaluate";
    public static String evaluateImageFolder = "SNFEvaluate";

    public static AliOSSAuthModel getValidAuth() {
        if (authModel != null) {
            LogUtil.log("===getExpiration===" + authModel.getExpiration() + "====>" + System.currentTimeMillis());
            // Expiration is in seconds, so three zeros are appended before comparing it with
            // milliseconds, e.g. "1000" becomes 1000000. An expired or absent model gives null.
            if (Long.parseLong(authModel.getExpiration() + "000") > System.currentTimeMillis())
                return authModel;
        }
        return null;

    }

    public static OssUtils init(AliOSSAuthModel auth, Context context) {
        // 使用STS临时凭证初始化OSSClient
        authModel = auth;
        accessKeyId = auth.getAccessKeyId();
        accessKeySecret = auth.getAccessKeySecret();
        securityToken = auth.getSecurityToken();
        bucketName = auth.getBucketName();
        endpoint = auth.getEndpoint();

        OSSStsTokenCredentialProvider credentialProvider = new OSSStsTokenCredentialProvider(accessKeyId,
                accessKeySecret, securityToken);

        // A new client is built on every init, so requests issued afterwards use the latest
        // credentials.
        ossClient = new OSSClient(context, endpoint, credentialProvider);


        if (instance == null)
            instance = new OssUtils();

        return instance;
    }

    public void asyncUpload(String objectname, String path, OSSCompletedCallback callback, OSSProgressCallback progressCallback) {
        // 构造上传请求。
        PutObjectRequest put = new PutObjectRequest(bucketName, objectname, path);
        put.setProgressCallback(progressCallback);
        ossClient.asyncPutObject(put, callback);
    }

    public void asyncDownload(String objectname, OSSCompletedCallback<GetObjectRequest, GetObjectResult> callback) {
        // 构造下载请求。
        GetObjectRequest get = new GetObjectRequest(bucketName, objectname);
        ossClient.asyncGetObject(get, callback);
    }


    /**
     * 从服务器下载文件到本地路径
     */
    public static void downloadFile(String image, String path, OnProgressListener listener) {
        final String url = image;// 文件的URL
        // new Handler() binds to the calling thread's Looper, so this method must be called on a
        // thread that has one.
        final Handler handler1 = new Handler();
        new Thread(new Runnable() {

            public void run() {
                InputStream is = null;
                FileOutputStream fileOutputStream = null;
                try {
                    URL url1 = new URL(url);
                    URLConnection conn = url1.openConnection();
                    conn.connect();

                    is = conn.getInputStream();
                    // Is -1 when the server sends no length, and then no progress is reported.
                    long data = conn.getContentLength();
                    LogUtil.log("========================>file=========>" + data);
                    fileOutputStream = new FileOutputStream(path);
                    LogUtil.log("========================>file=========>1");
                    byte[] buffer = new byte[1024];
                    long size = 0;
                    int len = 0;
                    LogUtil.log("========================>file=========>2");
                    while ((len = is.read(buffer)) != -1) {
                        fileOutputStream.write(buffer, 0, len);
                        size += len;
                        if (data >= 0)
                            listener.onProgress((int) ((size * 100) / data));
                    }
                    LogUtil.log("========================>file=========>3");
                    fileOutputStream.close();
                    // Listener methods run on this background thread, not on the caller's.
                    listener.onFinish();
                    is.close();
                } catch (Exception e) {
                    LogUtil.log("========================>file=========>ex" + e.toString());
                    // Any network or write failure ends here; a partly written file stays at path.
                    listener.onFiled();
                } finally {
                    try {
                        if (fileOutputStream != null) fileOutputStream.close();
                    } catch (Exception ignored) {
                    }
                    try {
                        if (is != null) is.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }).start();

    }

    public static byte[] readFileBytes(File file) {
        InputStream inputStream = null;
        if (file == null) return null;
        try {
            inputStream = new FileInputStream(file);
            if (inputStream != null) {
                // Sizes the array from available(). A null file or any read error returns null; an
                // empty file gives an empty array.
                byte retBytes[] = new byte[inputStream.available()];
                inputStream.read(retBytes);
                return retBytes;
            }
        } catch (Exception e) {

        } finally {
            try {
                if (inputStream != null) inputStream.close();
            } catch (Exception ignored) {
            }
        }
        return null;
    }

    /**
     * downloadFile calls onProgress during the copy, then onFinish on success or onFiled on error.
     */
    public interface OnProgressListener {
        void onProgress(int progress);

        void onFinish();

        void onFiled();
    }
}
