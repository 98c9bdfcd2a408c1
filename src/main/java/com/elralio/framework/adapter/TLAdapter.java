/*
 * Renders product rows: title, type label, status, a detail line, a logo from the server, sign-up
 * progress, comma-separated tags and a like toggle. Tapping a row opens the product detail.
 * Tapping the like area posts a collect or cancel request, or opens login when no user id is in
 * the session. The request passes this adapter as the callback target, and the @APICallback
 * methods matched by URL handle the reply. On success they read productId back from the request
 * params and flip that product's isLike in the adapter's list. Token lookup and progress dialogs
 * work only when the context is a BaseActivity; otherwise the token is empty and the dialogs are
 * skipped.
 */
package com.elralio.framework.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.elralio.framework.beans.ProductListResult.Product;
import com.elralio.framework.common.BaseActivity;
import com.elralio.framework.common.Session;
import com.elralio.framework.core.adapter.KsfcBaseAdapter;
import com.elralio.framework.core.adapter.KsfcBaseAdapterHelper;
import com.elralio.framework.core.api.APICallback;
import com.elralio.framework.core.api.APIManager;
import com.elralio.framework.core.api.APIParams;
import com.elralio.framework.core.api.APIResponse;
import com.elralio.framework.core.api.KsfcBaseResult;
import com.elralio.framework.ui.login.LoginActivity;
import com.elralio.framework.ui.product.ProductDetailActivity;
import com.elralio.framework.utils.WidgetUtil;
import com.elralio.travelvip.R;

import java.util.List;

public class TLAdapter extends KsfcBaseAdapter<Product>
{

	public TLAdapter(Context context, List<Product> data)
	{
		super(context, R.layout.item_tl, data);
	}

	@Override
	protected void convert(final KsfcBaseAdapterHelper helper, final Product data)
	{
		helper.setText(R.id.tv_title, data.getProductName());
		// Type 1 shows the standard label and every other type shows the crowdfunding label; the
		// status text is visible only for type 2.
		helper.setText(R.id.tv_prod_type, data.getProductType() == 1 ? "标  准"
				: "众  筹");
		helper.setText(R.id.tv_prod_status, data.getStatusString());
		helper.setText(R.id.tv_detail, createDetail(data));
		// The logo path from getProdLogo is appended to the server base; an empty path leaves just
		// the base.
		helper.displayImage(R.id.iv_tl_bg, "https://203.0.113.10:8070" + getProdLogo(data));
		helper.setVisible(R.id.tv_prod_status,
				data.getProductType() == 2);
		
		
		ProgressBar progress = helper.getView(R.id.pb);
		helper.setText(R.id.tv_current, "当前: "	+ data.getSignUpNum() + "人");
		helper.setText(R.id.tv_success, "成功: "  + data.getSuccessNum() + "人");
		helper.setText(R.id.tv_max, "最多: "  + data.getMaxNum() + "人");

		// For type 1 the bar runs up to maxNum and the success count is hidden. Other types run up
		// to successNum, e.g. 5 sign-ups with successNum 20 fill a quarter of the bar.
		if (data.getProductType() == 1)
		{
			helper.setText(R.id.tv_success, "");
			progress.setMax(data.getMaxNum());
		}
		else
		{
			progress.setMax(data.getSuccessNum());
		}
		progress.setProgress(data.getSignUpNum());


		LinearLayout ll_tags = helper.getView(R.id.ll_tags);
		fillTags(ll_tags, data.getLableNames());
		
		

		ImageView iv_collect = helper.getView(R.id.iv_collect);
		TextView tvCollect = helper.getView(R.id.tv_collect);
		if(data.getIsLike() == 1){
			iv_collect.setImageResource(R.drawable.ico_liked);
		}else{
			iv_collect.setImageResource(R.drawable.ico_unlike);
		}

		handleClick(helper, data);
	}
	
	/**
	 * Sets isLike on the first product whose id matches, then refreshes; an unknown id changes
	 * nothing.
	 */
	public void onCancleCollect(String id){
		List<Product> dataList = getDataList();
		for(Product product : dataList){
			if(product.getId().equals(id)){
				product.setIsLike(0);
				notifyDataSetChanged();
				break;
			}
		}
	}

	/**
	 * Overloads the API callback of the same name but only updates local state, without any
	 * request.
	 */
	public void onCollect(String id) {
		
		List<Product> dataList = getDataList();
		for(Product product : dataList){
			if(product.getId().equals(id)){
				product.setIsLike(1);
				notifyDataSetChanged();
				break;
			}
		}
	}

	private void handleClick(final KsfcBaseAdapterHelper helper,
			final Product data)
	{
		helper.getView().setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				
				// The whole row opens the detail screen; the like area below has its own listener,
				// so a tap there does not reach this one.
				ProductDetailActivity.openDetail(context, data.getId());
			
			}
		});
		helper.setOnClickListener(R.id.ll_collect, new View.OnClickListener()
		{
			@Override
			public void onClick(View v)
			{
				if(data.getIsLike() == 1){
					cancelCollect(data);
				}else{
					collect(data);
				}
				
			}
		});
	}
	
	private void collect(final Product data){
		if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
			LoginActivity.login(context);
		} else {
			APIParams params = new APIParams();
			// getToken returns an empty string when the context is not a BaseActivity.
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("productId", data.getId());
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/collection/putCollection", params, this);
			showProgressDialog("正在提交");
		}
	}

	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/putCollection")
	public void onCollect(APIResponse resp, boolean success) {
		dismissProgressDialog();
		if (success) {
			
			// The product id comes from the request's own params, so the reply updates the product
			// that was tapped even if the list has changed since.
			String id = (String)resp.getRequest().getParams().get("productId");
			List<Product> dataList = getDataList();
			for(Product product : dataList){
				if(product.getId().equals(id)){
					product.setIsLike(1);
					notifyDataSetChanged();
					break;
				}
			}
			
		} else {
			// On failure isLike is left unchanged and the response shows its error message.
			resp.showErrorMsg();
		}
	}
	
	private void cancelCollect(final Product data){
		if (TextUtils.isEmpty(Session.getInstance().getUserId())) {
			LoginActivity.login(context);
		} else {
			APIParams params = new APIParams();
			params.put("token", getToken());
			params.put("userId", Session.getInstance().getUserId());
			params.put("productId", data.getId());
			APIManager.getInstance().doPost("https://203.0.113.10:8070/heika/notOpen/collection/cancelCollection", params, this);
			showProgressDialog("正在提交");
		}
	}
	
	@APICallback(bean = KsfcBaseResult.class, url = "https://203.0.113.10:8070/heika/notOpen/collection/cancelCollection")
	public void onCancelCollect(APIResponse resp, boolean success) {
		dismissProgressDialog();
		if (success) {
			
			String id = (String)resp.getRequest().getParams().get("productId");
			List<Product> dataList = getDataList();
			for(Product product : dataList){
				if(product.getId().equals(id)){
					product.setIsLike(0);
					notifyDataSetChanged();
					break;
				}
			}
			
		} else {
			resp.showErrorMsg();
		}
	}
	
	private String getToken(){
		if(context instanceof BaseActivity){
			BaseActivity act = (BaseActivity)context;
			// An instanceof check never passes null, so this guard never fails.
			if(act != null){
				return act.getToken();
			}
		}
		return "";
	}
	
	private void showProgressDialog(String msg){
		if(context instanceof BaseActivity){
			BaseActivity act = (BaseActivity)context;
			if(act != null){
				act.showProgressDialog(msg);
			}
		}
	}
	
	private void dismissProgressDialog(){
		if(context instanceof BaseActivity){
			BaseActivity act = (BaseActivity)context;
			if(act != null){
				act.disMissDialog();
			}
		}
	}

	private void fillTags(LinearLayout ll_tags, String lableNames)
	{
		ll_tags.removeAllViews();
		if (!TextUtils.isEmpty(lableNames))
		{
			// One leading and one trailing comma are trimmed before splitting, so ",a,b," gives
			// the tags "a" and "b". Commas in the middle still yield empty tags.
			if (lableNames.startsWith(","))
			{
				lableNames = lableNames.substring(1);
			}
			if (lableNames.endsWith(","))
			{
				lableNames = lableNames.substring(0, lableNames.length() - 1);
			}
			String[] tags = lableNames.split(",");
			if (tags != null)
			{
				for (String tag : tags)
				{
					TextView tv = new TextView(context);
					tv.setBackgroundResource(R.drawable.bg_tl_tag);
					tv.setTextColor(context.getResources().getColor(
							R.color.gray_dark));
					LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
							LinearLayout.LayoutParams.WRAP_CONTENT,
							LinearLayout.LayoutParams.WRAP_CONTENT);
					// The margin is converted from dp, but the padding values are raw pixels.
					lp.leftMargin = WidgetUtil.dip2px(10);
					tv.setPadding(10, 5, 10, 5);
					tv.setLayoutParams(lp);

					tv.setText(tag);
					ll_tags.addView(tv);
				}
			}
		}
	}

	private String createDetail(Product data)
	{
		// Builds "截止  <end>  •  起点: <start>  •  发起人: <publisher>"; null fields are appended as the
		// text "null".
		StringBuffer sb = new StringBuffer();
		sb.append("截止");
		sb.append("  ");
		sb.append(data.getEndTime());
		sb.append("  •  ");
		sb.append("起点: ");
		sb.append(data.getStartAddr());
		sb.append("  •  ");
		sb.append("发起人: ");
		sb.append(data.getPublisher());
		return sb.toString();

	}

	private String getProdLogo(Product data)
	{
		String logo = "";
		String imgs = data.getProductImgs();
		
		if(!TextUtils.isEmpty(imgs)){
			// One leading and one trailing "|" are trimmed, then the first entry is taken, so
			// "|a.jpg|b.jpg|" yields "a.jpg". An empty or null image string yields "".
			if(imgs.startsWith("|")){
				imgs = imgs.substring(1);
			}
			if(imgs.endsWith("|")){
				imgs = imgs.substring(0, imgs.length() - 1);
			}
			String[] split = imgs.split("\\|");
			if(split != null && split.length > 0){
				logo = split[0];
			}
		}
		return logo;
	}

}
