/*
 * Reacts to the system's download-complete broadcast. onReceive drops other actions and any id
 * already handled, and isFinishedApk asks DownloadManager whether that id finished successfully
 * and points at the update APK; only then is the installer started. The static installedId is
 * shared by every instance, and it is what keeps two registered receivers from starting the
 * installer twice for one download.
 */
package com.bridarel.app.mengniu.tool;

import android.app.DownloadManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.text.TextUtils;

/**
 * Registered while the main screen / mall page is shown. When the update APK that UpdateUtil
 * enqueued ("mengniu.apk") finishes downloading, opens the package installer for it through
 * UpdateUtil.installApk (FileProvider authority com.bridarel.app.mengniu.myprovider on API 24+).
 * Other or failed downloads are ignored. MainActivity and MallFragment each register one while
 * both are resumed, so a download is handed to the installer only by the first that receives it.
 */
public class DownloadManagerReceiver extends BroadcastReceiver {

    private static final String APK_NAME = "mengniu.apk";
    /**
     * -1 means no download has been handed to the installer yet in this process; it is static, so
     * every receiver sees the same value.
     */
    private static long installedId = -1;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (!DownloadManager.ACTION_DOWNLOAD_COMPLETE.equals(intent.getAction())) {
            return;
        }
        // -1 is the fallback when the broadcast carries no id.
        long downloadId = intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1);
        if (downloadId == -1 || downloadId == installedId || !isFinishedApk(context, downloadId)) {
            return;
        }
        // Recorded before the install call, so a second receiver that gets the same broadcast
        // returns at the check above.
        installedId = downloadId;
        new UpdateUtil(context).installApk(downloadId);
    }

    /** True if the download succeeded and its file is the update APK. */
    private boolean isFinishedApk(Context context, long downloadId) {
        DownloadManager downloadManager = (DownloadManager) context.getSystemService(Context.DOWNLOAD_SERVICE);
        if (downloadManager == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = downloadManager.query(new DownloadManager.Query().setFilterById(downloadId));
            // moveToFirst is false when DownloadManager no longer has a row for the id.
            if (cursor == null || !cursor.moveToFirst()) {
                return false;
            }
            int status = cursor.getInt(cursor.getColumnIndex(DownloadManager.COLUMN_STATUS));
            String localUri = cursor.getString(cursor.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
            if (status != DownloadManager.STATUS_SUCCESSFUL || TextUtils.isEmpty(localUri)) {
                return false;
            }
            String path = Uri.parse(localUri).getPath();
            // The name check rejects any other finished download that reaches this receiver.
            return path != null && path.endsWith(APK_NAME);
        } finally {
            // The cursor is closed on every return path, including the early false returns.
            if (cursor != null) {
                cursor.close();
            }
        }
    }
}
