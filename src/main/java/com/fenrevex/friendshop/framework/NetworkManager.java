/*
 * Builds and caches one Retrofit instance per base URL, each backed by its own OkHttpClient with
 * Gson conversion and RxJava call adapters. Every request made through these clients gets device,
 * app-version and login-token headers added. The client also gets a logging interceptor that
 * records full bodies unless the app is a release build. setSubscribe runs a Retrofit Call off the
 * main thread and hands its response body to an Observer on the Android main thread.
 */
package com.fenrevex.friendshop.framework;

import android.os.Build;
import android.os.Environment;

import com.fenrevex.friendshop.base.BaseApplication;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.AppInfoUtils;
import com.fenrevex.friendshop.functionutil.DensityUtil;
import com.fenrevex.friendshop.functionutil.PrefsUtils;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Cache;
import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

import rx.Observer;
import rx.Single;
import rx.SingleSubscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 网络请求管理者
 */

public final class NetworkManager {
    private static NetworkManager mInstance = null;
    /**
     * Keyed by the exact base URL string, so two spellings of the same host get separate Retrofit
     * and OkHttpClient instances.
     */
    private Map<String, Retrofit> mClients = new HashMap<>();

    private NetworkManager() {
    }

    /**
     * Lazy singleton; synchronized so concurrent first calls share one instance.
     */
    public static synchronized NetworkManager getInstance() {
        if (mInstance == null) {
            mInstance = new NetworkManager();
        }
        return mInstance;
    }

    /**
     * Returns the cached Retrofit for baseUrl, or builds it on the first request and stores it
     * before returning it.
     */
    public Retrofit getRetrofit(String baseUrl) {
        if (mClients.containsKey(baseUrl)) {
            return mClients.get(baseUrl);
        }
        mClients.put(baseUrl, generateRetrofit(baseUrl));
        return mClients.get(baseUrl);
    }

    /**
     * Retrofit.Builder.baseUrl rejects malformed URLs with an exception, so a bad baseUrl fails
     * here and is never cached.
     */
    private Retrofit generateRetrofit(String baseUrl) {

        HttpUrl.parse(baseUrl);
        final Retrofit retrofit = new Retrofit.Builder().baseUrl(baseUrl)
                .addConverterFactory(GsonConverterFactory.create())
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .client(getOkHttpClient()).build();
        return retrofit;
    }

    /**
     * Logging is added as a network interceptor and the header interceptor as an application
     * interceptor, so the logged request already carries the added headers.
     */
    private OkHttpClient getOkHttpClient() {
        final OkHttpClient mOkHttpClient = new OkHttpClient.Builder()
                .connectTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .writeTimeout(getTimeout(),TimeUnit.MILLISECONDS)
                .readTimeout(getTimeout(), TimeUnit.MILLISECONDS)
                .addNetworkInterceptor(new HttpLoggingInterceptor().
                        setLevel(BaseApplication.RELEASE ? HttpLoggingInterceptor.Level.NONE : HttpLoggingInterceptor.Level.BODY))
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        RequestBody body = chain.request().body();
                        // The token is read from preferences on every request, so logging in or
                        // out takes effect without rebuilding the client; it falls back to "" when
                        // none is stored.
                        Request request = chain.request().newBuilder()
                                .addHeader("device-name", Build.MODEL)
                                .addHeader("device-alias", Build.USER)
                                .addHeader("Sdk-Version", Build.VERSION.RELEASE)
                                .addHeader("device-id", DensityUtil.getDeviceId(BaseApplication.getInstance()))
                                .addHeader("device-os", "Android")
                                .addHeader("app-versionname", "offical")
                                .addHeader("app-version", AppInfoUtils.getVersionName(BaseApplication.getInstance()))
                                .addHeader("token", PrefsUtils.getInstance().getString(PrefsUtils.token,""))
                                .build();
                        return chain.proceed(request);
                    }
                })
                .build();

        return mOkHttpClient;
    }

    /**
     * 60 × 1000 = 60000 ms, used for connect, write and read timeouts alike.
     */
    private int getTimeout() {
        return 60 * 1000;
    }


    /**
     * 10 × 1024 × 1024 = 10,485,760 bytes of response cache under the external storage "/cache"
     * folder.
     */
    private Cache getCache() {
        return new Cache(new File(getCacheFile()), 10 * 1024 * 1024);

    }

    private String getCacheFile() {
        return Environment.getExternalStorageDirectory() + "/cache";
    }


    /**
     * Returns null without subscribing if either argument is null; otherwise the returned
     * Subscription can be unsubscribed to drop delivery. With two subscribeOn calls, the one
     * nearest the source, Schedulers.io(), decides where call.execute() runs.
     */
    public static <T> Subscription setSubscribe(final Call<T> call, Observer<T> observer) {
        if (call == null || observer == null) return null;
        return Single.create(new Single.OnSubscribe<T>() {
            @Override
            public void call(SingleSubscriber<? super T> subscriber) {
                try {
                    // Synchronous execute on the background thread; Retrofit gives a null body for
                    // unsuccessful HTTP responses, so the observer may receive null.
                    subscriber.onSuccess(call.execute().body());
                } catch (final Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                    // Exceptions thrown by the observer's own onError are only logged, not
                    // rethrown.
                    try {
                        subscriber.onError(e);
                    } catch (Exception e1) {
                        LogUtil.log(e1.toString());
                        e1.printStackTrace();
                    }
                }
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread())
                .subscribe(observer);
    }


}
