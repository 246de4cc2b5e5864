/*
 * Lazily created singleton that requests ads through one TTAdNative handle from the bytedance
 * openadsdk. Callers chain getInstance().setActivity(activity) with a show or load call. The
 * stored activity is the one later asynchronous callbacks use for dialogs and ad display, so each
 * call replaces it for every pending request. Full-screen video results are reported by posting
 * ADCloseEvent on EventBus, and AdActivity and AdFragment route that event to the page named in
 * AdActivity.curVideoClass. After a video closes, another is preloaded into fullScreenVideoAd for
 * the next show. Banner and feed requests render their first returned ad into the container they
 * were given.
 */
package com.torteren.album.ifive.ad;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;

import com.bytedance.sdk.openadsdk.AdSlot;
import com.bytedance.sdk.openadsdk.DislikeInfo;
import com.bytedance.sdk.openadsdk.FilterWord;
import com.bytedance.sdk.openadsdk.PersonalizationPrompt;
import com.bytedance.sdk.openadsdk.TTAdNative;
import com.bytedance.sdk.openadsdk.TTFullScreenVideoAd;
import com.bytedance.sdk.openadsdk.TTNativeExpressAd;
import com.torteren.album.ifive.App;
import com.torteren.album.ifive.R;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class AdManager {
    /**
     * Null until the first getInstance and reset by destory.
     */
    private static AdManager adManager;
    private TTAdNative mTTAdNative;
    private Activity activity;
    /**
     * Holds a video preloaded by loadFullVideoAd(false); showFullVideoAd shows it and clears it
     * when it closes.
     */
    private TTFullScreenVideoAd fullScreenVideoAd;
    private final String TAG="广告TAG";

    /**
     * Returns this for chaining. It overwrites the single activity field that every later SDK
     * callback uses, including callbacks still pending from earlier requests.
     */
    public AdManager setActivity(Activity activity) {
        this.activity = activity;
        return this;
    }

    private AdManager(){
        mTTAdNative = TTAdManagerHolder.get().createAdNative(App.getContext());
    }

    public static AdManager getInstance() {
        if (null == adManager) {
            adManager = new AdManager();
        }
        // Rebuilds the native handle whenever an existing instance holds null, so the methods
        // below can use it after getInstance.
        if (null == adManager.mTTAdNative) {
            adManager.mTTAdNative = TTAdManagerHolder.get().createAdNative(App.getContext());
        }
        return adManager;
    }

    /**
     * Drops the cached ad, the handle and the static instance; the next getInstance builds a fresh
     * manager with a new handle.
     */
    public void destory(){
        fullScreenVideoAd=null;
        mTTAdNative=null;
        adManager=null;
    }

    public void showVideoAdOnce(){
        // When no ad may be shown, the close event is still posted so the waiting page's callback
        // runs as if the ad had ended.
        if(mTTAdNative == null||!AdConfig.isShowAd||AdConfig.adDisable){
            adClose();
            return;
        }
        // onlyOneVideo starts true, so the first call shows the prompt. Tapping the watch button
        // sets it false before loading, so a second call skips the prompt and posts ADCloseEvent
        // immediately.
        if(AdActivity.onlyOneVideo) {
            new AlertDialog.Builder(activity)
                    .setTitle("提示")
                    .setMessage("观看广告可以解锁所有功能哦！")
                    .setIcon(R.mipmap.ic_launcher)
                    .setCancelable(false)
                    .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            AdActivity.onlyOneVideo=false;
                            showFullVideoAd();
                        }
                    })
                    .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Cancelling posts no close event, so the requesting page's callback
                            // does not run and curVideoClass stays set.
                            dialog.cancel();
                        }
                    })
                    .create()
                    .show();
        }else{
            adClose();
        }
}

    //每次显示全屏视频广告
    public void showVideoAdEveryTime(){
        // Shows a video on every call, without the prompt or the onlyOneVideo limit.
        if(mTTAdNative == null||!AdConfig.isShowAd||AdConfig.adDisable){
            adClose();
            return;
        }
        showFullVideoAd();
    }

    //限定时间间隔显示广告
    public void showVideoAdInterval(){
        if(mTTAdNative == null||!AdConfig.isShowAd||AdConfig.adDisable){
            adClose();
            return;
        }
        // The prompt is shown on every call; only accepting records a time.
        new AlertDialog.Builder(activity)
                .setTitle("提示")
                .setMessage("观看广告可以解锁所有功能哦！")
                .setIcon(R.mipmap.ic_launcher)
                .setCancelable(false)
                .setPositiveButton("观看广告", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Stamps the acceptance time into the shared AdActivity.lastWatchVideo
                        // before the ad loads.
                        AdActivity.lastWatchVideo=System.currentTimeMillis();
                        showFullVideoAd();
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .create()
                .show();
    }

    //显示广告
    private void showFullVideoAd() {
        // With nothing preloaded, the ad is loaded and shown in one step; a load failure then
        // posts ADCloseEvent.
        if (fullScreenVideoAd == null) {
            loadFullVideoAd(true);
        } else {
            fullScreenVideoAd.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                @Override
                public void onAdShow() {
                    Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd show");
                }

                @Override
                public void onAdVideoBarClick() {
                    Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd bar click");
                }

                @Override
                public void onAdClose() {
                    Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd close");
                    // Cleared before reloading so a shown ad is never reused and the preload below
                    // can fill the slot again.
                    fullScreenVideoAd = null;
                    adClose();
                    loadFullVideoAd(false); //关闭广告后重新加载一个不显示
                }

                @Override
                public void onVideoComplete() {
                    Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd complete");
                }

                @Override
                public void onSkippedVideo() {
                    Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd skipped");
                }
            });
            // Shown on whichever activity was last passed to setActivity.
            fullScreenVideoAd.showFullScreenVideoAd(activity);
        }

    }

    /*
        加载全屏视频
        directShow==true直接显示
        directShow==false加载完毕不显示
     */
    public void loadFullVideoAd(boolean directShow) {
        //创建全屏视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getVideoCodeId())
                .build();
        //请求广告
        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.i(TAG, "全屏视频广告，" + code + " : " + message);
                // Only a load that a page is waiting on reports failure; a failed background
                // preload is only logged, so no stray close event reaches a page.
                if(directShow)
                    adClose();
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }


            //视频广告素材加载完成
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Preload branch: the ad is kept for the next showFullVideoAd and not shown.
                if (!directShow) {
                    fullScreenVideoAd = ad;
                } else {
                    ad.setFullScreenVideoAdInteractionListener(new TTFullScreenVideoAd.FullScreenVideoAdInteractionListener() {

                        @Override
                        public void onAdShow() {
                            Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd show");
                        }

                        @Override
                        public void onAdVideoBarClick() {
                            Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd bar click");
                        }

                        @Override
                        public void onAdClose() {
                            Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd close");
                            // This ad was never stored in fullScreenVideoAd, so closing it only
                            // posts the event and starts a background preload.
                            adClose();
                            loadFullVideoAd(false); //关闭广告后重新加载一个不显示
                        }

                        @Override
                        public void onVideoComplete() {
                            Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd complete");
                        }

                        @Override
                        public void onSkippedVideo() {
                            Log.d(AdConfig.AD_LOG_TAG, "Callback --> FullVideoAd skipped");
                        }

                    });
                    ad.showFullScreenVideoAd(activity);
                }
            }
        });
    }


    //插屏广告
    public void loadDialogAdNew(){
        // Dialog ad path: when blocked, it posts ADDialogCloseEvent, which resets isShowDialog in
        // the subscribed pages.
        if(mTTAdNative == null||!AdConfig.isShowAd||AdConfig.adDisable){
            adDialogClose();
            return;
        }
        //创建全屏视频广告请求参数AdSlot
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getDialogCodeId())
                //模板广告需要设置期望个性化模板广告的大小,单位dp,代码位是否属于个性化模板广告，请在穿山甲平台查看
                .setExpressViewAcceptedSize(500, 500)
                .setSupportDeepLink(true)
                //竖屏
                .setOrientation(1)
                .build();
        //请求广告

        mTTAdNative.loadFullScreenVideoAd(adSlot, new TTAdNative.FullScreenVideoAdListener() {
            @Override
            public void onError(int code, String message) {
                // Errors are only logged; no ADDialogCloseEvent is posted, so a subscriber's
                // isShowDialog stays true.
                Log.i(TAG, "插屏广告，" + code + " : " + message);
            }

            //视频广告加载后，视频资源缓存到本地的回调
            @Override
            public void onFullScreenVideoCached() {
            }

            @Override
            public void onFullScreenVideoCached(TTFullScreenVideoAd ttFullScreenVideoAd) {
            }

            //视频广告素材加载完成
            @Override
            public void onFullScreenVideoAdLoad(TTFullScreenVideoAd ad) {
                // Shown as soon as it loads; nothing is cached, so each call makes a fresh
                // request.
                ad.showFullScreenVideoAd(activity);
            }
        });
    }


    /**
     * Delivered to every registered AdActivity and AdFragment; each compares its class name with
     * curVideoClass.
     */
    private void adClose(){
        EventBus.getDefault().post(new ADCloseEvent());
    }

    private void adDialogClose(){
        // Received by every registered page, which clears its own isShowDialog flag.
        EventBus.getDefault().post(new ADDialogCloseEvent());
    }

    /**
     * Bottom banner: requests up to three 600x90 dp template ads with the banner code id, uses
     * only the first, and rotates it every 3 seconds.
     */
    public void showBannerBottom(final ViewGroup container){
        if(!AdConfig.isShowAd||AdConfig.adDisable) return;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId())
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600, 90)//期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {

            @Override
            public void onError(int code, String message) {
                Log.d(AdConfig.AD_LOG_TAG, "showBannerBottom code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null list or a null first ad leaves the container untouched.
                if (ads == null || ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd expressAd = ads.get(0);
                // 设置轮询间隔为3秒
                expressAd.setSlideIntervalTime(3 * 1000);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 轮询广告渲染成功的时候，需要对其添加到父布局中，移除上一个广告的view
                        if (container != null) {
                            // Each successful render, including each rotation, replaces the
                            // previous view, so the container holds one ad view at a time.
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                //获取广告的dislike信息设置dislike对话框
                DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
                // A dislike dialog is attached only when the ad supplies filter words; picking a
                // reason empties the container.
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                        @Override
                        public void onItemClick(FilterWord filterWord) {
                            //用户选择不喜欢原因后，移除广告展示
                            container.removeAllViews();
                        }
                    });
                    dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                        @Override
                        public void onClick(PersonalizationPrompt personalizationPrompt) {

                        }
                    });
                    expressAd.setDislikeDialog(dislikeDialog);
                }
                // Nothing reaches the container until render reports success to the listener
                // above.
                expressAd.render();
            }
        });
    }

    /**
     * Same flow as showBannerBottom, but with a 600x150 dp size and BannerCodeId_600x150, which
     * stays empty unless it is set in AdConfig.
     */
    public void showBannerMiddle(final ViewGroup container){
        if(!AdConfig.isShowAd||AdConfig.adDisable) return;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getBannerCodeId_600x150())
                .setSupportDeepLink(true)
                .setAdCount(3) //请求广告数量为1到3条
                .setExpressViewAcceptedSize(600, 150)//期望模板广告view的size,单位dp
                .build();
        mTTAdNative.loadBannerExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(AdConfig.AD_LOG_TAG, "showBannerMiddle code==" + code + ", message = " + message);
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                if (ads.get(0) == null) {
                    return;
                }
                TTNativeExpressAd expressAd = ads.get(0);
                // 设置轮询间隔为3秒
                expressAd.setSlideIntervalTime(3 * 1000);
                expressAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {
                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {

                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // 轮询广告渲染成功的时候，需要对其添加到父布局中，移除上一个广告的view
                        if (container != null) {
                            container.removeAllViews();
                            container.addView(view);
                        }
                    }
                });
                //获取广告的dislike信息设置dislike对话框
                DislikeInfo dislikeInfo = expressAd.getDislikeInfo();
                if (dislikeInfo != null && dislikeInfo.getFilterWords() != null && !dislikeInfo.getFilterWords().isEmpty()) {
                    DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                    dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                        @Override
                        public void onItemClick(FilterWord filterWord) {
                            //用户选择不喜欢原因后，移除广告展示
                            container.removeAllViews();
                        }
                    });
                    dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                        @Override
                        public void onClick(PersonalizationPrompt personalizationPrompt) {

                        }
                    });
                    expressAd.setDislikeDialog(dislikeDialog);
                }
                // The first ad goes to the container only through onRenderSuccess.
                expressAd.render();

            }
        });
    }

    /**
     * Feed ad: one template ad as wide as the screen. The container is cleared before the request,
     * so an old ad disappears while the new one loads; a null container returns early.
     */
    public void loadExpressAd(ViewGroup mExpressContainer) {
        if(!AdConfig.isShowAd||AdConfig.adDisable) return;
        if (mExpressContainer==null) return;
        mExpressContainer.removeAllViews();
        // The width is taken in dp to match the template size unit; the height is passed as 0.
        float expressViewWidth = UIUtils.getScreenWidthDp(activity) ;
        AdSlot adSlot = new AdSlot.Builder()
                .setCodeId(AdConfig.getFeedCodeId())
                .setAdCount(1)
                 //期望模板广告view的size,单位dp
                .setExpressViewAcceptedSize(expressViewWidth, 0)
                .build();
        mTTAdNative.loadNativeExpressAd(adSlot, new TTAdNative.NativeExpressAdListener() {
            @Override
            public void onError(int code, String message) {
                Log.d(AdConfig.AD_LOG_TAG, "loadExpressAd code==" + code + ", message = " + message);
                // A failed load leaves the container empty.
                mExpressContainer.removeAllViews();
            }

            @Override
            public void onNativeExpressAdLoad(List<TTNativeExpressAd> ads) {
                // A null or empty result also leaves the container empty, because it was cleared
                // before the request.
                if (ads == null || ads.size() == 0) {
                    return;
                }
                TTNativeExpressAd mTTAd = ads.get(0);
                mTTAd.setExpressInteractionListener(new TTNativeExpressAd.ExpressAdInteractionListener() {

                    @Override
                    public void onAdClicked(View view, int type) {
                    }

                    @Override
                    public void onAdShow(View view, int type) {
                    }

                    @Override
                    public void onRenderFail(View view, String msg, int code) {
                    }

                    @Override
                    public void onRenderSuccess(View view, float width, float height) {
                        // Replaces whatever the container holds with the rendered view.
                        mExpressContainer.removeAllViews();
                        mExpressContainer.addView(view);
                    }
                });
                DislikeInfo dislikeInfo = mTTAd.getDislikeInfo();
                // Without dislike reasons the ad is rendered with no dislike dialog.
                if (dislikeInfo == null || dislikeInfo.getFilterWords() == null || dislikeInfo.getFilterWords().isEmpty()) {
                    mTTAd.render();
                    return;
                }
                // The dialog uses the stored activity; choosing a reason removes the ad from the
                // container.
                DislikeDialog dislikeDialog = new DislikeDialog(activity, dislikeInfo);
                dislikeDialog.setOnDislikeItemClick(new DislikeDialog.OnDislikeItemClick() {
                    @Override
                    public void onItemClick(FilterWord filterWord) {
                        //用户选择不喜欢原因后，移除广告展示
                        mExpressContainer.removeAllViews();
                    }
                });
                dislikeDialog.setOnPersonalizationPromptClick(new DislikeDialog.OnPersonalizationPromptClick() {
                    @Override
                    public void onClick(PersonalizationPrompt personalizationPrompt) {

                    }
                });
                mTTAd.setDislikeDialog(dislikeDialog);
                // Render is called after the dialog is attached; success arrives in
                // onRenderSuccess, which fills the container.
                mTTAd.render();
            }
        });
    }
}
