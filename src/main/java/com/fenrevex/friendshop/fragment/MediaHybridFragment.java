/*
 * Displays one media item from a path passed as an argument. Paths ending in .mp4 are played as
 * video in a VideoTextureView, and anything else is loaded as an image with Glide. Video state is
 * shared across lifecycle callbacks through mCurrentStatus, mCurrentPosition, mMediaPlayer and
 * mDrawable: hiding or pausing the page stops playback and remembers the position, and showing or
 * resuming it reloads through loadVideoFromPath, whose player callback seeks back to that
 * position. Automatic loads start only when the file is cached or on Wi-Fi, while tapping the play
 * icon forces a load.
 */
package com.fenrevex.friendshop.fragment;

import android.graphics.Bitmap;
import android.graphics.Color;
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
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.framework.util.NetWorkHelper;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.load.MediaLoader;
import com.fenrevex.friendshop.functionutil.load.StorageUtils;
import com.fenrevex.friendshop.functionutil.load.callbacks.Observer;
import com.fenrevex.friendshop.view.CircleProgress;
import com.ygh.video.library.VideoTextureView;

import java.util.Locale;

public final class MediaHybridFragment extends Fragment implements View.OnClickListener {

    /**
     * Path read from the arguments in onCreateView; a null or empty path makes the page an image
     * page.
     */
    private String mPath;
    /**
     * True for image pages and false for video pages; most callbacks return early or skip video
     * handling when it is true.
     */
    private boolean mCanImage;
    /**
     * Playback position in milliseconds, saved when the page is hidden or paused and applied by
     * seekTo in onPrepared; it is reset to 0 on completion.
     */
    private int mCurrentPosition;
    /**
     * Player handed over in onPrepared; it is cleared on completion, hide and pause so a finished
     * player is not queried later.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Background for the video frame layout while no video is on screen: a frame grabbed by
     * getVideoDrawable, or black when none is available.
     */
    private Drawable mDrawable = new ColorDrawable(Color.BLACK);
    /**
     * STATUS_INIT means nothing has played yet or a restart was requested, and STATUS_STOP means
     * playback completed. STATUS_PLAYING is set by onPrepared and stays set through hide and
     * pause, so resume knows to reload.
     */
    private final int STATUS_INIT = -1,
                      STATUS_STOP = 0,
                      STATUS_PLAYING = 1;
    private int mCurrentStatus = STATUS_INIT;
    /**
     * Outer listener that receives clicks on the image, on the video view and, for image pages, on
     * the play icon.
     */
    private View.OnClickListener mOnClickListener;

    private ImageView       mPlayIconImageView;
    private ImageView       mHybridImageView;
    private FrameLayout     mHybridFrameLayout;
    private CircleProgress  mCircleProgress;
    private VideoTextureView mVideoTextureView;

    /**
     * Keeps the path in the fragment arguments so it is still there when the system recreates the
     * fragment.
     */
    public static MediaHybridFragment newInstance(String path) {
        MediaHybridFragment mediaHybridFragment = new MediaHybridFragment();
        Bundle args = new Bundle();
        args.putString("path", path);
        mediaHybridFragment.setArguments(args);
        return mediaHybridFragment;
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
            @Nullable Bundle savedInstanceState) {
        mPath = getArguments().getString("path");
        // Example: "clip.MP4" lowercases to "clip.mp4" and becomes a video page; "photo.jpg", null
        // or "" become image pages.
        mCanImage = TextUtils.isEmpty(mPath) || !mPath.toLowerCase(Locale.getDefault()).endsWith(".mp4");
        View view = inflater.inflate(R.layout.fragment_exhibition_hybrid, container, false);
        LogUtil.log("onCreateView " + getUserVisibleHint() + " --> " + mPath);
        mHybridFrameLayout = (FrameLayout) view.findViewById(R.id.exhibition_hybrid_framelayout);
        mHybridImageView = (ImageView) view.findViewById(R.id.exhibition_hybrid_imageview);
        mPlayIconImageView = (ImageView) view.findViewById(R.id.exhibition_hybrid_play_icon_imageview);
        mCircleProgress = (CircleProgress) view.findViewById(R.id.exhibition_hybrid_circleprogress);
        mVideoTextureView = (VideoTextureView) view.findViewById(R.id.exhibition_hybrid_videotextureview);

        // Only one container is shown: the frame layout holding the video for video pages, or the
        // image view for image pages.
        mHybridFrameLayout.setVisibility(mCanImage ? View.GONE : View.VISIBLE);
        mHybridImageView.setVisibility(mCanImage ? View.VISIBLE : View.GONE);
        mPlayIconImageView.setOnClickListener(this);
        mHybridImageView.setOnClickListener(this);
        mVideoTextureView.setOnClickListener(this);
        if (mCanImage) {
            Glide.with(getContext()).load(mPath).crossFade().into(mHybridImageView);
        } else {
            // For video pages this replaces the listener set above, so the play icon restarts the
            // video instead of reaching the outer listener.
            mPlayIconImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (mVideoTextureView == null) return;
                    try {
                        if (mVideoTextureView.isPlaying()) mVideoTextureView.stop();
                    } catch (Exception e) {
                        LogUtil.log(e.toString());
                        e.printStackTrace();
                    } finally {
                        mCurrentStatus = STATUS_INIT;
                        // Passing true forces the load even when the file is not cached and there
                        // is no Wi-Fi.
                        loadVideoFromPath(true, mPath);
                    }
                }
            });
            mVideoTextureView.setMediaPlayerCallback(new VideoTextureView.MediaPlayerCallback.SimpleMediaPlayerCallback() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    // Keeps the player so hide and pause can read its position.
                    super.onPrepared(mMediaPlayer = mediaPlayer);
                    mCurrentStatus = STATUS_PLAYING;
                    try {
                        mMediaPlayer.setLooping(false);
                        // Resumes from the saved position; after a completion or a fresh start the
                        // value is 0, so playback begins at the start.
                        mMediaPlayer.seekTo(mCurrentPosition);
                    } catch (Exception e) {
                        // restart playback when seeking fails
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
                    // The video now covers the page, so the play icon and the image are hidden.
                    mPlayIconImageView.setVisibility(View.GONE);
                    mHybridImageView.setVisibility(View.GONE);
                }

                @Override
                public void onCompletion(MediaPlayer mp) {
                    super.onCompletion(mp);
                    // The position goes back to 0 so the next play starts from the beginning, and
                    // the last frame is grabbed before the view is hidden so the layout background
                    // shows it.
                    mCurrentStatus = STATUS_STOP;
                    mCurrentPosition = 0;
                    mMediaPlayer = null;
                    mPlayIconImageView.setVisibility(View.VISIBLE);
                    mHybridFrameLayout.setBackgroundDrawable(mDrawable = getVideoDrawable());
                    mVideoTextureView.setVisibility(View.GONE);
                    LogUtil.log("mCurrentStatus:" + mCurrentStatus);
                }
            });
            // Only the visible page loads automatically; other pages load when setUserVisibleHint
            // reports them visible.
            if (getUserVisibleHint()) loadVideoFromPath(false, mPath);
        }

        return view;
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // This can run before onCreateView, while the views are still null. Hidden pages load
        // nothing, and a playing video is stopped with its position kept.
        if (mVideoTextureView == null) return;
        if (!isVisibleToUser) {
            // The status stays STATUS_PLAYING here, so a later onResume still reloads the video.
            if (!mCanImage && mCurrentStatus == STATUS_PLAYING) {
                try {
                    // The position is read before the player reference is dropped and the view is
                    // stopped; with no player it falls back to 0.
                    mCurrentPosition = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
                    mMediaPlayer = null;
                    mVideoTextureView.stop();
                } catch (Exception e) {
                    LogUtil.log(e.toString());
                    e.printStackTrace();
                }
                mPlayIconImageView.setVisibility(View.VISIBLE);
            }
            return;
        }
        // Becoming visible reloads the content: the image again, or the video without forcing, so
        // it starts only when cached or on Wi-Fi.
        if (mCanImage) Glide.with(getContext()).load(mPath).crossFade().into(mHybridImageView);
        else loadVideoFromPath(false, mPath);
    }

    @Override
    public void onPause() {
        super.onPause();
        // Only the visible video page has playback to save.
        if (!getUserVisibleHint() || mCanImage) return;
        if (mVideoTextureView != null && mCurrentStatus == STATUS_PLAYING) {
            try {
                // The current frame is captured before stopping, so onResume can show it as a
                // placeholder while the video reloads.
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
                // The position is 0 when no player is held or reading it throws; onPrepared seeks
                // to this value after the reload.
                mCurrentPosition = mMediaPlayer == null ? 0 : mMediaPlayer.getCurrentPosition();
                mMediaPlayer = null;
            } catch (Exception e) {
                mCurrentPosition = 0;
                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        } finally {
            // The null check covers a pause that happens before the views were created.
            if (mPlayIconImageView != null) mPlayIconImageView.setVisibility(View.VISIBLE);
            Runtime.getRuntime().gc();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        LogUtil.log("onResume mCurrentStatus:" + mCurrentStatus + ", visible:" + getUserVisibleHint()
                + " --> " + mPath);
        if (!getUserVisibleHint() || mCanImage) return;
        // STATUS_PLAYING here means the video was playing when the page paused. The texture view
        // is hidden and the saved frame is shown until onPrepared restarts playback at the saved
        // position.
        if (mCurrentStatus == STATUS_PLAYING) {
            mVideoTextureView.setVisibility(View.GONE);
            mHybridFrameLayout.setBackgroundDrawable(mDrawable);
            loadVideoFromPath(false, mPath);
        }
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Views are set only in onCreateView, so before that there is nothing to stop.
        if (mVideoTextureView == null) return;
        try {
            mVideoTextureView.stop();
        } catch (Exception e) {
            LogUtil.log(e.toString());
            e.printStackTrace();
        } finally {
            Runtime.getRuntime().gc();
        }
    }

    @Override
    public void onClick(View view) {
        if (mOnClickListener != null) mOnClickListener.onClick(view);
    }

    public void setOnClickListener(View.OnClickListener listener) {
        mOnClickListener = listener;
    }

    /**
     * Grabs the frame the video view currently shows; when the view is missing, throws or returns
     * no bitmap, a plain black drawable is returned.
     */
    private Drawable getVideoDrawable() {
        Bitmap desBitmap = null;
        if (mVideoTextureView != null) {
            try {
                desBitmap = mVideoTextureView.getBitmap();
            } catch (Exception e) {
                LogUtil.log(e.toString());
                e.printStackTrace();
            } finally {
                Runtime.getRuntime().gc();
            }
        }
        return desBitmap == null ? new ColorDrawable(Color.BLACK)
                : new BitmapDrawable(desBitmap);
    }

    /**
     * isOnlyLoad is true when the user tapped play, so the cache and Wi-Fi checks are skipped.
     */
    private void loadVideoFromPath(boolean isOnlyLoad, String url) {
        boolean isCacheed = StorageUtils.getFileForUrl(url).exists();
        boolean canLoad = NetWorkHelper.isWifi();
        // The load is skipped when the url is empty, or when the file is neither cached nor on
        // Wi-Fi and the call was not forced. For example, an uncached file on mobile data with
        // isOnlyLoad false leaves only the play icon visible.
        if (TextUtils.isEmpty(url) || !(isCacheed || canLoad || isOnlyLoad)) {
            mPlayIconImageView.setVisibility(View.VISIBLE);
            mCircleProgress.setVisibility(View.GONE);
        } else {
            mPlayIconImageView.setVisibility(View.GONE);
            // The progress circle appears only when the file has to be fetched.
            mCircleProgress.setVisibility(isCacheed ? View.GONE : View.VISIBLE);
            MediaLoader.load(url, new Observer() {
                @Override
                public void onProgress(String url, long progress, long total) {
                    mCircleProgress.setProgress(total, progress);
                    LogUtil.log("Progress " + progress + ":" + total + " --> " + url);
                }

                @Override
                public void onCompleted() {
                    mCircleProgress.setVisibility(View.GONE);
                }

                @Override
                public void onError(Throwable throwable) {
                    LogUtil.log(throwable.toString());
                    // On failure the play icon comes back, so the user can retry with a forced
                    // load.
                    mPlayIconImageView.setVisibility(View.VISIBLE);
                    mCircleProgress.setVisibility(View.GONE);
                }

                @Override
                public void onNext(Object model) {
                    // The loaded value is cast to String and used as the path to play.
                    playVideo((String) model);
                }
                public void playVideo(String path) {
                    // The view is made visible before starting, since completion hides it.
                    mVideoTextureView.setVisibility(View.VISIBLE);
                    mVideoTextureView.setVideoPath(path);
                    mVideoTextureView.start();
                }
            });
        }
    }

}
