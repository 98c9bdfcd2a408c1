/*
 * Shows one street-shot post with its text, image grid and comments, and lets a signed-in user add
 * a comment. The post arrives whole as a serialized intent extra from openDetail or openComment,
 * so nothing is fetched for the post itself. Comments are fetched after the views are built. Each
 * comment sent successfully replaces the cached post with the server's copy, broadcasts it on the
 * "comment_add" tag and reloads the list.
 */
package com.elralio.framework.ui.home;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.easemob.chatuidemo.utils.SmileUtils;
import com.elralio.framework.BigPicActivity;
import com.elralio.framework.beans.StreetListResult;
import com.elralio.framework.common.ApiConstant;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.widget.NineGridlayout;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

import java.util.ArrayList;
import java.util.List;

/**
 * 街拍详情：内容、图片和评论，可以发表评论
 */
public class StreetDetailActivity extends BaseActivity {

	/**
	 * Post being shown; it starts as the intent extra and is swapped for the server's copy after
	 * each successful comment.
	 */
	private StreetListResult.Street street;
	private ArrayAdapter<String> comments;
	private EditText etComment;

	public static void openDetail(Context context, StreetListResult.Street street) {
		open(context, street, false);
	}

	public static void openComment(Context context, StreetListResult.Street street) {
		open(context, street, true);
	}

	/**
	 * Both public entry points end here; the comment flag only decides whether the input box takes
	 * focus on start.
	 */
	private static void open(Context context, StreetListResult.Street street, boolean comment) {
		Intent intent = new Intent(context, StreetDetailActivity.class);
		intent.putExtra("street", street);
		intent.putExtra("comment", comment);
		context.startActivity(intent);
	}

	@Override
	protected int getLayoutID() {
		return R.layout.activity_street_detail;
	}

	@Override
	protected void onActivityCreate(Bundle savedInstanceState) {
		getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
		getTitleBar().setCenterShow("详情");
		// The post must have been put in the intent by open; any other launch leaves this null,
		// and the next line fails on it.
		street = (StreetListResult.Street) getIntent().getSerializableExtra("street");
		((TextView) findViewById(R.id.tv_name)).setText(street.getNickName());
		((TextView) findViewById(R.id.tv_time)).setText(street.getPublishTime());
		((TextView) findViewById(R.id.tv_content)).setText(SmileUtils.getSmiledText(this, street.getContent()));
		NineGridlayout grid = (NineGridlayout) findViewById(R.id.ng_pic);
		grid.setImagesData(street.getImgList());
		grid.setImgListener(new NineGridlayout.OnImgItemClickListener() {
			@Override
			public void onclick(int position) {
				// Image paths in the post are relative, so each one is prefixed with
				// ApiConstant.baseUrl before the viewer gets the list; the clicked position
				// indexes into this list.
				List<String> urls = new ArrayList<String>();
				for (String img : street.getImgList()) {
					urls.add(ApiConstant.baseUrl + img);
				}
				BigPicActivity.open(StreetDetailActivity.this, position, urls);
			}
		});
		// Each comment is a plain string bound to tv_comment_content inside item_comment, so no
		// custom row binding is needed.
		comments = new ArrayAdapter<String>(this, R.layout.item_comment, R.id.tv_comment_content);
		((ListView) findViewById(R.id.lv_comment)).setAdapter(comments);
		etComment = (EditText) findViewById(R.id.et_comment);
		// Set only by openComment, so the user can type straight away.
		if (getIntent().getBooleanExtra("comment", false)) {
			etComment.requestFocus();
		}
		setViewClick(R.id.bt_send);
		loadComments();
	}

	private void loadComments() {
		APIParams params = new APIParams();
		params.put("contentId", street.getId());
		// Only the first page of up to 100 comments is asked for; later pages are never requested.
		params.put("pageNo", 1);
		params.put("pageSize", 100);
		APIManager.getInstance().doPost(ApiConstant.GET_STREET_COMMENT, params, this);
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.GET_STREET_COMMENT)
	public void onComments(APIResponse resp) {
		// Clearing first lets a reload after posting replace the list instead of appending
		// duplicates.
		comments.clear();
		for (Object o : JSON.parseObject(resp.getJson()).getJSONObject("datas").getJSONArray("rows")) {
			JSONObject c = (JSONObject) o;
			comments.add(c.getString("nickName") + ": " + c.getString("content"));
		}
	}

	@Override
	public void onClick(View v) {
		if (v.getId() == R.id.bt_send) {
			String content = etComment.getText().toString().trim();
			// A missing login is checked before empty text, so a signed-out user goes to login
			// even with text typed.
			if (Session.getInstance().getUserInfo() == null) {
				LoginActivity.login(this);
			} else if (TextUtils.isEmpty(content)) {
				showToast("请输入评论内容");
			} else {
				APIParams params = new APIParams();
				params.put("token", getToken());
				params.put("userId", Session.getInstance().getUserId());
				params.put("contentId", street.getId());
				params.put("content", content);
				showProgressDialog("正在提交");
				APIManager.getInstance().doPost(ApiConstant.PUT_STREET_COMMENT, params, this);
			}
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = ApiConstant.PUT_STREET_COMMENT)
	public void onCommented(APIResponse resp) {
		showToast("评论成功");
		etComment.setText("");
		// The response's datas object becomes the new cached post, and its id is what the
		// following loadComments queries.
		street = JSON.parseObject(resp.getJson()).getObject("datas", StreetListResult.Street.class);
		// Listeners on "comment_add" receive the updated post object.
		EventBus.getDefault().post(street, "comment_add");
		loadComments();
	}

	@Override
	public void onApiCompleted() {
	}

	@Override
	public void onTitleRightClick() {
	}
}
