package com.ygh.video.library;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.util.AttributeSet;
import android.view.Surface;
import android.view.TextureView;

/**
 * Stand-in for a small video view (com.ygh.video.library.VideoTextureView), which no registry
 * serves: a TextureView that plays one file with a MediaPlayer. start() plays the path set with
 * setVideoPath as soon as the view's surface exists; the callback gets the player once it is
 * prepared and playing, and again when playback completes. stop() keeps the stopped player until
 * the next start or until the surface goes away, so its position can still be read.
 */
public class VideoTextureView extends TextureView {
    private String path;
    private MediaPlayerCallback callback;
    private MediaPlayer player;
    private boolean prepared;
    private boolean startWanted;
    private Surface surface;

    public VideoTextureView(Context context) {
        super(context);
        init();
    }

    public VideoTextureView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setSurfaceTextureListener(new SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture texture, int width, int height) {
                surface = new Surface(texture);
                if (startWanted) {
                    open();
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture texture, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture texture) {
                release();
                if (surface != null) {
                    surface.release();
                    surface = null;
                }
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture texture) {
            }
        });
    }

    public void setVideoPath(String path) {
        this.path = path;
    }

    public void setMediaPlayerCallback(MediaPlayerCallback callback) {
        this.callback = callback;
    }

    /** Plays the video from the start (or once the surface exists). */
    public void start() {
        startWanted = true;
        if (surface != null) {
            open();
        }
    }

    public void stop() {
        startWanted = false;
        if (player == null) {
            return;
        }
        if (prepared) {
            try {
                player.stop();
            } catch (IllegalStateException e) {
                release();
            }
        } else {
            // Still preparing: a player cannot be stopped in that state, so it is dropped.
            release();
        }
    }

    public boolean isPlaying() {
        try {
            return player != null && prepared && player.isPlaying();
        } catch (IllegalStateException e) {
            return false;
        }
    }

    private void open() {
        release();
        if (path == null) {
            return;
        }
        final MediaPlayer mediaPlayer = new MediaPlayer();
        player = mediaPlayer;
        mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                if (mp != player) {
                    return;
                }
                prepared = true;
                mp.start();
                if (callback != null) {
                    callback.onPrepared(mp);
                }
            }
        });
        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                if (mp == player && callback != null) {
                    callback.onCompletion(mp);
                }
            }
        });
        try {
            mediaPlayer.setSurface(surface);
            mediaPlayer.setDataSource(path);
            mediaPlayer.prepareAsync();
        } catch (Exception e) {
            e.printStackTrace();
            release();
        }
    }

    private void release() {
        if (player != null) {
            player.release();
            player = null;
        }
        prepared = false;
    }

    @Override
    protected void onDetachedFromWindow() {
        startWanted = false;
        release();
        super.onDetachedFromWindow();
    }

    /** Told about the player of this view. Called on the main thread. */
    public interface MediaPlayerCallback {

        /** The player is prepared and has started playing. */
        void onPrepared(MediaPlayer mediaPlayer);

        /** Playback reached the end. */
        void onCompletion(MediaPlayer mediaPlayer);

        /** A callback that does nothing; override what is needed. */
        class SimpleMediaPlayerCallback implements MediaPlayerCallback {

            public SimpleMediaPlayerCallback() {
            }

            @Override
            public void onPrepared(MediaPlayer mediaPlayer) {
            }

            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
            }
        }
    }
}
