/*
 * Plain mutable record of a cached video: an integer key, its file path and a downloaded flag.
 */
package app.cache;

public class CachedFile {
    public int cacheKey;
    public String filePath;
    public boolean downloaded;
    public CachedFile() {

    }
    public CachedFile(final int cacheKey, final String filePath, final String fileName) {
        this.cacheKey = cacheKey;
        this.filePath = filePath;
    }
}
