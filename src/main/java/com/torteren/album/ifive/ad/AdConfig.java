/*
 * Static ad settings shared by the ad classes. AdManager reads the code ids through these getters
 * each time it builds a request, so setters called earlier take effect on the next request.
 * AdManager's show and load entry points stop when isShowAd is false or adDisable is true.
 * AdActivity and AdFragment also check adDisable and the vacation mode.
 */
package com.torteren.album.ifive.ad;

public class AdConfig {
    public static String getAdAppId() { return AD_APP_ID; }
    public static String getSplashCodeId() { return SplashCodeId; }
    public static String getVideoCodeId() { return VideoCodeId; }
    public static String getDialogCodeId(){return DialogCodeId;}
    public static String getBannerCodeId(){return BannerCodeId;}

    private static String AD_APP_ID = "YOUR_AD_APP_ID";  //App ID
    private static String SplashCodeId="YOUR_SPLASH_CODE_ID";  //开屏广告
    private static String VideoCodeId = "YOUR_VIDEO_CODE_ID"; //全屏视频
    private static String DialogCodeId ="YOUR_DIALOG_CODE_ID";  //插屏广告
    private static String BannerCodeId ="YOUR_BANNER_CODE_ID";  //横幅广告
    public static String UmengId="YOUR_UMENG_APP_KEY";   //友盟

    //广告总开关 AdConfig.isShowAd = true/false;
    public static boolean isShowAd = true;

    public static void setAdAppId(String adAppId) { AD_APP_ID = adAppId; }
    public static void setSplashCodeId(String splashCodeId){SplashCodeId=splashCodeId;}
    public static void setVideoCodeId(String videoCodeId) { VideoCodeId = videoCodeId; }
    public static void setDialogCodeId(String dialogCodeId){DialogCodeId=dialogCodeId;}
    public static void setBannerCodeId(String bannerCodeId){BannerCodeId=bannerCodeId;}

    public static final String AD_LOG_TAG = "广告TAG";   // 打印日志


    public static final int VACATION_WORKING =  0;  //工作日
    public static final int VACATION_OFF_WORK=  1;  //下班
    public static final int VACATION_HOLIDAY =  2;  //休息

    // 假期状态 默认工作日
    public static int vacation;


    /**
     * Empty until set; loadExpressAd uses this id, and showBannerMiddle uses the 600x150 id below.
     */
    private static String FeedCodeId = "";
    public static String getFeedCodeId() { return FeedCodeId; }
    public static void setFeedCodeId(String feedCodeId) { FeedCodeId = feedCodeId; }

    private static String BannerCodeId_600x150 = "";
    public static String getBannerCodeId_600x150() { return BannerCodeId_600x150; }
    public static void setBannerCodeId_600x150(String bannerCodeId_600x150) { BannerCodeId_600x150 = bannerCodeId_600x150; }

    /**
     * Also checked by AdActivity and AdFragment, so when true their showVideoAd runs the close
     * callback at once instead of calling AdManager.
     */
    public static boolean adDisable=false; //广告总开关
}
