/*
 * DownloadRunnable sets RUNNING and COMPLETED itself and checks for PAUSED and CANCELLED.
 */
package app.download;

/**
 * Where a download stands, from queued to its end.
 */
public enum DownloadStatus {
    QUEUED,
    RUNNING,
    PAUSED,
    COMPLETED,
    CANCELLED,
    FAILED,
    UNKNOWN
}
