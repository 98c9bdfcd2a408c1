/*
 * Shows one package passed in the intent as a serializable TC: banner image, title, price,
 * description, remaining quantity and package number, followed by a web page with the package's
 * long description. If the extra is missing, the screen closes at once. The web page loads in a
 * WebView, which is hidden if loading reports an error. fillTags builds tag labels from a
 * comma-separated string.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.TCListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class TCDetailActivity extends BaseActivity {

    private TCListResult.TC tc;

    private ImageView banner;
    private TextView tv_title;
    private TextView tv_price;
    private TextView tv_des;
    private TextView tv_num;
    private TextView tv_no;
    private LinearLayout ll_tags;
    private WebView webview;

    /**
     * The TC travels as a Serializable extra under the key "tc", which onActivityCreate reads
     * back. FLAG_ACTIVITY_NEW_TASK is added only when the context is not an Activity, as Android
     * requires.
     */
    public static void openDetail(Context context, TCListResult.TC tc) {
        Intent intent = new Intent(context, TCDetailActivity.class);
        if (!(context instanceof Activity)) {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        intent.putExtra("tc", tc);
        context.startActivity(intent);
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_tc_detail;
    }

    @Override
    protected void onActivityCreate(Bundle savedInstanceState) {
        this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
        this.getTitleBar().setCenterShow("套餐详情");

        tc = (TCListResult.TC) this.getIntent().getSerializableExtra("tc");

        // Without the extra, the activity finishes and returns before any view is looked up, so
        // none of the setText calls below run with a null TC.
        if (tc == null) {
            finish();
            return;
        }

        banner = (ImageView) findViewById(R.id.banner);
        tv_title = (TextView) findViewById(R.id.tv_title);
        tv_price = (TextView) findViewById(R.id.tv_price);
        tv_des = (TextView) findViewById(R.id.tv_des);
        tv_num = (TextView) findViewById(R.id.tv_num);
        tv_no = (TextView) findViewById(R.id.tv_no);
        ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
        webview = (WebView) findViewById(R.id.webview);

        // Image paths are relative to the server, so the base address is prefixed.
        ImageLoaderUtil.getImageLoader().displayImage("https://203.0.113.10:8070" + tc.getPackageImg(), banner);
        tv_title.setText(tc.getPackageName());
        // Concatenating with an empty string turns a numeric price into text; an int passed
        // straight to setText would be read as a resource id.
        tv_price.setText("" + tc.getPackagePrice());
        tv_des.setText(tc.getPackageDesc());
        tv_num.setText("剩余数量:" + tc.getPurchaseNum());
        tv_no.setText("套餐编号:" + tc.getPackageNo());

        // The web page is looked up by the package id, not by the package number shown above.
        webview.loadUrl("https://203.0.113.10:8070/zhilang/share/product/packageDesc?packageId=" + tc.getId());
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                webview.setVisibility(View.GONE);
                super.onReceivedError(view, errorCode, description, failingUrl);
            }
        });
    }

    /**
     * Replaces the container's children with one TextView per comma-separated tag. One leading and
     * one trailing comma are removed first, because split would turn a leading comma into an empty
     * first tag; ",beach,hotel," becomes "beach,hotel" and yields two tags.
     */
    private void fillTags(LinearLayout ll_tags, String lableNames) {
        ll_tags.removeAllViews();
        if (!TextUtils.isEmpty(lableNames)) {
            if (lableNames.startsWith(",")) {
                lableNames = lableNames.substring(1);
            }
            if (lableNames.endsWith(",")) {
                lableNames = lableNames.substring(0, lableNames.length() - 1);
            }
            String[] tags = lableNames.split(",");
            if (tags != null) {
                for (String tag : tags) {
                    TextView tv = new TextView(this);
                    tv.setBackgroundResource(R.drawable.bg_tl_tag);
                    tv.setTextColor(this.getResources().getColor(R.color.gray_dark));
                    LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                    // The left margin is converted from 10dp to pixels, while the padding below is
                    // given in raw pixels.
                    lp.leftMargin = WidgetUtil.dip2px(10);
                    tv.setPadding(10, 5, 10, 5);
                    tv.setLayoutParams(lp);
                    tv.setText(tag);
                    ll_tags.addView(tv);
                }
            }
        }
    }

    @Override
    public void onApiCompleted() {

    }

    @Override
    public void onTitleRightClick() {

    }

    @Override
    public void onClick(View v) {

    }
}
