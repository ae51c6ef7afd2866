/* Stand-in for the coolerfall download manager's request: a URL, a destination and a callback. */
package com.coolerfall.download;

import java.util.concurrent.TimeUnit;

public final class DownloadRequest {
    final String url;
    final String destinationFilePath;
    final DownloadCallback downloadCallback;

    private DownloadRequest(Builder builder) {
        url = builder.url;
        destinationFilePath = builder.destinationFilePath;
        downloadCallback = builder.downloadCallback == null ? new DownloadCallback() { } : builder.downloadCallback;
    }

    public static final class Builder {
        private String url;
        private String destinationFilePath;
        private DownloadCallback downloadCallback;

        public Builder url(String url) {
            this.url = url;
            return this;
        }

        /** Accepted for the caller's sake: a failed download is not tried again here. */
        public Builder retryInterval(long interval, TimeUnit unit) {
            return this;
        }

        /** Accepted for the caller's sake: no progress is reported here. */
        public Builder progressInterval(long interval, TimeUnit unit) {
            return this;
        }

        public Builder destinationFilePath(String path) {
            destinationFilePath = path;
            return this;
        }

        public Builder downloadCallback(DownloadCallback callback) {
            downloadCallback = callback;
            return this;
        }

        public DownloadRequest build() {
            return new DownloadRequest(this);
        }
    }
}
