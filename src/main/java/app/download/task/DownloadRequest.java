/*
 * Plain holder that the caller fills in after construction. Only url, filePath and fileName come
 * from the constructor, which leaves referrer, headers and listener null and both timeouts at
 * zero. Each header name maps to a list, so one name can carry several values.
 */
package app.download.task;

import app.download.DownloadListener;

import java.util.HashMap;
import java.util.List;

/**
 * What to download and where: the url, the folder and the file name. A timeout left at zero takes
 * the configured default.
 */
public class DownloadRequest {

    public DownloadRequest(String url, String dirPath, String fileName) {
        this.url = url;
        this.filePath = dirPath;
        this.fileName = fileName;
    }

    public String url;
    public String filePath;
    public String fileName;
    public String referrer;
    public HashMap<String, List<String>> headers;
    public DownloadListener listener;
    public int connectTimeout;
    public int readTimeout;
}
