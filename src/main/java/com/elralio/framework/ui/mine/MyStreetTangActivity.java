/*
 * Shows the signed-in user's own posts in a pull-to-refresh list that loads pages from the server
 * and lets the user like or unlike each post. loadData posts a paged request, and the reply comes
 * back to onGetData, whose APICallback url matches the posted one. PageUtil is updated from each
 * reply and tells whether to replace or append rows and whether another page exists. The like and
 * unlike calls post a request, and their callbacks read the content id back out of that request to
 * update the matching rows locally. They then re-broadcast the id on EventBus, while a
 * "street_publish" event reloads the first page.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.StreetListResult;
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
import com.elralio.framework.ui.home.PublishStreetActivity;
import com.elralio.framework.ui.home.StreetDetailActivity;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class MyStreetTangActivity extends BaseActivity {
	private PullToRefreshListView lv;
	private StreetTangAdapter mAdapter;
	/**
	 * Shared by the pull-up handler and onGetData: onGetData records each reply here, and pull-up
	 * reads the current page to ask for the next one.
	 */
	PageUtil mPageUtil = new PageUtil();

	@Override
	public void onTitleRightClick() {
		startActivity(PublishStreetActivity.class);
	}

	@Override
	public void onClick(View arg0) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my_streettang;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("我的唐人街");
		getTitleBar().setRightShow("发表");
		lv = (PullToRefreshListView) findViewById(R.id.street_lv);
		lv.setMode(PullToRefreshBase.Mode.BOTH);
		lv.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2() {

			@Override
			public void onPullDownToRefresh(PullToRefreshBase arg0) {
				loadData(1);
			}

			@Override
			public void onPullUpToRefresh(PullToRefreshBase arg0) {
				// No request is sent in this branch, so the pull-up indicator has to be ended here
				// through TaskManager.fore instead of through onApiCompleted.
				if (!mPageUtil.isLoadMoreEnable()) {
					showToast("没有更多数据");
					TaskManager.fore(new Runnable() {

						@Override
						public void run() {
							lv.onRefreshComplete();
						}
					});

				} else {
					// For example, once page 2 has been loaded, the next pull-up asks for page 3.
					loadData(mPageUtil.getCurrentPage() + 1);
				}

			}
		});
		loadData(1);
		ListView innerLv = lv.getRefreshableView();
		innerLv.setDividerHeight(WidgetUtil.dip2px(10));
		// The adapter starts with no data, and rows only arrive later through onGetData.
		mAdapter = new StreetTangAdapter(this, null);
		lv.setAdapter(mAdapter);
		// This loading indicator is hidden at the top of onGetData, whether the call succeeded or
		// failed.
		getTitleBar().showLoading("加载中..");
	}

	/**
	 * Reloading page 1 makes onGetData treat the reply as a refresh, so the newly published post
	 * replaces the old list contents.
	 */
	@Subcriber(tag = "street_publish")
	public void onPublishSuccess(String event) {
		loadData(1);
	}

	/**
	 * Ends the pull indicator once a request completes, for both pull-down and pull-up.
	 */
	@Override
	public void onApiCompleted() {
		lv.onRefreshComplete();
	}

	/**
	 * 获取唐人街内容信息
	 * 
	 */
	private void loadData(int page) {
		// Pages are numbered from 1, and each page holds at most 15 rows.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", page);
		params.put("pageSize", "15");
		params.put("token", getToken());
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8070/heika/notOpen/content/getMyContentList", params,
				this);
	}

	/**
	 * The url here must stay identical to the one posted in loadData, or replies will not reach
	 * this method.
	 */
	@APICallback(bean = StreetListResult.class, url = "https://203.0.113.10:8070/heika/notOpen/content/getMyContentList")
	public void onGetData(APIResponse resp, boolean sucess) {
		getTitleBar().hideLoading();
		if (!sucess) {
			resp.showErrorMsg();
		} else {
			StreetListResult res = resp.getData();
			// PageUtil has to see the response before isRefresh and hasData are asked below,
			// because both depend on it.
			mPageUtil.onResponse(resp);
			mPageUtil.setLastCount(res.getDatas().getTotal());
			// A refresh replaces every row. A later page is appended only if it contains rows, and
			// otherwise a toast is shown.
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

	public void putLike(String id) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8070/heika/notOpen/like/putLike", params,
				this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/like/putLike")
	public void onLike(APIResponse resp) {
		// The callback has no other link to the tapped row, so the content id is read back from
		// the parameters of the original request.
		String id = (String) resp.getRequest().getParams().get(
				"contentId");
		if (id != null) {
			List<StreetListResult.Street> dataList = mAdapter.getDataList();
			for (StreetListResult.Street street : dataList) {
				// Every row with this id is marked liked and its count goes up by one, for example
				// from 4 to 5.
				if (id.equals(street.getId())) {
					street.setIsLike(1);
					street.setLikeNum(street.getLikeNum() + 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		// The id is broadcast under "myStreetLike" even when it is null.
		EventBus.getDefault().post(id, "myStreetLike");

	}

	public void cancelLike(String id) {
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);
		APIManager.getInstance().doPost(
				"https://203.0.113.10:8070/heika/notOpen/like/cancelLike", params,
				this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/like/cancelLike")
	public void onCancelLike(APIResponse resp) {
		String id = (String) resp.getRequest().getParams().get(
				"contentId");
		if (id != null) {
			List<StreetListResult.Street> dataList = mAdapter.getDataList();
			for (StreetListResult.Street street : dataList) {
				if (id.equals(street.getId())) {
					street.setIsLike(0);
					// Mirrors onLike: the row is marked not liked and its count goes down by one,
					// for example from 5 to 4.
					street.setLikeNum(street.getLikeNum() - 1);
					mAdapter.notifyDataSetChanged();
				}
			}
		}

		EventBus.getDefault().post(id, "myStreetDisLike");

	}

	/**
	 * Binds each Street to an item_street_tang row, and wires its image, comment, like and row
	 * taps.
	 */
	class StreetTangAdapter extends KsfcBaseAdapter<StreetListResult.Street> {

		public StreetTangAdapter(Context context, List<StreetListResult.Street> data) {
			super(context, R.layout.item_street_tang, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final StreetListResult.Street data) {
			helper.setText(R.id.tv_name, data.getNickName());
			// The photo value is a path, so it is prefixed with the server base before being
			// loaded.
			helper.displayImage(R.id.iv_head, "https://203.0.113.10:8070" + data.getPhoto());
			// The publish time is parsed as "yyyy-MM-dd HH:mm:ss" and passed on to
			// DateUtils.getTimeState as a millisecond string. If parsing fails, the time text
			// stays empty.
			SimpleDateFormat f = new SimpleDateFormat(
					"yyyy-MM-dd HH:mm:ss");
			String time = "";
			try {
				Date publishTime = f.parse(data.getPublishTime());
				time = DateUtils.getTimeState("" + publishTime.getTime(),
						null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			helper.setText(R.id.tv_time, time);
			helper.setText(R.id.tv_content, data.getContent());
			helper.setText(R.id.tv_like, "赞(" + data.getLikeNum() + ")");
			helper.setText(R.id.tv_comment, "评论(" + data.getCommentNum() + ")");
			// An isLike of 0 means not liked and shows black, and any other value shows red.
			if (data.getIsLike() == 0) {
				helper.setTextColorRes(R.id.tv_like, R.color.black);
			} else {
				helper.setTextColorRes(R.id.tv_like, R.color.red);
			}

			NineGridlayout ng_pic = helper.getView(R.id.ng_pic);
			if (data.getImgList() == null || data.getImgList().size() == 0) {
				ng_pic.setVisibility(View.GONE);
			} else {
				ng_pic.setVisibility(View.VISIBLE);
			}

			ng_pic.setImagesData(data.getImgList());
			// The full image URLs are built once per bind and captured by the listener, so tapping
			// image n opens BigPicActivity at n with the whole list.
			final List<String> urls = new ArrayList<String>();
			if (data.getImgList() != null) {
				for (int i = 0; i < data.getImgList().size(); i++) {
					urls.add("https://203.0.113.10:8070"
							+ data.getImgList().get(i));
				}
			}
			ng_pic.setImgListener(new NineGridlayout.OnImgItemClickListener() {

				@Override
				public void onclick(int position) {
					BigPicActivity.open(MyStreetTangActivity.this, position, urls);
				}
			});

			// 评论
			helper.setOnClickListener(R.id.tv_comment,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							StreetDetailActivity.openComment(MyStreetTangActivity.this, data);
						}
					});
			// 点赞
			helper.setOnClickListener(R.id.tv_like,
					new View.OnClickListener() {

						@Override
						public void onClick(View v) {
							// Chooses like or unlike from isLike at the moment of the tap, and the
							// matching callback then flips isLike so the next tap does the
							// opposite.
							if (data.getIsLike() == 0) {
								putLike(data.getId());
							} else {
								cancelLike(data.getId());
							}
						}
					});
			
			// 点击item
			helper.getView().setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					StreetDetailActivity.openDetail(MyStreetTangActivity.this, data);
				}
			});
		}
	}
}
