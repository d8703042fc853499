package com.sp.sdk.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.ImageView;

import com.sp.sdk.http.OkHttp;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

/**
 * Loads a picture from a web address into an ImageView. The download runs on the HTTP client's
 * thread and the picture is set on the main thread; a failed download leaves the view as it is.
 */
public class ImageUtils {

    public void loadImage(Context context, final ImageView imageView, String url) {
        // Only addresses starting with "http" load, which covers https. Null or any other scheme
        // leaves the view as it is.
        if (url == null || !url.startsWith("http")) {
            return;
        }
        OkHttp.getInstance(context).get(url, new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                e.printStackTrace();
            }

            @Override
            public void onResponse(Call call, Response response) throws IOException {
                if (!response.isSuccessful()) {
                    // The body is closed here because it is never read.
                    response.close();
                    return;
                }
                // bytes() reads the whole body and closes it.
                byte[] bytes = response.body().bytes();
                // Data that is not an image decodes to null, and the view is left as it is.
                final Bitmap bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
                if (bitmap != null) {
                    // post runs the update on the main thread, since this callback runs on the
                    // HTTP client's thread.
                    imageView.post(new Runnable() {
                        @Override
                        public void run() {
                            imageView.setImageBitmap(bitmap);
                        }
                    });
                }
            }
        });
    }
}
