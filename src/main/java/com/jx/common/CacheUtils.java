package com.jx.common;

import android.content.Context;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The app's file cache: one directory (on the storage card when there is one) holding downloaded
 * attachments and photos under their file names.
 */
public class CacheUtils {
    /**
     * The cache directory, ending with a separator, so both appCacheDir + name and
     * new File(appCacheDir, name) give the cached file.
     */
    public String appCacheDir;

    public CacheUtils(Context context) {
        File dir = context.getExternalCacheDir();
        if (dir == null) {
            dir = context.getCacheDir();
        }
        dir.mkdirs();
        appCacheDir = dir.getAbsolutePath() + File.separator;
    }

    /**
     * The absolute path of a cached file, or null when it is not cached.
     */
    public String getFile(String fileName) {
        File file = new File(appCacheDir, fileName);
        return file.isFile() ? file.getAbsolutePath() : null;
    }

    /**
     * Moves (or copies) a downloaded file into the cache under fileName. Returns its path, or null
     * when it cannot be written.
     */
    public String cacheFile(File file, String fileName) {
        File dest = new File(appCacheDir, fileName);
        if (dest.getAbsolutePath().equals(file.getAbsolutePath())) {
            return dest.getAbsolutePath();
        }
        if (dest.exists()) {
            dest.delete();
        }
        if (!file.renameTo(dest)) {
            try {
                copy(file.getAbsolutePath(), dest.getAbsolutePath());
                file.delete();
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
        }
        return dest.getAbsolutePath();
    }

    /**
     * Copies a file into the cache under fileName; a failure is only logged.
     */
    public void copyFile(String srcPath, String fileName) {
        try {
            copy(srcPath, appCacheDir + fileName);
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public void copy(String srcPath, String dstPath) throws IOException {
        InputStream in = new FileInputStream(srcPath);
        try {
            OutputStream out = new FileOutputStream(dstPath);
            try {
                byte[] buf = new byte[8192];
                int len;
                while ((len = in.read(buf)) > 0) {
                    out.write(buf, 0, len);
                }
            } finally {
                out.close();
            }
        } finally {
            in.close();
        }
    }

    /**
     * Deletes a cached file; one that was never cached is nothing to delete.
     */
    public void deleteFile(String fileName) {
        new File(appCacheDir, fileName).delete();
    }
}
