package com.downloader;

/** Stand-in for the PRDownloader library, which can't be had here: plain HTTP downloads into a file. */
public class PRDownloader {

    public static DownloadRequest download(String url, String dirPath, String fileName) {
        return new DownloadRequest(url, dirPath, fileName);
    }
}
