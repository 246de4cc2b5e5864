// Replacement for RxHttp's CacheMode (not served here): how requests use the response cache.
package rxhttp.wrapper.cahce;

/**
 * RxHttp also has ONLY_CACHE and other modes; only these two exist here.
 */
public enum CacheMode {
    ONLY_NETWORK,
    REQUEST_NETWORK_FAILED_READ_CACHE
}
