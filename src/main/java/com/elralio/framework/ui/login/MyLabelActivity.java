/*
 * Lets the user pick up to six labels from a server list and save them. onActivityCreate requests
 * the level-1 labels; the callback marks those already held in MineFragment.labList, seeds count
 * from that list and binds the grid, whose item clicks flip isChoose and move count by one. The
 * title bar's right button joins the chosen labels' ids and names with "|" and posts them with the
 * user id and token; on success the static MineFragment.labList becomes the chosen list and, for a
 * fillMyinfo launch, a single chat opens. A 9001 code fetches a new token, and only the label list
 * request is retried.
 */
package com.elralio.framework.ui.login;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 我的标签
 */
public class MyLabelActivity extends BaseActivity {

	private GridView myLabel_gv;
	private MyLabelAdapter adapter;
	/**
	 * Replaced by the server rows in getAllLabel; each label's isChoose flag is its selection
	 * state.
	 */
	private List<LabelResult.Label> labList = new ArrayList<LabelResult.Label>();
	/**
	 * Rebuilt from the isChoose flags on each save and handed to MineFragment.labList after a
	 * successful save.
	 */
	private List<LabelResult.Label> selLabList = new ArrayList<LabelResult.Label>();
	private boolean isFillInfo;
	/**
	 * Both buffers are reused and emptied at the start of each save.
	 */
	private StringBuffer labelIds = new StringBuffer("");
	private StringBuffer labelNames = new StringBuffer("");

	/**
	 * Number of chosen labels: set in getAllLabel, then raised or lowered by one per item click,
	 * with selection refused at 6.
	 */
	private int count = 0;  

	/* (non-Javadoc)
	 * 启动MyLabelActivity的启动器，对启动的位置进行区分
	 */
	public static void fillMyinfo(Context context) {
		Intent intent = new Intent(context, MyLabelActivity.class);
		if (!(context instanceof Activity)) {
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		}
		// Read into isFillInfo; other launches default to false, so saving does not open the chat.
		intent.putExtra("fillinfo", true);
		context.startActivity(intent);
	}

	/**
	 * 右边按键的点击事件，保存用户选择的标签
	 */
	@Override
	public void onTitleRightClick() {
		// count, not the flags, decides whether saving proceeds; at 0 only a prompt is shown.
		if (count >= 1){
			selLabList = new ArrayList<LabelResult.Label>();
			labelIds.delete(0, labelIds.length());
			labelNames.delete(0, labelNames.length());
			for (int i = 0; i < labList.size(); i++ ){
				LabelResult.Label label = labList.get(i);
				
				if (label.isChoose){
					selLabList.add(label);
					// The first id is appended bare and later ones with a leading "|", e.g. ids 3,
					// 7 and 9 give "3|7|9"; names are joined the same way.
					if (labelIds.length() == 0){
						labelIds.append(label.lableId);
						labelNames.append(label.lablaName);
					}else{
						labelIds.append("|"+label.lableId);
						labelNames.append("|"+label.lablaName);
					}
				}
				
			}	
			Log.e("id", labelIds.toString());
			Log.e("name", labelNames.toString());
			UserInfo me = Session.getInstance().getUserInfo();
			// Without a signed-in user nothing is posted and the login screen opens.
			if (me == null) {
				showToast("请先登录");
				startActivity(LoginActivity.class);
			} else {
				APIParams p = new APIParams();
				p.put("userId", me.userId);
				p.put("lableIds", labelIds.toString());
				p.put("lableNames", labelNames.toString());
				// 指定token
				p.put("token", PreferencesManager.getInstance("taken").get("taken"));
				showProgressDialog();
				APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/saveUserLable", p, this);
			}
		}else{
			showToast("请选择您的标签");
		}
	}
	
	@Override
	public void onClick(View v) {
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_mylabel;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {

		// 判断是否填写信息
		isFillInfo = getIntent().getBooleanExtra("fillinfo", false);
		// 初始化标题栏
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("我的标签");
		getTitleBar().setRightShow("完成");
		
		// 初始化网格标签布局
		myLabel_gv = (GridView) findViewById(R.id.myLabel_gv);
		selLabList = new ArrayList<LabelResult.Label>();
		// 初始化请求参数
		APIParams p = new APIParams();
		p.put("token", PreferencesManager.getInstance("taken").get("taken"));
		p.put("level", 1);
		showProgressDialog();
		APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/base/getLableList", p, this);
	}

	/**
	 * 得到所有标签
	 * @param r
	 * @param issuccess
	 */
	@APICallback(url = "https://203.0.113.10:8070/heika/open/base/getLableList", bean = LabelResult.class)
	public void getAllLabel(APIResponse r, boolean issuccess) {
		if (issuccess) {
			LabelResult lr = r.getData();
			LabelResult.Data d = lr.datas;
			labList = d.rows;
			
			// Marks each server label whose lableId equals one in MineFragment.labList; n server
			// labels and m held labels give n×m comparisons.
			if (MineFragment.labList.size() > 0){
				for (int i = 0; i < labList.size(); i++){
					for (int j = 0; j < MineFragment.labList.size(); j++){
						if (labList.get(i).lableId.equals(MineFragment.labList.get(j).lableId)){
							labList.get(i).isChoose = true;
							
						}
					}
					
				}
			}
			// count starts at the held list's size, independent of how many server labels matched.
			count = MineFragment.labList.isEmpty()?0:MineFragment.labList.size();
			adapter = new MyLabelAdapter(this, labList);
			myLabel_gv.setAdapter(adapter);
		} else {
			// A new token is fetched; getTaken repeats the label request because adapter is still
			// null here.
			if (r.getCode() == 9001) {
				showToast("获取标签失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken",
						params, this);
			} else {
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}

	/**
	 * 保存标签
	 * 
	 * @param r
	 * @param issuccess
	 */
	@APICallback(url = "https://203.0.113.10:8070/heika/notOpen/user/saveUserLable", bean = KsfcBaseResult.class)
	public void saveLabel(APIResponse r, boolean issuccess) {
		if (issuccess) {
			showToast("保存标签成功");
			// The old list is emptied in place before the static field is pointed at selLabList,
			// so the next getAllLabel preselects these labels.
			MineFragment.labList.clear();
			MineFragment.labList = selLabList;
			// Only a fillMyinfo launch goes on to the chat; otherwise the screen stays open.
			if (isFillInfo) {
				Intent intent = new Intent(getApplicationContext(),
						ChatActivity.class);
				// it is single chat
				intent.putExtra("toChatUsername", "support001");
				intent.putExtra("chatType", 1);
				startActivity(intent);
			}
		} else {
			// Saving is only reachable after the label list loaded, so adapter is set and getTaken
			// does not resend the save.
			if (r.getCode() == 9001) {
				showToast("保存标签失败");
				APIParams params = new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken",
						params, this);
			} else{
				if (TextUtils.isEmpty(r.getMessage())) {
					showToast("连接服务器超时，请重新获取");
				} else {
					showToast(r.getMessage());
				}
			}
		}
	}

	/**
	 * 得到相应的taken
	 * @param response
	 */
	@APICallback(url = "https://203.0.113.10:8070/heika/open/getToken", bean = TakenResult.class)
	public void getTaken(APIResponse response) {
		TakenResult tr = response.getData();
		// Saved first so any later request that reads "taken" gets the new value.
		String taken = tr.datas.token;
		// 保存token
		PreferencesManager.getInstance("taken").put("taken", taken);	
		// 标签未取到时，用新token重新获取
		if (adapter == null) {
			// A null adapter means the label list never loaded, so that request is repeated with
			// the new token passed directly.
			APIParams p = new APIParams();
			p.put("token", taken);
			p.put("level", 1);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/open/base/getLableList", p, this);
		}
	}

	@Override
	public void onApiCompleted() {
	}

	/**
	 * 标签的网格布局
	 *
	 */
	class MyLabelAdapter extends KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(Context context, List<LabelResult.Label> data) {
			super(context, R.layout.item_mylabel, data);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper,
				final LabelResult.Label item) {
			// 设置标签的文字
			helper.setText(R.id.item_mylabel_t, item.lablaName.length() > 5 ? item.lablaName.substring(0, 5) + "..." : item.lablaName);
			if (item.isChoose) {
				helper.setImageResource(R.id.item_mylabel_sel, R.drawable.mylabel);
			} else {
				// Resource 0 clears the checkmark, which matters when a recycled view held a
				// chosen label.
				helper.setImageResource(R.id.item_mylabel_sel, 0);
			}
			// 设置标签的点击事件
			helper.setOnClickListener(R.id.item_mylabel_root,
					new View.OnClickListener() {
						@Override
						public void onClick(View v) {
							if (item.isChoose) {
								// The label is found by indexOf, flipped, removed and reinserted
								// at the same index, so the list order is unchanged.
								int indexOf = labList.indexOf(item);
								LabelResult.Label label = labList.get(indexOf);
								label.isChoose = false;
								labList.remove(indexOf);
								labList.add(indexOf, label);
								count -= 1;
							} else {
								// With count already 6 a further selection is refused and the
								// label's flag stays false.
								if (count>=6){
									showToast("您对多可选6个标签");
									return;
								}else{
									int indexOf = labList.indexOf(item);
									LabelResult.Label label = labList.get(indexOf);
									label.isChoose = true;
									labList.remove(indexOf);
									labList.add(indexOf, label);
									count += 1;
								}
								
							}
							// Rebinds the grid from labList so each checkmark matches its flag.
							adapter.replaceAll(labList);
						}
					});
		}
	}

}
