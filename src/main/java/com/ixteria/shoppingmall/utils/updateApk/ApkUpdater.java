/*
 * Shows an app-update dialog, downloads the new APK on a background thread and launches the system
 * installer. showUpdateDialog must run first: it stores the context and version, builds the dialog
 * and picks the target file. The button handler then either installs that file or starts
 * downloadApk. downloadFile reports progress, failure and completion as messages to handler, which
 * updates the progress bar and button. On completion, handler records the version and byte count
 * through PreferenceHelper so a later dialog can recognise a complete earlier download.
 */
package com.ixteria.shoppingmall.utils.updateApk;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.utils.NetworkUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.PackageUtils;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * 类描述：版本管理客户端（检测版本并更新）
 */

public class ApkUpdater {

    /**
     * Private so that getInstance is the only way to obtain the shared object that holds the
     * dialog and download state.
     */
    private ApkUpdater() {
    }

    private static ApkUpdater instance = null;

    /**
     * Creates the single instance on first call; synchronized so two threads calling at once
     * cannot each create one.
     */
    public static synchronized ApkUpdater getInstance() {
        if (instance == null) {
            instance = new ApkUpdater();
        }
        return instance;
    }

    private UpdateDialog dialog = null;
    private File apkFile;

    private Button updateButton;
    /**
     * Target directory under external storage; createApkFile creates it on demand before each
     * download.
     */
    private String downloadDir = Environment.getExternalStorageDirectory() + "/install_down/";
    private MyProgressBar progressBar = null;
    private Context context = null;
    private String versionName;
    /**
     * Bytes written by the current download; reset at the start of each downloadFile call and
     * stored as apk_size when handler gets the completion message.
     */
    private long downloadedSize;

    public void showUpdateDialog(Context context, final UpdateInfo info) {
        this.context = context;
        versionName = info.getVersion();
        // A dialog already on screen is left as it is, so repeated calls do not stack dialogs.
        if (dialog == null || !dialog.isShowing()) {
            dialog = new UpdateDialog(this.context);
            dialog.setCancelable(false);
            dialog.show();
            Window window = dialog.getWindow();
            window.setWindowAnimations(R.style.AppBaseTheme);
            window.setContentView(R.layout.dialog_update);
            window.setGravity(Gravity.CENTER);
            window.setBackgroundDrawable(new BitmapDrawable());
            window.clearFlags(WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
            window.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_PAN);
            dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                @Override
                public void onCancel(DialogInterface dialog) {
                    if (info.getMustUpdate() == 1 || ApkUpdater.this.context == null) {
                        ((Activity) ApkUpdater.this.context).finish();
                    }
                }
            });
            TextView newVersion = (TextView) window.findViewById(R.id.update_new_version);
            newVersion.setText(info.getVersion());
            TextView currentVersion = (TextView) window.findViewById(R.id.update_current_version);
            //获取当前版本号
            PackageInfo packageInfo = PackageUtils.getPackageInfo(this.context);
            currentVersion.setText(packageInfo == null ? "1.0.0" : packageInfo.versionName);
            TextView per = (TextView) window.findViewById(R.id.update_content);
            if (!TextUtils.isEmpty(info.getPublishContext())) {
                per.setText(info.getPublishContext().trim());
            }
            updateButton = (Button) window.findViewById(R.id.update_btn);
            progressBar = (MyProgressBar) window.findViewById(R.id.update_progress);
            progressBar.setMax(100);
            RelativeLayout relativeLayout = (RelativeLayout) window.findViewById(R.id.update_close);
            relativeLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dialog.dismiss();
                }
            });
            // For a mandatory update the close area is hidden, and with setCancelable(false) the
            // dialog offers no way out but updating.
            if (info.getMustUpdate() == 1) {
                relativeLayout.setVisibility(View.GONE);
            } else {
                relativeLayout.setVisibility(View.VISIBLE);
            }
            // apk_size is the byte count saved after the last completed download, and a missing
            // value reads as 0. It is parsed from a string because handler stores it as
            // downloadedSize + "".
            final long apk_size = TextUtils.isEmpty((String) PreferenceHelper.getPreference(this.context, "apk_size", "")) ? 0 : Long.parseLong((String) PreferenceHelper.getPreference(this.context, "apk_size", ""));
            // The local file name is the last path segment of the download URL, e.g. a URL ending
            // in /shop-2.1.apk gives downloadDir + "shop-2.1.apk".
            String apkPath = downloadDir + info.getVersionUrl().substring(info.getVersionUrl().lastIndexOf("/") + 1);
            apkFile = new File(apkPath);
            //准备好下载文件
            progressBar.setVisibility(View.GONE);
            //判断文件以及安装包版本是否是当前要下载的版本
            if (apkFile.exists() && ((String) PreferenceHelper.getPreference(this.context, "version_name", "")).equals(versionName)) {
                //判断文件是否完整
                if (apk_size == apkFile.length()) {
                    // A file counts as complete only when it exists, was recorded for this same
                    // version and its length equals the saved apk_size. Otherwise the partial file
                    // is deleted and the button offers a fresh download.
                    updateButton.setText("安装");
                } else {
                    apkFile.delete();
                    updateButton.setText("立即更新");
                }
            } else {
                updateButton.setText("立即更新");
            }
            // The checks are repeated at click time because the file may have changed since the
            // dialog opened; a network connection is required even before installing an existing
            // file.
            updateButton.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View v) {
                    //先判断网络环境
                    if (NetworkUtils.isNetworkConnected(ApkUpdater.this.context)) {
                        //判断文件以及安装包版本是否是当前要下载的版本
                        if (apkFile.exists() && ((String) PreferenceHelper.getPreference(ApkUpdater.this.context, "version_name", "")).equals(versionName)) {
                            //判断文件是否完整
                            if (apk_size == apkFile.length()) {
                                installApk(ApkUpdater.this.context,apkFile.getAbsolutePath());
                            } else {
                                apkFile.delete();
                                // The button is hidden and the progress bar shown while the
                                // download runs; handler restores the button on failure.
                                updateButton.setVisibility(View.GONE);
                                progressBar.setVisibility(View.VISIBLE);
                                downloadApk(info.getVersionUrl(), apkFile);
                            }
                        } else {
                            updateButton.setVisibility(View.GONE);
                            progressBar.setVisibility(View.VISIBLE);
                            downloadApk(info.getVersionUrl(), apkFile);
                        }

                    } else {
                        ToastUtils.showToast(ApkUpdater.this.context,"网络连接异常");
                    }
                }
            });
        }
    }

    /**
     * Created with the looper of the thread that constructs the singleton, so updates posted from
     * the download thread run there. Codes: 0 is progress with the percent in arg1, 1 is no usable
     * content length, 2 is an exception, 3 is complete.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            switch (msg.what) {
                case 0:
                    if (progressBar != null) {
                        progressBar.setProgress(msg.arg1);
                    }
                    break;
                case 1://文件下载异常
                case 2:
                    if (ApkUpdater.this.context != null) {
                        ToastUtils.showToast(ApkUpdater.this.context,"获取文件失败,请重新下载!");
                        updateButton.setText("立即更新");
                        updateButton.setVisibility(View.VISIBLE);
                        progressBar.setVisibility(View.GONE);
                    }
                    // The partial file is deleted on either failure so the next attempt starts
                    // from an empty file.
                    apkFile.delete();
                    break;
                case 3://下载完成
                    // Recording the version and size here is what lets showUpdateDialog later
                    // offer to install without downloading again.
                    PreferenceHelper.putPreference(ApkUpdater.this.context, "version_name", versionName);
                    PreferenceHelper.putPreference(ApkUpdater.this.context, "apk_size", downloadedSize + "");

                    installApk(context,apkFile.getAbsolutePath());
                    dialog.dismiss();
                    break;
            }
        }
    };

    /**
     * Makes sure the download directory exists, then points apkFile at the given path and creates
     * the file; createNewFile leaves an existing file untouched.
     */
    public void createApkFile(String apkName) throws IOException {
        File dirs = new File(downloadDir);
        if (!dirs.exists()) {
            dirs.mkdirs();
        }
        apkFile = new File(apkName);
        apkFile.createNewFile();
    }

    /**
     * Runs downloadFile on a new thread so the network I/O stays off the calling thread; results
     * arrive only through handler.
     */
    public void downloadApk(final String url, final File apkFile) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                downloadFile(url, apkFile);
            }
        }).start();
    }

    /**
     * Streams the URL into apkFile in 1 KB chunks, with 5 s connect and read timeouts.
     * synchronized, so concurrent calls on this instance run one after another rather than sharing
     * downloadedSize mid-transfer.
     */
    public synchronized void downloadFile(String url, File apkFile) {
        InputStream is = null;
        FileOutputStream fos = null;
        HttpURLConnection conn = null;
        downloadedSize = 0;
        try {
            createApkFile(apkFile.getAbsolutePath());
            URL uri = new URL(url);
            conn = (HttpURLConnection) uri.openConnection();
            conn.setConnectTimeout(5000);
            conn.setReadTimeout(5000);
            conn.connect();
            long totalLength = conn.getContentLength();
            // getContentLength returns -1 when the server sends no length; without a positive
            // total no percentage can be computed, so this case is reported as code 1.
            if (totalLength > 0) {
                is = conn.getInputStream();
                fos = new FileOutputStream(apkFile, false);
                byte[] buffer = new byte[1024];
                int temp;
                while ((temp = is.read(buffer)) > 0) {
                    fos.write(buffer, 0, temp);
                    downloadedSize += temp;
                    // The percent is computed in long arithmetic before the cast, e.g. 512000 of
                    // 2048000 bytes gives 51200000 / 2048000 = 25.
                    int percent = (int) (downloadedSize * 100 / totalLength);
                    // Message 3 is sent only when the byte count equals the reported length; every
                    // other chunk sends a progress message.
                    if (downloadedSize == totalLength) {
                        handler.sendEmptyMessage(3);
                    } else {
                        Message msg = new Message();
                        msg.what = 0;
                        msg.arg1 = percent;
                        handler.sendMessage(msg);
                    }
                }
            } else {
                handler.sendEmptyMessage(1);
            }
        } catch (Exception e) {
            e.printStackTrace();
            handler.sendEmptyMessage(2);
        } finally {
            // Cleanup runs after both success and failure; errors while closing are only printed.
            if (conn != null) {
                conn.disconnect();
            }
            try {
                if (is != null) {
                    is.close();
                }
                if (fos != null) {

                    fos.close();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Starts the system installer for the given file; FLAG_ACTIVITY_NEW_TASK is set because the
     * context need not be an Activity.
     */
    public static void installApk(Context mContext, String apkName) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        File file = new File(apkName);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        if (Build.VERSION.SDK_INT >= 24) { //判读版本是否在7.0以上
            Uri apkUri =
                    FileProvider.getUriForFile(mContext, "com.ixteria.shoppingmall", file);
            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            intent.setDataAndType(apkUri, "application/vnd.android.package-archive");
        } else {
            intent.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
        }
        mContext.startActivity(intent);
    }
}
