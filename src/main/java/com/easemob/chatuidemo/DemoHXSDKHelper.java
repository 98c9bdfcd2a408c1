/*
 * Stores the chat id and password in the "personInfo" preferences under HX_ID and HX_PWD, and
 * looks the preferences up again on every call.
 */
package com.easemob.chatuidemo;

import com.easemob.applib.controller.HXSDKHelper;
import com.elralio.framework.core.cache.PreferencesManager;

/**
 * 环信账号：用户ID与密码保存在personInfo中（HX_PWD与登录时保存的一致）
 */
public class DemoHXSDKHelper extends HXSDKHelper {

    private PreferencesManager pfm() {
        return PreferencesManager.getInstance("personInfo");
    }

    @Override
    public String getHXId() {
        return pfm().get("HX_ID");
    }

    @Override
    public void setHXId(String hxId) {
        pfm().put("HX_ID", hxId);
    }

    @Override
    public String getPassword() {
        return pfm().get("HX_PWD");
    }

    @Override
    public void setPassword(String password) {
        // Null becomes an empty string, which is what HXSDKHelper.logout passes in to clear the
        // password.
        pfm().put("HX_PWD", password == null ? "" : password);
    }
}
