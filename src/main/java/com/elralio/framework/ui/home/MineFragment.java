/*
 * Shows the account screen: with a session user it fills the profile header and requests that
 * user's labels, and without one it shows the login prompt. onResume drives this refresh each time
 * the fragment returns. The label answer reaches getMyLabel, which loads the grid or, on code
 * 9001, fetches a new token through getTaken, which stores it and repeats the label request.
 * Clicks route to feature screens, and most entries send users without a session to login first.
 * The label list is a static field, so it outlives the fragment and seeds the grid of any new
 * instance.
 */
package com.elralio.framework.ui.home;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import cn.sharesdk.framework.Platform;
import cn.sharesdk.framework.PlatformActionListener;
import cn.sharesdk.onekeyshare.ShareUtil;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.LabelResult.Data;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseFragment;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.AcountActivity;
import com.elralio.framework.ui.mine.ManagerAddrActivity;
import com.elralio.framework.ui.mine.MsgCenterActivity;
import com.elralio.framework.ui.mine.MyCollectionActivity;
import com.elralio.framework.ui.mine.MyInfoActivity;
import com.elralio.framework.ui.mine.MyOrderActivity;
import com.elralio.framework.ui.mine.MyStreetTangActivity;
import com.elralio.framework.ui.mine.SettingActivity;
import com.elralio.framework.ui.mine.people.PeopleManageActivity;
import com.elralio.framework.ui.order.KfOrderListActivity;
import com.elralio.framework.widget.TitleBar.OnTitleActionListener;
import com.elralio.framework.widget.TitleBar.TitleMode;
import com.elralio.travelvip.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import org.simple.eventbus.EventBus;

public class MineFragment extends BaseFragment implements OnTitleActionListener {



	/**
	 * Two alternative headers: onResume makes one visible and hides the other, depending on
	 * whether a session user exists.
	 */
	private LinearLayout mine_login_lay,mine_no_login;
	private GridView mime_gv;
	private ImageView mine_head, mine_sex;
	private TextView mine_name, mine_birth, mine_tel;

	/**
	 * Static, so labels fetched by one instance remain for the next; initView hands it to the
	 * adapter and getMyLabel swaps in the server rows.
	 */
	public static List<LabelResult.Label> labList = new ArrayList<LabelResult.Label>();
	private MyLabelAdapter adapter;



	@Override
	public void onClick(View v) {
		// Read once per click; a null user means no session, and each branch guarded by it sends
		// the user to login and returns instead of opening its screen.
		UserInfo userInfo = Session.getInstance().getUserInfo();
		switch (v.getId()) {
		case R.id.mine_no_login:
			LoginActivity.login(getActivity());
			break;
		case R.id.mine_head:
			if (userInfo == null) {
				LoginActivity.login(getActivity());
				return;
			}
			startActivity(MyInfoActivity.class);
			break;
			case R.id.mime_acount:
				if (userInfo == null) {
					LoginActivity.login(getActivity());
					return;
				}
				startActivity(AcountActivity.class);
				break;
				case R.id.mime_order:
					if (userInfo == null) {
						LoginActivity.login(getActivity());
						return;
					}
					startActivity(MyOrderActivity.class);
					break;

					case R.id.kf_order:
						if (userInfo == null) {
							LoginActivity.login(getActivity());
							return;
						}
						startActivity(KfOrderListActivity.class);
					break;

						case R.id.mime_addr:
							if (userInfo == null) {
								LoginActivity.login(getActivity());
								return;
							}
							ManagerAddrActivity.manageAddress(getActivity());
							break;
							// This entry, like messages, settings and share, opens without the
							// session check that the profile, account, order, address, street and
							// collection entries use.
							case R.id.people_manage:
								PeopleManageActivity.managePeople(getActivity());
								break;

								case R.id.mime_street:
									if (userInfo == null) {
										LoginActivity.login(getActivity());
										return;
									}
									startActivity(MyStreetTangActivity.class);
									break;

									case R.id.mime_msg:
										startActivity(MsgCenterActivity.class);
										break;

				case R.id.mime_celection:
					if (userInfo == null) {
						LoginActivity.login(getActivity());
						return;
					}
					startActivity(MyCollectionActivity.class);
					break;

					case R.id.mime_sys:
						startActivity(SettingActivity.class);
						break;

					// Shares a fixed title, text, image and download link; the listener toasts the
					// error's localized message or a success text, and ignores cancellation.
					case R.id.mime_share:
						ShareUtil.share(getActivity(), "悦途", "悦途",
								"https://203.0.113.10:8070/heika/static/logo2.png", "https://203.0.113.10:8070/heika/app/download",
								new PlatformActionListener() {

									@Override
									public void onError(Platform arg0, int arg1, Throwable arg2) {
										showToast(arg2.getLocalizedMessage());
									}

									@Override
									public void onComplete(Platform arg0, int arg1, HashMap<String, Object> arg2) {
										showToast("分享成功");

									}

									@Override
									public void onCancel(Platform arg0, int arg1) {
									}
								});
						break;

		default:
			break;
		}
	}


	@Override
	protected int getLayoutID() {
		return R.layout.fragment_my;
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onViewCreated(View view, Bundle savedInstanceState) {
		super.onViewCreated(view, savedInstanceState);
		EventBus.getDefault().register(this);
		// Icons and the action listener are configured, but the bar is then hidden, so the title
		// callbacks below only fire if it is shown again.
		getTitleBar().setMode(TitleMode.IMG_NULL_IMG);
		getTitleBar().setLeftShow(R.drawable.shezhi);
		getTitleBar().setRightShow(R.drawable.xiaoxi);
		getTitleBar().setTitleBackgroundRes(R.drawable.mine_title);
		getTitleBar().setActionListener(this);
		getTitleBar().hide();
		initView();
	}

	private void initView() {
		mine_no_login =(LinearLayout)findViewById(R.id.mine_no_login);
		mine_login_lay =(LinearLayout) findViewById(R.id.mine_login_lay);
		mime_gv = (GridView) findViewById(R.id.mime_gv);

		mine_head = (ImageView) findViewById(R.id.mine_head);
		mine_sex = (ImageView) findViewById(R.id.mine_sex);
		mine_name = (TextView) findViewById(R.id.mine_name);
		mine_birth = (TextView) findViewById(R.id.mine_birth);
		mine_tel = (TextView) findViewById(R.id.mine_tel);

		// The adapter starts from the shared static list, so labels from an earlier instance
		// appear before any new request finishes.
		adapter = new MyLabelAdapter(labList);
		mime_gv.setAdapter(adapter);

		// Only ids registered here reach onClick; a case whose id is missing from this list is
		// never hit.
		setViewClick(R.id.mime_sys);
		setViewClick(R.id.mine_no_login);
		setViewClick(R.id.mine_head);
		setViewClick(R.id.mime_share);
		setViewClick(R.id.mime_addr);
		setViewClick(R.id.mime_acount);
		setViewClick(R.id.mime_order);
		setViewClick(R.id.mime_celection);
		setViewClick(R.id.kf_order);
		setViewClick(R.id.people_manage);
		setViewClick(R.id.mime_msg);
		setViewClick(R.id.mime_street);

	}





@Override
	public void onResume() {
		super.onResume();

		// Runs on every return to the fragment, so a login or logout made on another screen is
		// reflected here.
		UserInfo userInfo = Session.getInstance().getUserInfo();
		if(userInfo !=null){
			APIParams params = new APIParams();
			params.put("userId", userInfo.userId);
			// The token is read from the same preferences store and key that getTaken writes after
			// a refresh.
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/getLableByUserId", params, this);
			mine_login_lay.setVisibility(View.VISIBLE);
			mine_no_login.setVisibility(View.GONE);
			// The photo is a relative path prefixed with the server host; an empty value leaves
			// the current head image in place.
			if(!TextUtils.isEmpty(userInfo.photo)){
				ImageLoaderUtil.getInstance().displayImage("https://203.0.113.10:8070"+userInfo.photo, mine_head, ImageLoaderUtil.headOption);
			}

			// Sex value "1" selects the woman icon; any other value, including empty or null,
			// falls back to the man icon.
			mine_sex.setBackgroundResource(!TextUtils.isEmpty(userInfo.sex)&&"1".equals(userInfo.sex)?R.drawable.woman:R.drawable.man);
			mine_name.setText(TextUtils.isEmpty(userInfo.nickName)?"":userInfo.nickName);
			mine_birth.setText(TextUtils.isEmpty(userInfo.birthday)?"":userInfo.birthday);
			mine_tel.setText(TextUtils.isEmpty(userInfo.phone)?"":userInfo.phone);
		}else{
			mine_login_lay.setVisibility(View.GONE);
			mine_no_login.setVisibility(View.VISIBLE);
		}

		// Re-binds the grid from labels already held, so they show before the new request returns;
		// an empty list leaves the adapter unchanged.
		if (labList.size() > 0) {
			adapter.replaceAll(labList);
		}

	}
/**
 * Ends the event-bus registration made in onViewCreated.
 */
@Override
	public void onDestroy() {
	EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	/**
	 * Same rule as the head click: login when there is no session, otherwise the profile screen.
	 */
	@Override
	public void onTitleLeftClick() {
		UserInfo userInfo = Session.getInstance().getUserInfo();
		if (userInfo == null) {
			LoginActivity.login(getActivity());
			return;
		}
		startActivity(MyInfoActivity.class);
	}

	@Override
	public void onTitleCenterClick() {

	}

	@Override
	public void onTitleRightClick() {
		startActivity(MsgCenterActivity.class);
	}

	/**
	 * Handles the label answer to requests from onResume or getTaken: success fills the grid, 9001
	 * starts a token fetch, 4008 shows a toast and calls the app's relogin, and any other failure
	 * is only logged.
	 */
	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/getLableByUserId")
	public void getMyLabel(APIResponse resp, boolean issuccess) {

		if (issuccess) {
			LabelResult lr = resp.getData();
			Data data = lr.datas;
			// Assigning the rows to the static field keeps them for later instances and for the
			// re-bind in onResume.
			labList = data.rows;
			adapter.replaceAll(labList);
		} else if (resp.getCode() == 9001) {
			Log.e("MineFragment", "您的标签获取失败,taken值失效");
			// 获取taken
			APIParams params = new APIParams();
			// The answer is handled by getTaken, which saves the token and repeats the label
			// request.
			APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params, this);
		} else if (resp.getCode() == 4008) {
			showToast("登陆已经失效，请重新登录");
			App.getApp().onReLogin();
		} else {
			Log.e("MineFragment", "获取标签失败");
		}
	}

	/**
	 * 获取taken
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8070/heika/open/getToken")
	public void getTaken(APIResponse resp) {
		// Saves the new token where onResume reads it, then repeats the label request with it
		// directly, but only while a session user still exists.
		TakenResult tr = resp.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);
		// 用新token重新获取标签
		UserInfo userInfo = Session.getInstance().getUserInfo();
		if (userInfo != null) {
			APIParams params = new APIParams();
			params.put("userId", userInfo.userId);
			params.put("token", taken);
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/getLableByUserId", params, this);
		}
	}

	class MyLabelAdapter extends KsfcBaseAdapter<LabelResult.Label> {

		public MyLabelAdapter(List<LabelResult.Label> mData) {
			super(getActivity(), R.layout.item_mime_mylabel, mData);
		}

		@Override
		protected void convert(KsfcBaseAdapterHelper helper, LabelResult.Label item) {
			// Names longer than five characters are cut to five plus an ellipsis, e.g. a
			// seven-character name shows its first five characters then "..."; names of five or
			// fewer show whole.
			helper.setText(R.id.item_mine_mylabel_t, item.lablaName.length() > 5 ? item.lablaName.substring(0, 5) + "..." : item.lablaName);
		}
	}


}
