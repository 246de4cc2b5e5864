// Stand-in for the ad SDK's PersonalizationPrompt (not served here): the personalised-ads entry of the dislike dialog.
package com.bytedance.sdk.openadsdk;

public interface PersonalizationPrompt {
}
