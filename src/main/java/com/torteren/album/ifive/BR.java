/*
 * Data-binding id table holding only _all, the id for every property.
 */
package com.torteren.album.ifive;

public class BR {
  public static final int _all = 0;
}
