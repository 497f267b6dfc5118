package com.jx.common;

import android.content.ContentResolver;
import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import java.text.SimpleDateFormat;
import java.util.Date;

/**
 * 常用工具方法
 */
public class Utils {

    public static boolean isEmpty(String s) {
        return s == null || s.length() == 0;
    }

    /**
     * File path behind a picked Uri: the path of a file Uri, the DATA column of a media Uri, or
     * null when the provider gives none.
     */
    public static String getRealPathFromURI(Context context, Uri uri) {
        if (uri == null) return null;
        if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
            return uri.getPath();
        }
        String path = null;
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri,
                    new String[]{MediaStore.Images.Media.DATA}, null, null, null);
            if (cursor != null && cursor.moveToFirst()) {
                path = cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA));
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (cursor != null) cursor.close();
        }
        return path;
    }

    /**
     * Height that keeps the width:height ratio at targetWidth, e.g. 400x300 at 200 gives 150.
     */
    public static int getHeight(int width, int height, int targetWidth) {
        return (int) ((long) height * targetWidth / width);
    }

    /**
     * Short form of a "yyyy-MM-dd HH:mm:ss" date for lists: "HH:mm" today, "MM-dd" this year,
     * else "yyyy-MM-dd". Text in another form is returned as it is.
     */
    public static String getTime(String date) {
        if (date == null) return "";
        String s = date.replace('T', ' ');
        if (s.length() < 16 || s.charAt(4) != '-' || s.charAt(10) != ' ') return date;
        String today = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
        if (s.startsWith(today)) {
            return s.substring(11, 16);
        } else if (s.startsWith(today.substring(0, 5))) {
            return s.substring(5, 10);
        }
        return s.substring(0, 10);
    }

    public static int dip2px(float dpValue) {
        float scale = Resources.getSystem().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
