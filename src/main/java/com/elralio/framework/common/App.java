/*
 * Application subclass that exposes itself through static fields and, in onCreate, starts the
 * sharing, push, framework, image loader, location and chat SDKs in that order. It fills the
 * framework config with client name, IMEI, app version and push registration ID values, and
 * registers itself as the need-login listener. onNeedLogin and onReLogin finish the current
 * activity, log out of the chat helper, clear Session and reopen login. Account name and password
 * accessors delegate to the static hxSDKHelper.
 */
package com.elralio.framework.common;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;

import cn.jpush.android.api.JPushInterface;
import cn.sharesdk.framework.ShareSDK;

import com.easemob.EMCallBack;
import com.easemob.applib.utils.GDMapUtils;
import com.easemob.chatuidemo.DemoHXSDKHelper;
import com.elralio.framework.APPManager;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.core.FrameworkConfig;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.RndLog;

public class App extends Application implements FrameworkConfig.OnNeedLoginListener {

    public static Context applicationContext;
    private static App app;
    public static String currentUserNick = "";

    public static App getApp() {
        return app;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        // Both statics are set before any SDK is started, so later steps in onCreate can reach the
        // instance through getApp or applicationContext; before onCreate runs both are null.
        applicationContext = this;
        app = this;
        ShareSDK.initSDK(this);
        JPushInterface.setDebugMode(true);
        JPushInterface.init(this);
        // Runs after JPushInterface.init because it reads the push registration ID from that SDK.
        initKsfcFramework();

        ImageLoaderUtil.getInstance();
        GDMapUtils.getInstance().startLocation(null, this);
        hxSDKHelper.onInit(applicationContext);
    }

    private void initKsfcFramework() {
        FrameworkConfig config = new FrameworkConfig();
        KsfcFramework.init(this, config);
        KsfcFramework.setDebug(true);
        config.setClient_Name("android");
        config.setClient_meid(APPManager.getInstance().getIMEI());
        config.setClientVersion(APPManager.getInstance().getAppVersion());
        config.setPushID(JPushInterface.getRegistrationID(this));
        config.setNeedLoginListener(this);
    }

    @Override
    public void onNeedLogin() {
        RndLog.d("APP", "需要重新登录..");
        // sourceIntent stays null when no activity is tracked; otherwise it is taken before finish
        // so LoginActivity.reLogin receives the intent of the page being closed.
        Intent sourceIntent = null;
        Activity current = APPManager.getInstance().currentActivity();
        if (current != null) {
            RndLog.d("APP", "销毁当前页面..");
            sourceIntent = current.getIntent();
            current.finish();
        }
        hxSDKHelper.logout(true, null);
        Session.getInstance().clear();
        LoginActivity.reLogin(this, sourceIntent);
    }


    /**
     * Performs the same steps in the same order as onNeedLogin; a change to one must be mirrored
     * in the other to keep both re-login paths alike.
     */
    public void onReLogin() {
        RndLog.d("APP", "需要重新登录..");
        Intent sourceIntent = null;
        Activity current = APPManager.getInstance().currentActivity();
        if (current != null) {
            RndLog.d("APP", "销毁当前页面..");
            sourceIntent = current.getIntent();
            current.finish();
        }
        hxSDKHelper.logout(true, null);
        Session.getInstance().clear();
        LoginActivity.reLogin(this, sourceIntent);
    }


    public final String PREF_USERNAME = "username";

    /**
     * 获取当前登陆用户名
     *
     * @return
     */
    public String getUserName() {
        return hxSDKHelper.getHXId();
    }

    /**
     * 获取密码
     *
     * @return
     */
    public String getPassword() {
        return hxSDKHelper.getPassword();
    }

    /**
     * 设置用户名
     *
     * @param username
     */
    public void setUserName(String username) {
        hxSDKHelper.setHXId(username);
    }

    /**
     * 设置密码
     *
     * @param pwd
     */
    public void setPassword(String pwd) {
        hxSDKHelper.setPassword(pwd);
    }

    /**
     * 退出登录,清空数据
     */
    public void logout(boolean isGCM, final EMCallBack emCallBack) {
        hxSDKHelper.logout(isGCM, emCallBack);
    }

    /**
     * Created when the class is initialised, before onCreate runs, and shared by the login
     * handlers and every account accessor above.
     */
    public static DemoHXSDKHelper hxSDKHelper = new DemoHXSDKHelper();
}
