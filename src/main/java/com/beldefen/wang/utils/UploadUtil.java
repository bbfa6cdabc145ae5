/*
 * Uploads one file per call through a lazily created shared instance. uploadFile checks the file
 * on the caller's thread, then in a ThreadManager IO task builds a multipart form of the params
 * followed by the file, posts it with OkHttp, and reports initUpload first, then onUploadProcess
 * and onUploadDone once the response is read.
 */
package com.beldefen.wang.utils;

import android.support.v4.util.ArrayMap;

import com.beldefen.wang.server.network.async.ThreadManager;

import java.io.File;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * Uploads one file as multipart form data off the main thread and reports to its listener.
 */
public class UploadUtil {
    /** onUploadDone's code when the server took the file; the message is then its answer. */
    public static final int UPLOAD_SUCCESS_CODE = 1;
    /**
     * Reported straight from uploadFile, before any task starts, with the message 文件不存在.
     */
    public static final int UPLOAD_FILE_NOT_EXISTS_CODE = 2;
    /**
     * Used both for a non-2xx reply, with the response body as message, and for a failed call,
     * with 上传失败: plus the exception message.
     */
    public static final int UPLOAD_SERVER_ERROR_CODE = 3;

    private static UploadUtil uploadUtil;
    private OnUploadProcessListener onUploadProcessListener;

    public static UploadUtil getInstance() {
        if (uploadUtil == null) {
            uploadUtil = new UploadUtil();
        }
        return uploadUtil;
    }

    public void setOnUploadProcessListener(OnUploadProcessListener onUploadProcessListener) {
        this.onUploadProcessListener = onUploadProcessListener;
    }

    public void uploadFile(final String filePath, final String fileKey, final String url, final ArrayMap<String, String> params) {
        // The listener is captured now, so setting another one later does not redirect an upload
        // already queued.
        final OnUploadProcessListener listener = onUploadProcessListener;
        final File file = new File(filePath);
        if (!file.exists()) {
            listener.onUploadDone(UPLOAD_FILE_NOT_EXISTS_CODE, "文件不存在");
            return;
        }
        ThreadManager.getInstance().ioTask(new Runnable() {
            @Override
            public void run() {
                // File sizes are cast to int, so lengths past 2147483647 bytes wrap.
                listener.initUpload((int) file.length());
                MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
                if (params != null) {
                    for (int i = 0; i < params.size(); i++) {
                        // ArrayMap is walked by index; all params go in before the file part.
                        builder.addFormDataPart(params.keyAt(i), params.valueAt(i));
                    }
                }
                // The file part is always labelled image/png, whatever the file holds.
                builder.addFormDataPart(fileKey, file.getName(), RequestBody.create(MediaType.parse("image/png"), file));
                OkHttpClient client = new OkHttpClient.Builder().connectTimeout(10, TimeUnit.SECONDS)
                        .readTimeout(30, TimeUnit.SECONDS).build();
                Request request = new Request.Builder().url(url).header("User-Agent", "weilv_android_app")
                        .post(builder.build()).build();
                try {
                    Response response = client.newCall(request).execute();
                    // The body is read before the status check, so success and error both hand the
                    // server's text to the listener.
                    String body = response.body().string();
                    // Progress is reported once, with the full length, after the reply arrives;
                    // there are no partial updates.
                    listener.onUploadProcess((int) file.length());
                    if (response.isSuccessful()) {
                        listener.onUploadDone(UPLOAD_SUCCESS_CODE, body);
                    } else {
                        listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, body);
                    }
                } catch (Exception e) {
                    listener.onUploadDone(UPLOAD_SERVER_ERROR_CODE, "上传失败: " + e.getMessage());
                }
            }
        });
    }

    public interface OnUploadProcessListener {
        void onUploadDone(int responseCode, String message);

        void onUploadProcess(int uploadSize);

        void initUpload(int fileSize);
    }
}
