package com.sp.sdk.http;

/**
 * 下载监听: the steps of one file download, reported by the download callbacks.
 */
public interface DownloadListener {
    /**
     * 开始下载
     *
     * @param length total size in bytes, including what an earlier run already wrote
     */
    void start(long length);

    /**
     * 下载进度
     */
    void loading(int progress);

    /**
     * 下载完成
     *
     * @param path the saved file
     */
    void complete(String path);

    /**
     * 下载失败, with the server's code
     */
    void fail(int code, String error);

    /**
     * 下载失败, network or file error
     */
    void loadfail(String error);
}
