/* Stand-in for the coolerfall download manager's OkHttp downloader: hands the HTTP work to OkHttp. */
package com.coolerfall.download;

import java.io.File;
import java.io.IOException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okio.BufferedSink;
import okio.Okio;

public final class OkHttpDownloader implements Downloader {
    private final OkHttpClient mClient;

    private OkHttpDownloader(OkHttpClient client) {
        mClient = client;
    }

    public static OkHttpDownloader create() {
        return new OkHttpDownloader(new OkHttpClient());
    }

    @Override
    public int download(String url, File destination) throws IOException {
        try (Response response = mClient.newCall(new Request.Builder().url(url).build()).execute()) {
            if (!response.isSuccessful()) {
                return response.code();
            }
            try (BufferedSink sink = Okio.buffer(Okio.sink(destination))) {
                sink.writeAll(response.body().source());
            }
            return response.code();
        }
    }
}
