/*
 * Runs the in-app update flow. checkUpdate gets version info through UpdateUtilsKt, then shows the
 * update dialog at once for a forced update, or else shows it through a stored "version:millis"
 * record that limits it to once every two weeks per version. Confirming the dialog checks the
 * unknown-apps install permission on Android 8+, requests it through XXPermissions if needed, then
 * downloads the APK with OkHttp in an AsyncTask behind a progress dialog and passes the file to
 * the installer. forceUpdate decides whether the dialogs can be cancelled and whether declining
 * finishes the Activity, and permissionRequesting holds isForceUpdateBlocking false during a
 * permission prompt.
 */
package com.torvenia.zjs.utils.versionupdate;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.os.AsyncTask;
import android.os.Build;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;

import com.hjq.permissions.OnPermissionCallback;
import com.hjq.permissions.OnPermissionPageCallback;
import com.hjq.permissions.XXPermissions;
import com.torvenia.common.utils.SharedPreferencesMgr;
import com.torvenia.zjs.R;
import com.torvenia.zjs.model.VersionInfo;
import com.torvenia.zjs.ui.view.customDialog.UpdateDialog;
import com.torvenia.zjs.utils.LogUtils;
import com.torvenia.zjs.utils.ToastUtils;
import com.torvenia.zjs.utils.Utils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.RandomAccessFile;
import java.util.List;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

public class UpdateManager {

    /**
     * Set only by a successful check; checkUpdateTimeLimit and startDownload dereference it, so
     * they must run after that callback.
     */
    public VersionInfo versionInfo;

    public UpdateDialog updateDialog;
    public ProgressDialog progressDialog;
    public boolean checkSucceeded = false;
    public boolean forceUpdate = false;
    public String updateMessage = "";
    /**
     * Set by requestInstallPermission and cleared when the request ends in a denial or a full
     * grant.
     */
    public boolean permissionRequesting = false;

    public boolean isCheckSucceeded() {
        return checkSucceeded;
    }

    /**
     * 检测版本更新
     *
     * @param listener   监听回调
     * @param checkLimit 是否时间限制
     */
    public void checkUpdate(
            Context context,
            @Nullable VersionUpdateListener listener,
            boolean checkLimit
    ) {

        // The first callback receives the VersionInfo and counts as an update found; the second
        // receives a boolean that becomes checkSucceeded.
        UpdateUtilsKt.checkVersionUpdate(
                context,
                responseResult -> {
                    // onUpdateFound fires before the throttle check, so the same check can also
                    // fire onUpdateSkipped inside checkUpdateTimeLimit.
                    if (listener != null) listener.onUpdateFound();
                    checkSucceeded = true;
                    versionInfo = responseResult;

                    // Only the value 1 forces the update; any other value is optional.
                    forceUpdate = responseResult.is_force_update() == 1;
                    updateMessage = responseResult.getUpdate_message();

                    // Forced updates bypass the two-week limit and do not write
                    // check_version_time.
                    if (forceUpdate) { //强制更新
                        showUpdateDialog(context);
                    } else {
                        if (checkLimit) { //有时间限制———两周检测一次
                            checkUpdateTimeLimit(context, listener);
                        } else {
                            // Without the limit, the record is renewed and the dialog shown on
                            // every check.
                            recordVersionCheck(responseResult, context);
                        }
                    }
                    // The callbacks are Kotlin function types, so returning null satisfies their
                    // Unit result from Java.
                    return null;
                },
                checkResult -> {
                    if (listener != null) listener.onUpdateSkipped();
                    // versionInfo is left as it was, so an earlier result can remain after a
                    // skipped check.
                    checkSucceeded = checkResult;
                    forceUpdate = false;
                    return null;
                });
    }


    /**
     * True only while a forced update is pending and no install-permission request is in progress.
     */
    public boolean isForceUpdateBlocking() {
        return forceUpdate && !permissionRequesting;
    }

    public final void checkUpdateTimeLimit(
            Context context,
            @Nullable VersionUpdateListener listener
    ) {
        // The stored value has the form "appVersion:millis". A missing value gives "", which
        // splits into a single element and falls through to recordVersionCheck, as does a version
        // string containing ':'.
        String line = SharedPreferencesMgr.getString("check_version_time", "");
        String[] split = line.split(":");
        if (split.length == 2) {
            // 如果获取到了旧版本号
            // 且和当前版本号相同
            // 则判断时间
            if (split[0].equals(versionInfo.getApp_version())) {
                long diffTime = 0;
                try {
                    diffTime = Long.parseLong(split[1]);
                    // 1000*60*60*24*14 = 1,209,600,000 ms (14 days). For example, a record made 15
                    // days ago exceeds it, so the dialog shows and the timestamp is renewed; a
                    // record made 3 days ago reports onUpdateSkipped.
                    if ((System.currentTimeMillis() - diffTime) > (long) 1000 * 60 * 60 * 24 * 14) {
                        // 超过两周，弹出更新提示；并记录最新版本号
                        recordVersionCheck(versionInfo, context);
                    } else {
                        if (listener != null) listener.onUpdateSkipped();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                    // An unparsable timestamp is treated as expired, so the dialog is shown.
                    recordVersionCheck(versionInfo, context);
                }
            } else {
                // A different stored version means a newer release, so the prompt is shown without
                // waiting.
                recordVersionCheck(versionInfo, context);
            }
        } else {
            recordVersionCheck(versionInfo, context);
        }
    }

    public final void recordVersionCheck(VersionInfo response, Context context) {
        // The timestamp is written when the dialog is requested, so the two-week window starts
        // from this display.
        SharedPreferencesMgr.putString2("check_version_time", response.getApp_version() + ":" + System.currentTimeMillis());

        showUpdateDialog(context);
    }

    public void showUpdateDialog(Context context) {
        // The dialog and its handlers are built once and reuse the first Context. The handlers
        // read forceUpdate when clicked, so later changes still apply.
        if (updateDialog == null) {
            updateDialog = new UpdateDialog(context);
            updateDialog.onPositiveButtonClicked((dialog, i) -> {
                dialog.dismiss();
                checkInstallPermissionAndDownload(context);
            });
            updateDialog.onNegativeButtonClicked((dialog, i) -> {
                dialog.dismiss();
                // Declining a forced update closes the host, so the Context must be an Activity.
                if (forceUpdate) {
                    ((Activity) context).finish();
                }
            });
        }
        // Refreshed on every call because forceUpdate and the message can change between checks.
        updateDialog.setCancelable(!forceUpdate);
        updateDialog.setMessage(updateMessage);
        if (!updateDialog.isShowing()) {
            // The update dialog is not shown while the download progress dialog is visible.
            if ((progressDialog == null) || (!progressDialog.isShowing())) {
                updateDialog.show();
            }
        }
    }

    public final void checkInstallPermissionAndDownload(Context context) {
        // On API 26+ the app must be allowed to install unknown apps; older versions download
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // 8.0 及以上需要安装未知应用的权限
            boolean haveInstallPermission = context.getPackageManager().canRequestPackageInstalls();
            if (haveInstallPermission) {
                startDownload(context);
            } else {
                requestInstallPermission(context, context.getString(R.string.apk_install_hint), Manifest.permission.REQUEST_INSTALL_PACKAGES);
            }
        } else {
            startDownload(context);
        }
    }

    /**
     * versionInfo must be non-null here, since its download URL is read right away.
     */
    public final void startDownload(Context context) {
        showProgressDialog(context);
        DownloadAsyncTask downloadAsyncTask = new DownloadAsyncTask();
        downloadAsyncTask.setContext(context);
        downloadAsyncTask.execute(versionInfo.getDownload_url());
    }

    /**
     * setContext must be called before execute. A null Context makes doInBackground fail inside
     * its outer catch and return null, which is reported as a download failure.
     */
    public class DownloadAsyncTask extends AsyncTask<String, Integer, File> {
        public Context context;

        @Override
        public void onProgressUpdate(Integer... values) {
            if (progressDialog != null) {
                progressDialog.setProgress(values[0]);
            }
        }

        @Override
        public File doInBackground(String... params) {
            try {
                // getExternalCacheDir can return null when storage is unavailable; the resulting
                // exception is caught below and ends as a failed download.
                String apkPath = context.getApplicationContext().getExternalCacheDir().getAbsolutePath() + "/apk";
                String fileName;
                File tmpFile;
                String apkFilename = "quaterel.apk";

                Request request = new Request.Builder()
                        .url(params[0])
                        .build();
                // A synchronous call, allowed here because doInBackground runs off the main
                // thread.
                Response response = new OkHttpClient().newCall(request).execute();
                if (!response.isSuccessful()) {
                    response.close();
                    return null;
                }

                // downloadNum stays 0, so the seek and the percentage arithmetic reduce to
                // totalLen against fileSize.
                long downloadNum = 0;
                long fileSize;
                File file = new File(apkPath);
                if (!file.exists()) {
                    file.mkdirs();
                }
                if (response.body() == null) {
                    return null;
                }
                fileSize = response.body().contentLength();
                // An unknown length (-1) or 0 becomes -2, so totalLen always exceeds it, the
                // continue below skips every update, and no percentage is published while
                // downloading.
                if (fileSize <= 0) {
                    fileSize = -2;
                }

                File apkFile = new File(apkPath, apkFilename);
                if (apkFile.exists()) {
                    apkFile.delete();
                }
                // The temporary file is named by the current millis in the same apk directory.
                fileName = apkPath + "/" + System.currentTimeMillis();
                tmpFile = new File(fileName);

                InputStream inputStream = null;
                FileOutputStream outputStream = null;
                RandomAccessFile randomAccessFile = null;
                try {
                    // 先下载到临时文件，完成后再拷贝为 apk 文件
                    inputStream = response.body().byteStream();
                    // Mode "rwd" writes file content synchronously to storage on each write.
                    randomAccessFile = new RandomAccessFile(tmpFile, "rwd");
                    randomAccessFile.seek(downloadNum);
                    byte[] buffer = new byte[16392];
                    int len;
                    int downloadPercent = 0;
                    long totalLen = downloadNum;
                    while ((len = inputStream.read(buffer)) != -1) {
                        randomAccessFile.write(buffer, 0, len);
                        totalLen += len;
                        if ((downloadNum + totalLen) > (fileSize + downloadNum)) { //total.length > contentLength
                            continue;
                        }
                        // For example, fileSize 2,000,000 with totalLen 500,000 gives 25; a value
                        // is published only when it exceeds the last one sent.
                        int percent = (int) ((double) (downloadNum + totalLen)
                                / (double) (fileSize + downloadNum) * 100);
                        if (percent > downloadPercent && downloadPercent <= 100) { // 减少progress的的调用
                            downloadPercent = percent;
                            publishProgress(downloadPercent);
                        }
                    }
                    // Once the stream ends, the temporary file is rewound and copied into the
                    // fixed APK name.
                    randomAccessFile.seek(0);
                    outputStream = new FileOutputStream(apkFile);
                    while ((len = randomAccessFile.read(buffer)) != -1) {
                        outputStream.write(buffer, 0, len);
                    }
                    outputStream.flush();
                    return apkFile;
                } catch (IOException e) {
                    LogUtils.logException(e);
                } finally {
                    // Runs on success and on failure: the temporary file is closed and deleted,
                    // while apkFile is kept.
                    if (randomAccessFile != null) {
                        try {
                            randomAccessFile.close();
                            tmpFile.delete();
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                    }
                    if (inputStream != null) {
                        try {
                            inputStream.close();
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                    }
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            LogUtils.logException(e);
                        }
                    }
                }
                // Reached only after an IOException in the copy; 100 is published, then null is
                // returned so onPostExecute reports failure.
                publishProgress(100);
                return null;
            } catch (Exception e) {
                LogUtils.logException(e);
            }
            return null;
        }

        @Override
        public void onPostExecute(File result) {
            dismissProgressDialog();
            // An empty file is also treated as a failed download.
            if ((result == null) || (result.length() == 0)) {
                onDownloadFailed(context);
            } else {
                installApk(context, result);
            }
        }

        @Override
        public void onCancelled() {
            dismissProgressDialog();
            // A cancelled task is reported the same way as a failed download.
            onDownloadFailed(context);
        }

        public void setContext(Context context) {
            this.context = context;
        }
    }

    public final void onDownloadFailed(Context context) {
        // Clears checkSucceeded so isCheckSucceeded reports false after a failed download.
        checkSucceeded = false;
        ToastUtils.showToast(context.getApplicationContext().getString(R.string.version_update_download_fail));
    }

    public void dismissDialogs() {
        checkSucceeded = false;
        // Both dialogs are nulled, so the next show builds new ones with whatever Context is
        // passed then.
        if (updateDialog != null) {
            updateDialog.dismiss();
            updateDialog = null;
        }
        if (progressDialog != null) {
            progressDialog.dismiss();
            progressDialog = null;
        }
    }

    public final void showProgressDialog(Context context) {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(context);
            progressDialog.setMax(100);
            progressDialog.setCancelable(false);
            progressDialog.setProgressNumberFormat("");
            progressDialog.setMessage("正在下载...");
            progressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
        }
        if (!progressDialog.isShowing()) {
            progressDialog.show();
        }
    }

    public void dismissProgressDialog() {
        if (progressDialog != null) {
            // The instance is kept, so showProgressDialog reuses it on the next download.
            progressDialog.dismiss();
        }
    }

    public final void requestInstallPermission(Context context, String message, String... permissions) {
        // Set before asking, so isForceUpdateBlocking stays false while the system prompt covers
        // the screen.
        permissionRequesting = true;
        XXPermissions.with(context).permission(permissions).request(new OnPermissionCallback() {
            @Override
            public void onDenied(List<String> granted, boolean never) {
                System.out.println("XXPermissions onDenied never= " + never);
                // never means the permission was denied permanently. Confirming opens the system
                // settings page and downloads if the permission is granted there; cancelling or
                // denying there shows the update dialog again only for a forced update.
                if (never) {
                    // 如果是被永久拒绝就跳转到应用权限系统设置页面
                    new AlertDialog.Builder(context).setMessage(message)
                            .setPositiveButton(context.getResources().getString(R.string.btn_confirm), (dialog, which) -> {
                                //打开权限设置页面
                                permissionRequesting = false;
                                // Requires the Context to be an Activity to launch the settings
                                // page.
                                XXPermissions.startPermissionActivity((Activity) context, Manifest.permission.REQUEST_INSTALL_PACKAGES, new OnPermissionPageCallback() {
                                    @Override
                                    public void onGranted() {
                                        System.out.println("XXPermissions onGranted downLoadApk ");
                                        permissionRequesting = false;
                                        startDownload(context);
                                    }

                                    @Override
                                    public void onDenied() {
                                        System.out.println("XXPermissions onDenied showVersionUpdateDialog ");

                                        permissionRequesting = false;
                                        if (forceUpdate) {
                                            showUpdateDialog(context);
                                        }
                                    }
                                });
                            })
                            .setNegativeButton(context.getResources().getString(R.string.btn_cancel), (dialog, which) -> {

                                permissionRequesting = false;
                                if (forceUpdate) {
                                    showUpdateDialog(context);
                                }
                            })
                            .setCancelable(!forceUpdate)
                            .create()
                            .show();
                } else {
                    System.out.println("XXPermissions onDenied never= " + never + "  showVersionUpdateDialog isForce：" + forceUpdate);
                    permissionRequesting = false;
                    if (forceUpdate) {
                        showUpdateDialog(context);
                    }
                }
            }

            @Override
            public void onGranted(List<String> granted, boolean all) {
                // A partial grant does nothing and leaves permissionRequesting true.
                if (all) {
                    permissionRequesting = false;
                    startDownload(context);
                }
            }
        });
    }

    public final void installApk(Context context, File file) {
        // 7.0 及以上通过 FileProvider 安装
        if (Build.VERSION.SDK_INT >= 24) {
            // On API 24+ the APK is passed with this FileProvider authority; older versions go
            // through Utils.installApk.
            String authority = "com.torvenia.zjs.fileProvider";
            Utils.installApkWithProvider(context, authority, file);
        } else {
            Utils.installApk(context, file);
        }
    }


    /**
     * 版本检测回调
     */
    public interface VersionUpdateListener {
        void onUpdateFound();

        void onUpdateSkipped();
    }
}
