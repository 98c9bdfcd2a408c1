/*
 * Shows a paged, pull-to-refresh feed of street posts and lets the user like, unlike, comment on
 * and open each one. loadData posts a page request, and its answer reaches onGetData, where the
 * page helper decides whether rows replace the list or are appended to it. Like and unlike change
 * an item's flag and count only after the server answers, reading the post id back from the
 * request parameters. Event-bus subscribers keep the list in step with posts, comments and likes
 * made on other screens; registration starts in onViewCreated and ends in onDestroy.
 */
package com.elralio.framework.ui.home;

import android.content.Context;
import android.os.Bundle;
import android.text.Spannable;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.TextView.BufferType;

import com.easemob.chatuidemo.utils.SmileUtils;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.beans.StreetListResult.Street;
import com.elralio.framework.common.BaseFragment;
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
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.Mode;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase.OnRefreshListener2;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.NineGridlayout.OnImgItemClickListener;
import com.elralio.framework.widget.TitleBar.OnTitleActionListener;
import com.elralio.framework.widget.TitleBar.TitleMode;
import com.elralio.travelvip.R;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;

public class StreetTangFragment extends BaseFragment implements OnRefreshListener2<ListView> {

	/**
	 * Tracks paging state from responses; onGetData feeds it, and onPullUpToRefresh asks it
	 * whether another page exists and which page is current.
	 */
	PageUtil mPageUtil = new PageUtil();
	private StreetTangAdapter mAdapter;
	private PullToRefreshListView lv_street;

	@Override
	public void onClick(View v) {

	}

	@Override
	protected int getLayoutID() {
		return R.layout.fragment_street_tang;
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);
		getTitleBar().setMode(TitleMode.NULL_TEXT_TEXT);
		getTitleBar().setCenterShow("唐人街");
		getTitleBar().setRightShow("发表");
		getTitleBar().setActionListener(new OnTitleActionListener() {

			@Override
			public void onTitleRightClick() {
				startActivity(PublishStreetActivity.class);
			}

			@Override
			public void onTitleLeftClick() {

			}

			@Override
			public void onTitleCenterClick() {

			}
		});
		initView();
		// The first page loads at once; the loading indicator shown next is cleared in onGetData
		// on both success and failure.
		loadData(1);
		getTitleBar().showLoading("加载中..");
	}

	private void initView() {
		lv_street = (PullToRefreshListView) findViewById(R.id.lv_street);
		// Both directions are enabled: pull down reloads page 1, pull up asks for the next page.
		lv_street.setMode(Mode.BOTH);
		lv_street.setOnRefreshListener(this);

		ListView innerLv = lv_street.getRefreshableView();
		innerLv.setDividerHeight(WidgetUtil.dip2px(10.0F));
		// Starts with no data; rows arrive through replaceAll or addAll in onGetData.
		mAdapter = new StreetTangAdapter(getActivity(), null);
		lv_street.setAdapter(mAdapter);



	}

	private void loadData(int page) {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		// pageNo is sent as a parameter and also attached to the request as a string extra, e.g.
		// page 2 gives the extra "2".
		params.putExtra("pageNo", page + "");
		params.put("token", getToken());
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/content/getContentList", params, this);
	}

	@APICallback(bean = StreetListResult.class, url = "https://203.0.113.10:8070/heika/open/content/getContentList")
	public void onGetData(APIResponse resp, boolean success) {
		// The pull animation and loading indicator are stopped first so they end whatever the
		// outcome.
		lv_street.onRefreshComplete();
		getTitleBar().hideLoading();
		if (!success) {
			resp.showErrorMsg();
		} else {
			StreetListResult res = resp.getData();
			// The helper reads this response before the list is touched, so isRefresh and hasData
			// below see this page's state.
			mPageUtil.onResponse(resp);
			mPageUtil.setLastCount(res.getDatas().getTotal());

			// When the helper judges the response a refresh, its rows replace the list; otherwise
			// a page with data is appended and an empty one only shows a toast.
			if (mPageUtil.isRefresh(resp)) {
				mAdapter.replaceAll(res.getDatas().getRows());
			} else if (mPageUtil.hasData(res.getDatas())) {
				mAdapter.addAll(res.getDatas().getRows());
			} else {
				showToast("没有更多数据");
			}
		}
	}

	// 点赞
	public void putLike(String id) {
		// Sends the like and shows a progress dialog; the list changes only in onLike once the
		// server answers.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/like/putLike", params, this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/like/putLike")
	public void onLike(APIResponse resp) {
		// The post id comes back from the original request parameters, since the response body is
		// not used for it.
		String id = (String) resp.getRequest().getParams().get("contentId");
		if (id != null) {

			List<Street> dataList = mAdapter.getDataList();
			// Each list entry with that id gets the like flag set and its count raised by one,
			// e.g. 4 likes become 5.
			for (Street street : dataList) {
				if (id.equals(street.getId())) {
					street.setIsLike(1);
					street.setLikeNum(street.getLikeNum() + 1);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	// 取消点赞
	public void cancelLike(String id) {
		// Counterpart of putLike; the list changes only in onCancelLike.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		params.put("contentId", id);
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/like/cancelLike", params, this);
		showProgressDialog("正在提交");
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/like/cancelLike")
	public void onCancelLike(APIResponse resp) {
		String id = (String) resp.getRequest().getParams().get("contentId");
		if (id != null) {

			List<Street> dataList = mAdapter.getDataList();
			for (Street street : dataList) {
				// Each matching entry clears the flag and lowers its count by one, e.g. 5 likes
				// become 4.
				if (id.equals(street.getId())) {
					street.setIsLike(0);
					street.setLikeNum(street.getLikeNum() - 1);
					mAdapter.notifyDataSetChanged();
				}
			}

		}
	}

	/**
	 * 唐人街描述发表成功的响应
	 */
	@Subcriber(tag = "street_publish")
	public void onPublishSuccess(String data) {
		// A new post from the publish screen triggers a reload from page 1 so it shows in the
		// list.
		loadData(1);
	}

	/**
	 * 添加评论成功，更新列表
	 *
	 * @param street
	 *            更新后的数据
	 */
	@Subcriber(tag = "comment_add")
	public void onAddComment(Street street) {
		// Copies only the comment count from the event's post onto list items with the same id,
		// then refreshes the rows once.
		List<Street> dataList = mAdapter.getDataList();
		for (Street s : dataList) {
			if (s.getId().equals(street.getId())) {
				s.setCommentNum(street.getCommentNum());
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Subcriber(tag = "myStreetLike")
	public void onMyStreetLike(String id) {
		// Like made on another screen: only the first item with that id is updated, then the list
		// is redrawn.
		List<Street> dataList = mAdapter.getDataList();
		for (Street s : dataList) {
			if (s.getId().equals(id)) {
				s.setIsLike(1);
				s.setLikeNum(s.getLikeNum() + 1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Subcriber(tag = "myStreetDisLike")
	public void onMyStreetDisLike(String id) {
		// Counterpart of onMyStreetLike: clears the flag and lowers the count by one on the first
		// match.
		List<Street> dataList = mAdapter.getDataList();
		for (Street s : dataList) {
			if (s.getId().equals(id)) {
				s.setIsLike(0);
				s.setLikeNum(s.getLikeNum() - 1);
				break;
			}
		}
		mAdapter.notifyDataSetChanged();
	}

	@Override
	public void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// With no further page no request is sent, so no onGetData will stop the pull-up
		// animation; it is stopped here through TaskManager.fore instead.
		if (!mPageUtil.isLoadMoreEnable()) {
			showToast("没有更多数据");
			TaskManager.fore(new Runnable() {

				@Override
				public void run() {
					lv_street.onRefreshComplete();
				}
			});
		} else
			loadData(mPageUtil.getCurrentPage() + 1);

	}

	class StreetTangAdapter extends KsfcBaseAdapter<Street> {

		public StreetTangAdapter(Context context, List<Street> mData) {
			super(context, R.layout.item_street_tang, mData);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, final Street data) {
			helper.setText(R.id.tv_name, data.getNickName());
			helper.displayImage(R.id.iv_head, "https://203.0.113.10:8070" + data.getPhoto());
			String time = "";
			// publishTime must match "yyyy-MM-dd HH:mm:ss"; a value that fails to parse leaves the
			// time text empty.
			SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");

			try {
				Date publishTime = f.parse(data.getPublishTime());
				// The parsed time is passed as epoch milliseconds in string form to
				// DateUtils.getTimeState for display.
				time = DateUtils.getTimeState(publishTime.getTime() + "", null);
			} catch (ParseException e) {
				e.printStackTrace();
			}
			helper.setText(R.id.tv_time, time);

			TextView tv_content = helper.getView(R.id.tv_content);
			// Content goes through SmileUtils.getSmiledText and is set as spannable text so its
			// spans are kept.
			Spannable span = SmileUtils.getSmiledText(getActivity(), data.getContent());

			// 设置内容
			tv_content.setText(span, BufferType.SPANNABLE);

			helper.setText(R.id.tv_like, "赞(" + data.getLikeNum() + ")");
			helper.setText(R.id.tv_comment, "评论(" + data.getCommentNum() + ")");

			// isLike 0 shows the like text black and any other value red; the like click uses the
			// same flag to choose like or unlike.
			if (data.getIsLike() == 0) {
				helper.setTextColorRes(R.id.tv_like, R.color.black);
			} else {
				helper.setTextColorRes(R.id.tv_like, R.color.red);
			}

			NineGridlayout ng_pic = helper.getView(R.id.ng_pic);
			// The grid is hidden when the image list is null or empty, but still receives the
			// list.
			if (data.getImgList()==null||data.getImgList().size() == 0) {
				ng_pic.setVisibility(View.GONE);
			} else {
				ng_pic.setVisibility(View.VISIBLE);
			}
			ng_pic.setImagesData(data.getImgList());
			// Full URLs for the viewer are built by prefixing the host to each relative path; the
			// listener captures this list so a tapped position opens that image.
			final List<String> urls = new ArrayList<String>();
			if (data.getImgList() != null) {
				for (int i = 0; i < data.getImgList().size(); i++) {
					urls.add("https://203.0.113.10:8070" + data.getImgList().get(i));

				}
			}
			ng_pic.setImgListener(new OnImgItemClickListener() {

				@Override
				public void onclick(int position) {
					BigPicActivity.open(getActivity(), position, urls);
				}
			});

			helper.setOnClickListener(R.id.tv_comment, new OnClickListener() {

				@Override
				public void onClick(View v) {
					StreetDetailActivity.openComment(getActivity(), data);
				}
			});

			helper.setOnClickListener(R.id.tv_like, new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (data.getIsLike() == 0) {
						putLike(data.getId());
					} else {
						cancelLike(data.getId());
					}

				}
			});

			// Tapping the row outside the comment and like views opens the detail screen for this
			// post.
			helper.getView().setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					StreetDetailActivity.openDetail(getActivity(), data);
				}
			});

		}

	}
}
