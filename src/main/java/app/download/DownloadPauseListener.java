package app.download;

/**
 * Marks the object a task keeps for its pause step; the task classes cast it to the owner's type.
 */
public interface DownloadPauseListener {
}
