// Stand-in for the RxHttp library (not served by any registry): only the members this app calls;
// an on-disk response cache (key = url + form params less the excluded keys) and its mode.
package rxhttp;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import okio.ByteString;
import rxhttp.wrapper.cahce.CacheMode;

public final class RxHttpPlugins {
    private static File cacheDir;
    private static long maxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static Set<String> excludeKeys = new HashSet<>();

    private RxHttpPlugins() {
    }

    public static synchronized void setCache(File directory, long maxSizeBytes, CacheMode mode) {
        cacheDir = directory;
        maxSize = maxSizeBytes;
        cacheMode = mode;
    }

    public static synchronized void setExcludeCacheKeys(String... keys) {
        excludeKeys = new HashSet<>(Arrays.asList(keys));
    }

    public static synchronized CacheMode getCacheMode() {
        return cacheDir == null ? CacheMode.ONLY_NETWORK : cacheMode;
    }

    /** The cache key of a request: its url, then its parameters in order, less the excluded keys. */
    public static synchronized String getCacheKey(String url, List<Map.Entry<String, String>> params) {
        StringBuilder key = new StringBuilder(url);
        char sep = url.indexOf('?') < 0 ? '?' : '&';
        for (Map.Entry<String, String> p : params) {
            if (excludeKeys.contains(p.getKey())) continue;
            key.append(sep).append(p.getKey()).append('=').append(p.getValue());
            sep = '&';
        }
        return key.toString();
    }

    /** The cached body for this key, or null. */
    public static synchronized byte[] readCache(String key) {
        File file = cacheFile(key);
        try {
            return file != null && file.isFile() ? Files.readAllBytes(file.toPath()) : null;
        } catch (IOException e) {
            return null;
        }
    }

    /** Stores a body under this key, then drops the oldest entries while the folder is over its size. */
    public static synchronized void writeCache(String key, byte[] body) {
        File file = cacheFile(key);
        if (file == null || body.length > maxSize) return;
        try {
            cacheDir.mkdirs();
            Files.write(file.toPath(), body);
        } catch (IOException e) {
            return;
        }
        File[] files = cacheDir.listFiles();
        if (files == null) return;
        Arrays.sort(files, Comparator.comparingLong(File::lastModified));
        long total = 0;
        for (File f : files) total += f.length();
        for (int i = 0; total > maxSize && i < files.length; i++) {
            if (files[i].equals(file)) continue;
            total -= files[i].length();
            files[i].delete();
        }
    }

    private static File cacheFile(String key) {
        return cacheDir == null ? null : new File(cacheDir, ByteString.encodeUtf8(key).md5().hex());
    }
}
