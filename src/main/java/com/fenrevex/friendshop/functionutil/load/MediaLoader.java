/*
 * Resolves a media URL to a local file path, downloading it at most once per pending URL, and
 * reports the path, progress or failure to observers on the Android main thread. load first maps
 * the URL to a cache file through StorageUtils and reports an existing file straight away.
 * Otherwise callers for the same URL are grouped in the shared observersByPath map under the class
 * lock, and only the first caller starts download. download streams the response into a partial
 * file and moves it to the cache file when the byte count matches the declared length. A single
 * internal observer then fans the outcome and each progress step out to every grouped caller.
 */
package com.fenrevex.friendshop.functionutil.load;

import android.text.TextUtils;

import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.load.callbacks.Observer;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import rx.Single;
import rx.SingleSubscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action1;
import rx.schedulers.Schedulers;

/**
 * 加载并下载媒体资源,以rxjava方式回调结果
 */

public final class MediaLoader {

    /**
     * Pending observers keyed by path.
     */
    private static final ConcurrentHashMap<String, List<Observer<String>>> observersByPath = new ConcurrentHashMap<>();

    /**
     * Constructor is private.
     */
    private MediaLoader() {
        // no-op
    }

    /**
     * To load target resource from target path.
     */
    public static void load(final String path, final Observer<String> observer) {

        // A null observer is rejected by throwing, since there is no callback to report the error
        // to.
        if (observer == null) {
            throw new IllegalArgumentException("Observer is not available.");
        }

        // An empty path is reported through onError on the calling thread, before any scheduling,
        // and nothing is registered or downloaded.
        if (TextUtils.isEmpty(path)) {
            observer.onError(new IllegalArgumentException("Path is not available."));
            return;
        }

        // To check if target resource exist.
        final File file = StorageUtils.getFileForUrl(path);
        // A file already at the cache location counts as a finished download, so its absolute path
        // is delivered on the main thread and the pending-observer map is never touched.
        if (file.exists()) {
            // To dispatch to downloaded resource.
            Single.create(new Single.OnSubscribe<String>() {
                public void emit(final SingleSubscriber<? super String> subscriber) {
                    subscriber.onSuccess(file.getAbsolutePath());
                }

                @Override
                public void call(final SingleSubscriber<? super String> singleSubscriber) {
                    emit(singleSubscriber);
                }
            })
                    .subscribeOn(Schedulers.io())
                    .subscribeOn(Schedulers.newThread())
                    .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
            return;
        }

        // To check if exist same task.
        boolean needLoad;
        // The lookup and the insert happen together under the class lock, so two first callers for
        // one path cannot both find no list and start two downloads into the same partial file.
        synchronized (MediaLoader.class) {
            List<Observer<String>> observers = observersByPath.get(path);
            // The first caller for a path creates the list holding itself and is the only one that
            // starts a download. Later callers are appended and wait for the same result. Example:
            // three loads of one URL before it finishes give one download and a list of three
            // observers.
            if (observers == null) {
                observers = new ArrayList<Observer<String>>();
                observers.add(observer);
                observersByPath.put(path, observers);
                needLoad = true;
            } else {
                observers.add(observer);
                needLoad = false;
            }
        }

        // To start double check mechanism for downloading target resource.
        if (needLoad) {
            // To download target resource and dispatch the result.
            download(path, new Observer<String>() {
                // Taking the list out of the map on success means a load for this path after this
                // point checks the disk again instead of joining a finished task.
                @Override
                public void onNext(final String result) {
                    // A successful Single delivers onNext and then onCompleted to this observer.
                    // The list is removed here, and each of its observers gets the result and
                    // then completion, so onCompleted finds no list left.
                    List<Observer<String>> observers;
                    synchronized (MediaLoader.class) {
                        observers = observersByPath.remove(path);
                    }
                    if (observers != null) {
                        for (final Observer<String> observer : observers) {
                            if (observer != null) {
                                observer.onNext(result);
                                observer.onCompleted();
                            }
                        }
                    }
                }

                // The path parameter is the URL that download passes back, which is the same key
                // used at registration. The list stays in the map because the download is still
                // running.
                @Override
                public void onProgress(final String path, final long loadedBytes, final long totalBytes) {
                    List<Observer<String>> observers;
                    synchronized (MediaLoader.class) {
                        observers = observersByPath.get(path);
                        // Observers are notified from a copy taken under the lock, so an observer
                        // appended by a concurrent load cannot disturb the loop below.
                        observers = null == observers ? null : new ArrayList<Observer<String>>(observers);
                    }
                    if (observers != null) {
                        for (final Observer<String> observer : observers) {
                            if (observer != null) {
                                observer.onProgress(path, loadedBytes, totalBytes);
                            }
                        }
                    }
                }

                // Any list still registered here is completed and cleared. An exception thrown by
                // an observer is logged so it does not escape into the Rx chain.
                @Override
                public void onCompleted() {
                    try {
                        List<Observer<String>> observers;
                        synchronized (MediaLoader.class) {
                            observers = observersByPath.remove(path);
                        }
                        if (observers != null) {
                            for (final Observer<String> observer : observers) {
                                if (observer != null) {
                                    observer.onCompleted();
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    } finally {
                        Runtime.getRuntime().gc();
                    }
                }

                // A failure from download is passed as the same throwable to every waiting
                // observer. This covers an empty URL, a non-200 reply, a length mismatch and an
                // exception. Removing the list lets a later load retry the download.
                @Override
                public void onError(final Throwable throwable) {
                    try {
                        List<Observer<String>> observers;
                        synchronized (MediaLoader.class) {
                            observers = observersByPath.remove(path);
                        }
                        if (observers != null) {
                            for (final Observer<String> observer : observers) {
                                if (observer != null) {
                                    observer.onError(throwable);
                                }
                            }
                        }
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    } finally {
                        Runtime.getRuntime().gc();
                    }
                }
            });
        }
    }

    /**
     * To download resource from target url.
     */
    private static void download(final String url, final Observer<String> observer) {

        // These are the same argument checks as in load. The observer here is the internal fan-out
        // one built in load.
        if (observer == null) {
            throw new IllegalArgumentException("Observer is not available.");
        }

        if (TextUtils.isEmpty(url)) {
            observer.onError(new IllegalArgumentException("Path is not available."));
            return;
        }

        // This is the final cache file for the URL. Its existence after the transfer decides
        // between success and failure.
        final File target = StorageUtils.getFileForUrl(url);
        // All network and file work runs inside the Single's subscription on a background
        // scheduler, and the result is observed on the main thread.
        Single.create(new Single.OnSubscribe<String>() {
            public void emit(final SingleSubscriber<? super String> subscriber) {
                try {
                    // To download resource and save as file.
                    if (!target.exists()) {
                        HttpURLConnection connection = null;
                        InputStream inputStream = null;
                        FileOutputStream outputStream = null;

                        // The inner try catches and logs any failure in connecting, reading or
                        // writing, and its finally releases the streams and the connection.
                        // Control still reaches the existence check below, which turns a missing
                        // file into onError.
                        try {
                            final URL httpURL = new URL(url);
                            connection = (HttpURLConnection) httpURL.openConnection();
                            // Asking for the identity encoding keeps the body uncompressed, so the
                            // Content-Length describes the bytes that get written, as the size
                            // comparison below needs.
                            connection.setRequestProperty("Accept-Encoding", "identity");
                            connection.setInstanceFollowRedirects(true);
                            // The connect and read timeouts are ten seconds each. A stalled
                            // transfer ends in a logged exception and leaves the target absent.
                            connection.setConnectTimeout(10000);
                            connection.setReadTimeout(10000);
                            connection.setUseCaches(false);
                            connection.connect();

                            // Only a 200 reply is saved. Any other status skips writing, so the
                            // target stays missing and onError follows.
                            if (HttpURLConnection.HTTP_OK == connection.getResponseCode()) {
                                // getContentLength gives -1 when the server sends no length. The
                                // size check below then never matches, and the partial file is not
                                // moved.
                                final long size = connection.getContentLength();
                                inputStream = connection.getInputStream();
                                // Bytes go first to a file with the same name in the cache
                                // subdirectory. Resolving with FILE_CACHE deletes any leftover
                                // from an earlier attempt, so writing starts from an empty file.
                                final File broken = StorageUtils.resolveFile(target.getAbsolutePath(), StorageUtils.FILE_CACHE);
                                outputStream = new FileOutputStream(broken);

                                final byte[] buffer = new byte[10240];
                                int loaded = 0;
                                int length;

                                while (-1 != (length = inputStream.read(buffer))) {

                                    outputStream.write(buffer, 0, length);
                                    outputStream.flush();

                                    // The running byte total is copied into a final local so the
                                    // progress Single can capture this chunk's value. Example:
                                    // chunks of 10240, 10240 and 500 bytes report 10240, 20480 and
                                    // 20980.
                                    loaded += length;
                                    final long progress = loaded;
                                    // Each chunk posts its own progress value to the main thread.
                                    // Observers therefore get onProgress(url, loaded, size) there
                                    // while reading continues on the worker thread.
                                    Single.create(new Single.OnSubscribe<Long>() {
                                        @Override
                                        public void call(final SingleSubscriber<? super Long> singleSubscriber) {
                                            emit(singleSubscriber);
                                        }

                                        public void emit(final SingleSubscriber<? super Long> subscriber) {
                                            subscriber.onSuccess(progress);
                                        }
                                    })
                                            .subscribeOn(Schedulers.io())
                                            .subscribeOn(Schedulers.newThread())
                                            .observeOn(AndroidSchedulers.mainThread())
                                            .subscribe(new Action1<Long>() {
                                                @Override
                                                public void call(final Long aLong) {
                                                    report(aLong);
                                                }

                                                public void report(final Long loaded) {
                                                    observer.onProgress(url, loaded, size);
                                                }
                                            });
                                }                      // while end.

                                // The streams are closed before the length check so the byte count
                                // on disk is final. The finally block closes them again and only
                                // logs errors from that.
                                outputStream.close();
                                inputStream.close();

                                // Example: with a declared length of 20980, a 20980-byte partial
                                // file is moved. A 20480-byte one stays in the cache subdirectory
                                // and the target is reported missing.
                                if (size == broken.length()) {
                                    // 判斷broken file 文件size 是否等同原檔file大小相等, 如果相等則將broken file 命名為原檔file
                                    try {
                                        // moveFile copies and, once the copy succeeded, deletes the
                                        // partial file. Its result is ignored, and the target's existence below
                                        // decides the outcome.
                                        StorageUtils.moveFile(broken, target);
                                    } catch (Exception e) {
                                        LogUtil.log(e.toString());
                                        e.printStackTrace();
                                    }
                                }
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            try {
                                if (outputStream != null) {
                                    outputStream.close();
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                            }
                            try {
                                if (inputStream != null) {
                                    inputStream.close();
                                }
                            } catch (Exception e) {
                                LogUtil.log(e.toString());
                            }
                            // The connection is disconnected on every path through the transfer,
                            // including after an exception.
                            if (connection != null) {
                                connection.disconnect();
                            }
                            Runtime.getRuntime().gc();
                        }
                    }
                    // 判断原檔file是否存在,如果原檔file不存在則回傳onError, 如果存在則回傳onSuccess
                    if (!target.exists()) {
                        // To dispatch failure for resource.
                        subscriber.onError(new IllegalArgumentException("DownloadHandler file failure."));
                    } else {
                        // To dispatch success for resource.
                        subscriber.onSuccess(target.getAbsolutePath());
                    }
                } catch (Exception e) {
                    // An exception outside the inner try is logged and turned into onError, and a
                    // failure of that onError call is itself only logged.
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                    try {
                        subscriber.onError(e);
                    } catch (Exception e1) {
                        LogUtil.log(e1.toString());
                        e1.printStackTrace();
                    }
                } finally {
                    Runtime.getRuntime().gc();
                }
            }

            // OnSubscribe's entry point only forwards to emit.
            @Override
            public void call(final SingleSubscriber<? super String> singleSubscriber) {
                emit(singleSubscriber);
            }
        }).subscribeOn(Schedulers.io())
                .subscribeOn(Schedulers.newThread())
                .observeOn(AndroidSchedulers.mainThread()).subscribe(observer);
    }
}
