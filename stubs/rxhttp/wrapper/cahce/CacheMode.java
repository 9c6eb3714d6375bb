// Stand-in for the RxHttp library (not served by any registry): only the members this app calls; the cache modes.
package rxhttp.wrapper.cahce;

public enum CacheMode {
    /** Network only, no cache (the default). */
    ONLY_NETWORK,
    /** Network first; on success write the cache, on a network failure answer from the cache. */
    REQUEST_NETWORK_FAILED_READ_CACHE
}
