/*
 * Launch screen that fetches ad settings from a remote config endpoint, then shows a full-screen
 * splash ad and finally opens MainActivity. init picks one of two fetch methods. Each fetch writes
 * its results into static fields of AdConfig and AdActivity, retries on network error, and then
 * calls showMain. showMain waits 500 ms; if ads are still enabled, it starts analytics and the ad
 * SDK and calls loadSplashAd. A failure, a closed ad or disabled ads each end in goToMainActivity,
 * which starts MainActivity and finishes this screen without an exit animation.
 */
package com.torteren.album.ifive.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import butterknife.BindView;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.CSJAdError;
import com.bytedance.sdk.openadsdk.CSJSplashAd;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTAdSdk;
import com.torteren.album.ifive.MainActivity;
import com.torteren.album.ifive.R;
import com.torteren.album.ifive.ad.AdActivity;
import com.torteren.album.ifive.ad.AdConfig;
import com.torteren.album.ifive.ad.TTAdManagerHolder;
import com.torteren.album.ifive.ad.UIUtils;
import com.torteren.album.ifive.base.BaseActivity;
import com.torteren.album.ifive.entity.AdConfigModel;
import com.rxjava.rxlife.RxLife;
import com.umeng.analytics.MobclickAgent;
import com.umeng.commonsdk.UMConfigure;

import io.reactivex.rxjava3.observers.ResourceObserver;

import java.util.Map;

import rxhttp.wrapper.param.RxHttp;

/**
 *     desc   : 欢迎界面
 */
public class LauncherActivity extends BaseActivity {

    /**
     * Passed in milliseconds as the timeout argument of the SDK's loadSplashAd call, so 3.5
     * seconds.
     */
    private final static int AD_TIME_OUT = 3500;
    /**
     * Holds the splash ad's view; it is made visible only once an ad has rendered, and
     * goToMainActivity empties it.
     */
    @BindView(R.id.splash_container)
    FrameLayout mSplashContainer;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Window features and flags must be set before the window's content is added, so both
        // calls come before super.onCreate.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        super.onCreate(savedInstanceState);
    }

    @Override
    protected void init() {

        // When the launcher intent only brings an existing task to the front, this screen closes
        // at once instead of running the fetch and splash sequence again.
        if ((getIntent().getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
            finish();
            return;
        }
        // Resets AdActivity's shared static fields to their launch values, since static state
        // lives as long as the process and would otherwise carry over from an earlier pass.
        AdActivity.lastWatchVideo = 0;
        AdActivity.lastShowDialog = 0;
        AdActivity.onlyOneVideo = true;

        // With an ad app id of "1" or an empty splash code id, queryAdMethod fetches with a fixed
        // key and also stores the ad ids. Otherwise initAdConfig queries with the stored app id as
        // key and updates only the switches, vacation mode and delay.
        if ("1".equals(AdConfig.getAdAppId()) || TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            queryAdMethod();
        } else {
            initAdConfig();
        }

    }

    private void initUmeng() {
        // Registers analytics with the build's channel string and collects page views
        // automatically; showMain calls this only when ads are enabled.
        UMConfigure.init(this, AdConfig.UmengId,
                getString(R.string.channel), UMConfigure.DEVICE_TYPE_PHONE, "");
        MobclickAgent.setPageCollectionMode(MobclickAgent.PageMode.AUTO);
    }

    @Override
    public void finish() {
        // Zero animation resources drop the exit transition on every finish of this screen,
        // including the early exit in init and the hand-off in goToMainActivity.
        super.finish();
        overridePendingTransition(0, 0);
    }

    private void showMain() {
        // Without a splash code id no splash can be requested, so ads are switched off whatever
        // the fetched config said.
        if (TextUtils.isEmpty(AdConfig.getSplashCodeId())) {
            AdConfig.adDisable = true;
        }
        // new Handler() binds to the calling thread's looper, which is the main thread here
        // because both fetch methods deliver their results there.
        new Handler().postDelayed(() -> {
            if (!AdConfig.adDisable) {
                initUmeng();
                Log.i("广告TAG", "开始初始化");
                // If the SDK was already started earlier in the process, the ad loads straight
                // away; otherwise TTAdManagerHolder.init starts it and its callback continues the
                // flow.
                if (TTAdSdk.isInitSuccess()) {
                    Log.i("广告TAG", "初始化成功1");
                    loadSplashAd();
                } else {
                    TTAdManagerHolder.init(new TTAdSdk.InitCallback() {
                        @Override
                        public void success() {
                            Log.i("广告TAG", "初始化成功");

                            loadSplashAd();
                        }

                        @Override
                        public void fail(int code, String msg) {
                            // A failed SDK start turns ads off for the rest of the process and
                            // skips the splash.
                            Log.i("广告TAG", "初始化失败");
                            AdConfig.adDisable = true;
                            goToMainActivity();
                        }
                    });
                }
            } else {
                goToMainActivity();
            }
        }, 500);
    }

    @Override
    protected int getContentViewId() {
        return R.layout.activity_launcher;
    }

    /**
     * Fetches the config with a fixed key. A 200 response with a map copies six ids into AdConfig
     * and then derives adDisable, vacation and AdActivity.AdDelay; any other response only sets
     * adDisable from closeAd. Every response ends in showMain.
     */
    private void queryAdMethod() {
        // RxLife.toMain delivers the result on the main thread and disposes the request with this
        // activity's lifecycle, so the callbacks can touch views.
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", "com.torteren.album.ifive")
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(@NonNull AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> map1 = model.getObj();
                            if (map1 != null) {
                                // Each fixed map key fills one ad slot id; map.get returns null
                                // for an absent key, and that null goes to the setter unchanged.
                                AdConfig.setAdAppId(map1.get("appName"));
                                AdConfig.setSplashCodeId(map1.get("huawei"));
                                AdConfig.setVideoCodeId(map1.get("vivo"));
                                AdConfig.setDialogCodeId(map1.get("xiaomi"));
                                AdConfig.setBannerCodeId(map1.get("oppo"));
                                AdConfig.setFeedCodeId(map1.get("three"));
                                String channel = getString(R.string.channel);
                                // If closeAd is -1, or the channel is neither of the two named
                                // ones, ads are off when the map value under this build's channel
                                // name equals "1.4", ignoring case. For the two named channels,
                                // ads are off only when closeAd is 1. Example: channel "abc",
                                // closeAd 0 and map entry abc="1.4" give adDisable true.
                                if (model.getCloseAd() == -1) {
                                    AdConfig.adDisable = "1.4".equalsIgnoreCase(map1.get(getString(R.string.channel)));
                                } else if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                    AdConfig.adDisable = model.getCloseAd() == 1;
                                } else {
                                    AdConfig.adDisable = "1.4".equalsIgnoreCase(map1.get(getString(R.string.channel)));
                                }
                                // Vacation mode is set in three steps, and the last match wins:
                                // first the model's value, then WORKING when status is "0", then
                                // the override key, where "1" gives OFF_WORK and "2" gives
                                // HOLIDAY. Example: status "0" with override "2" ends as HOLIDAY.
                                AdConfig.vacation = model.getVacation();
                                if ("0".equals(map1.get("status"))) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String vacationOverride = map1.get("meizu");
                                if ("1".equals(vacationOverride)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(vacationOverride)){
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }
                                // The value is in minutes and is converted to milliseconds: "5"
                                // gives 5*60*1000 = 300000. A non-numeric value leaves AdDelay
                                // unchanged.
                                String baidu = map1.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(baidu)*60*1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                // A 200 response without a map still sets adDisable from closeAd
                                // alone, and the ad ids keep their earlier values.
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }

                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        // loadCount starts at 1. Each error raises it to 2 and then 3 and sends a
                        // fresh request, so the third failure goes to showMain with the config
                        // untouched, after three attempts in total.
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            queryAdMethod();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Attempt counter for the config fetch retries. It is never reset, so the limit covers the
     * whole life of this activity instance.
     */
    private int loadCount = 1;

    /**
     * Fetches the config keyed by the stored ad app id. Unlike queryAdMethod, it leaves the ad ids
     * untouched and only sets adDisable, vacation and AdActivity.AdDelay; it retries and ends in
     * showMain the same way.
     */
    private void initAdConfig() {
        RxHttp.postForm("api/queryConfigByKey")
                .add("key", AdConfig.getAdAppId())
                .asClass(AdConfigModel.class)
                .to(RxLife.toMain(this))
                .subscribe(new ResourceObserver<AdConfigModel>() {
                    @Override
                    public void onNext(@NonNull AdConfigModel model) {
                        if (model.getCode() == 200) {
                            Map<String, String> map1 = model.getObj();
                            if (map1 != null) {
                                String status = map1.get("status");

                                // Extra rule here: status "0" together with a "1.4" channel value
                                // turns ads off before closeAd is even read; otherwise the closeAd
                                // and channel rules from queryAdMethod apply.
                                if ("0".equals(status) && "1.4".equalsIgnoreCase(map1.get(getString(R.string.channel)))) {
                                    AdConfig.adDisable = true;
                                } else {
                                    String channel = getString(R.string.channel);
                                    if (model.getCloseAd() == -1) {
                                        AdConfig.adDisable = "1.4".equalsIgnoreCase(map1.get(getString(R.string.channel)));
                                    } else if ("huawei".equals(channel) || "vivo".equals(channel)) {
                                        AdConfig.adDisable = model.getCloseAd() == 1;
                                    } else {
                                        AdConfig.adDisable = "1.4".equalsIgnoreCase(map1.get(getString(R.string.channel)));
                                    }
                                }

                                AdConfig.vacation = model.getVacation();

                                if ("0".equals(status)) {
                                    AdConfig.vacation = AdConfig.VACATION_WORKING;
                                }
                                String vacationOverride = map1.get("meizu");
                                if ("1".equals(vacationOverride)) {
                                    AdConfig.vacation = AdConfig.VACATION_OFF_WORK;
                                } else if ("2".equals(vacationOverride)){
                                    AdConfig.vacation = AdConfig.VACATION_HOLIDAY;
                                }

                                String baidu = map1.get("baidu");
                                if (!TextUtils.isEmpty(baidu)) {
                                    try {
                                        AdActivity.AdDelay = Integer.parseInt(baidu)*60*1000;
                                    } catch (NumberFormatException e) {
                                        e.printStackTrace();
                                    }
                                }
                            } else {
                                AdConfig.adDisable = model.getCloseAd() == 1;
                            }
                        } else {
                            AdConfig.adDisable = model.getCloseAd() == 1;
                        }
                        showMain();
                    }

                    @Override
                    public void onError(@NonNull Throwable e) {
                        if (loadCount > 2) {
                            showMain();
                        } else {
                            loadCount++;
                            initAdConfig();
                        }
                    }

                    @Override
                    public void onComplete() {

                    }
                });
    }

    /**
     * Builds an ad slot for the stored splash id, sized to the full screen, and asks the SDK to
     * load it. A load or render failure goes to MainActivity; a rendered ad is shown in
     * mSplashContainer, and closing it goes to MainActivity.
     */
    final void loadSplashAd() {
        DisplayMetrics outMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getRealMetrics(outMetrics);
        int width = UIUtils.getScreenWidthInPx(this);
        int height = UIUtils.getScreenHeight(this);
        float expressViewWidth = UIUtils.getScreenWidthDp(this);
        // The express size is given in dp, so the pixel height is converted, while the image size
        // stays in pixels.
        float expressViewHeight = UIUtils.px2dip(this, height);
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getSplashCodeId()) //广告位id
                .setExpressViewAcceptedSize(expressViewWidth, expressViewHeight)
                .setImageAcceptedSize(width, height)
                .build();
        TTAdManagerHolder.get().createAdNative(this).loadSplashAd(adSlot, new TTAdNative.CSJSplashAdListener() {
            // Nothing happens on load; the ad is only displayed once it has rendered.
            @Override
            public void onSplashLoadSuccess() {
            }

            @Override
            public void onSplashLoadFail(CSJAdError csjAdError) {
                goToMainActivity();
            }

            @Override
            public void onSplashRenderSuccess(CSJSplashAd csjSplashAd) {
                //获取SplashView
                if (csjSplashAd == null) {
                    // With no ad object there is nothing to attach, so the container stays as it
                    // is.
                    return;
                }
                // The container is made visible before the SDK attaches the splash view to it.
                mSplashContainer.setVisibility(View.VISIBLE);
                csjSplashAd.showSplashView(mSplashContainer);
                csjSplashAd.setSplashAdListener(new CSJSplashAd.SplashAdListener() {
                    @Override
                    public void onSplashAdShow(CSJSplashAd splashAd) {
                        Log.d("广告TAG", "onAdShow");
                    }

                    @Override
                    public void onSplashAdClick(CSJSplashAd splashAd) {
                        Log.d("广告TAG", "onAdClicked");
                    }

                    @Override
                    public void onSplashAdClose(CSJSplashAd splashAd, int closetype) {
                        // Closing the ad, by any close type, is the normal way out of a shown
                        // splash.
                        goToMainActivity();
                    }
                });
            }

            @Override
            public void onSplashRenderFail(CSJSplashAd csjSplashAd, CSJAdError csjAdError) {
                goToMainActivity();
            }

        }, AD_TIME_OUT);
    }

    /**
     * Common exit for every path; finish runs last, after MainActivity has been started and the
     * splash view removed from its container.
     */
    final void goToMainActivity() {
        Intent intent = new Intent(LauncherActivity.this, MainActivity.class);
        startActivity(intent);
        if (mSplashContainer != null) {
            mSplashContainer.removeAllViews();
        }
        finish();
    }

}
