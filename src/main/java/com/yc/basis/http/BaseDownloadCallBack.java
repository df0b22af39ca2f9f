/*
 * Download outcome callback: the saved file path, progress updates, or failure.
 */
package com.yc.basis.http;

public interface BaseDownloadCallBack {
    void success(String path);

    void progress(int progress);

    void failed();
}
