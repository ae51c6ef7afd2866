/* Stand-in for the coolerfall download manager's callback (the library is not served here). */
package com.coolerfall.download;

public abstract class DownloadCallback {
    public void onSuccess(int downloadId, String filePath) {
    }

    public void onFailure(int downloadId, int statusCode, String errMsg) {
    }
}
