/*
 * Android live wallpaper service whose engine plays video.mp4 from the app's files directory on
 * the wallpaper surface. Each engine owns its MediaPlayer from surface creation until surface
 * destruction, pausing it while hidden and resuming it when shown. If the file can't be opened,
 * the engine keeps no player and every later callback does nothing.
 */
package com.selmelor.animelivewallpapers.utils;

import android.media.MediaPlayer;
import android.os.Environment;
import android.service.wallpaper.WallpaperService;
import android.view.SurfaceHolder;

import java.io.File;
import java.io.IOException;

/** The live wallpaper: loops the video that PreviewActivity downloaded, muted, on the wallpaper's surface. */
public class NyanNyanService extends WallpaperService {

    @Override
    public Engine onCreateEngine() {
        return new VideoEngine();
    }

    class VideoEngine extends Engine {

        MediaPlayer player;

        @Override
        public void onSurfaceCreated(SurfaceHolder holder) {
            super.onSurfaceCreated(holder);
            // The same place PreviewActivity downloads to
            File dir = Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())
                    ? getExternalFilesDir(null) : getFilesDir();
            // Created before the try so the catch can release it.
            player = new MediaPlayer();
            try {
                player.setDataSource(new File(dir, "video.mp4").getPath());
                player.setSurface(holder.getSurface());
                player.setLooping(true);
                player.setVolume(0f, 0f);
                // prepare is synchronous. An unreadable source throws IOException here or at
                // setDataSource, and both land in the catch.
                player.prepare();
                player.start();
            } catch (IOException e) { // no video downloaded yet
                player.release();
                player = null;
            }
        }

        @Override
        public void onVisibilityChanged(boolean visible) {
            // The player is null after a failed open or after the surface is gone.
            if (player == null) return;
            if (visible) {
                player.start();
            } else {
                player.pause();
            }
        }

        @Override
        public void onSurfaceDestroyed(SurfaceHolder holder) {
            super.onSurfaceDestroyed(holder);
            // Nulling after release keeps a later visibility change from touching a released
            // player.
            if (player != null) {
                player.release();
                player = null;
            }
        }
    }
}
