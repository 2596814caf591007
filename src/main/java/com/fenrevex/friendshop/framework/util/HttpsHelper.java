/*
 * Builds TLS SSLContexts from an Android raw-resource key store or from a caller-supplied stream,
 * using X509 key and trust managers. The context-and-resource overload keeps one cached SSLContext
 * in the singleton, keyed by the last resource id. Any failure while building is logged and yields
 * null rather than an exception.
 */
package com.fenrevex.friendshop.framework.util;

import android.content.Context;

import com.fenrevex.friendshop.functionutil.LogUtil;

import java.io.IOException;
import java.io.InputStream;
import java.security.KeyStore;
import java.security.SecureRandom;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLSocketFactory;
import javax.net.ssl.TrustManagerFactory;

public final class HttpsHelper {

    private static HttpsHelper mInstance = null;


    /**
     * -1 means no key store resource has been requested yet.
     */
    private int mRawId = -1;
    private SSLContext mSSLContext;
    /**
     * With a null password, neither the key store nor its keys are loaded with a password.
     */
    private final String KEY_STORE_PASSWORD = null;
    private final String TRUST_MANAGER = "X509";
    private final String KEY_MANAGER = "X509";
    private final String PROTOCOL = "TLS";


    private HttpsHelper() {
    }


    public static synchronized HttpsHelper getInstance() {
        if (mInstance == null) {
            mInstance = new HttpsHelper();
        }
        return mInstance;
    }


    public SSLSocketFactory getSSLSocketFactory(Context context, int keyStroreRawId) {
        return getSSLContext(context, keyStroreRawId).getSocketFactory();
    }


    public SSLContext getSSLContext(Context context, int keyStroreRawId) {
        // Reuses the cached context only when the id matches the previous call. Example: ids A, A,
        // B build from A, reuse it, then rebuild from B.
        mSSLContext = mRawId != -1 ? (mRawId == keyStroreRawId ? mSSLContext : null) : null;
        // The id is stored before loading, so if context was null the next call with this id still
        // finds mSSLContext null and retries.
        mRawId = keyStroreRawId;
        // Passing -1 or a null context with a new id returns null.
        if (mRawId != -1 && context != null && mSSLContext == null) {
            InputStream stream = context.getResources().openRawResource(keyStroreRawId);
            try {
                mSSLContext = getSSLContext(TRUST_MANAGER, KEY_MANAGER, PROTOCOL, stream, KEY_STORE_PASSWORD);
            } finally {
                // The stream is closed whether or not building succeeded; a close failure is only
                // printed.
                try {
                    stream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return mSSLContext;
    }

    public SSLSocketFactory getSSLSocketFactory() {
        return getSSLContext().getSocketFactory();
    }


    /**
     * A null stream makes KeyStore.load create an empty key store, so no keys or certificates come
     * from a resource.
     */
    public SSLContext getSSLContext() {
        return getSSLContext(TRUST_MANAGER, KEY_MANAGER, PROTOCOL, null, null);
    }


    /**
     * The KEY_STORE_PASSWORD parameter shadows the field, so only the argument is used here.
     */
    public SSLContext getSSLContext(String trustManager, String keyManager, String protocol, InputStream stream, String KEY_STORE_PASSWORD) {
        // SSLContext：实现安全套接字协议的实现。它是充当生成安全套接字工厂的工厂。通过使用 SSLSocketFactory 或 SSLServerSocketFactory，安全套接字工厂可以生成 SSLSocket 或 SSLServerSocket。
        SSLContext sslContext = null;
        try {
            // KeyStore：此类表示一个存储库，它包含密钥及其相关信息，并将它们用于特定的目的，例如身份验证和数据完整性
            KeyStore keyStore = KeyStore.getInstance(KeyStore.getDefaultType());
            // 密码为null时不校验keystore的完整性
            keyStore.load(stream, KEY_STORE_PASSWORD == null ? null : KEY_STORE_PASSWORD.toCharArray());

            // 获取一个信任管理指定的证书
            // The trustManager is an X509 certificate manager
            TrustManagerFactory trustManagerFactory = TrustManagerFactory.getInstance(trustManager);
            trustManagerFactory.init(keyStore);

            // 获取信任管理的加密证书
            KeyManagerFactory keyManagerFactory = KeyManagerFactory.getInstance(keyManager);
            keyManagerFactory.init(keyStore, KEY_STORE_PASSWORD == null ? null : KEY_STORE_PASSWORD.toCharArray());

            // 创建基于TLS协议的SSLContext
            // TLS is an updated version of SSL.
            sslContext = SSLContext.getInstance(protocol);
            // 初始SSLContext实例
            sslContext.init(keyManagerFactory.getKeyManagers(), trustManagerFactory.getTrustManagers(), new SecureRandom());
        } catch (final Exception e) {
            // Returns null after logging; callers such as getSSLSocketFactory would then throw
            // NullPointerException on getSocketFactory().
            LogUtil.log( e.toString());
            e.printStackTrace();
        }
        return sslContext;
    }

}
