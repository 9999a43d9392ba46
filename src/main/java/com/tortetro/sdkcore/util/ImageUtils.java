/*
 * Loads, shrinks, encodes and stores bitmaps, and downloads image bytes over HTTP. decodeSampled
 * reads only the image bounds, derives a sample size from the wanted width or height, decodes the
 * image, then passes a BitmapHolder to compressBitmap. That method re-encodes as JPEG at falling
 * quality until under a size limit, optionally writes those bytes to a file, and decodes them back
 * into the holder. The Base64 helpers convert bitmaps to and from PNG-encoded text,
 * saveBitmapToCache writes into the app cache directory, and downloadPic reports through a
 * DownLoadPicListener.
 */
package com.tortetro.sdkcore.util;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;

import com.tortetro.sdkcore.open.DownLoadPicListener;
import com.tortetro.sdkhttp.AsyncHttpClient;
import com.tortetro.sdkhttp.AsyncHttpResponseHandler;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;

import org.apache.http.Header;

/**
 * 图片的操作********************************************
 */
public final class ImageUtils {

    private static String TAG = "ImageUtils";

    /**
     * 压缩图片
     */
    private static BitmapHolder compressBitmap(BitmapHolder holder, int needKB) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        int quality = 100;
        // The first pass at quality 100 only measures the size. The loop then compresses again at
        // 100, then 90, 80 and so on down to 0, stopping once the output fits.
        holder.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
        // Integer division makes the limit loose by up to 1023 bytes: with needKB 200, 205,823
        // bytes counts as 200KB and passes. If quality 0 still does not fit, the quality-0 bytes
        // are kept.
        while (baos.toByteArray().length / 1024 > needKB && quality >= 0) {
            baos.reset();
            holder.bitmap.compress(Bitmap.CompressFormat.JPEG, quality, baos);
            quality -= 10;
        }

        // With a cache key, the compressed bytes are written to a file named from the key plus the
        // current time in milliseconds. If writing fails, cachePath points back at the source
        // file.
        if (null != holder.cacheKey) {
            holder.cachePath = saveBytesToFile(holder.cacheKey + System.currentTimeMillis()
                    , baos.toByteArray());
            if (null == holder.cachePath) {
                holder.cachePath = holder.sourcePath;
            }
        }

        // The holder's bitmap is replaced by the decoded compressed bytes, so it carries the JPEG
        // quality loss.
        holder.bitmap = BitmapFactory.decodeStream(new ByteArrayInputStream(baos.toByteArray()), null, null);
        return holder;
    }


    /**
     * Returns null when the file cannot be decoded; otherwise it returns the holder produced by
     * compressBitmap.
     */
    public static BitmapHolder decodeSampled(String sourcePath, float w, float h, int needKB,
                                             String cacheKey) {
        BitmapHolder holder = new BitmapHolder();
        holder.cacheKey = cacheKey;
        holder.sourcePath = sourcePath;

        BitmapFactory.Options opts = new BitmapFactory.Options();
        // The bounds-only decode fills outWidth and outHeight without allocating pixels. The flag
        // is then cleared so the second decode loads the image.
        opts.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(sourcePath, opts);
        opts.inJustDecodeBounds = false;
        int rawWidth = opts.outWidth;
        int rawHeight = opts.outHeight;

        // With no positive width or height, the target width defaults to 1024. Only a needKB of
        // exactly 0 gets the 200KB default.
        if (0 >= w && 0 >= h) {
            w = 1024;
        }
        if (0 == needKB) {
            needKB = 200;
        }



        int be = 1;
        // Width wins when both targets are positive. The ratio is truncated, so a 3000px-wide
        // image with w 1024 gives 2 (from 2.93). Any ratio at or below 1 becomes 1, meaning no
        // downsampling.
        if (0 < w) {
            be = (int) (rawWidth / w);
        } else if (0 < h) {
            be = (int) (rawHeight / h);
        }
        Logger.debug("TAG", "imageutil be is " + be);
        if (be <= 1) be = 1;
        opts.inSampleSize = be;

        holder.bitmap = BitmapFactory.decodeFile(sourcePath, opts);
        if (null == holder.bitmap) return null;
        return compressBitmap(holder, needKB);
    }

    public static String bitmapToBase64(Bitmap bitmap) {

        String result = null;
        ByteArrayOutputStream baos = null;
        baos = new ByteArrayOutputStream();
            /* 将bitmap放入字节数组流中 */
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);

            /* 将字节数组输出流转化为字节数组byte[] */
        byte[] byteArray = baos.toByteArray();
        // The bitmap is encoded losslessly as PNG at quality 100, and Base64.DEFAULT wraps the
        // resulting text into lines.
        result = Base64.encodeToString(byteArray, Base64.DEFAULT);

        return result;
    }

    /**
     * 将Base64转换为Bitmap
     */
    public static Bitmap base64ToBitmap(String base64String) {
        // Returns null when the bytes are not a decodable image; malformed Base64 makes
        // Base64.decode throw IllegalArgumentException.
        byte[] decode = Base64.decode(base64String, Base64.DEFAULT);
        Bitmap bitmap = BitmapFactory.decodeByteArray(decode, 0, decode.length);

        return bitmap;
    }

    /**
     * Treats name as a path, appends ".png", creates missing parent directories and writes the
     * bytes. It returns the absolute path, or null on any exception, for instance when name has no
     * parent directory and getParentFile gives null.
     */
    private static String saveBytesToFile(String name, byte[] bytes) {

        name += ".png";

        File file = new File(name);
        String resPath = null;
        try {
            if (!file.getParentFile().exists()) {
                file.getParentFile().mkdirs();
            }

            file.createNewFile();
            FileOutputStream fs = new FileOutputStream(file);
            try {
                fs.write(bytes);
                fs.flush();
            } finally {
                fs.close();
            }
            resPath = file.getAbsolutePath();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return resPath;
    }

    /**
     * 将图片缓存至本地
     *
     */
    public static boolean saveBitmapToCache(Activity context, Bitmap bitmap, String cacheDir,
                                            String fileName) {
        // A null bitmap, or an empty directory or file name, returns false without touching
        // storage.
        if (null == bitmap || TextUtils.isEmpty(cacheDir) || TextUtils.isEmpty(fileName)) {
            Logger.warn(TAG, "saveImageInCache==null params");
            return false;
        }

        Bitmap.CompressFormat cf = null;
        // The format is chosen by substring, with "jpg" tested first: "a.jpg" gives JPEG and
        // "a.png" gives PNG. "a.jpeg" matches neither, so the method returns false.
        if (fileName.contains("jpg")) {
            cf = Bitmap.CompressFormat.JPEG;
        } else if (fileName.contains("png")) {
            cf = Bitmap.CompressFormat.PNG;
        }
        if (null == cf) {
            Logger.warn(TAG, "saveImageInCache==null Bitmap.CompressFormat");
            return false;
        }

        // cacheDir and fileName are joined as plain strings under the cache directory, so cacheDir
        // needs its own trailing separator: "img/" + "a.png" gives img/a.png, while "img" gives
        // imga.png. Missing subdirectories are not created; that shows up as a
        // FileNotFoundException and a false result.
        File img = new File(context.getCacheDir(), cacheDir + fileName);
        if (img.exists()) {
            img.delete();
        }
        boolean saved = false;
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(img);
            // The result is compress's own success flag; a failure while closing the stream is
            // only logged and does not change it.
            saved = bitmap.compress(cf, 100, out);
            Logger.debug(TAG, "saveImageInCache==save img:" + cacheDir + " saved:" + saved);
        } catch (FileNotFoundException e) {
            Logger.warn(TAG, "saveImageInCache==FileNotFoundException");
            Logger.warn(TAG, e);
        } finally {
            if (null != out) {
                try {
                    out.flush();
                    out.close();
                } catch (IOException e) {
                    Logger.warn(TAG, "saveImageInCache==IOException");
                    Logger.warn(TAG, e);
                }
            }
        }
        return saved;
    }


    /**
     * synchronized covers only building and sending the request; the response arrives later
     * through the handler. An empty url is logged, and the listener is never called.
     */
    public static synchronized void downloadPic(final String url, final DownLoadPicListener listener) {
        if (TextUtils.isEmpty(url)) {
            Logger.warn(TAG, "downloadPic===url is null");
        } else {
            AsyncHttpClient client = new AsyncHttpClient();
            Logger.debug(TAG, "downloadPic url: " + url);
            client.addHeader("Referer", "http://app.vendor.example");
            client.get(url, new AsyncHttpResponseHandler() {
                @Override
                public final void onSuccess(int statusCode, Header[] headers, byte[] picByte) {
                    Logger.debug(TAG, "downloadPic onSucess ");
                    // Success passes the raw body bytes to the listener; failure passes the status
                    // code and the error's message instead.
                    listener.result(picByte);
                }

                @Override
                public final void onFailure(int statusCode, Header[] headers,
                                            byte[] responseBody,
                                            Throwable error) {
                    super.onFailure(statusCode, headers, responseBody, error);
                    Logger.error(TAG, "downloadPic failed");
                    Logger.error(TAG, error.getMessage(), error);
                    listener.result(statusCode, error.getMessage());
                }

            });

        }
    }


    /**
     * Result of decodeSampled. Its fields are package-visible so the outer class fills them
     * directly; outside callers can read only the cache path, through getCachePath.
     */
    public static final class BitmapHolder {
        Bitmap bitmap;
        String cachePath;
        String cacheKey;// 保存目录
        String sourcePath;
        private String label;

        private String getSourcePath() {
            return sourcePath;
        }

        private void setSourcePath(String sourcePath) {
            this.sourcePath = sourcePath;
        }

        public final String getCachePath() {
            return cachePath;
        }

        private void setCachePath(String cachePath) {
            this.cachePath = cachePath;
        }

        private Bitmap getBitmap() {
            return bitmap;
        }

        private BitmapHolder setBitmap(Bitmap bitmap) {
            this.bitmap = bitmap;
            return this;
        }

        private String getCacheKey() {
            return cacheKey;
        }

        private void setCacheKey(String cacheKey) {
            this.cacheKey = cacheKey;
        }

        private String getLabel() {
            return label;
        }

        private void setLabel(String label) {
            this.label = label;
        }
    }
}
