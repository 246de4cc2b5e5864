package com.torteren.album.ifive.ad;

/**
 * Posted by AdManager when the interstitial request is abandoned early.
 */
public class ADDialogCloseEvent {
    //事件广播 弹窗广告关闭
}
