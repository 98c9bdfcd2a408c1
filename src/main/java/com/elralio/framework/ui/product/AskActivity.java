/*
 * Collects free text and submits it either as a new question on a product or as a reply inside a
 * question thread, depending on how the screen was started. ask and reply are the two entry
 * points: each puts its identifiers into the Intent, onActivityCreate reads them back into fields,
 * and the title bar's right button posts the text to one of two endpoints. Each endpoint has its
 * own annotated handler, which shows a toast, posts a tagged event on the default EventBus and
 * closes the screen. ProdQDetailActivity subscribes to the reply tag to reload its list.
 */
package com.elralio.framework.ui.product;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;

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

public class AskActivity extends BaseActivity {

    /**
     * Starts the form in question mode. Only the product id is passed, so isReply falls back to
     * false. A context that is not an Activity has no task to join, which is why
     * FLAG_ACTIVITY_NEW_TASK is added.
     */
    public static void ask(Context c, String proID) {
        Intent i = new Intent(c, AskActivity.class);
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("proID", proID);
        c.startActivity(i);
    }

    /**
     * Starts the form in reply mode. qid is the question, aid and aname are the replying user, and
     * aoid and aoname are the user being answered. These values go unchanged into the reply
     * request, and the isReply flag is what sends the submit down the reply branch.
     */
    public static void reply(Context c, String qid, String aid, String aname, String aoid, String aoname) {
        Intent i = new Intent(c, AskActivity.class);
        if (!(c instanceof Activity)) {
            i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        }
        i.putExtra("qid", qid);
        i.putExtra("aid", aid);
        i.putExtra("aname", aname);
        i.putExtra("aoid", aoid);
        i.putExtra("aoname", aoname);
        i.putExtra("isReply", true);
        c.startActivity(i);
    }

    /**
     * Only the fields for the chosen mode get values. In question mode qid through aoname stay
     * null, and in reply mode proID stays null.
     */
    private String proID, qid, aid, aname, aoid, aoname;
    private boolean isReply;
    private EditText et_content;

    /**
     * An empty field stops here with a prompt and sends no request. Text made only of whitespace
     * is not empty by this check and is submitted. Both branches send the session token, and the
     * progress dialog opens after the post call is issued.
     */
    @Override
    public void onTitleRightClick() {
        String content = et_content.getText().toString();
        if (TextUtils.isEmpty(content)) {
            showToast("请输入内容");
            return;
        }
        if (isReply) {//回复
            APIParams params = new APIParams();
            params.put("problemId", qid);
            params.put("token", getToken());
            params.put("answerId", aid);
            params.put("answerName", aname);
            params.put("answerObjectId", aoid);
            params.put("answerObjectName", aoname);
            params.put("content", content);
            APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/problem/putProblemDetail", params, this);
            showProgressDialog("正在提交");
        } else {//提问
            APIParams params = new APIParams();
            params.put("userId", Session.getInstance().getUserId());
            params.put("token", getToken());
            params.put("productId", proID);
            params.put("content", content);
            APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/problem/putProblem", params, this);
            showProgressDialog("正在提交");
        }
    }

    @Override
    public void onClick(View v) {

    }

    /**
     * Handler bound to the same endpoint the question branch posts to. It does not read the
     * response body. It posts an empty string under the tag prod_ask and then closes the form.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/problem/putProblem")
    public void onAsk(APIResponse resp) {
        showToast("提问成功");
        EventBus.getDefault().post("", "prod_ask");
        finish();
    }

    /**
     * Counterpart for the reply endpoint. ProdQDetailActivity.onReply subscribes to prod_reply and
     * reloads page 1, so the thread shows the new reply once this screen finishes.
     */
    @APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/problem/putProblemDetail")
    public void onReply(APIResponse resp) {
        showToast("回复成功");
        EventBus.getDefault().post("", "prod_reply");
        finish();
    }

    @Override public void onApiCompleted() {
    }

    @Override protected int getLayoutID() {
        return R.layout.activity_prod_ask;
    }

    /**
     * Extras are read after the title bar is set up. getBooleanExtra defaults to false, so an
     * Intent built by ask opens the form in question mode.
     */
    @Override protected void onActivityCreate(Bundle savedInstanceState) {
        getTitleBar().setMode(TitleBar.TitleMode.IMG_TEXT_TEXT);
        getTitleBar().setCenterShow("问题列表");
        getTitleBar().setRightShow("确定");

        proID = getIntent().getStringExtra("proID");
        qid = getIntent().getStringExtra("qid");
        aid = getIntent().getStringExtra("aid");
        aname = getIntent().getStringExtra("aname");
        aoid = getIntent().getStringExtra("aoid");
        aoname = getIntent().getStringExtra("aoname");
        isReply = getIntent().getBooleanExtra("isReply", false);

        et_content = (EditText) findViewById(R.id.et_content);
    }
}
