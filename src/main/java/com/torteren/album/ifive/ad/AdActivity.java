/*
 * Base activity that registers on EventBus for its lifetime, asks the shared AdManager to show
 * video, dialog, banner and feed ads, and turns close events back into a per-page callback. The
 * static fields are shared by every AdActivity and by AdFragment. Because of this, an ADCloseEvent
 * posted by AdManager reaches all registered pages, and only the page whose class name was stored
 * in curVideoClass before the request runs its callback. Calls must go through showVideoAd so that
 * curVideoClass is set before AdManager can post the event.
 */
package com.torteren.album.ifive.ad;

import android.os.Bundle;
import android.view.ViewGroup;

import com.torteren.album.ifive.base.BaseActivity;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public abstract class AdActivity  extends BaseActivity {

    /**
     * Read by AdManager.showVideoAdOnce and set false once the user accepts its prompt; after
     * that, later video requests skip the ad and post the close event straight away.
     */
    public static boolean onlyOneVideo=true;
    public static long AdDelay=1000 * 60 * 60;   //广告间隔时间  1小时显示一次
    public static long lastShowDialog=0;
    public static long lastWatchVideo=0;
    public static String curVideoClass=null;  //当前正在播放广告的页面   视频广告关闭后触发此页面的ADCallBack
    /**
     * Set true when a dialog ad is requested and cleared by ADDialogCloseEvent, so subclasses can
     * tell whether a dialog ad request is pending.
     */
    protected boolean isShowDialog=false;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    public void showVideoAd(){
        if(AdConfig.adDisable){
            adCloseCallBack();
            return;
        }
        // Stored before the request so the close event can be matched to this page; it stays set
        // when the non-holiday branch calls the callback directly.
        curVideoClass=getClass().getName();
        if(AdConfig.vacation==AdConfig.VACATION_HOLIDAY) {
            AdManager.getInstance().setActivity(this).showVideoAdOnce();
        }else{
            adCloseCallBack();
        }
    }

    private void loadDialogAd(){
        if(AdConfig.vacation==AdConfig.VACATION_WORKING) {
            return;  // 工作日不显示插屏
        }
        isShowDialog=true;
        AdManager.getInstance().setActivity(this).loadDialogAdNew();
    }


    private void showBannerAd(ViewGroup container){
        AdManager.getInstance().setActivity(this).showBannerBottom(container);
    }

    protected void showSecondPage_OneBanner(ViewGroup container){
        if(AdConfig.adDisable) return;
        // lastShowDialog starts at 0, so the first call passes; with AdDelay = 3,600,000 ms, a
        // call 30 minutes later sees a difference of 1,800,000 and does nothing, neither the
        // dialog nor the banner.
        if(System.currentTimeMillis()-lastShowDialog>= AdDelay) {
            lastShowDialog=System.currentTimeMillis();
            loadDialogAd();
            showBannerAd(container);
        }
    }

    protected void showSecondPageAd_TwoBanner(ViewGroup container1,ViewGroup container2){
        if(AdConfig.adDisable) return;
        if(System.currentTimeMillis()-lastShowDialog>= AdDelay) {
            lastShowDialog=System.currentTimeMillis();
            loadDialogAd();
            // The second container is filled only outside working days, while the first gets a
            // banner whenever the hourly gate passes.
            if(AdConfig.vacation!=AdConfig.VACATION_WORKING) showBannerAd(container2);
            showBannerAd(container1);
        }
    }

    protected void showFeedAd(ViewGroup container){
        if(AdConfig.adDisable) return;
        AdManager.getInstance().setActivity(this).loadExpressAd(container);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adClose(ADCloseEvent event) {
        // Every registered page receives the event; clearing curVideoClass makes sure only one
        // page runs its callback, and only once.
        if(getClass().getName().equals(curVideoClass)){
            curVideoClass=null;
            adCloseCallBack();
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void adDialogClose(ADDialogCloseEvent event) {
        if (isShowDialog) {
            isShowDialog=false;
        }
    }

    protected void adCloseCallBack(){
        //视频广告关闭回调
    }

}
