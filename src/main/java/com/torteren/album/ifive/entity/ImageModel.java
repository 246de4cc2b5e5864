/*
 * Returns the paths of the six template images under the app's files/template folder, first
 * copying any missing one from the asset of the same name.
 */
package com.torteren.album.ifive.entity;

import com.torteren.album.ifive.App;
import com.torteren.album.ifive.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * 电子相册模板图片：首次使用时从 assets/template 复制到应用目录，返回本地路径。
 */
public class ImageModel {
    public static List<String> getDatas() {
        List<String> list = new ArrayList<>();
        File dir = new File(App.getContext().getFilesDir(), "template");
        for (int i = 1; i <= 6; i++) {
            File file = new File(dir, "template" + i + ".png");
            // Existing files are reused, so an asset is copied only on first use or after its file
            // is deleted.
            if (!file.exists()) {
                try {
                    FileUtils.copyFile(App.getContext().getAssets().open("template/" + file.getName()), file.getAbsolutePath());
                } catch (IOException e) {
                    // A failed copy is only logged, and the path is still added to the list.
                    e.printStackTrace();
                }
            }
            list.add(file.getAbsolutePath());
        }
        return list;
    }
}
