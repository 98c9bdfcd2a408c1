/*
 * Shows a pull-to-refresh product list filtered by the keyword from the launching Intent. Pages of
 * 15 are requested from the list endpoint. onGetData either replaces the adapter contents or adds
 * to them, depending on what PageUtil reports for the response. Pull-down reloads page 1. Pull-up
 * asks for the next page, or, when PageUtil says no more can load, shows a toast and ends the
 * refresh.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.adapter.TLAdapter;
import com.elralio.framework.beans.ProductListResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class ProductListActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView> {
  PageUtil mPageUtil = new PageUtil();
  private PullToRefreshListView lv;
  private TLAdapter mAdapter;
  private String mKey;

  public static void openList(Context context, String keyword) {
    Intent i = new Intent(context, ProductListActivity.class);
    if (!(context instanceof Activity)) {
      i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
    }
    // The keyword is stored under "key", which onActivityCreate reads into mKey.
    i.putExtra("key", keyword);
    context.startActivity(i);
  }

  @Override
  public void onTitleRightClick() {

  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_prod_list;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    mKey = getIntent().getStringExtra("key");
    getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
    getTitleBar().setCenterShow("产品列表");
    lv = (PullToRefreshListView) findViewById(R.id.lv);
    // BOTH turns on pull-down refresh and pull-up loading.
    lv.setMode(PullToRefreshBase.Mode.BOTH);
    lv.setOnRefreshListener(this);
    // The adapter starts with no data; the first response fills it.
    mAdapter = new TLAdapter(this, null);
    lv.setAdapter(mAdapter);
    showProgressDialog();
    loadData(1);
  }

  /**
   * Only pageNo changes between calls; pageSize stays at 15 and startAddr stays empty.
   */
  private void loadData(int page) {
    APIParams params = new APIParams();
    params.put("token", getToken());
    params.put("userId", Session.getInstance().getUserId());
    params.put("pageNo", page);
    params.put("pageSize", 15);
    params.put("startAddr", "");
    params.put("keyWord", mKey);
    APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/product/getProductList", params, this);
  }

  @APICallback(bean = ProductListResult.class, url = "https://203.0.113.10:8070/heika/open/product/getProductList")
  public void onGetData(APIResponse resp, boolean success) {
    // The refresh indicator is stopped before the success check, so it ends whatever the outcome.
    getTitleBar().hideLoading();
    lv.onRefreshComplete();
    getTitleBar().hideLoading();
    if (!success) {
      resp.showErrorMsg();
    } else {
      ProductListResult res = resp.getData();
      mPageUtil.onResponse(resp);
      mPageUtil.setLastCount(res.getDatas().getTotal());

      // A total of 0 means nothing matched at all, so a toast is shown and the adapter is left as
      // it was.
      if (res.getDatas().getTotal() == 0) {
        showToast("抱歉，没有查询到相关数据");
      } else {
        if (mPageUtil.isRefresh(resp)) {
          mAdapter.replaceAll(res.getDatas().getRows());
        } else {
          if (mPageUtil.hasData(res.getDatas())) {
            mAdapter.addAll(res.getDatas().getRows());
          } else {
            showToast("没有更多数据");
          }
        }
      }
    }
  }

  @Override
  public void onApiCompleted() {

  }

  @Override
  public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
    loadData(1);
  }

  @Override
  public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
    if (!mPageUtil.isLoadMoreEnable()) {
      showToast("没有更多数据");
      // The refresh is completed through TaskManager.fore instead of directly inside the pull
      // callback.
      TaskManager.fore(new Runnable() {

        @Override
        public void run() {
          lv.onRefreshComplete();
        }
      });
    } else {
      // Requests the page after the one PageUtil holds as current.
      loadData(mPageUtil.getCurrentPage() + 1);
    }
  }
}
