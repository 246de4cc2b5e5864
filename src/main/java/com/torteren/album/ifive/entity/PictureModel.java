/*
 * A LitePal row that links one picture path to an album by folderName; FolderModel finds these
 * rows by that name.
 */
package com.torteren.album.ifive.entity;

import org.litepal.crud.LitePalSupport;

/**
 * 用户相册中的一张图片。
 */
public class PictureModel extends LitePalSupport {
    private String folderName;
    private String picPath;

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    public String getPicPath() {
        return picPath;
    }

    public void setPicPath(String picPath) {
        this.picPath = picPath;
    }
}
