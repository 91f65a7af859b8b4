package valtavan.bjg.musicbeatmakersongmaker.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_FileSystemUtils;
import valtavan.bjg.musicbeatmakersongmaker.drumpads24constants.VALTAVAN_MiscUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Caches files under a "/cache/" special directory, keyed by the URL with its scheme removed, so a
 * URL's slashes become subdirectories.
 */
public class VALTAVAN_StorageBitmapCache {

    /**
     * Save the bitmap data to file using the URL without its scheme as the file name
     *
     * @param url The URL the bitmap is from
     * @param bitmap The bitmap to be saved to file
     * @param compression Set to 100 or higher will keep the PNG format on save, set to a 0-99 percent will use JPEG compression  and set the compression to that (quality of JPEG)
     **/
    public static void saveBitmapToCache(String url, Bitmap bitmap, int compression) {
        url = formatUrl(url);
        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return;
        }
        if (!cacheDirectory.exists()) {
            if (!cacheDirectory.mkdirs()) {
                return;
            }
        }

        File cacheFile = new File(cacheDirectory, url);
        if (!cacheFile.exists()) {
            // Creating the path as directories and then deleting the leaf leaves every parent
            // directory in place while freeing the final name for the file.
            if (!cacheFile.mkdirs() ||
                    !cacheFile.delete()) {
                return;
            }
        }

        FileOutputStream out = null;
        try {
            out = new FileOutputStream(cacheDirectory.getCanonicalPath() + "/" + url);
            // Any value of 100 or more gives lossless PNG; 0 to 99 is passed on as the JPEG
            // quality.
            if (compression >= 100) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } else {
                bitmap.compress(Bitmap.CompressFormat.JPEG, compression, out);
            }
        } catch (Exception e) {
            // Failures are only logged and the method returns normally, so callers cannot tell
            // whether the file was written.
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        } finally {
            try {
                if (out != null) {
                    out.close();
                }
            } catch (IOException e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
            }
        }
    }

    /**
     * Saves the raw data from an InputStream to a file (see javadoc for saveBitmapToCache)
     *
     * @param url The URL the data is from
     * @param stream The InputStream
     **/
    public static boolean saveStreamToCache(String url, InputStream stream) {
        url = formatUrl(url);
        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return false;
        }
        if (!cacheDirectory.exists()) {
            if (!cacheDirectory.mkdirs()) {
                return false;
            }
        }
        File cacheFile = new File(cacheDirectory, url);
        // Same parent-directory trick as saveBitmapToCache, but here a failure is reported as
        // false instead of a silent return.
        if (!cacheFile.exists() && !(cacheFile.mkdirs() && cacheFile.delete())) {
            return false;
        }

        // Set by a failed read, write, open or close, so a false return may leave a partially
        // written file behind.
        boolean streamFailed = false;
        try {
            FileOutputStream out = new FileOutputStream(cacheDirectory.getCanonicalPath() + "/" + url);
            try {
                byte[] buffer = new byte[1024]; // Adjust if you want
                int bytesRead;
                while ((bytesRead = stream.read(buffer)) != -1) {
                    out.write(buffer, 0, bytesRead);
                }
            } catch (Exception e) {
                VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                e.printStackTrace();
                streamFailed = true;

            }	finally {
                try {
                    // Closed inside its own finally so the file handle is released even when
                    // copying the stream fails partway.
                    out.close();
                } catch (IOException e) {
                    VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
                    e.printStackTrace();
                    streamFailed = true;
                }
            }
        } catch (Exception e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
            streamFailed = true;
        }

        return !streamFailed;
    }

    /**
     * Get the image present in the cache
     * @param url The URL the data is from
     **/
    public static Bitmap getBitmapFromCache(String url) {
        url = formatUrl(url);

        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return null;
        }
        File toOpen = new File(cacheDirectory, url);
        if (!toOpen.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // May still return null if the file exists but is not a decodable image.
            bitmap = BitmapFactory.decodeFile(toOpen.getCanonicalPath());
        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        }
        return bitmap;
    }

    /**
     * Get the image present in the cache with the correct scaling as to fill a desired size
     * @param url The URL the data is from
     * @param reqWidth The desired width to fill
     * @param reqHeight The desired height to fill
     **/
    public static Bitmap getBitmapFromCache(String url, int reqWidth, int reqHeight) {
        url = formatUrl(url);

        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return null;
        }
        File toOpen = new File(cacheDirectory, url);
        if (!toOpen.exists()) {
            return null;
        }
        Bitmap bitmap = null;
        try {
            // First decode with inJustDecodeBounds=true to check dimensions
            final BitmapFactory.Options options = new BitmapFactory.Options();
            // This pass fills only outWidth and outHeight without allocating pixels, so the real
            // decode can be sampled down.
            options.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(toOpen.getCanonicalPath(), options);

            // Calculate inSampleSize
            // Raw height and width of image
            final int height = options.outHeight;
            final int width = options.outWidth;
            int inSampleSize = 1;

            // If the image already fits within both requested sizes, it is decoded at full
            // resolution.
            if (height > reqHeight || width > reqWidth) {

                final int halfHeight = height / 2;
                final int halfWidth = width / 2;

                // Calculate the largest inSampleSize value that is a power of 2 and keeps both
                // height and width larger than the requested height and width.
                while ((halfHeight / inSampleSize) > reqHeight
                        && (halfWidth / inSampleSize) > reqWidth) {
                    // Doubling stops once either half-dimension divided by the factor reaches the
                    // request. Example: 4000x3000 with request 500x500 gives halves 2000x1500 and
                    // stops at 4, for a decode of 1000x750.
                    inSampleSize *= 2;
                }
            }

            // Decode bitmap with inSampleSize set
            final BitmapFactory.Options options2 = new BitmapFactory.Options();
            options2.inSampleSize = inSampleSize;
            // A fresh Options object is used so inJustDecodeBounds is false and pixels are
            // actually decoded.
            bitmap = BitmapFactory.decodeFile(toOpen.getCanonicalPath(), options2);

        } catch (IOException e) {
            VALTAVAN_MiscUtils.log("Exception: " + e.getMessage(), true);
            e.printStackTrace();
        }
        return bitmap;
    }

    public static boolean isBitmapInCache(String url) {
        url = formatUrl(url);

        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return false;
        }
        return new File(cacheDirectory, url).exists();
    }


    /**
     * Strips everything up to and including the first "://"; a string without it is returned
     * unchanged. A null url throws here.
     */
    private static String formatUrl(String url) {
        String _url = url;
        if (_url.contains("://")) {
            _url = _url.substring(_url.indexOf("://") + 3);
        }
        return _url;
    }


    public static boolean renameTempBitmapInCache(String url) {
        // The "temp" suffix is added before the scheme is stripped, so the temp file sits beside
        // the final file in the same directory.
        String origName = formatUrl(url + "temp");
        File cacheDirectory = VALTAVAN_FileSystemUtils.getSpecialDirectory("/cache/");
        if (cacheDirectory == null) {
            return false;
        }
        File cachedFile = new File(cacheDirectory, origName);
        if (!cachedFile.exists()) {
            return false;
        }
        // Dropping the last 4 characters removes the "temp" suffix; renameTo returns false if the
        // target cannot be replaced.
        File newName = new File(cacheDirectory, origName.substring(0, origName.length() - 4));
        return cachedFile.renameTo(newName);
    }

}
