/*
 * Fetches advertising banner images by slot index on a background thread and hands the decoded
 * bitmap to a handler on the main thread. getBannerImage maps the index to an image URL and
 * returns a bitmap already cached for that URL. Otherwise it downloads and decodes the image and
 * adds it to the shared cache. A failed download is logged and the handler gets null.
 */
package com.galsaVel.mbssearch.model;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.HashMap;
import java.util.Map;

public class AdvertisingHelper {

    private static final String TAG = AdvertisingHelper.class.getName();
    /**
     * Keyed by image URL and shared by every request for the life of the process; nothing removes
     * entries. A null decode result is stored too, but the lookup treats null as a miss, so that
     * URL is fetched again next time.
     */
    private static final Map<String, Bitmap> BANNER_CACHE = new HashMap<>();

    public interface BannerImageResponseHandler {
        void onResponse(Bitmap bannerBitmap);
    }

    /**
     * Returns at once; the handler is called later from onPostExecute, with null when the download
     * threw an IOException.
     */
    public static void getBannerImage(final int index, final BannerImageResponseHandler responseHandler) {
        AsyncTask<Void, Void, Bitmap> aSyncTask = new AsyncTask<Void, Void, Bitmap>() {

            @Override
            protected Bitmap doInBackground(Void... params) {

                final String imageUrl = getAdvertisingBannerAtIndex(index);
                if (BANNER_CACHE.get(imageUrl) != null) {
                    // Get from cache
                    return BANNER_CACHE.get(imageUrl);
                }

                HttpURLConnection conn = null;
                InputStream inputStream = null;

                try {
                    final URL url = new URL(imageUrl);
                    conn = (HttpURLConnection) url.openConnection();
                    conn.setDoInput(true);
                    conn.connect();
                    inputStream = conn.getInputStream();
                    final Bitmap bitmap = BitmapFactory.decodeStream(inputStream);
                    BANNER_CACHE.put(imageUrl, bitmap);
                    return bitmap;
                } catch (IOException e) {
                    Log.e(TAG, "Error occurred while getting image", e);
                } finally {
                    if (conn != null) {
                        conn.disconnect();
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            Log.w(TAG, "Could not close connection", e);
                        }
                    }
                }
                return null;
            }

            @Override
            protected void onPostExecute(final Bitmap bannerBitmap) {
                responseHandler.onResponse(bannerBitmap);
            }
        };
        aSyncTask.execute();
    }

    /**
     * Maps a banner slot to its image URL; only slots 0 and 1 have an image.
     */
    private static String getAdvertisingBannerAtIndex(final int index) {

        if (index == 0) {
            return "https://www.ads-host.example/images/ads/AndroidBannerAd1.jpg";
        }
        else if (index == 1) {
            return "https://www.ads-host.example/images/ads/AndroidBannerAd2.jpg";
        }
        return "";
    }

    public static String getAdvertisingUrlAtIndex(final int index) {
        return "https://ads-host.example/sponsor-landing.html";
    }
}
