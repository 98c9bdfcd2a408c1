/*
 * Screen for posting text together with photos, with the grid given a limit of nine. Photos chosen
 * through SelectPhotoDialog are appended to a path list shown in the grid. The title bar's right
 * button posts the text, the token, the user id and each photo through APIManager. onPublished,
 * tagged with the same URL, shows success, posts a street_publish event and closes the screen.
 */
package com.elralio.framework.ui.home;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.elralio.framework.SelectPhotoDialog;
import com.elralio.framework.adapter.AddPicAdapter;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

import java.io.File;
import java.util.ArrayList;

/**
 * 发布街拍：文字和最多九张图片
 */
public class PublishStreetActivity extends BaseActivity {

	/**
	 * Passed to AddPicAdapter as its picture limit.
	 */
	private static final int MAX_PICS = 9;

	/**
	 * Absolute paths of the chosen photos, in selection order; a photo's index becomes its upload
	 * field name.
	 */
	private final ArrayList<String> pics = new ArrayList<String>();
	private AddPicAdapter adapter;
	private SelectPhotoDialog photoDialog;

	@Override
	protected int getLayoutID() {
		return R.layout.activity_publish_street;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
		getTitleBar().setCenterShow("发布");
		getTitleBar().setRightShow("发布");
		adapter = new AddPicAdapter(this, pics, MAX_PICS);
		adapter.setEditMode(true);
		adapter.setOnAddCliclListener(new AddPicAdapter.OnAddClickListener() {
			@Override
			public void onClick() {
				// photoDialog is assigned just below; this runs only on a later tap, by which time
				// it is set.
				photoDialog.show();
			}
		});
		((GridView) findViewById(R.id.gv_pics)).setAdapter(adapter);
		photoDialog = new SelectPhotoDialog(this);
		photoDialog.setOnSelectPhoto(new SelectPhotoDialog.OnSelectPhoto() {
			@Override
			public void getSelect(Bitmap bit, File bigFile) {
				pics.add(bigFile.getAbsolutePath());
				adapter.notifyDataSetChanged();
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Every result is forwarded to the photo dialog after the base class has seen it.
		photoDialog.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onTitleRightClick() {
		String content = ((EditText) findViewById(R.id.et_content)).getText().toString().trim();
		// Posting is refused only when both the text and the photo list are empty; either one
		// alone is enough.
		if (TextUtils.isEmpty(content) && pics.isEmpty()) {
			showToast("请输入内容");
			return;
		}
		APIParams params = new APIParams();
		params.put("token", getToken());
		params.put("userId", Session.getInstance().getUserId());
		params.put("content", content);
		for (int i = 0; i < pics.size(); i++) {
			// Field names follow list order, so the third photo is sent as img2.
			params.putFile("img" + i, pics.get(i));
		}
		showProgressDialog("正在发布");
		APIManager.getInstance().doPost(ApiConstant.PUBLISH_STREET, params, this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PUBLISH_STREET)
	public void onPublished(APIResponse resp) {
		showToast("发布成功");
		// Posts an empty string under the street_publish tag, so EventBus subscribers registered
		// for that tag are notified.
		EventBus.getDefault().post("", "street_publish");
		finish();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onClick(View v) {
	}
}
