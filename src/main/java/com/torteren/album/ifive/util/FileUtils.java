/*
 * File helpers: create folders and files together with their parents, copy a path or stream to a
 * path, delete, share through a FileProvider, and make random names. The copy methods catch
 * IOException, log it and return false instead of throwing.
 */
package com.torteren.album.ifive.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.UUID;

public class FileUtils {

    public static boolean createFolder(String path) {
        File folder = new File(path);
        // True if the folder already existed or was just created together with any missing
        // parents.
        return folder.exists() || folder.mkdirs();
    }

    public static boolean copyFile(String from, String to) {
        try {
            // A missing source makes FileInputStream throw FileNotFoundException, an IOException,
            // so that case also returns false.
            return copyFile(new FileInputStream(from), to);
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 写入后关闭输入流
     */
    public static boolean copyFile(InputStream in, String to) {
        // try-with-resources closes both streams even on failure, and the target is created with
        // its parent folders first.
        try (InputStream input = in; OutputStream out = new FileOutputStream(createFile(to))) {
            byte[] buffer = new byte[8192];
            int len;
            while ((len = input.read(buffer)) != -1) {
                out.write(buffer, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean delFile(String path) {
        return new File(path).delete();
    }

    public static void shareFile(Context context, String path) {
        if (TextUtils.isEmpty(path)) return;
        // The authority is the package name plus ".fileprovider" and has to match the provider
        // declared in the manifest.
        Uri uri = FileProvider.getUriForFile(context, context.getPackageName() + ".fileprovider", new File(path));
        Intent intent = new Intent(Intent.ACTION_SEND)
                .setType("image/*")
                .putExtra(Intent.EXTRA_STREAM, uri)
                .addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        context.startActivity(Intent.createChooser(intent, "分享到"));
    }

    public static String getRandomFileName() {
        // A random UUID with the dashes removed, giving 32 hex characters.
        return UUID.randomUUID().toString().replace("-", "");
    }

    /**
     * 创建文件及其上级目录
     */
    public static File createFile(String path) throws IOException {
        File file = new File(path);
        createFolder(file.getParent());
        // The result of createNewFile is ignored, so an existing file is returned as it is.
        file.createNewFile();
        return file;
    }
}
