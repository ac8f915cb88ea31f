/*
 * Returns the same fixed 20000 for both timeouts on every call; config is the one shared instance.
 */
package app.download.internal;

/**
 * The engine's defaults, for requests that set no timeout of their own.
 */
public class ConfigHolder {

    public static final ConfigHolder config = new ConfigHolder();

    public int getConnectTimeout() {
        return 20000;
    }

    public int getReadTimeout() {
        return 20000;
    }
}
