/*
 * Lists the user's saved collection entries in a pull-to-refresh list that loads 15 rows per page
 * and tracks paging through PageUtil. Pulling down reloads page 1 and replaces the rows. Pulling
 * up asks for the next page and appends it, or stops when PageUtil reports no more. Each row shows
 * product details with tag chips parsed from a delimited string, opens the product when tapped,
 * and deletes the entry from its swipe menu. A deletion posts the product id on the event bus and
 * reloads page 1.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.CollectionListResult;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.lib.widget.swipe.SwipeLayout;
import com.elralio.framework.lib.widget.swipe.adapter.KsfcBaseSwipeAdapter;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NoScrollGridview;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

import org.simple.eventbus.EventBus;

/**
 * 我的收藏Activity
 * 
 */
public class MyCollectionActivity extends BaseActivity implements
		PullToRefreshBase.OnRefreshListener2<ListView> {

	private PullToRefreshListView managerAddr_lv;
	private MyCollectionAdapter adapter;
	/**
	 * Keeps the current page and total count across requests; onGetData updates it and
	 * onPullUpToRefresh reads it.
	 */
	PageUtil mPageUtil = new PageUtil();

	/**
	 * The entry last passed to cancelCollect, kept so onCancel can post its product id.
	 */
	private CollectionListResult.Collection data;

	@Override
	public void onTitleRightClick() {

	}

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_manager_addr;
	}

	@Override
	protected void onActivityCreate(Bundle arg0) {
		this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		this.getTitleBar().setCenterShow("我的收藏");
		initView();
	}

	/**
	 * @Description 初始化
	 */
	private void initView() {
		managerAddr_lv = (PullToRefreshListView) findViewById(R.id.managerAddr_lv);
		// BOTH turns on pull-down refresh and pull-up paging, which arrive through the two
		// OnRefreshListener2 methods.
		managerAddr_lv.setMode(PullToRefreshBase.Mode.BOTH);
		managerAddr_lv.getRefreshableView().setDividerHeight(
				WidgetUtil.dip2px(4.0F));
		managerAddr_lv.setOnRefreshListener(this);
		// The adapter starts with a null list; rows arrive later through replaceAll or addAll in
		// onGetData.
		adapter = new MyCollectionAdapter(null);
		managerAddr_lv.setAdapter(adapter);
		loadData(1);
		showProgressDialog();
	}

	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		APIManager
				.getInstance()
				.doPost(
						"https://203.0.113.10:8070/heika/notOpen/collection/getCollectionList",
						params, this);
	}

	@APICallback(bean = CollectionListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/getCollectionList")
	public void onGetData(APIResponse resp) {
		// PageUtil gets the response and the server total before the branch is chosen. A response
		// it counts as a refresh replaces all rows, a later page with data is appended, and
		// anything else only shows a toast.
		CollectionListResult res = resp.getData();
		mPageUtil.onResponse(resp);
		mPageUtil.setLastCount(res.getDatas().getTotal());
		if (mPageUtil.isRefresh(resp)) {
			adapter.replaceAll(res.getDatas().getRows());
		} else if (mPageUtil.hasData(res.getDatas())) {
			adapter.addAll(res.getDatas().getRows());
		} else {
			showToast("没有更多数据");
		}
	}

	@Override
	public void onApiCompleted() {
		// Runs after each request and ends the pull-to-refresh indicator for both directions.
		managerAddr_lv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// This branch sends no request, so onApiCompleted will not run; the indicator is ended
		// here through TaskManager.fore instead.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {

				@Override
				public void run() {
					managerAddr_lv.onRefreshComplete();
				}
			});
		} else {
			// Asks for the page after the one PageUtil last recorded, so after page 2 this
			// requests page 3.
			loadData(mPageUtil.getCurrentPage() + 1);
		}
	}

	class MyCollectionAdapter
			extends
			KsfcBaseSwipeAdapter<CollectionListResult.Collection> {
		public MyCollectionAdapter(List<CollectionListResult.Collection> data) {
			super(MyCollectionActivity.this.getApplicationContext(),
					R.layout.item_my_collection, data);
		}

		@Override
		public int getSwipeLayoutResourceId(int position) {
			return R.id.item_my_collection_swipe;
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final CollectionListResult.Collection data,
				SwipeLayout swipeLayout) {
			helper.displayImage(R.id.item_my_colletion_pic,
					"https://203.0.113.10:8070" + data.getProductSkeImg());
			helper.setText(R.id.item_my_collection_name, data.getProductName());
			helper.setText(R.id.item_my_collection_qidian,
					"起点: " + data.getStartAddr());
			helper.setText(R.id.item_my_collection_fqr,
					"发起人: " + data.getPublisher());
			helper.setText(R.id.item_my_collection_date, data.getEndTime()
					+ "截止");

			// Tag names arrive as one string. One leading and one trailing | are removed, then the
			// rest is split on commas, so |a,b| gives the chips a and b. An empty or null string
			// gives no chips.
			String lableNames = data.getLableNames();
			List<LabelResult.Label> list = new ArrayList<LabelResult.Label>();
			if (!TextUtils.isEmpty(lableNames)) {
				if (lableNames.startsWith("|")) {
					lableNames = lableNames.substring(1);
				}
				if (lableNames.endsWith("|")) {
					lableNames = lableNames.substring(0,
							lableNames.length() - 1);
				}

				for (String string : lableNames.split(",")) {
					LabelResult.Label label = new LabelResult.Label();
					label.lablaName = string;
					// Every chip gets the id 1 and is marked as chosen; MyLabelAdapter shows only
					// its name.
					label.lableId = "1";
					label.isChoose = true;
					list.add(label);
				}
			}
			NoScrollGridview item_my_collection_gv = (NoScrollGridview) helper
					.getView().findViewById(R.id.item_my_collection_gv);
			item_my_collection_gv.setAdapter(new MyLabelAdapter(list));

			// The swipe menu deletes this entry, and a tap on the rest of the row opens its
			// product detail.
			helper.setOnClickListener(R.id.item_my_collection__menu,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							cancelCollect(data);
						}
					});
			helper.getView().setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View arg0) {
					ProductDetailActivity.openDetail(
							MyCollectionActivity.this, data.getProductId());
				}
			});

		}

	}

	class MyLabelAdapter extends
			KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(List<LabelResult.Label> data) {
			super(MyCollectionActivity.this.getApplicationContext(),
					R.layout.item_mime_mylabel3, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, LabelResult.Label label) {
			helper.setText(R.id.item_mine_mylabel_t, label.lablaName);

		}

	}

	protected void cancelCollect(CollectionListResult.Collection data) {
		// 取消收藏
		this.data = data;
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("collectionId", data.getId());

		showProgressDialog("正在取消");
		APIManager
				.getInstance()
				.doPost(
						"https://203.0.113.10:8070/heika/notOpen/collection/deleteCollection",
						params, this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/deleteCollection")
	public void onCancel(APIResponse resp) {
		// Posts the removed product id under the cancel_id tag, then reloads page 1 rather than
		// removing the row locally.
		EventBus.getDefault().post(data.getProductId(), "cancel_id");
		showToast("取消成功");
		loadData(1);
	}
}
