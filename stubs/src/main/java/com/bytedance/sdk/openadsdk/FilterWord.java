// Stand-in for the ad SDK's FilterWord (not served here): one reason for hiding an ad.
package com.bytedance.sdk.openadsdk;

public interface FilterWord {
    String getName();
}
