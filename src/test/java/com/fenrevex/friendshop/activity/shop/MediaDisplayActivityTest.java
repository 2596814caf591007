/*
 * One Robolectric test opens the media viewer with the commodity's four-item list (cover, video,
 * two pictures) at index 0 and follows it page by page. The title tracks the current page as
 * position plus one over the count. The video page downloads its file into the app's media cache
 * on a tap, loops once its surface is available, and stops when its page is left. A tap on a
 * picture page closes the viewer.
 */
package com.fenrevex.friendshop.activity.shop;

import android.content.Intent;
import android.graphics.SurfaceTexture;
import android.os.Environment;
import android.support.v4.view.ViewPager;
import android.view.TextureView;
import android.view.View;
import android.widget.TextView;

import com.fenrevex.friendshop.AppRun;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.functionutil.load.StorageUtils;
import com.ygh.video.library.VideoTextureView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The earphone's carousel full screen, as its screen opens it: "i/n", the video played, a tap to close. */
@RunWith(RobolectricTestRunner.class)
public class MediaDisplayActivityTest {

    @Test
    public void showsPicturesAndPlaysTheVideo() throws Exception {
        AppRun run = new AppRun();
        try {
            ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);     // where the app keeps media
            String video = run.backend.url() + "video/ware/2001.mp4";
            Intent intent = new Intent(AppRun.app(), MediaDisplayActivity.class);
            // Index 0 makes the title start at "1/4".
            intent.putExtra("currentItem", 0);
            intent.putExtra("medias", new ArrayList<>(Arrays.asList(run.backend.url() + "pic/ware/2001.png", video,
                    run.backend.url() + "pic/ware/2001-2.png", run.backend.url() + "pic/ware/2001-3.png")));
            MediaDisplayActivity display = run.start(MediaDisplayActivity.class, intent);
            TextView title = (TextView) display.findViewById(R.id.title);
            assertEquals("1/4", title.getText().toString());

            ViewPager pager = (ViewPager) display.findViewById(R.id.media_display_viewpager);
            // Page 1 is the video page.
            pager.setCurrentItem(1);
            run.run(200);
            assertEquals("2/4", title.getText().toString());
            View page = display.getSupportFragmentManager()
                    .findFragmentByTag("android:switcher:" + R.id.media_display_viewpager + ":1").getView();
            View play = page.findViewById(R.id.exhibition_hybrid_play_icon_preview_imageview);
            TextureView surface = (TextureView) page.findViewById(R.id.exhibition_hybrid_preview_videotextureview);
            // not on Wi-Fi: the video waits for a tap on its play icon, then downloads
            assertEquals(View.VISIBLE, play.getVisibility());
            // StorageUtils maps the video URL to the local file the download goes to.
            File cached = StorageUtils.getFileForUrl(video);
            // ShadowMediaPlayer only plays sources it knows. This registers the cached path with a
            // duration of 2000 and no preparation delay.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(cached.getAbsolutePath()), new ShadowMediaPlayer.MediaInfo(2000, 0));
            play.performClick();
            assertTrue(run.runUntil(() -> surface.getVisibility() == View.VISIBLE, 5000));
            // The cached file must be as long as the backend's bytes for that path, so the
            // download is complete.
            assertEquals(run.backend.store.files.get("/video/ware/2001.mp4").length, cached.length());
            // the screen's surface comes up: the video plays, over and over, without its play icon
            surface.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 64, 64);
            assertTrue(run.runUntil(((VideoTextureView) surface)::isPlaying, 1000));
            // Running 3000, longer than the 2000 duration, and still playing shows the video
            // loops.
            run.run(3000);
            assertTrue(((VideoTextureView) surface).isPlaying());
            assertEquals(View.GONE, play.getVisibility());

            // a tap on a picture closes the viewer
            pager.setCurrentItem(2);
            run.run(200);
            assertEquals("3/4", title.getText().toString());
            // the hidden page's video stops
            assertFalse(((VideoTextureView) surface).isPlaying());
            display.getSupportFragmentManager().findFragmentByTag("android:switcher:" + R.id.media_display_viewpager + ":2")
                    .getView().findViewById(R.id.exhibition_hybrid_preview_imageview).performClick();
            // A tap on the picture finishes the viewer.
            assertTrue(display.isFinishing());
        } finally {
            run.close();
        }
    }
}
