// Replacement of OkGo 2.x's FileCallback: writes the answer's body to a file in the app's download folder, written for this project's callers.
package com.lzy.okgo.callback;

import android.content.Context;
import android.os.Environment;

import com.lzy.okgo.OkGo;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Response;

public abstract class FileCallback extends AbsCallback<File> {
    private final String mDestFileName;

    public FileCallback(String destFileName) {
        mDestFileName = destFileName;
    }

    /** Writes to <external files>/Download/<destFileName> (the internal files dir when there is no external storage). */
    @Override
    public File convertSuccess(Response response) throws Exception {
        Context context = OkGo.getContext();
        File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
        if (dir == null) {
            dir = new File(context.getFilesDir(), Environment.DIRECTORY_DOWNLOADS);
        }
        dir.mkdirs();
        File file = new File(dir, mDestFileName);
        long total = response.body().contentLength();
        long start = System.currentTimeMillis();
        long lastReport = 0;
        long current = 0;
        try (InputStream in = response.body().byteStream(); OutputStream out = new FileOutputStream(file)) {
            byte[] buffer = new byte[8192];
            int count;
            while ((count = in.read(buffer)) != -1) {
                out.write(buffer, 0, count);
                current += count;
                long now = System.currentTimeMillis();
                if (now - lastReport >= 200 || current == total) {
                    lastReport = now;
                    OkGo.getInstance().postProgress(this, false, current, total, start);
                }
            }
        }
        return file;
    }
}
