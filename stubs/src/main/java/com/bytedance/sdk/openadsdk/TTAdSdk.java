// Stand-in for the Pangle/CSJ ad SDK (not served here): initialises at once; every ad request gets "no ad".
package com.bytedance.sdk.openadsdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

public final class TTAdSdk {
    private static final TTAdManager MANAGER = new TTAdManager();
    private static boolean initSuccess;

    public interface InitCallback {
        void success();

        void fail(int code, String msg);
    }

    public static void init(Context context, TTAdConfig config, InitCallback callback) {
        Log.i("TTAdSdk", "stand-in init, appId=" + config.appId + ", data=" + config.data);
        initSuccess = true;
        if (callback != null) new Handler(Looper.getMainLooper()).post(callback::success);
    }

    public static boolean isInitSuccess() {
        return initSuccess;
    }

    public static TTAdManager getAdManager() {
        return MANAGER;
    }

    /**
     * Only logs here, whereas the SDK applies the new data.
     */
    public static void updateAdConfig(TTAdConfig config) {
        Log.i("TTAdSdk", "stand-in updateAdConfig, data=" + config.data);
    }
}
