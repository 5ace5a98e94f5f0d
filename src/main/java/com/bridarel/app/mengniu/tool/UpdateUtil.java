/*
 * Downloads an APK through the system DownloadManager into the app's external Downloads directory
 * under a fixed name, then builds a URI for it and opens the package installer. downloadAPK starts
 * the transfer. installApk takes the DownloadManager id of a finished download, asks
 * getDownloadPath for a URI that suits the running API level and launches the install screen.
 */
package com.bridarel.app.mengniu.tool;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.Log;

import com.bridarel.app.mengniu.R;

import java.io.File;

/**
 * 文件存在 SDCARD 下
 */
public class UpdateUtil {

    private Context context;

    private final String fileName = "mengniu.apk";
    /**
     * 下载管理器
     */
    private DownloadManager downloadManager;

    public UpdateUtil(Context context) {
        this.context = context;
        downloadManager = (DownloadManager) this.context.getSystemService(Context.DOWNLOAD_SERVICE);
    }

    /**
     * 下载apk
     */
    public void downloadAPK(String url) {
        // Removing an earlier copy keeps the fixed file name free, and the Android N branch of
        // getDownloadPath relies on that name when it rebuilds the path.
        File file = new File(context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), fileName);
        if (file != null && file.exists()) {
            file.delete();
        }
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse(url));
        //设置标题
        request.setTitle(context.getString(R.string.app_name));
        //下载中及下载完成后通知栏均可见
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //设置存放目录
        request.setDestinationInExternalFilesDir(context, Environment.DIRECTORY_DOWNLOADS, fileName);
        //设置mime类型
        request.setMimeType("application/vnd.android.package-archive");
        // Queues the request and returns at once; the transfer runs in the system service.
        downloadManager.enqueue(request);
    }

    /**
     * 获取下载文件路径*
     */
    public Uri getDownloadPath(long downloadID) {
        Uri path = null;
        // Chooses the URI by API level: DownloadManager's own URI below M, a file URI on M, and a
        // FileProvider content URI from N on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            //安卓M以下需要从DownloadManager获取文件路径。
            path = downloadManager.getUriForDownloadedFile(downloadID);
        } else if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
            //安卓N以下需要转一次，转为file形式的uri
            path = Uri.fromFile(queryDownloadedApk(downloadID));
        } else {
            // This branch ignores downloadID and points at the fixed file; the authority must
            // match the provider declared in the manifest.
            path = FileProvider.getUriForFile(context, "com.bridarel.app.mengniu.myprovider", new File(this.context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS), "mengniu.apk"));
            Log.e("path+++++", path + "");
        }
        return path;
    }

    /**
     * 获取下载文件
     */
    private File queryDownloadedApk(long downloadID) {
        File targetApkFile = null;
        DownloadManager.Query query = new DownloadManager.Query();
        Cursor cur = null;
        try {
            cur = downloadManager.query(query.setFilterById(downloadID));
            // Leaves the result null when no row matches the id or the row has no local URI; the
            // finally block closes the cursor in every case.
            if (cur != null && cur.moveToFirst()) {
                String uriString = cur.getString(cur.getColumnIndex(DownloadManager.COLUMN_LOCAL_URI));
                if (!TextUtils.isEmpty(uriString)) {
                    targetApkFile = new File(Uri.parse(uriString).getPath());
                }
            }
        } finally {
            if (cur != null) {
                cur.close();
            }
        }
        return targetApkFile;
    }

    /**
     * 跳转到文件安装界面
     */
    public void installApk(long downloadID) {
        Uri installUri = getDownloadPath(downloadID);
        Intent install = new Intent(Intent.ACTION_VIEW);
        // NEW_TASK lets a non-Activity context start the installer, and the read grant lets the
        // installer open a content URI.
        install.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        install.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
        install.setDataAndType(installUri, "application/vnd.android.package-archive");
        context.startActivity(install);
    }
}
