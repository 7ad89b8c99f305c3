/*
 * Checks the live wallpaper engine's player lifecycle on its own. It places a real video at the
 * path the engine reads and registers media info for that path with Robolectric's MediaPlayer. It
 * then drives surface creation, hiding and destruction by hand.
 */
package com.selmelor.animelivewallpapers.utils;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;
import static org.robolectric.shadows.ShadowMediaPlayer.State.PAUSED;
import static org.robolectric.shadows.ShadowMediaPlayer.State.STARTED;

import android.os.Environment;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;

@RunWith(RobolectricTestRunner.class)
public class NyanNyanServiceTest {

    @Test
    public void enginePlaysDownloadedVideoWhileVisible() throws Exception {
        // With storage mounted, the engine reads from getExternalFilesDir, so the video is copied
        // there.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        NyanNyanService service = Robolectric.setupService(NyanNyanService.class);
        File video = new File(service.getExternalFilesDir(null), "video.mp4");
        Files.copy(Paths.get("stubs/data/public/storage/nyan.mp4"), video.toPath());
        // Registers media info for that exact path so the shadow player can prepare it.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(video.getPath()), new ShadowMediaPlayer.MediaInfo());

        NyanNyanService.VideoEngine engine = (NyanNyanService.VideoEngine) service.onCreateEngine();
        SurfaceHolder holder = new SurfaceView(service).getHolder();
        // Called directly, as the system would when the wallpaper's surface appears.
        engine.onSurfaceCreated(holder);
        assertEquals(STARTED, shadowOf(engine.player).getState());
        assertTrue(engine.player.isLooping());
        engine.onVisibilityChanged(false);
        assertEquals(PAUSED, shadowOf(engine.player).getState());
        engine.onSurfaceDestroyed(holder);
        // Destruction must release the player and clear the field.
        assertNull(engine.player);
    }
}
