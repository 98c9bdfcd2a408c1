/*
 * Shows and edits the signed-in user's profile. onResume reads the UserInfo held by Session into
 * the avatar, sex, nickname and registration-date views, and the card number and level appear only
 * when Session marks the user as black. Label chips come from the static MineFragment.labList,
 * which this screen fills by posting a lookup request when the list is empty. An avatar change
 * goes from SelectPhotoDialog to modifyInfo, and its APICallback-annotated handler saves the
 * returned user to Session, broadcasts it on the EventBus and redraws. Error code 9001 on either
 * request fetches a new token, which is stored under the preferences key read before each request;
 * 4008 drops the login.
 */
package com.elralio.framework.ui.mine;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.easemob.chatuidemo.activity.ChatActivity;
import com.elralio.framework.ImageLoaderUtil;
import com.elralio.framework.SelectPhotoDialog;
import com.elralio.framework.beans.BlackCardDetailResult;
import com.elralio.framework.beans.LabelResult;
import com.elralio.framework.beans.TakenResult;
import com.elralio.framework.beans.UserInfo;
import com.elralio.framework.beans.UserInfoResult;
import com.elralio.framework.common.App;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.ui.home.MineFragment;
import com.elralio.framework.ui.login.MyLabelActivity;
import com.elralio.framework.utils.DateUtils;
import com.elralio.framework.widget.RoundImageView;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import java.io.File;

import org.simple.eventbus.EventBus;

/**
 * 个人设置
 * 
 */
public class MyInfoActivity extends BaseActivity {
	private RoundImageView myinfo_head;
	private TextView myinfo_sex, myinfo_nick_name, myinfo_cardnum, myinfo_huiji, myinfo_reg_time;
	
	private LinearLayout myInfoLabel_gv;

	/**
	 * True only when the screen is opened through fillMyinfo. It switches the title bar to a
	 * next-step mode, hides the label row and changes what both title buttons do.
	 */
	private boolean isFillInfo;
	private boolean fromreg;
	/**
	 * A context that is not an Activity, such as the application context, needs
	 * FLAG_ACTIVITY_NEW_TASK to start an activity.
	 */
	public static void openMyinfo(Context context) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		context.startActivity(intent);
	}
	
	/**
	 * 以完善信息模式打开
	 * @param context
	 */
	public static void fillMyinfo(Context context) {
		Intent intent = new Intent(context, MyInfoActivity.class);
		if (!(context instanceof Activity))
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		// onActivityCreate reads this extra. Without it the value defaults to false and the
		// ordinary profile view opens.
		intent.putExtra("fillinfo", true);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_myinfo;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		isFillInfo = getIntent().getBooleanExtra("fillinfo", false);
		fromreg = getIntent().getBooleanExtra("fromreg", false);
		if(isFillInfo){
			getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
			getTitleBar().setRightShow("下一步");
			 findViewById(R.id.myinfo_label_lay).setVisibility(View.GONE);
			getTitleBar().setCenterShow("完善信息");
		}else{
			getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
			getTitleBar().setCenterShow("个人资料");
		}
		initView();
		// The card number and level come only from Session's card info. For users who are not
		// black, the whole block is hidden instead of being left empty.
		if (Session.getInstance().isBlack) {
			fillData();
		} else
			findViewById(R.id.ll_black_info).setVisibility(View.GONE);
	}

	@Override
	public void onTitleRightClick() {
		// The right title text is set up only in fill mode, so this click does nothing in the
		// ordinary view.
		if(isFillInfo){	
			MyLabelActivity.fillMyinfo(this);
		}
	}
	@Override
	public void onTitleLeftClick() {
		// In fill mode, leaving opens a single chat (chatType 1) with a fixed account before
		// finishing. Otherwise it just closes.
		if(isFillInfo){	
			Intent intent = new Intent(getApplicationContext(), ChatActivity.class);
			intent.putExtra("toChatUsername", "support001");
			intent.putExtra("chatType", 1);
			startActivity(intent);
			finish();
		}else
			finish();
	}
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.myinfo_head_lay: // 修改头像
			showSelectDialog();
			break;
		case R.id.myinfo_nickName_lay: // 修改昵称
			UpdateUserInfoActivity.updateInfo(this, 1);
			break;
		case R.id.myinfo_sex_lay: // 修改性别
			startActivity(SexActivity.class);
			break;
		case R.id.myinfo_label_lay: // 用户所有标签列表
			startActivity(MyLabelActivity.class);
			break;
		}
	}
	private SelectPhotoDialog selectPhotoDialog;

	/**
	 * 显示选择框
	 */
	private void showSelectDialog() {
		// A new dialog is built on each tap and kept in the field so onActivityResult can forward
		// results to it.
		selectPhotoDialog = new SelectPhotoDialog(this);
		selectPhotoDialog.setOnSelectPhoto(new SelectPhotoDialog.OnSelectPhoto() {
			@Override
			public void getSelect(Bitmap bit, File bigFile) {
				String photoImg = bigFile.getAbsolutePath();
				// Only the photo argument is non-empty, so the request carries just userId, token
				// and the file. The preview bitmap is shown at once, before the server answers.
				modifyInfo(MyInfoActivity.this,"", "", "", "","", "", photoImg);
				myinfo_head.setImageBitmap(bit);
			}

		});
		selectPhotoDialog.show();
	}

	private void fillData() {
		BlackCardDetailResult.BlackCardDetail datas = Session.getInstance().getCardInfo();
		if (datas != null) {
			myinfo_cardnum.setText(datas.getCardNumber());
			myinfo_huiji.setText(datas.getCardLevel());
		}
	}

	private void initView() {
		myinfo_head = (RoundImageView) findViewById(R.id.myinfo_head);
		myinfo_sex = (TextView) findViewById(R.id.myinfo_sex);
		myinfo_nick_name = (TextView) findViewById(R.id.myinfo_nick_name);
		myinfo_cardnum = (TextView) findViewById(R.id.myinfo_cardnum);
		myinfo_huiji = (TextView) findViewById(R.id.myinfo_huiji);
		myinfo_reg_time = (TextView) findViewById(R.id.myinfo_regtime);
		myInfoLabel_gv = (LinearLayout) findViewById(R.id.myInfoLabel_gv);
		setViewClick(R.id.myinfo_head_lay);
		setViewClick(R.id.myinfo_nickName_lay);
		setViewClick(R.id.myinfo_sex_lay);
		setViewClick(R.id.myinfo_label_lay);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// The views are redrawn on each resume, so returning from another screen shows the current
		// Session data.
		showUserInfo();
	}

	private void showUserInfo() {
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			if (!TextUtils.isEmpty(me.photo))
				ImageLoaderUtil.getInstance().displayImage("https://203.0.113.10:8070" + me.photo, myinfo_head, ImageLoaderUtil.headOption);
			if (!TextUtils.isEmpty(me.sex)) {
				// Sex is stored as a string code. "1" shows the male label, any other non-empty
				// value shows the female label, and empty or null clears the view.
				myinfo_sex.setText("1".equals(me.sex) ? "男" : "女");
			}else{
				myinfo_sex.setText("");
			}
			myinfo_nick_name.setText(TextUtils.isEmpty(me.nickName) ? "" : me.nickName);
			myinfo_reg_time.setText(DateUtils.timestamp2YMD(me.getCreateDate()));
		}
		// The label list is a static on MineFragment and is shared between screens. If it already
		// has entries, no request is made, and a request is only sent when a user is known.
		if (MineFragment.labList.size()>0) {
			addLabelView();
		} else if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			// The token lives in the "taken" preferences under the key "taken". getTaken writes a
			// fresh one there.
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			// The reply is routed by its URL to getMyLabel.
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/getLableByUserId", p, this);

		}

	}

	@Override
	public void onApiCompleted() {

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Results for the photo picker go to the dialog that started it, if one has been shown.
		if (selectPhotoDialog != null) {
			selectPhotoDialog.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	
	
	/**
	 * 修改用户资料
	 * @param context
	 * @param birthday
	 * @param phone
	 * @param sex
	 * @param nickName
	 * @param age
	 * @param email
	 * @param photoImg
	 */
	public void modifyInfo(Context context,String birthday,String phone,String sex, String nickName,String age,String email, String photoImg) {
		// Nothing happens without a logged-in user. Empty or null fields are left out, so the
		// server only gets values that were given, and the photo goes as a file part through
		// putFile.
		UserInfo me = Session.getInstance().getUserInfo();
		if (me != null) {
			APIParams p = new APIParams();
			p.put("userId", me.userId);
			if (!TextUtils.isEmpty(sex)) p.put("sex", sex);
			if (!TextUtils.isEmpty(nickName)) p.put("nickName", nickName);
			if (!TextUtils.isEmpty(email)) p.put("email", email);
			if (!TextUtils.isEmpty(photoImg)) p.putFile("photoImg", photoImg);
			p.put("token", PreferencesManager.getInstance("taken").get("taken"));
			showProgressDialog();
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo", p, context);
		}
	}

	/**
	 * 修改用户资料回调
	 */
	@APICallback(bean = UserInfoResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo")
	public void onModifyInfo(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			showToast("修改信息成功");
			UserInfoResult ur = resp.getData();
			UserInfo data = ur.getData();
			Session.getInstance().saveUser(data);
			// Subscribers to the user_modify_success tag receive the updated UserInfo.
			EventBus.getDefault().post(data, "user_modify_success");
			// The redraw does not fetch labels again when labList already has entries.
			showUserInfo();
		} else {
			// On 9001 a failure toast is shown and a fresh token is fetched. The edit itself is
			// not resent, so the user has to try again.
			if(resp.getCode()==9001){
				// 重新获取taken
				showToast("您的信息修改失败");
				APIParams params= new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params,this);
			}else if (resp.getCode()==4008){// 登陆失效
				showToast("您登陆已失效，重新登陆");
				// On 4008 (login expired) the local session is cleared.
				Session.getInstance().clear();
			}else{
				// An empty server message gets a fixed timeout toast. Otherwise the server's own
				// message is shown.
				if(TextUtils.isEmpty(resp.getMessage())){
					showToast("连接服务器超时，请重新提交");
				}else{
					showToast(resp.getMessage());
				}			
			}
		}
	}

	@APICallback(bean = LabelResult.class, url = "https://203.0.113.10:8070/heika/notOpen/user/getLableByUserId")
	public void getMyLabel(APIResponse resp, boolean issuccess) {
		if (issuccess) {
			LabelResult lr = resp.getData();
			LabelResult.Data d = lr.datas;
			// This replaces the shared static list, so MineFragment sees the same labels.
			MineFragment.labList = d.rows;
			addLabelView();
		} else {
			if(resp.getCode()==9001){
				Log.e("MyINforActivity", "您的信息修改失败 taken");
				// 重新获取taken
				APIParams params= new APIParams();
				showProgressDialog();
				APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params,this);
			}else if (resp.getCode()==4008){// 登陆失效
				// 此时需要登陆，
				showToast("您登陆已失效，重新登陆");
				// Unlike onModifyInfo, this handler asks the app to log in again instead of only
				// clearing Session.
				App.getApp().onReLogin();
			}else{
				if(!(TextUtils.isEmpty(resp.getMessage()))){
					Log.e("MineFragment", "连接服务器超时，请重新提交");
				}else{
					Log.e("MineFragment", "获取标签失败");
				}			
			}
		}
	}
	/**
	 * There is no success flag here. The token is read from datas and saved where every request
	 * reads it, so only later calls use it; nothing is retried.
	 */
	@APICallback(bean = TakenResult.class, url = "https://203.0.113.10:8070/heika/open/getToken")
	public void getTaken(APIResponse response) {
		TakenResult tr = response.getData();
		String taken = tr.datas.token;
		PreferencesManager.getInstance("taken").put("taken", taken);

	}
	public void addLabelView() {
			// The container is cleared first so that redrawing on every resume does not stack
			// duplicates. At most three labels are shown. A name longer than five characters keeps
			// its first five plus "...": a seven-character name shows five characters and the
			// ellipsis.
			myInfoLabel_gv.removeAllViews();
			for (int i = 0; i < MineFragment.labList.size()
					&& i < 3; i++) {
				View v = LayoutInflater.from(this).inflate(
						R.layout.item_mime_mylabel_2, null);
				TextView labelView = (TextView) v
						.findViewById(R.id.item_mine_mylabel_t);
				LinearLayout.LayoutParams newLp = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				newLp.leftMargin = 10;
				labelView.setLayoutParams(newLp);
				labelView.setPadding(10, 5, 10, 5);
				labelView.setText(MineFragment.labList.get(i).lablaName
						.length() > 5 ? (MineFragment.labList.get(i).lablaName
						.substring(0, 5) + "...") : MineFragment.labList.get(i).lablaName);
				myInfoLabel_gv.addView(v);
			}
		
	}
}
