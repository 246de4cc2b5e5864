package com.torteren.album.ifive.ad;

/**
 * Posted by AdManager when a video ad ends, fails or is skipped, so the waiting page can continue.
 */
public class ADCloseEvent {
    //事件广播 视频广告关闭
}
