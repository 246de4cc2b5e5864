/*
 * Starts the ad SDK once per process and keeps its personalised-ads switch in step with a stored
 * preference. init goes through doInit, which builds a config with buildConfig on the first call
 * and only reports success on later calls. The switch is stored under key isOpen in the ADNotice
 * preferences and defaults to on. getData turns it into a one-element JSON array that is passed as
 * the SDK's data, both at first init and afterwards through updateNotice.
 */
package com.torteren.album.ifive.ad;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.bytedance.sdk.openadsdk.TTAdConfig;
import com.bytedance.sdk.openadsdk.TTAdManager;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torteren.album.ifive.App;

import org.json.JSONArray;
import org.json.JSONObject;

public class TTAdManagerHolder {

    /**
     * Set right after TTAdSdk.init is called, not when the SDK reports back, so a later init
     * counts as done even before the first callback fires.
     */
    private static boolean sInit;

    public static TTAdManager get() {
        return TTAdSdk.getAdManager();
    }

    public static void init(@Nullable TTAdSdk.InitCallback callback) {
        doInit(callback);
    }

    // 仅首次初始化SDK，之后直接回调成功
    private static void doInit(@Nullable TTAdSdk.InitCallback callback) {
        if (!sInit) {
            TTAdSdk.init(App.getContext(), buildConfig(), callback);
            sInit = true;
        } else {
            if (callback != null) {
                callback.success();
            }
        }
    }

    @NonNull
    private static TTAdConfig buildConfig() {
        // The two configs differ only in the directDownloadNetworkType() call in the non-holiday
        // branch. Both read the current notice state, so a stored opt-out applies from the first
        // start.
        if (AdConfig.vacation == AdConfig.VACATION_HOLIDAY) {
            return new TTAdConfig.Builder()
                    .appId(AdConfig.getAdAppId())
                    .data(getData(getNoticeState()))
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .allowShowNotify(true)
                    .supportMultiProcess(false)
                    .build();
        } else {
            return new TTAdConfig.Builder()
                    .appId(AdConfig.getAdAppId())
                    .directDownloadNetworkType()
                    .data(getData(getNoticeState()))
                    .useTextureView(true) //使用TextureView控件播放视频,默认为SurfaceView,当有SurfaceView冲突的场景，可以使用TextureView
                    .allowShowNotify(true) //是否允许sdk展示通知栏提示
                    .debug(false) //测试阶段打开，可以通过日志排查问题，上线时去除该调用
                    .supportMultiProcess(false) //是否支持多进程，true支持
                    .build();
        }
    }

    /**
     * Saves the choice first so the next buildConfig reads it, then pushes a config holding only
     * the data field to the running SDK.
     */
    public static void updateNotice(boolean isOpen) {
        App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .edit()
                .putBoolean("isOpen", isOpen)
                .apply();
        TTAdConfig config = new TTAdConfig.Builder()
                .data(getData(isOpen))
                .build();
        TTAdSdk.updateAdConfig(config);
    }

    public static boolean getNoticeState() {
        return App.getContext().getSharedPreferences("ADNotice", Context.MODE_PRIVATE)
                .getBoolean("isOpen", true);
    }

    /**
     * For isOpen true this yields [{"name":"personal_ads_type","value":"1"}], and false gives
     * value "0". A JSON failure falls back to an empty string.
     */
    private static String getData(boolean isOpen) {
        try {
            JSONArray array = new JSONArray();
            JSONObject object = new JSONObject();
            object.put("name", "personal_ads_type");
            object.put("value", isOpen ? "1" : "0");
            array.put(object);
            return array.toString();
        } catch (Exception e) {
            e.printStackTrace();
            return "";
        }
    }

}
