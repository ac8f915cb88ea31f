/*
 * Carries the exception that ended a download, fixed once it is constructed.
 */
package app.download;

/**
 * Why a download failed: the exception that stopped it.
 */
public class DownloadError {

    public final Exception cause;

    public DownloadError(Exception cause) {
        this.cause = cause;
    }
}
