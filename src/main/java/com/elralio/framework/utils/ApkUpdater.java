/*
 * Compares the installed app's versionCode with the server's and, when the server's is higher,
 * offers an update dialog. Choosing update downloads the APK on a DownFileThread while a progress
 * dialog shows how far it has got. The thread writes filelength, downlength and reads the stop
 * flag shared with the main thread, reporting through the handler with codes 0 (size known), 1
 * (bytes written), 2 (done) and -1 (failure). When the file is complete, down() posts to the
 * handler, which sends 2 and calls update(). update() opens the system installer only if the
 * file's package name and signing certificates match the installed app, and deletes the file
 * otherwise.
 */
package com.elralio.framework.utils;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.Signature;
import android.net.Uri;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.elralio.framework.APPManager;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.travelvip.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.NumberFormat;
import java.util.Arrays;
import java.util.HashSet;

import org.apache.http.HttpEntity;
import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

/**
 * <p>
 * Apk的版本更新
 * <p>
 */
public class ApkUpdater {

    private Activity activity;
    private String version;

    private String des;

    private AlertDialog updateDialog;

    private String downUrl;

    /**
     * Kept as a field so that the cancel button and the handler can make the progress dialog
     * cancelable again.
     */
    public AlertDialog.Builder pBar;
    private ProgressBar updateProgress;
    private Button update_cancelBt;
    private TextView updatePercentage;
    private TextView updateDownlength;
    private TextView updateFilelength;
    private AlertDialog downloadAlertDialog;
    /**
     * 1 makes the update mandatory; any other value allows the user to decline.
     */
    private int mustUpdate;

    /**
     * The server's versionCode, compared in start() with the installed versionCode.
     */
    private int versionCode;

    /**
     * downFileThread：下载apk的线程
     */
    DownFileThread downFileThread;

    /**
     * File name taken from the last segment of the download URL; the download thread, the cancel
     * button and update() all build the file path from it.
     */
    private String apkName;
    /**
     * Downloadlength:已下载长度
     */
    private float downlength;
    /**
     * Filelength:文件长度
     */
    private float filelength;
    /**
     * flag:取消下载的标志
     */
    private volatile boolean stop = true;

    /**
     * 初始化
     *
     * @param activity    上下文
     * @param version     服务器apk的版本名
     * @param versionCode 服务器apk的版本号
     * @param objDiffInfo 与服务器apk的不同之处
     * @param urlExe      下载apk的地址
     * @param mustUpdate  为1时必须更新
     */
    public ApkUpdater(Activity activity, String version, int versionCode, String objDiffInfo, String urlExe, int mustUpdate) {
        // Only stores the values; nothing is shown until start() is called.
        this.activity = activity;
        this.version = version;
        this.des = objDiffInfo;
        this.downUrl = urlExe;
        this.mustUpdate = mustUpdate;
        this.versionCode = versionCode;
    }

    /**
     * 开始执行版本升级
     */

    public void start() {

        // Stays 0 if the package lookup fails, so any positive server versionCode then counts as
        // newer.
        int currentVersion = 0;
        try {
            PackageInfo packInfo = this.activity.getPackageManager().getPackageInfo(this.activity.getPackageName(), 0);
            currentVersion = packInfo.versionCode;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Example: installed 12 and server 12 shows the up-to-date toast, while server 13 opens
        // the update dialog.
        if (currentVersion >= versionCode) {
            Toast.makeText(KsfcFramework.getContext(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
        } else {
            String apkurl = this.downUrl;
            String description = this.des;
            showAlertDialog(apkurl, this.version, description);
        }
    }

    private void showAlertDialog(final String apkurl, String ver, String description) {
        AlertDialog.Builder builder = new AlertDialog.Builder(this.activity);
        // The update action sits in the negative button slot and the cancel or exit action in the
        // positive slot; only the labels tell the user which is which.
        builder.setTitle("版本更新").setMessage("发 现 新 版 本 V" + ver + " ：\n " + description).setNegativeButton("更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                loaderApk(apkurl);
            }
        });
        // With mustUpdate 1 the second button exits the whole app through APPManager; otherwise it
        // only closes the dialog.
        if (this.mustUpdate != 1) {
            builder.setPositiveButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ApkUpdater.this.mustUpdate == 1) {
                        APPManager.getInstance().exit();
                    }
                }
            });
        } else {
            builder.setPositiveButton("退出", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    if (ApkUpdater.this.mustUpdate == 1) {
                        APPManager.getInstance().exit();
                    }
                }
            });
        }
        // Not cancelable, so neither back nor a touch outside can close it; the user has to pick a
        // button.
        builder.setCancelable(false);
        updateDialog = builder.create();
        updateDialog.show();
    }

    private void loaderApk(String apkurl) {
        RndLog.e("apkurl", apkurl);
        // Example: a URL ending in "/files/app.apk" gives the file name "app.apk".
        if (!"".equals(apkurl)) {
            this.apkName = apkurl.substring(apkurl.lastIndexOf("/") + 1);
        }
        // 创建下载进度框
        View updateView = LayoutInflater.from(this.activity).inflate(R.layout.update_view, null);
        this.updateProgress = ((ProgressBar) updateView.findViewById(R.id.update_bar));
        this.updatePercentage = ((TextView) updateView.findViewById(R.id.update_percentage));
        this.updateDownlength = ((TextView) updateView.findViewById(R.id.update_data));
        this.updateFilelength = ((TextView) updateView.findViewById(R.id.update_data2));
        this.update_cancelBt = ((Button) updateView.findViewById(R.id.update_cancelBt));
        this.pBar = new AlertDialog.Builder(this.activity);
        this.updateProgress.setIndeterminate(false);
        this.pBar.setView(updateView);
        this.pBar.setCancelable(false);
        this.downloadAlertDialog = this.pBar.create();
        // The version dialog is dismissed before the progress dialog is shown, so only one dialog
        // is on screen.
        if (this.updateDialog != null && this.updateDialog.isShowing()) {
            this.updateDialog.dismiss();
        }
        this.downloadAlertDialog.show();
        // 下载apk
        this.downFileThread = new DownFileThread(apkurl);
        // stop must be true before the thread starts, because the read loop writes chunks only
        // while it is true and quits as soon as it turns false.
        this.stop = true;
        this.downFileThread.start();
        // 取消下载
        this.update_cancelBt.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ApkUpdater.this.pBar.setCancelable(true);
                ApkUpdater.this.downloadAlertDialog.cancel();// 关闭downloadAlertDialog
                ApkUpdater.this.downloadAlertDialog.dismiss();
                ApkUpdater.this.stop = false;
                File file = new File(ApkUpdater.this.getPath(), ApkUpdater.this.apkName);
                if (file.exists()) {
                    file.delete();
                }
            }
        });
    }

    /**
     * <p>
     * Title: DownFileThread
     * <p>
     * Description: 下载apk的线程
     */
    class DownFileThread extends Thread {
        String url;

        /**
         * DownFileThread：构造函数
         *
         * @param url 下载apk的地址
         */
        DownFileThread(String url) {
            this.url = url;
        }

        @Override
        public void run() {
            // Runs off the main thread, so every change to the dialogs goes through the handler
            // instead of touching views here.
            HttpClient client = new DefaultHttpClient();
            HttpGet get = new HttpGet(url);
            HttpResponse response;
            try {
                response = client.execute(get);
                int responseCode = response.getStatusLine().getStatusCode();
                // Any status other than 200 is reported as failure (-1) without writing a file.
                if (responseCode == 200) {
                    HttpEntity entity = response.getEntity();
                    /** 总的下载长度(filelength)表示文件大小 */
                    ApkUpdater.this.filelength = entity.getContentLength();
                    InputStream is = entity.getContent();
                    FileOutputStream fileOutputStream = null;
                    if (is != null) {
                        // Creates the download directory on first use.
                        File file1 = new File(getPath());
                        if (!file1.exists()) {
                            file1.mkdirs();
                        }

                        File file = new File(getPath(), ApkUpdater.this.apkName);
                        // false truncates a file left by an earlier download instead of appending
                        // to it.
                        fileOutputStream = new FileOutputStream(file, false);
                        byte[] buf = new byte[1024];
                        int ch;
                        // send init msg
                        sendMsg(0);
                        ApkUpdater.this.downlength = 0;
                        // Reads up to 1024 bytes at a time; downlength grows by the bytes actually
                        // read, and each chunk sends message 1 when the total size is known.
                        while ((ch = is.read(buf)) != -1) {
                            if (stop == false) {
                                fileOutputStream.close();
                                fileOutputStream = null;
                                break;
                            } else {
                                fileOutputStream.write(buf, 0, ch);
                                ApkUpdater.this.downlength += ch;
                                if (filelength > 0) {
                                    // send msg for downing
                                    sendMsg(1);
                                }
                            }
                        }
                    }
                    // fileOutputStream is null here after a cancel or when the entity had no
                    // content, so only a completed download reaches down().
                    if (fileOutputStream != null) {
                        fileOutputStream.flush();
                        fileOutputStream.close();
                        down();
                    }
                } else
                    ApkUpdater.this.handler.sendEmptyMessage(-1);
            } catch (ClientProtocolException e) {
                // Network and I/O errors while requesting or writing are shown to the user as a
                // failure through message -1.
                e.printStackTrace();
                Log.e("ClientProtocolException", "ClientProtocolException");
                ApkUpdater.this.handler.sendEmptyMessage(-1);
            } catch (IOException e) {
                e.printStackTrace();
                Log.e("IOException", "IOException");
                ApkUpdater.this.handler.sendEmptyMessage(-1);
            }
        }

    }

    /**
     * Description: 定义一个handler 用于服务器返回信息交互用， 返回值分别为下载文件时发生错误和文件下载完成提示
     */
    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {
        // A Handler built with no arguments uses the looper of the thread that constructs
        // ApkUpdater, so the object must be created on the main thread for these view updates to
        // be allowed.
        @Override
        public void handleMessage(Message msg) {
            if (!Thread.currentThread().isInterrupted()) { // 当前活动线程没有被中断
                switch (msg.what) {
                    // Failure: shows a toast and closes the progress dialog if it is still
                    // showing.
                    case -1:
                        Toast.makeText(ApkUpdater.this.activity, "文件下载失败...", Toast.LENGTH_SHORT).show();
                        ApkUpdater.this.pBar.setCancelable(true);
                        if ((ApkUpdater.this.downloadAlertDialog != null) && (ApkUpdater.this.downloadAlertDialog.isShowing())) {
                            ApkUpdater.this.downloadAlertDialog.dismiss();
                        }
                        break;
                    case 0:// init progressbar
                        // Sizes are shown in units of 1000 bytes, so a 2,500,000-byte file shows
                        // "2500kb".
                        ApkUpdater.this.updateProgress.setMax((int) ApkUpdater.this.filelength);
                        ApkUpdater.this.updateFilelength.setText((int) ApkUpdater.this.filelength / 1000 + "kb");
                        break;
                    case 1:// update progress
                        ApkUpdater.this.updateProgress.setProgress((int) ApkUpdater.this.downlength);
                        ApkUpdater.this.updateDownlength.setText((int) ApkUpdater.this.downlength / 1000 + "kb/");
                        // The ratio is formatted as a percentage; 1,250,000 of 2,500,000 bytes
                        // gives 0.5 and "50%".
                        ApkUpdater.this.updatePercentage.setText(format(ApkUpdater.this.downlength / ApkUpdater.this.filelength));
                        break;
                    case 2:
                        // Completion: closes the progress dialog and shows the finished toast,
                        // both only if the dialog was still showing.
                        ApkUpdater.this.pBar.setCancelable(true);
                        if ((ApkUpdater.this.downloadAlertDialog != null) && (ApkUpdater.this.downloadAlertDialog.isShowing())) {
                            ApkUpdater.this.downloadAlertDialog.dismiss();
                            Toast.makeText(ApkUpdater.this.activity, "文件下载完成", Toast.LENGTH_SHORT).show();
                        }
                        break;
                    default:
                        break;
                }
            }
            super.handleMessage(msg);
        }

    };

    /**
     * <p>
     * Description: 下载完成安装
     */
    private void update() {
        // getPath() ends with a slash, so plain concatenation names the same file the download
        // thread wrote.
        File apkFile = new File(getPath() + apkName);
        // A file whose package name or signatures differ from the installed app is deleted and
        // reported as a failure, and the installer is not opened for it.
        if (!isSignedLikeInstalledApp(apkFile)) {
            if (apkFile.exists()) {
                apkFile.delete();
            }
            sendMsg(-1);
            return;
        }
        Intent intent = new Intent();
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.setAction(Intent.ACTION_VIEW);
        intent.setDataAndType(Uri.fromFile(apkFile),
                "application/vnd.android.package-archive");
        activity.startActivity(intent);

    }

    /**
     * 校验下载的apk与当前应用包名及签名一致
     */
    private boolean isSignedLikeInstalledApp(File apkFile) {
        PackageManager pm = activity.getPackageManager();
        // GET_SIGNATURES reads the certificates stored in the archive; null means the file could
        // not be parsed as a package.
        PackageInfo archive = pm.getPackageArchiveInfo(apkFile.getPath(), PackageManager.GET_SIGNATURES);
        if (archive == null || archive.signatures == null || archive.signatures.length == 0
                || !activity.getPackageName().equals(archive.packageName)) {
            return false;
        }
        try {
            PackageInfo installed = pm.getPackageInfo(activity.getPackageName(), PackageManager.GET_SIGNATURES);
            if (installed.signatures == null || installed.signatures.length == 0) {
                return false;
            }
            // Compared as sets, so certificate order does not matter, but every certificate on one
            // side must appear on the other; a single differing certificate fails the check.
            return new HashSet<Signature>(Arrays.asList(installed.signatures))
                    .equals(new HashSet<Signature>(Arrays.asList(archive.signatures)));
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * <p>
     * Description:取得文件储存路径
     *
     * @return 储存路径
     */
    private String getPath() {
        String sdDir = null;
        // Uses external storage when it is mounted and a fixed fallback path otherwise; both end
        // with a slash, which update() relies on.
        boolean sdCardExist = Environment.getExternalStorageState().equals(
                android.os.Environment.MEDIA_MOUNTED); // 判断sd卡是否存在
        if (sdCardExist) {
            sdDir = Environment.getExternalStorageDirectory().getPath();// 获取sd根目录
            sdDir += "/com.example.weiStore/apk/";
        } else {
            sdDir = "data/data/files" + "/com.example.weiStore/apk/";
        }
        return sdDir;
    }

    /**
     * <p>
     * Title: down
     * <p>
     * Description:完成下载后发送消息给handler进行安装
     */
    private void down() {
        // Posted so that sendMsg(2) and update() run on the handler's thread. update() runs inside
        // this runnable, before the queued message 2 closes the progress dialog.
        handler.post(new Runnable() {
            @Override
            public void run() {
                sendMsg(2);
                update();
            }
        });
    }

    /**
     * <p>
     * Title: sendMsg
     * <p>
     * Description: 发送消息
     *
     * @param flag 消息的标志
     */
    private void sendMsg(int flag) {
        // Each call sends a fresh Message whose what field carries one of the codes handled above.
        Message msg = new Message();
        msg.what = flag;
        handler.sendMessage(msg);
    }

    /**
     * <p>
     * Title: format
     * <p>
     * Description: 将比例格式化为百分比字符串
     *
     * @param value 需要格式化的比例
     * @return 格式化后的百分比
     */
    private String format(double value) {
        // The percent format multiplies by 100 and follows the default locale; up to 5 integer
        // digits are kept, so 0.5 becomes "50%".
        NumberFormat nf = NumberFormat.getPercentInstance();
        nf.setMaximumIntegerDigits(5);
        nf.setMinimumFractionDigits(0);
        return nf.format(value);
    }
}
