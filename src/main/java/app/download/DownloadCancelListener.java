package app.download;

/**
 * Marks the object a task keeps for its cancel step; the task classes cast it to the owner's type.
 */
public interface DownloadCancelListener {
}
