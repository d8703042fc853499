/*
 * Writes the body of a resumed HTTP range download into a file, starting at a given byte offset,
 * and reports through a DownloadListener. Only a 206 reply is accepted. The listener gets start
 * with the full size and then either complete with the path or loadfail with a message; no
 * progress calls are made here.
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

class RangeDownloadCallback implements Callback {
    RangeDownloadCallback(MainModel model, DownloadListener listener, String path, long offset, File file) {
        this.listener = listener;
        this.path = path;
        this.offset = offset;
        this.file = file;
    }

    public void onFailure(Call call, IOException exception) {
        this.listener.loadfail(exception.getMessage());
    }

    public void onResponse(Call call, Response response) {
        // A resumed download must answer with 206 Partial Content
        if (response.code() != HttpURLConnection.HTTP_PARTIAL) {
            response.close();
            this.listener.loadfail("请检查网络后重试或联系客服");
            return;
        }
        long length = response.body().contentLength();
        // An empty body counts as done: complete is called without opening the file.
        if (length == 0L) {
            response.close();
            this.listener.complete(this.path);
            return;
        }
        // The reported size includes the bytes already on disk: an offset of 1000 plus a 4000-byte
        // body gives 5000.
        this.listener.start(length + this.offset);
        byte[] buffer = new byte[2048];
        InputStream inputStream = null;
        BufferedInputStream bufferedInputStream = null;
        RandomAccessFile randomAccessFile = null;
        try {
            inputStream = response.body().byteStream();
            bufferedInputStream = new BufferedInputStream(inputStream);
            // In "rwd" mode each write of file content goes through to storage. Seeking to offset
            // places the new bytes right after the existing ones.
            randomAccessFile = new RandomAccessFile(this.file, "rwd");
            randomAccessFile.seek(this.offset);
            while (true) {
                // Reads up to 2048 bytes at a time and writes only count bytes, since the last
                // read may fill just part of the buffer.
                int count = bufferedInputStream.read(buffer);
                if (count == -1) {
                    break;
                }
                randomAccessFile.write(buffer, 0, count);
            }
            this.listener.complete(this.path);
        } catch (Exception exception) {
            exception.printStackTrace();
            this.listener.loadfail(exception.getMessage());
        } finally {
            // Close errors are only printed and do not change the result already sent to the
            // listener.
            try {
                if (inputStream != null)
                    inputStream.close();
                if (bufferedInputStream != null)
                    bufferedInputStream.close();
                if (randomAccessFile != null)
                    randomAccessFile.close();
            } catch (Exception exception) {
                exception.printStackTrace();
            }
        }
    }

    private final File file;
    private final DownloadListener listener;
    private final long offset;
    private final String path;
}
