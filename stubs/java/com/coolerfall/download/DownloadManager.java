/*
 * Stand-in for the coolerfall download manager: runs each request on a pool of threads, writes
 * the body to the destination file and calls onSuccess or onFailure on that thread.
 */
package com.coolerfall.download;

import android.content.Context;

import java.io.File;
import java.io.IOException;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;
import java.util.concurrent.atomic.AtomicInteger;

public final class DownloadManager {
    private final Downloader mDownloader;
    private final ExecutorService mPool;
    private final Map<Integer, Future<?>> mTasks = new ConcurrentHashMap<>();
    private final AtomicInteger mNextId = new AtomicInteger(1);

    private DownloadManager(Builder builder) {
        mDownloader = builder.downloader;
        mPool = Executors.newFixedThreadPool(builder.threadPoolSize);
    }

    public int add(final DownloadRequest request) {
        final int id = mNextId.getAndIncrement();
        synchronized (mTasks) {
            mTasks.put(id, mPool.submit(new Runnable() {
                public void run() {
                    download(id, request);
                }
            }));
        }
        return id;
    }

    private void download(int id, DownloadRequest request) {
        File file = new File(request.destinationFilePath);
        try {
            // In this stub onSuccess and onFailure run on the pool thread, unlike the library,
            // which delivers them on the main thread.
            int status = mDownloader.download(request.url, file);
            if (status / 100 == 2) {
                request.downloadCallback.onSuccess(id, request.destinationFilePath);
            } else {
                file.delete();
                request.downloadCallback.onFailure(id, status, "HTTP " + status);
            }
        } catch (IOException e) {
            file.delete();
            request.downloadCallback.onFailure(id, 0, e.toString());
        } finally {
            synchronized (mTasks) {
                mTasks.remove(id);
            }
        }
    }

    /** Requests added and not finished yet. */
    public int getTaskSize() {
        return mTasks.size();
    }

    public void cancelAll() {
        synchronized (mTasks) {
            for (Future<?> task : mTasks.values()) {
                task.cancel(true);
            }
            mTasks.clear();
        }
    }

    public static final class Builder {
        private Downloader downloader;
        private int threadPoolSize = 3;

        /**
         * The context is dropped here, unlike the library, which keeps it for the manager.
         */
        public Builder context(Context context) {
            return this;
        }

        public Builder downloader(Downloader downloader) {
            this.downloader = downloader;
            return this;
        }

        public Builder threadPoolSize(int size) {
            threadPoolSize = size;
            return this;
        }

        public DownloadManager build() {
            return new DownloadManager(this);
        }
    }
}
