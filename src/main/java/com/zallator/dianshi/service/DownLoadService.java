/*
 * Downloads an APK from a URL passed in the start intent and offers to install it. onStartCommand
 * reads the URL extra and calls download. download queues a request with the system
 * DownloadManager and registers DownloadCompleteReceiver. When the matching completion broadcast
 * arrives, the receiver opens the package installer only if isSignedLikeThisApp accepts the file,
 * then stops the service. onDestroy unregisters the receiver.
 */
package com.zallator.dianshi.service;

import android.app.DownloadManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.IBinder;

import com.zallator.dianshi.manager.SpKeyManager;

import java.io.File;
import java.util.Arrays;

/**
 * 文件下载类
 *
 */
public class DownLoadService extends Service {
    private DownloadManager downloadManager;
    /**
     * Holds the id of the most recently queued download. The receiver compares against it because
     * ACTION_DOWNLOAD_COMPLETE is broadcast for every download on the device.
     */
    private long downloadId;
    private DownloadManager.Request request;
    private BroadcastReceiver broadcastReceiver;

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public void onCreate() {

        super.onCreate();
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent carries no URL, so the service stops and asks not to be restarted.
        if (intent == null) {
            stopSelf();
            return START_NOT_STICKY;
        }
        String downloadUrl = intent.getStringExtra(SpKeyManager.downLoadUrl);
        download(downloadUrl);
        return super.onStartCommand(intent, flags, startId);
    }

    private void download(String downloadUrl) {
        System.out.println("download  start");
        //下载管理器
        downloadManager = (DownloadManager) getSystemService(DOWNLOAD_SERVICE);
        //初始化下载请求
        request = new DownloadManager.Request(Uri.parse(downloadUrl));
        // The file name is fixed, so every download targets the same file in the public Downloads
        // directory.
        request.setDestinationInExternalPublicDir(Environment.DIRECTORY_DOWNLOADS, "DianShiJia.apk");
        request.setTitle("电视+");
        request.setDescription("正在下载最新版本...");
        request.setNotificationVisibility(DownloadManager.Request.VISIBILITY_VISIBLE_NOTIFY_COMPLETED);
        //将下载请求放入队列
        downloadId = downloadManager.enqueue(request);

        //注册广播
        broadcastReceiver = new DownloadCompleteReceiver();
//        注册广播接收者，监听下载状态
        IntentFilter filter = new IntentFilter(DownloadManager.ACTION_DOWNLOAD_COMPLETE);
        // The receiver is registered after enqueue, so downloadId is already set when any
        // completion broadcast is checked.
        registerReceiver(broadcastReceiver, filter);
    }

    /**
     * 广播接收者
     *
     */
    public class DownloadCompleteReceiver extends BroadcastReceiver {

        @Override
        public void onReceive(Context context, Intent intent) {
            // A broadcast for another download, or one without the id extra (read as -1), is
            // ignored and leaves the service running.
            if (intent.getLongExtra(DownloadManager.EXTRA_DOWNLOAD_ID, -1) != downloadId) {
                return;
            }
            Uri uri = downloadManager.getUriForDownloadedFile(downloadId);
            File apkFile = uri == null ? null : new File(uri.getPath());
            // The installer opens only when the downloaded file resolves, exists and passes the
            // signature check. In every case that gets past the id check, the service then stops.
            if (apkFile != null && apkFile.exists() && isSignedLikeThisApp(apkFile)) {
                Intent install = new Intent(Intent.ACTION_VIEW);
                install.setDataAndType(downloadManager.getUriForDownloadedFile(downloadId), "application/vnd.android.package-archive");
                // NEW_TASK is needed because the activity is started from a service context rather
                // than an activity.
                install.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(install);
            }
            stopSelf();
        }

    }

    private boolean isSignedLikeThisApp(File apkFile) {
        PackageManager pm = getPackageManager();
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        // The archive must parse and must carry this app's package name before signatures are
        // compared.
        if (archive == null || !getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            Signature[] own = pm.getPackageInfo(getPackageName(), PackageManager.GET_SIGNATURES).signatures;
            // Both arrays must be present, this app's must be non-empty, and Arrays.equals
            // requires the same length and equal signatures in the same order.
            return own != null && archive.signatures != null && own.length > 0
                    && Arrays.equals(own, archive.signatures);
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }


    @Override
    public void onDestroy() {
        // The receiver exists only after download() has run, hence the null guard.
        if (broadcastReceiver != null) {
            unregisterReceiver(broadcastReceiver);
        }
        downloadManager = null;
        request = null;
        super.onDestroy();
    }

}
