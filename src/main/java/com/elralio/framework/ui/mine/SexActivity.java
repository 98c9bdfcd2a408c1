/*
 * Gender picker. The radio group is preselected from the cached user, and the title-bar right
 * button submits sexType as "1" or "0" to the user-update endpoint. On success the returned user
 * is saved to the session and the screen closes. On code 9001 a fresh token is fetched and stored
 * under the "taken" preference without resubmitting. On code 4008 the app goes through relogin.
 */
package com.elralio.framework.ui.mine;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioButton;
import android.widget.RadioGroup;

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
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

public class SexActivity extends BaseActivity {
  private RadioGroup sex_rg;
  private RadioButton sex_nan;
  private RadioButton sex_nv;
  /**
   * 1 goes with sex_nan and 0 with sex_nv; the value starts as 1 and is sent as a decimal string.
   */
  private int sexType = 1;

  @Override
  public void onTitleRightClick() {
    this.modifyInfo(this, sexType + "");

  }

  @Override
  public void onClick(View v) {

  }

  @Override
  protected int getLayoutID() {
    return R.layout.activity_sex;
  }

  @Override
  protected void onActivityCreate(Bundle savedInstanceState) {
    this.getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
    this.getTitleBar().setCenterShow("性别");
    this.getTitleBar().setRightShow("确定");
    sex_nan = (RadioButton) findViewById(R.id.sex_nan);
    sex_nv = (RadioButton) findViewById(R.id.sex_nv);

    UserInfo me = Session.getInstance().getUserInfo();
    // Only the string "0" selects sex_nv; a missing user or any other value selects sex_nan.
    if (me != null && "0".equals(me.sex)) {
      sex_nv.setChecked(true);
      sexType = 0;
    } else {
      sex_nan.setChecked(true);
      sexType = 1;
    }
    sex_rg = (RadioGroup) findViewById(R.id.sex_rg);
    // The listener is attached after the preselection, and sexType is set explicitly above to
    // match the initial check.
    sex_rg.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

      @Override
      public void onCheckedChanged(RadioGroup group, int checkedId) {
        switch (checkedId) {
          case R.id.sex_nan:
            sexType = 1;
            break;
          case R.id.sex_nv:
            sexType = 0;
            break;
          default:
            break;
        }
      }
    });

  }

  @Override
  public void onApiCompleted() {}

  /**
   * 修改用户性别信息
   */
  public void modifyInfo(Context context, String sex) {
    // Nothing is sent without a cached user. The sex parameter is left out when empty, and the
    // context argument is passed as the callback target.
    final UserInfo me = Session.getInstance().getUserInfo();
    if (me != null) {
      APIParams params = new APIParams();
      params.put("userId", me.userId);
      if (!TextUtils.isEmpty(sex)) {
        params.put("sex", sex);
      }
      params.put("token", PreferencesManager.getInstance("taken").get("taken"));
      showProgressDialog();
      APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo",
          params, context);
    }
  }

  @APICallback(
      bean = UserInfoResult.class,
      url = "https://203.0.113.10:8070/heika/notOpen/user/updateUserInfo"
  )
  public void onModifyInfo(APIResponse resp, boolean issuccess) {
    if (issuccess) {
      this.showToast("修改信息成功");
      UserInfoResult ur = resp.getData();
      UserInfo data = ur.getData();
      Session.getInstance().saveUser(data);
      this.finish();
    } else if (resp.getCode() == 9001) {
      showToast("您的信息修改失败");
      APIParams params = new APIParams();
      showProgressDialog();
      APIManager.getInstance().doGet("https://203.0.113.10:8070/heika/open/getToken", params, this);
    } else if (resp.getCode() == 4008) {
      showToast("您登陆已失效，重新登陆");
      App.getApp().onReLogin();
    } else if (TextUtils.isEmpty(resp.getMessage())) {
      showToast("连接服务器超时，请重新提交");
    } else {
      this.showToast(resp.getMessage());
    }
  }

  @APICallback(
      bean = TakenResult.class,
      url = "https://203.0.113.10:8070/heika/open/getToken"
  )
  public void getTaken(APIResponse response) {
    TakenResult tr = response.getData();
    String taken = tr.datas.token;
    // Overwrites the token that modifyInfo reads from the same "taken" store.
    PreferencesManager.getInstance("taken").put("taken", taken);

  }
}
