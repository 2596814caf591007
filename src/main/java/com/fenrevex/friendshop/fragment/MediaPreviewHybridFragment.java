/*
 * Shows one gallery item, either an image or a video, chosen from the path passed to newInstance.
 * A path that is empty or does not end in ".mp4" (in any case) is treated as an image: Glide loads
 * it, it is scaled to the screen width off the main thread, and then it is shown in the PhotoView.
 * Any other path is a video: MediaLoader fetches it and the VideoTextureView plays it on a loop.
 * setUserVisibleHint, onPause and onResume start and stop playback, sharing mCurrentStatus,
 * mCurrentPosition and mDrawable between them. Clicks are passed on to the listener given to
 * setOnClickListener.
 */
package com.fenrevex.friendshop.fragment;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.framework.util.NetWorkHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.load.MediaLoader;
import com.fenrevex.friendshop.functionutil.load.StorageUtils;
import com.fenrevex.friendshop.functionutil.load.callbacks.Observer;
import com.fenrevex.friendshop.view.CircleProgress;
import com.fenrevex.friendshop.view.HightWightLayout;
import com.fenrevex.friendshop.view.photoview.PhotoView;
import com.ygh.video.library.VideoTextureView;

import java.util.Locale;

import rx.Single;
import rx.SingleSubscriber;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * 展厅中图片视频预览.
 */
public final class MediaPreviewHybridFragment extends Fragment implements View.OnClickListener {
    /**
     * mCurrentStatus values: INIT until the first onPrepared or after a manual restart, PLAYING
     * from onPrepared, STOP after onCompletion. onResume reloads only for INIT or PLAYING, so a
     * finished video waits for a tap on the play icon.
     */
    private final int STATUS_INIT = -1;
    private final int STATUS_STOP = 0;
    private final int STATUS_PLAYING = 1;

    /**
     * Set once in onCreateView; every lifecycle method uses it to choose the image branch or the
     * video branch.
     */
    private boolean mCanImage;
    private String mPath;

    /**
     * Playback position in milliseconds, saved in onPause and passed to seekTo in the next
     * onPrepared; reset to 0 on completion or when reading it fails.
     */
    private int mCurrentPosition;
    private int mCurrentStatus = STATUS_INIT;

    private CircleProgress mCircleProgress;
    private ImageView mPlayIconImageView;
    private PhotoView mHybridImageView;
    /**
     * The player handed over by onPrepared, kept only so onPause can read the position; onPause
     * clears it.
     */
    private MediaPlayer mMediaPlayer;
    private HightWightLayout mHightWightLayout;
    private VideoTextureView mVideoTextureView;
    private View.OnClickListener mOnClickListener;

    /**
     * Background drawn behind the video area while the texture view is hidden; starts black and is
     * replaced by a captured frame in onPause and onCompletion.
     */
    private Drawable mDrawable = new ColorDrawable(Color.BLACK);

    /**
     * The path goes into the fragment arguments under "path", and onCreateView reads it back from
     * there.
     */
    public static MediaPreviewHybridFragment newInstance(String path) {
        MediaPreviewHybridFragment f = new MediaPreviewHybridFragment();

        Bundle args = new Bundle();
        args.putString("path", path);
        f.setArguments(args);

        return f;
    }

    /**
     * mVideoTextureView is null until onCreateView, so visibility changes before the view exists
     * do nothing and onCreateView does the first load. Becoming visible reloads the image or
     * starts the video with isFromClick false, so a video plays only if it is cached or Wi-Fi is
     * on. Becoming hidden stops a video that is playing.
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);

        // 滑动开始播放.
        if (mVideoTextureView != null && getUserVisibleHint()) {
            if (mCanImage) {
                loadImageFromPath();
            } else {
                loadVideoFromPath(false, mPath);
            }
        } else if (mVideoTextureView != null && !mCanImage) {
            try {
                if (mVideoTextureView.isPlaying()) {
                    mVideoTextureView.stop();
                }
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            }
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        Bundle arg = getArguments();
        mPath = arg.getString("path");
        // Examples: "clip.MP4" lowercases to "clip.mp4" and is a video; "photo.jpg", null and ""
        // are images.
        mCanImage = TextUtils.isEmpty(mPath) || !mPath.toLowerCase(Locale.getDefault()).endsWith(".mp4");

        View view = inflater.inflate(R.layout.fragment_exhibition_preview_hybrid, container, false);

        LogUtil.log("onCreateView " + getUserVisibleHint() + " --> " + mPath);

        mHightWightLayout = (HightWightLayout) view.findViewById(R.id.exhibition_hybrid_framelayout);
        mHybridImageView = (PhotoView) view.findViewById(R.id.exhibition_hybrid_preview_imageview);
        mPlayIconImageView = (ImageView) view.findViewById(R.id.exhibition_hybrid_play_icon_preview_imageview);
        mCircleProgress = (CircleProgress) view.findViewById(R.id.exhibition_hybrid_circleprogress);
        mVideoTextureView = (VideoTextureView) view.findViewById(R.id.exhibition_hybrid_preview_videotextureview);

        mHybridImageView.enable();
        // Only one of the two containers is shown: the layout holding the video or the zoomable
        // image view.
        mHightWightLayout.setVisibility(mCanImage ? View.GONE : View.VISIBLE);
        mHybridImageView.setVisibility(mCanImage ? View.VISIBLE : View.GONE);

        // All three pass clicks to the external listener; for a video, the play icon's listener is
        // replaced just below by the play action.
        mPlayIconImageView.setOnClickListener(this);
        mHybridImageView.setOnClickListener(this);
        mVideoTextureView.setOnClickListener(this);


        if (mCanImage) {
            loadImageFromPath();
        } else {

            // A tap stops any playback, resets the status and reloads with isFromClick true, so
            // the video plays even without a cache or Wi-Fi. The finally block makes the reload
            // run even if stop throws.
            mPlayIconImageView.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    if (mVideoTextureView != null) {
                        try {
                            if (mVideoTextureView.isPlaying()) {
                                mVideoTextureView.stop();
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                        } finally {
                            mCurrentStatus = STATUS_INIT;
                            loadVideoFromPath(true, mPath);
                        }
                    }
                }
            });

            mVideoTextureView.setMediaPlayerCallback(new VideoTextureView.MediaPlayerCallback.SimpleMediaPlayerCallback() {

                @Override
                public void onPrepared(MediaPlayer mp) {
                    // Kept so onPause can read the current position from this player.
                    mMediaPlayer = mp;
                    super.onPrepared(mp);

                    mCurrentStatus = STATUS_PLAYING;

                    try {
                        mMediaPlayer.setLooping(true);
                        mMediaPlayer.setVolume(1f, 1f);
                        // Resumes where onPause left off, e.g. 12000 ms after a pause at twelve
                        // seconds, or 0 on the first play. If any of these calls throws, the view
                        // is stopped and started again to recover.
                        mMediaPlayer.seekTo(mCurrentPosition);
                    } catch (Exception e) {
                        try {
                            mVideoTextureView.stop();
                        } catch (Exception e1) {
                            LogUtil.log(e1.toString());
                            e1.printStackTrace();
                        } finally {
                            try {
                                mVideoTextureView.start();
                            } catch (Exception e1) {
                                LogUtil.log(e1.toString());
                                e1.printStackTrace();
                            }
                        }

                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    }

                    // Hides the play icon and the image view once the player is ready.
                    mPlayIconImageView.setVisibility(View.GONE);
                    mHybridImageView.setVisibility(View.GONE);
                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                    super.onCompletion(mp);

                    // On completion, the saved position goes back to 0, the play icon returns, and
                    // the last frame stays as the background while the texture view is hidden.
                    mCurrentStatus = STATUS_STOP;
                    mCurrentPosition = 0;

                    mPlayIconImageView.setVisibility(View.VISIBLE);
                    // The frame is captured before the texture view is hidden so that getBitmap
                    // can still read it.
                    mDrawable = getVideoDrawable();
                    mHightWightLayout.setBackgroundDrawable(mDrawable);
                    mVideoTextureView.setVisibility(View.GONE);

                    LogUtil.log("mCurrentStatus:" + mCurrentStatus);
                }
            });
        }

        return view;
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only a visible video page has playback to pause.
        if (!getUserVisibleHint() || mCanImage) return;

        // The current frame is captured before stop so that onResume can show it as the background
        // while the video reloads.
        if (mVideoTextureView != null && mCurrentStatus == STATUS_PLAYING) {
            try {
                mDrawable = getVideoDrawable();
                mVideoTextureView.stop();
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        }

        try {
            try {
                // Position comes from the player kept by onPrepared; if reading it throws,
                // playback restarts from 0. Clearing the reference means the next onPrepared
                // supplies a new player.
                mCurrentPosition = (mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition());
                mMediaPlayer = null;
            } catch (Exception e) {
                mCurrentPosition = 0;

                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        } finally {
            // A paused page shows the play button.
            if (mPlayIconImageView != null) {
                mPlayIconImageView.setVisibility(View.VISIBLE);
            }

            Runtime.getRuntime().gc();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        LogUtil.log("onResume mCurrentStatus:" + mCurrentStatus + ", visible:" + getUserVisibleHint() + " --> " + mPath);

        if (!getUserVisibleHint() || mCanImage) return;

        // While a video is INIT or PLAYING, the page shows the saved frame and reloads, following
        // the same autoplay rule as swiping. A STOP video stays on its last frame.
        if (mCurrentStatus == STATUS_INIT || mCurrentStatus == STATUS_PLAYING) {
            mVideoTextureView.setVisibility(View.GONE);
            mHightWightLayout.setBackgroundDrawable(mDrawable);
            loadVideoFromPath(false, mPath);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Playback is stopped together with the view; any error from stop is only logged.
        if (mVideoTextureView != null) {
            try {
                mVideoTextureView.stop();
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) {
            mOnClickListener.onClick(view);
        }
    }

    public void setOnClickListener(View.OnClickListener onClickListener) {
        mOnClickListener = onClickListener;
    }

    /**
     * Grabs the frame currently shown by the texture view. It falls back to black when the view is
     * null, getBitmap returns null, or the call throws.
     */
    private Drawable getVideoDrawable() {
        Bitmap bitmap = null;

        if (mVideoTextureView != null) {
            try {
                bitmap = mVideoTextureView.getBitmap();
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        }

        return bitmap == null ? new ColorDrawable(Color.BLACK) : new BitmapDrawable(bitmap);
    }


    private void loadImageFromPath() {
        // The two Integer.MIN_VALUE sizes are Glide's original-size marker, so the bitmap arrives
        // unscaled and processBitmap then resizes it.
        Glide.with(this).load(mPath).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {

            @Override
            public void onResourceReady(Bitmap resource, GlideAnimation glideAnimation) {
                processBitmap(resource, glideAnimation);
            }

            private void processBitmap(final Bitmap bitmap, GlideAnimation glideAnimation) {
                // The Single emits the scaled bitmap, or the default icon if Glide gave null; the
                // scaling runs on a background scheduler and the result arrives on the main
                // thread. Any exception goes to onError, which shows the default icon.
                Single.create(new Single.OnSubscribe<Bitmap>() {

                    @Override
                    public void call(SingleSubscriber<? super Bitmap> singleSubscriber) {
                        scaleBitmap(singleSubscriber);
                    }

                    // Scales the bitmap to the screen width, keeping its aspect ratio.
                    private void scaleBitmap(SingleSubscriber<? super Bitmap> singleSubscriber) {
                        try {
                            if (bitmap == null) {
                                singleSubscriber.onSuccess(BitmapFactory.decodeResource(getResources(), R.mipmap.icon_default_image));
                            } else {
                                float screenWidth = getResources().getDisplayMetrics().widthPixels;
                                Matrix matrix = new Matrix();
                                // Example with a screen 1080 px wide: a 540x960 bitmap gets scale
                                // 2.0 and becomes 1080x1920, while a 2160x1000 bitmap gets 0.5 and
                                // becomes 1080x500.
                                float scale = screenWidth / bitmap.getWidth();
                                matrix.postScale(scale, scale);
                                singleSubscriber.onSuccess(Bitmap.createBitmap(bitmap, 0, 0,
                                        bitmap.getWidth(), bitmap.getHeight(), matrix, true));
                            }
                        } catch (Exception e) {
                            LogUtil.log(e.toString());
                            e.printStackTrace();
                            try {
                                singleSubscriber.onError(e);
                            } catch (Exception e1) {
                                LogUtil.log(e1.toString());
                                e1.printStackTrace();
                            }
                        }
                    }
                }).subscribeOn(Schedulers.io())
                        .subscribeOn(Schedulers.newThread())
                        .observeOn(AndroidSchedulers.mainThread()).subscribe(new Subscriber<Bitmap>() {

                    @Override
                    public void onCompleted() {
                        LogUtil.log("Image loading onCompleted.");
                    }

                    @Override
                    public void onError(Throwable e) {
                        LogUtil.log(e.toString());
                        mHybridImageView.setImageResource(R.mipmap.icon_default_image);
                    }

                    @Override
                    public void onNext(Bitmap bitmap) {
                        showBitmap(bitmap);
                    }

                    private void showBitmap(Bitmap bitmap) {
                        // Shows the default icon if the result is null.
                        if (bitmap == null) {
                            mHybridImageView.setImageResource(R.mipmap.icon_default_image);
                        } else {
                            LogUtil.log("=====bitmap!=null");
                            mHybridImageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * Starts a video only when the path is non-empty and the file is cached, the device is on
     * Wi-Fi, or the user tapped play; otherwise it just shows the play icon. MediaLoader reports
     * download progress, then hands the local path to onNext, which starts playback.
     */
    private void loadVideoFromPath(boolean isFromClick, String path) {
        boolean isExists = StorageUtils.getFileForUrl(path).exists();
        boolean isFromWIFI = NetWorkHelper.isWifi();
        if (!TextUtils.isEmpty(path) && (isExists || isFromWIFI || isFromClick)) {
            mPlayIconImageView.setVisibility(View.GONE);
            // The progress ring appears only when a download is needed; a cached file plays with
            // no ring.
            mCircleProgress.setVisibility(isExists ? View.GONE : View.VISIBLE);

            MediaLoader.load(path, new Observer() {

                public void playVideo(final String path) {
                    mVideoTextureView.setVisibility(View.VISIBLE);
                    mVideoTextureView.setVideoPath(path);
                    mVideoTextureView.start();
                }

                @Override
                public void onProgress(final String url, final long progress, final long total) {
                    // setProgress takes the total first, then the progress so far.
                    mCircleProgress.setProgress(total, progress);
                    LogUtil.log("Progress " + progress + ":" + total + " --> " + url);
                }

                @Override
                public void onCompleted() {
                    mCircleProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable e) {
                    LogUtil.log(e.toString());
                    // On failure the play icon comes back, so a tap can retry with isFromClick
                    // true.
                    mPlayIconImageView.setVisibility(View.VISIBLE);
                    mCircleProgress.setVisibility(View.GONE);
                }

                @Override
                public void onNext(Object path) {
                    playVideo((String) path);
                }
            });
        } else {
            // Without a cache or Wi-Fi nothing downloads until the user taps the play icon.
            mPlayIconImageView.setVisibility(View.VISIBLE);
            mCircleProgress.setVisibility(View.GONE);
        }
    }
}
