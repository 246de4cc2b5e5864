// Stand-in for the ad SDK's CSJAdError (not served here): handed to the splash failure callbacks, which do not read it.
package com.bytedance.sdk.openadsdk;

public final class CSJAdError {
}
