/*
 * A LitePal-stored album that keeps only its name. Its cover and picture count are worked out on
 * each call by querying the PictureModel rows that have the same folderName.
 */
package com.torteren.album.ifive.entity;

import org.litepal.LitePal;
import org.litepal.crud.LitePalSupport;

import java.util.List;

/**
 * 用户相册；封面和照片数来自该相册的 PictureModel。
 */
public class FolderModel extends LitePalSupport {
    private String folderName;

    public String getFolderName() {
        return folderName;
    }

    public void setFolderName(String folderName) {
        this.folderName = folderName;
    }

    /**
     * 最后加入的图片作为封面，空相册返回 null
     */
    public String getImg() {
        List<PictureModel> pictures = getPictures();
        // The last row in query order is taken as the newest picture.
        return pictures.isEmpty() ? null : pictures.get(pictures.size() - 1).getPicPath();
    }

    /**
     * Runs a database query on every call; no count is cached.
     */
    public int getSize() {
        return getPictures().size();
    }

    private List<PictureModel> getPictures() {
        return LitePal.where("folderName=?", folderName).find(PictureModel.class);
    }
}
