// Replacement for RxHttp's RxHttpPlugins (not served here): the response cache settings.
package rxhttp;

import java.io.File;
import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import rxhttp.wrapper.cahce.CacheMode;

public class RxHttpPlugins {
    private static File cacheDir;
    private static long maxSize;
    private static CacheMode cacheMode = CacheMode.ONLY_NETWORK;
    private static List<String> excludeKeys = Arrays.asList();

    public static void setCache(File dir, long maxSize, CacheMode mode) {
        cacheDir = dir;
        RxHttpPlugins.maxSize = maxSize;
        cacheMode = mode;
    }

    public static void setExcludeCacheKeys(String... keys) {
        excludeKeys = Arrays.asList(keys);
    }

    /**
     * maxSize caps each reply here; in RxHttp it caps the whole cache.
     */
    public static long getMaxSize() {
        return maxSize;
    }

    // Cache file of a request (null when the cache is off): named by the url and sorted params, excluded keys left out.
    public static File cacheFile(String url, Map<String, String> params) {
        if (cacheMode == CacheMode.ONLY_NETWORK) return null;
        Map<String, String> key = new TreeMap<>(params);
        key.keySet().removeAll(excludeKeys);
        return new File(cacheDir, Integer.toHexString((url + key).hashCode()));
    }
}
