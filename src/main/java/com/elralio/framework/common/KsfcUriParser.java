/*
 * Singleton URI parser that drops strings whose scheme is not ksfc, then matches the rest against
 * a static UriMatcher table of authority and path patterns to get a route code. It takes the last
 * path segment as the resource ID and logs both.
 */
package com.elralio.framework.common;

import android.content.UriMatcher;
import android.net.Uri;

import com.elralio.framework.utils.RndLog;

/**
 * Uri解析器
 */
public class KsfcUriParser {

    private static final String TAG = KsfcUriParser.class.getSimpleName();

    private static UriMatcher matcher = new UriMatcher(UriMatcher.NO_MATCH);
    // 路径编码规则
    private static final int CATEGORY = 0x01;   // 分类，参数为商品分类ID
    private static final int GOODS_DETAIL = 0x02;   // 商品详情，参数为商品ID
    private static final int ACT_DETAIL = 0x03;   // 活动详情，参数为活动ID
    private static final int WEBVIEW = 0x04;   // WEB URL，参数为要打开的URL

    static {
        matcher.addURI("locview", "goods/category/*", CATEGORY);
        matcher.addURI("locview", "goods/detail/*", GOODS_DETAIL);
        matcher.addURI("locview", "act/detail/*", ACT_DETAIL);
        matcher.addURI("webview", "*", WEBVIEW);
    }

    private KsfcUriParser() {
    }

    private static KsfcUriParser INSTANCE = new KsfcUriParser();

    public static KsfcUriParser getInstance() {
        return INSTANCE;
    }

    public static enum URIType {
        GOODS_CATEGORY,     // 商品分类
        GOODS_DETAIL,     // 商品详情
        ACT_DETAIL,     // 活动详情
        WEBVIEW           // 内置网页(必须携带URL参数)
    }

    public void parse(String uri) {
        RndLog.d(TAG, "开始解析URI:" + uri);
        Uri u;
        try {
            u = Uri.parse(uri);
            String sm = u.getScheme();
            // Any scheme other than ksfc, including none, ends parsing; an exception while parsing
            // is printed and also ends it.
            if (!"ksfc".equals(sm)) {
                return;
            }
        } catch (Exception e) {
            e.printStackTrace();
            return;
        }
        String resID = u.getLastPathSegment();
        int code = matcher.match(u);
        RndLog.d(TAG, "类型CODE:" + code + ",ID:" + resID);
        switch (code) {
        }

    }

}
