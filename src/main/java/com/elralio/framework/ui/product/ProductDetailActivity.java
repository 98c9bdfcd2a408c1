/*
 * Shows one product's detail screen. It reads a product id from the launching Intent and posts it
 * to the product-detail endpoint. When the annotated callback fires, fillData binds the returned
 * product into the views, the image banner, the tag row and a web view of the description. That
 * product is kept in mData, which later actions read. The collect and cancel callbacks flip its
 * like flag and run fillData again, so the page label and the options popup both show the new
 * state. The title bar's right button opens a popup whose items use the same onClick dispatcher as
 * the page.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.ProgressBar;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.APPManager;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.ProductDetailResult;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.ImageCycleView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;

import org.simple.eventbus.EventBus;

public class ProductDetailActivity extends BaseActivity {
  private TextView tv_way;
  private TextView tv_endtime;
  private TextView tv_publisher;
  private TextView tv_prodNo;
  private TextView tv_prod_type;
  private TextView tv_price;
  private TextView tv_prod_status;
  private TextView tv_zc_hint;
  private TextView tv_title;
  private TextView tv_sign_num;
  private TextView tv_support_num;
  private ProgressBar progress;
  private TextView tv_current;
  private TextView tv_success;
  private TextView tv_max;
  private LinearLayout ll_tags;
  private ImageCycleView banner;
  private Button bt_support;
  private WebView webview;
  private LinearLayout ladder_lin;
  private TextView ladder_left, ladder_center, ladder_right;
  private View popView;

  private String mProdId;

  /**
   * Puts the product id under "id", which onActivityCreate reads back. FLAG_ACTIVITY_NEW_TASK is
   * added only when the caller is not an Activity, because starting an activity from another kind
   * of context needs a new task.
   */
  public static void openDetail(Context context, String id) {
    Intent i = new Intent(context, ProductDetailActivity.class);
    if (!(context instanceof Activity)) {
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    i.putExtra("id", id);
    context.startActivity(i);
  }

  @Override
  public void onTitleRightClick() {
    showPopwindow();
  }

  @Override
  public void onClick(View v) {
    // Every action needs the loaded product, so taps that come before onGetDetail has set mData
    // are ignored.
    if (mData != null) {
      switch (v.getId()) {
        case R.id.bt_support:
          ProductBuyActivity.zcSupport(this, mData);
          break;
        // The popup item and the page's collect row both toggle collection. An isLike of 1 means
        // the product is already collected, so it is cancelled; any other value starts a collect.
        // The popup, if it is open, is dismissed after the request is sent.
        case R.id.tv_collect:
        case R.id.rl_collect:
          if (mData.getIsLike() == 1) {
            // 已经收藏.取消
            cancelCollect(mData);
          } else {
            collect(mData);
          }
          if (menuWindow != null) {
            menuWindow.dismiss();
          }
          break;
        // tv_tiwen on the page and tv_ask in the popup both open the Q&A screen for the current
        // product id.
        case R.id.tv_tiwen:
        case R.id.tv_ask:
          if (menuWindow != null) {
            menuWindow.dismiss();
          }
          QAActivity.openQA(this, mProdId);
          break;
        case R.id.tv_share:
          if (menuWindow != null) {
            menuWindow.dismiss();
          }
          share();
          break;
        // Product type 1 goes to the standard sign-up flow and every other type goes to the
        // crowdfunding flow, matching the type labels set in fillData.
        case R.id.tv_signup:
          if (mData.getProductType() == 1) {
            ProductBuyActivity.standardSignUp(this, mData);
          } else {
            ProductBuyActivity.zcSignUp(this, mData);
          }
          break;
        default:
          break;
      }
    }
  }

  /**
   * Shares a link built from mProdId, with the product name as both title and text and the first
   * product image as the thumbnail. Only a completed share shows a toast; errors and cancels do
   * nothing.
   */
  private void share() {
    String urlShare =
        "https://203.0.113.10:8070/zhilang/share/product/productShare?productId=" + mProdId;

    // getProdLogo returns a server-relative path, so the host is put in front. With no images the
    // path is empty and the thumbnail URL is just the host.
    String urlImg = "https://203.0.113.10:8070" + getProdLogo(mData);
    ShareUtil.share(ProductDetailActivity.this, mData.getProductName(), mData.getProductName(),
        urlImg, urlShare, new PlatformActionListener() {

          @Override
          public void onError(Platform arg0, int arg1, Throwable arg2) {
          }

          @Override
          public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
            showToast("分享成功");
          }

          @Override
          public void onCancel(Platform arg0, int arg1) {

          }
        });
  }

  /**
   * Returns the first entry of the pipe-delimited image list after removing one leading and one
   * trailing pipe. For example, "|/a.jpg|/b.jpg|" gives "/a.jpg". A null or empty list gives "".
   */
  private String getProdLogo(ProductListResult.Product data) {
    String ret = "";
    String productImgs = data.getProductImgs();
    if (!TextUtils.isEmpty(productImgs)) {
      if (productImgs.startsWith("|")) {
        productImgs = productImgs.substring(1);
      }
      if (productImgs.endsWith("|")) {
        productImgs = productImgs.substring(0, (productImgs.length() - 1));
      }
      // split takes a regex, so the pipe must be escaped; an unescaped "|" would split between
      // every character.
      String split[] = productImgs.split("\\|");
      if (split != null && split.length > 0) {
        ret = split[0];
      }
    }
    return ret;
  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_prod_detail;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_IMG);
    getTitleBar().setCenterShow("产品详情");
    getTitleBar().setRightShow(R.drawable.ico_prod_option);
    getTitleBar().setRightShow("更多");
    mProdId = getIntent().getStringExtra("id");
    // Without an id there is nothing to fetch, so the screen closes right after the toast.
    // initViews runs before loadData so the view fields exist before the response can reach
    // fillData.
    if (TextUtils.isEmpty(mProdId)) {
      showToast("商品不存在");
      finish();
    } else {
      initViews();
      loadData();
    }
  }

  /**
   * Sends the user id, token and product id. The framework routes the response to the method
   * annotated with the same URL, onGetDetail.
   */
  private void loadData() {
    APIParams params = new APIParams();
    params.put("userId", Session.getInstance().getUserId());
    params.put("token", getToken());
    params.put("productId", mProdId);
    APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/product/getProduct", params, this);
    showProgressDialog();
  }

  /**
   * APIManager calls this for the getProduct URL, with the response parsed as ProductDetailResult.
   * Its datas product is passed to fillData.
   */
  @APICallback(bean = ProductDetailResult.class, url = "https://203.0.113.10:8070/heika/open/product/getProduct")
  public void onGetDetail(APIResponse resp) {
    ProductDetailResult res = resp.getData();
    fillData(res.getDatas());
  }

  /**
   * The last loaded product. It is null until the first detail response, and onClick, share, the
   * popup and the collect callbacks all read it.
   */
  ProductListResult.Product mData;

  /**
   * Binds a product to every view. It runs again after each collection toggle, so each view is set
   * or cleared rather than added to, and the web view reloads each time.
   */
  private void fillData(ProductListResult.Product data) {
    mData = data;
    fillBanner(data);
    tv_title.setText(data.getProductName());
    tv_prod_type.setText(data.getProductType() == 1 ? "标  准" : "众  筹");
    tv_prod_status.setText(data.getStatusString());

    tv_way.setText("线路: " + data.getRoute());
    tv_price.setText(data.getInitialPrice() + "");
    fillTags(ll_tags, data.getLableNames());
    tv_endtime.setText("报名截止时间: " + data.getEndTime());
    tv_publisher.setText("发布者: " + data.getPublisher());

    tv_prodNo.setText("产品编号: " + data.getProductNo());
    tv_current.setText("当前: " + data.getSignUpNum() + "人");
    tv_success.setText("成功: " + data.getSuccessNum() + "人");
    tv_max.setText("最多: " + data.getMaxNum() + "人");

    tv_support_num.setText(data.getSupportNum() + "人已支持");
    tv_sign_num.setText(data.getSignUpNum() + "人已完成报名");

    // Type 1 is standard. The progress bar measures sign-ups against the maximum, tv_zc_hint is
    // shown, and the status, support button, support count and success count are hidden or
    // cleared.
    if (data.getProductType() == 1) {// 标准
      tv_success.setText("");
      progress.setMax(data.getMaxNum());
      tv_zc_hint.setVisibility(View.VISIBLE);
      tv_prod_status.setVisibility(View.GONE);
      bt_support.setVisibility(View.GONE);
      tv_support_num.setVisibility(View.GONE);


      // The ladder row is filled only when exactly three price tiers arrive, each shown as price
      // per sign-up count. For example, price 199 with 10 gives "199元/10人". Any other count hides
      // the row.
      if (data.getLadderPriceList().size() != 3) {
        ladder_lin.setVisibility(View.GONE);
      } else {
        ladder_left.setText(data.getLadderPriceList().get(0).getPrice() + "元/"
            + data.getLadderPriceList().get(0).getSignUpNum() + "人");
        ladder_center.setText(data.getLadderPriceList().get(1).getPrice() + "元/"
            + data.getLadderPriceList().get(1).getSignUpNum() + "人");
        ladder_right.setText(data.getLadderPriceList().get(2).getPrice() + "元/"
            + data.getLadderPriceList().get(2).getSignUpNum() + "人");
      }
    } else {// 众筹
      // For crowdfunding the bar's maximum is the success threshold. For example, a threshold of
      // 20 with 8 sign-ups shows 8 of 20.
      progress.setMax(data.getSuccessNum());
      tv_zc_hint.setVisibility(View.GONE);
      tv_prod_status.setVisibility(View.VISIBLE);
      bt_support.setVisibility(View.VISIBLE);
      tv_support_num.setVisibility(View.VISIBLE);

      ladder_lin.setVisibility(View.GONE);
    }
    // Progress is set after setMax in both branches, because ProgressBar keeps the progress within
    // the current maximum.
    progress.setProgress(data.getSignUpNum());

    // The page's own collect label mirrors isLike: 1 shows the cancel text, anything else shows
    // the collect text.
    TextView tv_collect = (TextView) findViewById(R.id.tv_collect);

    if (data.getIsLike() == 1) {
      // 已经收藏
      tv_collect.setText("取消收藏");
    } else {
      tv_collect.setText("收藏");
    }

    webview.loadUrl("https://203.0.113.10:8070/zhilang/share/product/productDesc?productId="
        + mProdId);
    // If the description page fails to load, the web view is hidden instead of showing an error
    // page.
    webview.setWebViewClient(new WebViewClient() {
      @Override
      public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        webview.setVisibility(View.GONE);
        super.onReceivedError(view, errorCode, description, failingUrl);
      }
    });
  }

  /**
   * Splits the same pipe-delimited list as getProdLogo but keeps every entry. If none remain, one
   * placeholder entry is added so the cycle view always has an item. Entries are relative paths,
   * so both handlers below put the host in front.
   */
  private void fillBanner(ProductListResult.Product data) {
    String prodImages = data.getProductImgs();
    final ArrayList<String> images = new ArrayList<String>();
    if (!TextUtils.isEmpty(prodImages)) {
      if (prodImages.startsWith("|")) {
        prodImages = prodImages.substring(1);
      }
      if (prodImages.endsWith("|")) {
        prodImages = prodImages.substring(0, (prodImages.length() - 1));
      }
      String split[] = prodImages.split("\\|");
      if (split != null && split.length > 0) {
        for (String string : split) {
          images.add(string);
        }
      }
    }
    if (images.size() == 0) {
      images.add("impty");
    }
    banner.setImageResources(images, new ImageCycleView.ImageCycleViewListener() {
      @Override
      public void onImageClick(int position, View imageView) {
        // A tap builds absolute URLs for the whole list and opens the full-size viewer at the
        // tapped position.
        String[] urls = new String[images.size()];
        for (int i = 0; i < images.size(); i++) {
          urls[i] = "https://203.0.113.10:8070" + images.get(i);
        }
        BigPicActivity.open(getApplicationContext(), position, Arrays.asList(urls));
      }

      @Override
      public void displayImage(String imageURL, ImageView imageView) {
        imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);

        ImageLoaderUtil.getInstance().displayImage("https://203.0.113.10:8070" + imageURL, imageView);
      }
    });
  }

  /**
   * Clears the row first so repeated fillData calls do not duplicate tags. It then adds one styled
   * TextView per comma-separated label, after removing one leading and one trailing comma. The
   * left margin goes through dip2px, while setPadding takes raw pixels.
   */
  private void fillTags(LinearLayout ll_tags, String lableNames) {
    ll_tags.removeAllViews();
    if (!TextUtils.isEmpty(lableNames)) {
      if (lableNames.startsWith(",")) {
        lableNames = lableNames.substring(1);
      }
      if (lableNames.endsWith(",")) {
        lableNames = lableNames.substring(0, (lableNames.length() - 1));
      }
      String split[] = lableNames.split(",");
      if (split != null) {
        for (String tag : split) {
          TextView tv = new TextView(this);
          tv.setBackgroundResource(R.drawable.bg_tl_tag);
          tv.setTextColor(getResources().getColor(R.color.gray_dark));
          LinearLayout.LayoutParams lp =
              new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                  LinearLayout.LayoutParams.WRAP_CONTENT);
          lp.leftMargin = WidgetUtil.dip2px(10);
          tv.setPadding(10, 5, 10, 5);
          tv.setLayoutParams(lp);
          tv.setText(tag);
          ll_tags.addView(tv);
        }
      }
    }
  }

  private void initViews() {
    banner = (ImageCycleView) findViewById(R.id.banner);
    tv_prod_type = (TextView) findViewById(R.id.tv_prod_type);
    tv_prod_status = (TextView) findViewById(R.id.tv_prod_status);
    tv_title = (TextView) findViewById(R.id.tv_title);
    tv_way = (TextView) findViewById(R.id.tv_way);
    tv_price = (TextView) findViewById(R.id.tv_price);
    ll_tags = (LinearLayout) findViewById(R.id.ll_tags);
    tv_endtime = (TextView) findViewById(R.id.tv_endtime);
    tv_publisher = (TextView) findViewById(R.id.tv_publisher);
    tv_prodNo = (TextView) findViewById(R.id.tv_prodNo);

    tv_zc_hint = (TextView) findViewById(R.id.tv_zc_hint);
    progress = (ProgressBar) findViewById(R.id.pb);
    tv_current = (TextView) findViewById(R.id.tv_current);
    tv_success = (TextView) findViewById(R.id.tv_success);
    tv_max = (TextView) findViewById(R.id.tv_max);

    // bt_support keeps the view that setViewClick returns. The ids passed to setViewClick here
    // match the ids that onClick handles.
    bt_support = (Button) setViewClick(R.id.bt_support);
    tv_sign_num = (TextView) findViewById(R.id.tv_sign_num);
    tv_support_num = (TextView) findViewById(R.id.tv_support_num);

    webview = (WebView) findViewById(R.id.webview);

    ladder_lin = (LinearLayout) findViewById(R.id.ladder_lin);
    ladder_left = (TextView) findViewById(R.id.ladder_left);
    ladder_center = (TextView) findViewById(R.id.ladder_center);
    ladder_right = (TextView) findViewById(R.id.ladder_right);

    setViewClick(R.id.rl_collect);
    setViewClick(R.id.tv_signup);
    setViewClick(R.id.tv_tiwen);
  }

  /**
   * The popup that is open right now. The dismiss listener sets it back to null, which is why
   * onClick checks it before dismissing.
   */
  PopupWindow menuWindow;

  private void showPopwindow() {



    // The popup content is inflated once and reused; only the collect label is updated from mData
    // on each call. A new PopupWindow wraps the content every time.
    if (popView == null) {
      popView = View.inflate(this, R.layout.view_prod_options, null);
      popView.findViewById(R.id.tv_ask).setOnClickListener(this);
      popView.findViewById(R.id.tv_share).setOnClickListener(this);
      popView.findViewById(R.id.tv_collect).setOnClickListener(this);
    }
    TextView collect = (TextView) popView.findViewById(R.id.tv_collect);
    if (mData != null) {
      if (mData.getIsLike() == 1) {
        // 已经收藏
        collect.setText("取消收藏");
      } else {
        collect.setText("收藏");
      }
    }
    menuWindow = new PopupWindow(popView, WidgetUtil.dip2px(110), LinearLayout.LayoutParams.WRAP_CONTENT);
    // A focusable window with a background drawable lets outside taps and the back key dismiss it.
    menuWindow.setFocusable(true);
    menuWindow.setBackgroundDrawable(new BitmapDrawable());
    View v = getTitleBar().getTitleRootView();
    Rect rect = new Rect();
    // Right-aligns the popup: x is the device width minus the popup width, for example 1080 minus
    // 330 gives 750 if dip2px(110) is 330. y places it just under the title bar, with the visible
    // frame's top added.
    int offsetX = APPManager.getInstance().getDeviceWidth() - WidgetUtil.dip2px(110);
    getWindow().getDecorView().getWindowVisibleDisplayFrame(rect);
    menuWindow.showAtLocation(v, Gravity.TOP, offsetX, v.getHeight() + rect.top);

    menuWindow.setOnDismissListener(new PopupWindow.OnDismissListener() {
      @Override
      public void onDismiss() {
        menuWindow = null;
      }
    });
  }

  @Override
  public void onApiCompleted() {
  }

  /**
   * A user without a user id is sent to login instead. Otherwise the token, user id and product id
   * are posted, and the result arrives in onCollect.
   */
  private void collect(ProductListResult.Product data) {
    if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
      LoginActivity.login(this);
    } else {
      APIParams params = new APIParams();
      params.put("token", getToken());
      params.put("userId", Session.getInstance().getUserId());
      params.put("productId", data.getId());
      APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/collection/putCollection", params, this);
      showProgressDialog("正在提交");
    }
  }

  /**
   * On success it marks mData as liked, fills the views again, and posts the product id on the
   * event bus with the tag "add_id".
   */
  @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/putCollection")
  public void onCollect(APIResponse resp) {
    mData.setIsLike(1);
    fillData(mData);
    showToast("收藏成功");
    EventBus.getDefault().post(mData.getId(), "add_id");
  }

  /**
   * Mirrors collect, using the cancel endpoint; the result arrives in onCancelCollect.
   */
  private void cancelCollect(ProductListResult.Product data) {
    if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
      LoginActivity.login(this);
    } else {
      APIParams params = new APIParams();
      params.put("token", getToken());
      params.put("userId", Session.getInstance().getUserId());
      params.put("productId", data.getId());
      APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/collection/cancelCollection", params, this);
      showProgressDialog("正在提交");
    }
  }

  /**
   * Clears the like flag, fills the views again, and posts the product id with the tag
   * "cancel_id".
   */
  @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/cancelCollection")
  public void onCancelCollect(APIResponse resp) {
    mData.setIsLike(0);
    fillData(mData);
    EventBus.getDefault().post(mData.getId(), "cancel_id");
    showToast("取消成功");
  }
}
