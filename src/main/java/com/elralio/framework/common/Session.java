/*
 * Process-wide singleton holding the current user and card detail. Both are cached in memory and
 * persisted as JSON strings in the "session" preferences file. Getters load lazily: a null field
 * triggers a read of the stored key and a fastjson parse. Save methods write both the field and
 * the stored value, and clear resets both along with isBlack. KsfcFramework.init must run before
 * any preferences access, because PreferencesManager reads its context.
 */
package com.elralio.framework.common;

import android.text.TextUtils;

import com.alibaba.fastjson.JSON;
import com.elralio.framework.beans.BlackCardDetailResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.core.JsonMananger;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;

/**
 * 登录会话：当前用户与黑卡信息，保存在Preferences中
 */
public class Session {

    /**
     * Created when the class loads. If that happens before KsfcFramework.init, the constructor
     * skips reading the card, and isBlack stays false until getCardInfo is called later.
     */
    private static Session INSTANCE = new Session();

    /**
     * 是否黑卡会员
     */
    public boolean isBlack;

    private UserInfo userInfo;
    private BlackCardDetailResult.BlackCardDetail cardInfo;

    private Session() {
        if (KsfcFramework.getContext() != null) {
            getCardInfo();
        }
    }

    public static Session getInstance() {
        return INSTANCE;
    }

    /**
     * Returns a new PreferencesManager on each call, each opening the same "session" file.
     */
    private PreferencesManager pfm() {
        return PreferencesManager.getInstance("session");
    }

    public UserInfo getUserInfo() {
        // Only a null field triggers loading. An empty stored string, which saveUser(null) writes,
        // leaves userInfo null, so getUserInfo returns null.
        if (userInfo == null) {
            String json = pfm().get("user");
            if (!TextUtils.isEmpty(json)) {
                userInfo = JSON.parseObject(json, UserInfo.class);
            }
        }
        return userInfo;
    }

    public String getUserId() {
        UserInfo me = getUserInfo();
        // Returns "" rather than null when no user is stored, so callers can test it with
        // TextUtils.isEmpty.
        return me == null ? "" : me.userId;
    }

    public void saveUser(UserInfo info) {
        userInfo = info;
        // Stores "" for null, which getUserInfo then treats as no user.
        pfm().put("user", info == null ? "" : JsonMananger.beanToJson(info));
    }

    public BlackCardDetailResult.BlackCardDetail getCardInfo() {
        if (cardInfo == null) {
            String json = pfm().get("card");
            if (!TextUtils.isEmpty(json)) {
                cardInfo = JSON.parseObject(json, BlackCardDetailResult.BlackCardDetail.class);
                // isBlack is set only when stored card JSON is found and parsed. If the stored
                // value is empty, isBlack keeps its current value.
                isBlack = true;
            }
        }
        return cardInfo;
    }

    public void saveCardInfo(BlackCardDetailResult.BlackCardDetail info) {
        cardInfo = info;
        // isBlack follows the argument: passing null clears the membership flag.
        isBlack = info != null;
        pfm().put("card", info == null ? "" : JsonMananger.beanToJson(info));
    }

    public void clear() {
        userInfo = null;
        cardInfo = null;
        isBlack = false;
        // Wipes every key of the session file, not just user and card.
        pfm().clear();
    }
}
