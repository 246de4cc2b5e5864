/*
 * A LitePal row for one saved work, holding an image path and an integer type, with plain getters
 * and setters.
 */
package com.torteren.album.ifive.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 保存的作品；type 1 图片，2 视频。
 */
public class RecordModel extends LitePalSupport {
    private String img;
    private int type;

    public String getImg() {
        return img;
    }

    public void setImg(String img) {
        this.img = img;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }
}
