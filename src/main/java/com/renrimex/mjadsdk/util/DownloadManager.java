package com.renrimex.mjadsdk.util;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;

import com.blankj.utilcode.util.AppUtils;
import com.blankj.utilcode.util.LogUtils;

import java.util.HashMap;

/**
 * 用系统下载服务下载应用，完成后安装
 */
public class DownloadManager {
    private static final String KEY_DOWNLOAD = "key_download_";
    private static DownloadManager sInstance;
    private final Context context;
    private final android.app.DownloadManager manager;
    private final HashMap<Long, DownloadFinishListener> listeners = new HashMap<>();

    public interface DownloadFinishListener {
        default void onFinish(String filePath) {
        }
    }

    public static synchronized DownloadManager getInstance(Context context) {
        Context app = context.getApplicationContext();
        if (sInstance == null || sInstance.context != app) {
            sInstance = new DownloadManager(app);
        }
        return sInstance;
    }

    private DownloadManager(Context context) {
        this.context = context;
        manager = (android.app.DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        context.registerReceiver(new BroadcastReceiver() {
            @Override
            public void onReceive(Context c, Intent intent) {
                onComplete(intent.getLongExtra(android.app.DownloadManager.EXTRA_DOWNLOAD_ID, -1));
            }
        }, new IntentFilter(android.app.DownloadManager.ACTION_DOWNLOAD_COMPLETE));
    }

    /**
     * @return 该链接已有的下载，没有时为-1
     */
    public long getDownloadId(String url) {
        String id = PrefUtils.getInstance().getString(KEY_DOWNLOAD + url);
        return !id.isEmpty() && getStatus(Long.parseLong(id)) != -1 ? Long.parseLong(id) : -1;
    }

    public void download(String url, String mimeType, String fileName, DownloadFinishListener listener) {
        android.app.DownloadManager.Request request = new android.app.DownloadManager.Request(Uri.parse(url));
        request.setMimeType(mimeType);
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        request.setNotificationVisibility(android.app.DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        long id = manager.enqueue(request);
        PrefUtils.getInstance().setString(KEY_DOWNLOAD + url, String.valueOf(id));
        listeners.put(id, listener);
    }

    /**
     * @return android.app.DownloadManager 的 STATUS_*，没有该下载时为-1
     */
    public int getStatus(long downloadId) {
        try (Cursor cursor = query(downloadId)) {
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getInt(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_STATUS));
            }
        }
        return -1;
    }

    public void install(long downloadId) {
        String path = getFilePath(downloadId);
        if (path != null) {
            AppUtils.installApp(path);
        }
    }

    private Cursor query(long downloadId) {
        return manager.query(new android.app.DownloadManager.Query().setFilterById(downloadId));
    }

    private String getFilePath(long downloadId) {
        try (Cursor cursor = query(downloadId)) {
            if (cursor != null && cursor.moveToFirst()) {
                String uri = cursor.getString(cursor.getColumnIndex(android.app.DownloadManager.COLUMN_LOCAL_URI));
                return uri == null ? null : Uri.parse(uri).getPath();
            }
        }
        return null;
    }

    private void onComplete(long downloadId) {
        DownloadFinishListener listener = listeners.remove(downloadId);
        if (getStatus(downloadId) != android.app.DownloadManager.STATUS_SUCCESSFUL) {
            LogUtils.w("download fail " + downloadId);
            return;
        }
        String path = getFilePath(downloadId);
        install(downloadId);
        if (listener != null) {
            listener.onFinish(path);
        }
    }
}
