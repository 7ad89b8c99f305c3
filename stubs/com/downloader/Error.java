package com.downloader;

/** Why a download of the PRDownloader stand-in failed. */
public class Error {

    private final Exception connectionException;

    Error(Exception connectionException) {
        this.connectionException = connectionException;
    }

    public Exception getConnectionException() {
        return connectionException;
    }
}
