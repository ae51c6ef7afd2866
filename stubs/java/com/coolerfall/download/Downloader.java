/* Stand-in for the coolerfall download manager: writes the body of a URL to a file. */
package com.coolerfall.download;

import java.io.File;
import java.io.IOException;

public interface Downloader {
    /** Returns the HTTP status; the file is written only for a 2xx answer. */
    int download(String url, File destination) throws IOException;
}
