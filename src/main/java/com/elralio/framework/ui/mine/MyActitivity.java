/*
 * Shows the user's profile page: a header that switches between a sign-in prompt and the user's
 * avatar, nickname, card level and balance, plus a grid of eight actions. On creation the views
 * are bound, filled from the cached Session and wired up. Every onStart then posts requests for
 * fresh user info and card details, and their annotated callbacks write the results back into
 * Session and into the balance and level labels. Logout and the card check use a confirm or
 * progress dialog and their own callbacks. Three event-bus subscribers refresh the header or
 * balance after a profile edit, a payment or a withdrawal.
 */
package com.elralio.framework.ui.mine;

import android.content.DialogInterface;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.adapter.MyItemAdapter;
import com.elralio.framework.beans.BlackCardDetailResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.dialog.IOSDialog;
import com.elralio.framework.ui.blackcard.CardApplyActivity;
import com.elralio.framework.ui.blackcard.CardBindActivity;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.mine.people.PeopleListVipActivity;
import com.elralio.framework.ui.order.FuwuOrderActivity;
import com.elralio.framework.ui.order.HeikaOrderActivity;
import com.elralio.framework.widget.RoundImageView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.Subcriber;

/**
 * 我的
 */
public class MyActitivity extends BaseActivity {
	
	private GridView gv;
	private MyItemAdapter adapter;
	/**
	 * Header shown when no user is in Session; fillData always sets it opposite to yidenglu, so
	 * only one of the two is visible.
	 */
	private LinearLayout weidenglu;
	private RelativeLayout yidenglu;
	private RoundImageView icon;
	private TextView nickName;
	/**
	 * Card level and account balance labels, written by fillData, the two network callbacks and
	 * the withdrawal subscriber.
	 */
	private TextView huiji, money;

	@Override
	public void onTitleRightClick() {
		startActivity(SettingActivity.class);
	}

	@Override
	public void onClick(View arg0) {
		int id = arg0.getId();
		switch (id) {

			// finish() closes this page as the login screen opens.
			case R.id.act_my_lin_weidenglu:// 我没有登录，跳到登录界面
				LoginActivity.login(this);
				finish();
				break;
			case R.id.act_my_yidenglu_icon:// 我登录了，跳到我的资料
				MyInfoActivity.openMyinfo(this);
				break;
			case R.id.act_my_logout: {
				// 退出登录
				UserInfo me = Session.getInstance().getUserInfo();
				// The logout dialog is shown only when Session holds a user; otherwise a toast is
				// shown and no request is sent.
				if (me != null) {
					showQuitDialog();
				} else {
					showToast("您尚未登陆");
				}
			}
				break;
		}
	}

	/**
	 * Grid item 0 starts here. With no Session user it opens login and stops. Otherwise it posts
	 * the userId and the stored token to the card-status endpoint with a progress dialog showing,
	 * and onGetVipType handles the reply.
	 */
	private void getIsVip() {

		// 验证用户登录
		UserInfo me = Session.getInstance().getUserInfo();
		if (me == null) {
			LoginActivity.login(this);
			return;
		} else {
			APIParams params = new APIParams();
			params.put("userId", me.getUserId());
			params.put("token", PreferencesManager.getInstance("taken").get("taken"));
			// 显示进度框
			showProgressDialog();
			APIManager
				.getInstance()
				.doPost(
					"https://203.0.113.10:8070/heika/notOpen/userBlackCard/ifBlack",
					params, this);
		}

	}

	/**
	 * Closes the progress dialog from getIsVip, then picks a screen. A failed call with
	 * PARAM_ERROR opens the card application, while code 1005 or any success opens
	 * HeikaOrderActivity, and every other failure shows the server's error message. The 1005 check
	 * comes before isSuc, so that code reaches the order screen whether or not the call counts as
	 * a success.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/userBlackCard/ifBlack")
	public void onGetVipType(APIResponse resp, boolean isSuc) {
		// 取消进度框
		disMissDialog();
		if (!isSuc && APIResponse.ErrorCode.PARAM_ERROR.getValue() == resp.getCode()) {
			CardApplyActivity.cardApply(this);
		}else if(1005 == resp.getCode()){
			HeikaOrderActivity.open(this);
		}else if (isSuc) {
			HeikaOrderActivity.open(this);
		} else {
			resp.showErrorMsg();
		}

	}

	/**
	 * 退出登录对话框
	 */
	private void showQuitDialog() {
		// Only the positive button sends the logout request, and it carries just the token; the
		// negative button is given no listener.
		IOSDialog dialog = new IOSDialog.Builder(this).setTitle("退出")
			.setMessage("确定退出登录吗?").setNegativeButton("取消", null)
			.setPositiveButton("退出", new DialogInterface.OnClickListener() {

				@Override
				public void onClick(DialogInterface dialog, int which) {
					// 退出登录
					APIParams params = new APIParams();
					params.put("token", PreferencesManager.getInstance("taken").get("taken"));
					// 显示进度框
					showProgressDialog();
					APIManager
						.getInstance()
						.doPost(
							"https://203.0.113.10:8070/heika/notOpen/user/logout",
							params, MyActitivity.this);

				}
			}).create();
		dialog.show();
	}

	/**
	 * Success, 9001 and 4008 are all handled as a finished logout: Session is cleared, this page
	 * finishes and login opens. Any other failure shows the server message, or a timeout text when
	 * that message is empty.
	 */
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/logout")
	public void exitLogin(APIResponse r, boolean issuccess) {
		if (issuccess) {
			showToast("退出登录成功");
			Session.getInstance().clear();
			finish();
			LoginActivity.login(this);
		} else if (r.getCode() == 9001) {
			showToast("退出登录成功");
			Session.getInstance().clear();
			finish();
			LoginActivity.login(this);
		}else if (r.getCode() == 4008) {
			showToast("退出登录成功");
			Session.getInstance().clear();
			finish();
			LoginActivity.login(this);
		} else {
			if (TextUtils.isEmpty(r.getMessage())) {
				showToast("连接服务器超时");
			} else {
				showToast(r.getMessage());
			}
		}
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_my;
	}

	@Override
	protected void onActivityCreate(Bundle arg0) {
		this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_IMG);
		this.getTitleBar().setCenterShow("我的");
		this.getTitleBar().setRightShow(R.drawable.ico_setting);
		this.getTitleBar().setRightShow("设置");
		// initView must run first because fillData and setOnItemClickListener use the views it
		// looks up; without it they would hit null fields.
		initView();
		fillData();
		setOnItemClickListener();

		
	}

	@Override
	protected void onStart() {
		// Both requests are sent on every start, including returns from other screens, so the
		// balance and card level refresh with no progress dialog.
		super.onStart();
		refreshUserInfo();
		findData();
	}

	/**
	 * 查询黑卡详情
	 */
	private void findData() {
		
		// Sends the userId and getToken(); the reply is handled by onGetCardDetail.
		APIParams params = new APIParams();
		params.put("userId", Session.getInstance().getUserId());
		params.put("token", getToken());
		APIManager
			.getInstance()
			.doPost(
				"https://203.0.113.10:8070/heika/notOpen/userBlackCard/getUserBlackCardDetail",
				params, MyActitivity.this);
	}
	
	@APICallback(bean = BlackCardDetailResult.class, url = "https://203.0.113.10:8070/heika/notOpen/userBlackCard/getUserBlackCardDetail")
	public void onGetCardDetail(APIResponse resp, boolean isSuccess) {
		if (isSuccess) {
			BlackCardDetailResult res = resp.getData();
			// The card info is cached in Session first and then read back. The level label changes
			// only when Session then holds card info, and the balance is copied from the cached
			// user at the same time.
			Session.getInstance().saveCardInfo(res.getDatas());
			
			if (Session.getInstance().getCardInfo() != null) {
				huiji.setText(Session.getInstance().getCardInfo().getCardLevel());
				money.setText(Session.getInstance().getUserInfo().getAccountBalance());
			}
		} 
	}

	@Subcriber(tag = "pay_finish")
	private void onBalancePay(String event) {
		// Only the balance_pay value on the pay_finish tag triggers a refresh; other values are
		// ignored.
		if ("balance_pay".equals(event)) {
			refreshUserInfo();
		}
	}

	/**
	 * 刷新登陆用户信息
	 */
	private void refreshUserInfo() {
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		APIManager.getInstance().doPost(
			"https://203.0.113.10:8070/heika/notOpen/user/getUserInfo",
			params, MyActitivity.this);
	}

	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/getUserInfo")
	public void onGetUserInfo(APIResponse resp, boolean isSuccess) {
		if (isSuccess) {
			UserInfoResult res = resp.getData();
			// A successful reply that carries no user data leaves Session and the balance as they
			// were.
			if (res.getData() != null) {
				Session.getInstance().saveUser(res.getData());
				money.setText(Session.getInstance().getUserInfo().getAccountBalance());
			}
		}
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		gv = (GridView) findViewById(R.id.act_my_gv);
		weidenglu = (LinearLayout) findViewById(R.id.act_my_lin_weidenglu);
		yidenglu = (RelativeLayout) findViewById(R.id.act_my_lin_yidenglu);// 需要动态显示头像
		icon = (RoundImageView) findViewById(R.id.act_my_yidenglu_icon);
		nickName = (TextView) findViewById(R.id.act_my_yidenglu_name);// 需要动态显示用户名
		money = (TextView) findViewById(R.id.act_my_money);
		huiji = (TextView) findViewById(R.id.act_my_huiji);

		// Registers these three ids so their clicks reach the onClick switch above.
		this.setViewClick(R.id.act_my_logout);
		this.setViewClick(R.id.act_my_yidenglu_icon);
		this.setViewClick(R.id.act_my_lin_weidenglu);

	}

	/**
	 * GridView的条目点击事件
	 */
	private void setOnItemClickListener() {
		gv.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int position,
				long arg3) {
				// Actions are chosen by position alone, so the order of items in MyItemAdapter
				// decides which action each cell starts. Items 3, 4 and 6 check Session.isBlack:
				// binding is refused to existing card members, while upgrading and managing
				// relatives need membership.
				switch (position) {
					case 0:// 升级为黑卡会员
						getIsVip();
						break;
					case 1:// 我的服务订单
						FuwuOrderActivity.open(MyActitivity.this);
						break;
					case 2:// 我的账户余额
						ZhangHuYuEActivity.open(MyActitivity.this);
						break;
					case 3:// 绑定黑卡
						if(Session.getInstance().isBlack){
							showToast("您已经是黑卡会员，请联系客服");
						}else{
							CardBindActivity.open(MyActitivity.this);
						}
						break;
					case 4:// 升级黑卡
						if(Session.getInstance().isBlack){
							CardApplyActivity.cardUpgrade(MyActitivity.this);
						}else{
							showToast("您还不是黑卡会员");
						}
						break;
					case 5:// 邀请好友
						startActivity(InviteActivity.class);
						break;
					case 6:// 你的亲友
						if(Session.getInstance().isBlack){
							PeopleListVipActivity.open(MyActitivity.this);
						}else{
							showToast("成为黑卡用户才可管理亲友~");
						}
						break;
					case 7:// 意见建议
						TousuActivity.open(MyActitivity.this);
						break;
				}
			}
		});



	}

	/**
	 * 数据视图同步
	 */
	private void fillData() {

		// A new adapter is created on every call, including each user_modify_success event, so the
		// grid is rebuilt each time.
		adapter = new MyItemAdapter(this);
		gv.setAdapter(adapter);

		UserInfo info = Session.getInstance().getUserInfo();
		if (info == null) {// 未登录状态
			weidenglu.setVisibility(View.VISIBLE);
			yidenglu.setVisibility(View.GONE);
		} else {// 已登录状态
			yidenglu.setVisibility(View.VISIBLE);
			weidenglu.setVisibility(View.GONE);
			// The avatar URL is the server base joined directly with the stored photo path.
			ImageLoaderUtil.getInstance().displayImage(
					"https://203.0.113.10:8070" + info.getPhoto(), icon,
					ImageLoaderUtil.headOption);
			nickName.setText(info.getNickName());

			// Non-members see the placeholder level and the cached balance. For members the level
			// comes from cached card info when there is any, and the balance is left to the
			// network callbacks.
			if(!Session.getInstance().isBlack){//不是黑卡
				huiji.setText("暂无");
				money.setText(Session.getInstance().getUserInfo().getAccountBalance());
			}else{
				if (Session.getInstance().getCardInfo() != null) {
					huiji.setText(Session.getInstance().getCardInfo().getCardLevel());
				} 
			}

		}
	}

	/**
	 * 在修改个人信息之后改变界面UI
	 */
	@Subcriber(tag = "user_modify_success")
	public void onUserInfoModify(UserInfo info) {
		// The UserInfo argument is not read; fillData reloads everything from Session.
		fillData();
	}

	@Override
	public void onApiCompleted() {
	}

	/**
	 * 实现提现成功更新余额
	 * */

	@Subcriber(tag = "tixian_success")
	public void onTiXianSuccess(APIResponse resp) {
		// No request is made; the label shows whatever balance Session already holds.
		money.setText(Session.getInstance().getUserInfo().getAccountBalance());
	}

}
