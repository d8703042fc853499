/*
 * Resumes a file download from a ranged HTTP response by writing the body into targetFile starting
 * at startOffset. The DownloadListener gets start with the full size and then complete with path,
 * or gets loadfail with a message when the request fails, the server answers with anything other
 * than partial content, or copying throws.
 */
package com.sp.sdk.logic;

import okhttp3.Call;
import okhttp3.Callback;
import com.sp.sdk.http.DownloadListener;
import okhttp3.Response;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.net.HttpURLConnection;

class ResumeDownloadCallback implements Callback {

    final DownloadListener listener;
    final String path;
    final long startOffset;
    final File targetFile;

    ResumeDownloadCallback(final MainModel model, final DownloadListener listener, final String path, final long startOffset, final File targetFile) {
        this.listener = listener;
        this.path = path;
        this.startOffset = startOffset;
        this.targetFile = targetFile;
    }

    @Override
    public void onFailure(final Call call, final IOException e) {
        this.listener.loadfail(e.getMessage());
    }

    @Override
    public void onResponse(final Call call, final Response response) {
        // Only a partial-content response can resume the download at startOffset
        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
            response.close();
            listener.loadfail("请检查网络后重试或联系客服");
            return;
        }
        // A zero-length body means nothing remains to fetch, so the download is reported complete
        // without calling start.
        long totalSize = response.body().contentLength();

        if (totalSize == 0) {
            response.close();
            listener.complete(this.path);
            return;
        }

        // Adding the offset turns the remaining length into the whole file size; for example, 700
        // remaining bytes after 300 already on disk gives start(1000).
        totalSize = totalSize + startOffset;
        listener.start(totalSize);

        byte[] buf = new byte[2048];
        int len;

        InputStream is = null;
        BufferedInputStream bis = null;
        RandomAccessFile raf = null;

        try {
            is = response.body().byteStream();

            bis = new BufferedInputStream(is);
            // Mode rwd writes each block's content synchronously to the device, and seek places
            // the first byte right after the part already saved.
            raf = new RandomAccessFile(targetFile, "rwd");

            raf.seek(startOffset);

            while ((len = (bis.read(buf))) != -1) {
                raf.write(buf, 0, len);
            }
            listener.complete(this.path);

        } catch (Exception e) {
            e.printStackTrace();
            listener.loadfail(e.getMessage());
        } finally {
            try {
                if (is != null) {
                    is.close();
                }
                if (bis != null) {
                    bis.close();
                }
                if (raf != null) {
                    raf.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        }
    }
}
