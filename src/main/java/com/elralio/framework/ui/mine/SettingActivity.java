/*
 * Settings screen. It shows the image disk-cache size and can clear it, checks for a newer build
 * and starts an APK download, opens the dialer with the contact number, and logs out. Buttons are
 * wired through setViewClick to onClick. Network calls go through APIManager, and each reply is
 * routed to the method whose @APICallback url matches.
 */
package com.elralio.framework.ui.mine;

import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.VersionResult;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.utils.ApkUpdater;
import com.elralio.framework.utils.IoUtils;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;
import com.nostra13.universalimageloader.cache.disc.DiskCache;

import java.io.File;

public class SettingActivity extends BaseActivity {

  /** 缓存 */
  private TextView setting_Memory;
  /** 联系我们 */
  private TextView setting_tel;

  @Override
  public void onTitleRightClick() {}

  @Override
  public void onClick(View v) {
    switch (v.getId()) {
      case R.id.setting_clear:
        clearCache();
        break;
      case R.id.setting_version:
        checkVersion();
        break;
      case R.id.setting_about:
        startActivity(AboutUsActivity.class);
        break;
      case R.id.setting_contact_us:
        // The number dialed is whatever the contact TextView shows, trimmed.
        String number = setting_tel.getText().toString().trim();
        callUs(number);
        break;
      case R.id.setting_exit:
        UserInfo me = Session.getInstance().getUserInfo();
        // The logout dialog is offered only while the session holds a user.
        if (me != null) {
          showQuitDialog();
        } else {

          showToast("您尚未登陆");
        }
        break;
      default:
        break;
    }
  }

  /** 打电话 */
  private void callUs(String number) {
    Uri uri = Uri.parse("tel:" + number);
    // ACTION_DIAL opens the dialer with the number filled in but does not place the call.
    Intent intent = new Intent(Intent.ACTION_DIAL, uri);
    startActivity(intent);
  }

  /** 检查更新 */
  private void checkVersion() {
    APIParams params = new APIParams();
    // The request carries an empty version number, so the comparison with the installed build
    // happens in onVersion.
    params.put("type", 1);
    params.put("token", this.getToken());
    params.put("vertionNo", "");
    APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/base/getVertion", params, this);
    super.showProgressDialog();
  }

  @APICallback(
      bean = VersionResult.class,
      url = "https://203.0.113.10:8070/heika/open/base/getVertion"
  )
  public void onVersion(APIResponse resp) {
    VersionResult res = resp.getData();
    // 获取本地版本号
    int currentVersion = 0;
    try {
      PackageInfo info =
          getPackageManager().getPackageInfo(this.getPackageName(), 0);
      currentVersion = info.versionCode;
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    // Compares the installed versionCode with the server's identifier. Example: local 12 and
    // server 12 gives the up-to-date toast, while server 13 starts the download.
    if (currentVersion >= res.getDatas().getVersionIdentify()) {
      Toast.makeText(KsfcFramework.getContext(), "您已经是最新版本", Toast.LENGTH_SHORT).show();
    } else {
      // A leading "|" is stripped before the host is prefixed, so "|/apk/a.apk" becomes
      // "/apk/a.apk".
      if (res.getDatas().getDownLoadUrl().startsWith("|")) {
        res.getDatas().setDownLoadUrl(res.getDatas().getDownLoadUrl().substring("|".length()));
      }
      ApkUpdater updater = new ApkUpdater(this, res.getDatas().getVersionNo(),
          res.getDatas().getVersionIdentify(), "",
          "https://203.0.113.10:8070" + res.getDatas().getDownLoadUrl(), 0);

      updater.start();

    }
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_setting;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
    this.getTitleBar().setCenterShow("系统设置");
    this.initView();
  }

  private void initView() {
    setting_Memory = (TextView) findViewById(R.id.setting_Memory);
    setting_tel = (TextView) findViewById(R.id.setting_tel);
    // The size label reflects only the image loader's disk-cache directory.
    DiskCache cache = ImageLoaderUtil.getImageLoader().getDiscCache();
    File file = cache.getDirectory();
    setting_Memory.setText(IoUtils.getDirSizeStr(file));

    this.setViewClick(R.id.setting_clear);
    this.setViewClick(R.id.setting_version);
    this.setViewClick(R.id.setting_exit);
    this.setViewClick(R.id.setting_about);
    this.setViewClick(R.id.setting_contact_us);
  }

  @Override
  public void onApiCompleted() {}

  /** 清理缓存 */
  private void clearCache() {
    super.showProgressDialog("正在清除");
    // Runs after a 500 ms delay. The dialog is dismissed first, then the cache directory and an
    // external-storage "Crops" directory are deleted. The label is recomputed from the cache
    // directory only.
    TaskManager.foreDelay(new Runnable() {
      @Override
      public void run() {
        disMissDialog();
        DiskCache cache = ImageLoaderUtil.getImageLoader().getDiscCache();
        File file = cache.getDirectory();
        IoUtils.deleteFile(file);
        File crops = new File(
            Environment.getExternalStorageDirectory().getAbsolutePath() + File.separator
                + "Crops");
        if (crops.exists() && crops.isDirectory()) {
          IoUtils.deleteFile(crops);
        }
        setting_Memory.setText(IoUtils.getDirSizeStr(file));
      }
    }, 500L);
  }

  /** 确认退出登陆 */
  private void showQuitDialog() {
    IOSDialog quitDialog = new IOSDialog.Builder(this)
        .setTitle("退出")
        .setMessage("确定退出应用吗?")
        .setNegativeButton("取消",null)
        .setPositiveButton("退出", new DialogInterface.OnClickListener() {

          @Override
          public void onClick(DialogInterface dialog, int which) {
            APIParams params = new APIParams();
            // The token is read from the "taken" preferences store rather than from getToken().
            params.put("token", PreferencesManager.getInstance("taken").get("taken"));
            // 退出登陆
            showProgressDialog();
            APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/logout",
                params, SettingActivity.this);
          }
        }).create();
    quitDialog.show();
  }

  /** 退出登陆回调 */
  @APICallback(
      bean = KsfcBaseResult.class,
      url = "https://203.0.113.10:8070/heika/notOpen/user/logout"
  )
  public void exitLogin(APIResponse resp, boolean issuccess) {
    // Success and codes 9001 and 4008 are all handled the same way: clear the session, log out of
    // hxSDKHelper and close. Otherwise an empty message shows a timeout toast, and any other
    // message is shown as is.
    if (issuccess) {
      showToast("退出登录成功");
      Session.getInstance().clear();
      App.hxSDKHelper.logout(true, null);
      finish();
    } else if (resp.getCode() == 9001) {
      showToast("退出登录成功");
      Session.getInstance().clear();
      App.hxSDKHelper.logout(true, null);
      finish();
    } else if (resp.getCode() == 4008) {
      showToast("退出登录成功");
      Session.getInstance().clear();
      App.hxSDKHelper.logout(true, null);
      finish();
    } else if (TextUtils.isEmpty(resp.getMessage())) {
      showToast("连接服务器超时");
    } else {
      showToast(resp.getMessage());
    }
  }

}
