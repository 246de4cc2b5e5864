/*
 * Holds a fixed server base URL and two relative request paths.
 */
package com.torteren.album.ifive.entity;

public class ApiConfig {

    public static final String baseUrl = "http://203.0.113.10/m/";

    public static final String queryConfigByKey = "api/queryConfigByKey";
    public static final String getPolicy = "api/getPolicy";
}
