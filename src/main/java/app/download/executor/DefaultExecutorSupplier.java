/*
 * Pairs a fixed pool of two download threads with an executor that posts each runnable to a
 * Handler on the main looper. At most two downloads run at once, and every callback lands on the
 * main thread in the order it was posted.
 */
package app.download.executor;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.Executor;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Downloads run on a small thread pool; their callbacks run on the main thread.
 */
public class DefaultExecutorSupplier {

    public final ExecutorService downloadExecutor = Executors.newFixedThreadPool(2);

    public final Executor callbackExecutor = new Executor() {
        @Override
        public void execute(Runnable runnable) {
            new Handler(Looper.getMainLooper()).post(runnable);
        }
    };
}
