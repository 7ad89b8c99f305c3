/*
 * Downloads over HttpURLConnection on a new thread, posting listener calls to the main looper;
 * unlike PRDownloader, it never resumes a partial file.
 */
package com.downloader;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.function.LongConsumer;

/** One download of the PRDownloader stand-in: fetched on its own thread, its listeners called on the main thread. */
public class DownloadRequest {

    private final String url;
    private final File file;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private Runnable onStartOrResumeListener = () -> { };
    private LongConsumer onProgressListener = downloadedBytes -> { };

    DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.file = new File(dirPath, fileName);
    }

    public DownloadRequest build() {
        return this;
    }

    public DownloadRequest setOnStartOrResumeListener(Runnable listener) {
        onStartOrResumeListener = listener;
        return this;
    }

    /** Pause and cancel are never asked for here. */
    public DownloadRequest setOnPauseListener(Runnable listener) {
        // Ignored, unlike PRDownloader, which calls this on pause.
        return this;
    }

    /**
     * Ignored, unlike PRDownloader, which calls this on cancel.
     */
    public DownloadRequest setOnCancelListener(Runnable listener) {
        return this;
    }

    public DownloadRequest setOnProgressListener(LongConsumer listener) {
        onProgressListener = listener;
        return this;
    }

    public void start(OnDownloadListener listener) {
        mainHandler.post(onStartOrResumeListener);
        new Thread(() -> {
            try {
                download();
                mainHandler.post(listener::onDownloadComplete);
            } catch (IOException e) {
                mainHandler.post(() -> listener.onError(new Error(e)));
            }
        }).start();
    }

    private void download() throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        if (connection.getResponseCode() >= 400) {
            throw new IOException("HTTP " + connection.getResponseCode() + " for " + url);
        }
        file.getParentFile().mkdirs();
        try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            long done = 0;
            for (int n; (n = in.read(buffer)) != -1; ) {
                out.write(buffer, 0, n);
                long downloaded = done += n;
                mainHandler.post(() -> onProgressListener.accept(downloaded));
            }
        }
    }
}
