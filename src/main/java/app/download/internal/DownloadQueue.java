/*
 * A process-wide registry. tasks maps each id to its DownloadTask and is a ConcurrentHashMap, so
 * download threads and the main thread can use it at the same time. sequence hands out increasing
 * numbers atomically. Nothing in this class adds or removes entries; that is left to its users.
 */
package app.download.internal;

import app.download.task.DownloadTask;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * The tasks under way by id, and the counter that numbers them in the order they were queued.
 */
public class DownloadQueue {

    public static final DownloadQueue instance = new DownloadQueue();

    public final Map<Integer, DownloadTask> tasks = new ConcurrentHashMap<>();
    public final AtomicInteger sequence = new AtomicInteger();

    public static DownloadQueue getInstance() {
        return instance;
    }
}
