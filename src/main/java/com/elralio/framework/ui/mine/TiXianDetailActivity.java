/*
 * Shows a paged, pull-to-refresh list of the user's withdrawal records. Creation builds the list
 * and requests page 1. Pulling down requests page 1 again, and pulling up requests the page after
 * mPageUtil's current one. Every reply lands in onGetData, where mPageUtil decides whether its
 * rows replace the adapter's list or are appended, and onApiCompleted then ends the pull spinner.
 * mPageUtil is the shared paging state and is fed only by replies, so the next page number follows
 * the last reply processed.
 */
package com.elralio.framework.ui.mine;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;

import com.elralio.framework.beans.TixianRecordsResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.util.TaskManager;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshBase;
import com.elralio.framework.lib.widget.pulltorefresh.PullToRefreshListView;
import com.elralio.framework.utils.PageUtil;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.List;

public class TiXianDetailActivity extends BaseActivity implements PullToRefreshBase.OnRefreshListener2<ListView>{
	private PullToRefreshListView tixiandetai_lv;
	private TixianAdapter adapter;
	@Override
	public void onTitleRightClick() {
		
	}

	@Override
	public void onClick(View v) {
		
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_tixian_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("提现明细");
		initView();
		this.showProgressDialog();
		loadData(1);
	}
	PageUtil mPageUtil = new PageUtil();
	/**
	 * Posts a request for one page of 15 records, with the page number also attached as an extra
	 * next to the params. The reply reaches onGetData because its APICallback annotation carries
	 * the same url.
	 */
	private void loadData(int page){
	//商户userId
	//token
	//pageNo  int 当前页码
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token",getToken());
		params.put("pageNo", page);
		params.put("pageSize", 15);
		params.putExtra("pageNo", ""+page);
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/takeMoney/getTakeMoneyList", params, this);
	}
	
	
	
	private void initView() {
		tixiandetai_lv = (PullToRefreshListView) findViewById(R.id.tixiandetai_lv);
		tixiandetai_lv.setMode(PullToRefreshBase.Mode.BOTH);
		tixiandetai_lv.getRefreshableView().setDividerHeight(
				WidgetUtil.dip2px(4));
		tixiandetai_lv.setOnRefreshListener(this);
		
		// The adapter starts with no data; rows arrive only through onGetData.
		adapter = new TixianAdapter(null);
		tixiandetai_lv.setAdapter(adapter);
		
	}
	@APICallback(bean=TixianRecordsResult.class,url="https://203.0.113.10:8070/heika/notOpen/takeMoney/getTakeMoneyList")
	public void onGetData(APIResponse resp){
		TixianRecordsResult res = resp.getData();
		mPageUtil.onResponse(resp);
		// The total is handed to mPageUtil before the refresh or append choice, so the next pull
		// up is judged against the latest count.
		mPageUtil.setLastCount(res.getDatas().getTotal());
		// A reply that mPageUtil reports as a refresh replaces every row. Otherwise the page is
		// appended, or, if it holds no data, a no-more-data toast is shown and the list is left as
		// it was.
		if(mPageUtil.isRefresh(resp)){
			adapter.replaceAll(res.getDatas().getRows());
		}
		else{
			if(mPageUtil.hasData(res.getDatas()) ){
				adapter.addAll(res.getDatas().getRows());
			}
			else{
				this.showToast("没有更多数据");
			}
		}
	}
	
	@Override
	public void onApiCompleted() {
		tixiandetai_lv.onRefreshComplete();
	}

	@Override
	public void onPullDownToRefresh(PullToRefreshBase<ListView> refreshView) {
		loadData(1);
	}

	@Override
	public void onPullUpToRefresh(PullToRefreshBase<ListView> refreshView) {
		// No request is sent on this branch, so onApiCompleted is not triggered to stop the
		// spinner; it is ended here through TaskManager.fore instead.
		if(!mPageUtil.isLoadMoreEnable()){
			this.showToast("没有更多数据");
			TaskManager.fore(new Runnable() {
				
				@Override
				public void run() {
					tixiandetai_lv.onRefreshComplete();
				}
			});
			
		}
		else{
			// Example: if getCurrentPage() returns 2, page 3 is requested.
			loadData(mPageUtil.getCurrentPage()+1);
		}
		
	}
	
	class TixianAdapter extends KsfcBaseAdapter<TixianRecordsResult.TixianRecord>{

		public TixianAdapter(List<TixianRecordsResult.TixianRecord> data) {
			super(TiXianDetailActivity.this.getApplicationContext(), R.layout.item_tixian_detail, data);
		}
		@Override
		protected void convert(KsfcBaseAdapterHelper helper, TixianRecordsResult.TixianRecord data) {
			// Only the last four characters of the bank number are shown, after a fixed masked
			// prefix.
			String cardTail = data.getBankNumber().substring(data.getBankNumber().length()-4, data.getBankNumber().length());
			helper.setText(R.id.item_tx_detail_bank_cord, "银行卡号: **** **** **** "+cardTail);
			helper.setText(R.id.item_tx_detail_bank_name, "银行名称:"+data.getBankName());
			helper.setText(R.id.tv_time, "提现时间:"+data.getTakeTime());
			helper.setText(R.id.item_tx_detail_tel, "电话号码:"+data.getPhone());
			helper.setText(R.id.item_tx_detail_edu, "提现金额:"+data.getTakeMoney()+"元");
			//状态 (1-审核中 2-已受理 3:已打款)
			helper.setText(R.id.item_tx_detail_state, "提现状态:"+(data.getStatus()==1?"审核中":(data.getStatus()==2?"已受理":"已打款")));
		}
		
	}

}
