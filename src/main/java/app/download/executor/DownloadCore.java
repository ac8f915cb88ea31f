/*
 * Eagerly created singleton: instance and getInstance give the same object, so every caller shares
 * one thread pool and one callback executor.
 */
package app.download.executor;

/**
 * Holds the one executor supplier of the download engine.
 */
public class DownloadCore {

    public static final DownloadCore instance = new DownloadCore();

    public final DefaultExecutorSupplier executorSupplier = new DefaultExecutorSupplier();

    public static DownloadCore getInstance() {
        return instance;
    }
}
