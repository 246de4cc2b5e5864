/*
 * Holder for the ad configuration: a status code, a string map and two integer switches. The class
 * has getters only and never assigns its fields itself.
 */
package com.torteren.album.ifive.entity;

import java.util.Map;

/**
 * 服务器广告配置
 */
public class AdConfigModel {
    private int code;
    private Map<String, String> obj;
    private int closeAd;
    private int vacation;

    public int getCode() {
        return code;
    }

    public Map<String, String> getObj() {
        return obj;
    }

    public int getCloseAd() {
        return closeAd;
    }

    public int getVacation() {
        return vacation;
    }
}
