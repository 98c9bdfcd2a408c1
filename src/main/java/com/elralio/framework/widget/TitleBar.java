/*
 * A title bar with left, center and right sections, plus an optional hint line and a loading
 * indicator, built by inflating view_titlebar into itself. setMode decides which sections show: it
 * hides every section view, then the TitleMode constant turns on the views its name asks for.
 * Clicks on the sections go to an OnTitleActionListener, and a click on the hint opens the system
 * wireless settings. No section is visible until setMode is called, because construction only
 * hides them.
 */
package com.elralio.framework.widget;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.AnimationDrawable;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elralio.travelvip.R;

public class TitleBar extends RelativeLayout implements View.OnClickListener {

	private Context mContext;
	private View mTitleViewRoot;

	private View llLeft;
	private View llRight;
	private View llCenter;

	private ImageView ivLeftImage;
	private ImageView ivRightImage;
	private ImageView ivCenterImage;

	private TextView tvLeft;
	private TextView tvRight;
	private TextView tvTitle;
	private TextView tvTitleHint;

	private View rlLoading;
	private TextView tvLoading;
	private ImageView ivLoading;
	private View rl_titlecotainer;

	private AnimationDrawable animLoading;

	/**
	 * Receives section clicks; while it is null, clicks are ignored.
	 */
	private OnTitleActionListener mActionListener;

	/**
	 * Not applied at construction; it only takes effect through setMode.
	 */
	private TitleMode mMode = TitleMode.IMG_TEXT_TEXT;

	/**
	 * Set by showLoading and cleared by hideLoading; it does not read the view's real visibility.
	 */
	private boolean isShowLoading;

	public TitleBar(Context context) {
		this(context, null);
	}

	public TitleBar(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TitleBar(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.mContext = context;
		initTitle();
	}

	private void initTitle() {
		if (mTitleViewRoot == null) {
			// attachToRoot is true, so the returned view is this TitleBar, and the lookups in
			// loadViews search its new children.
			View view = LayoutInflater.from(mContext).inflate(R.layout.view_titlebar, this, true);
			loadViews(view);
		}
	}

	public View getTitleRootView() {
		return mTitleViewRoot;
	}

	/**
	 * 设置标题模式
	 */
	public void setMode(TitleMode mode) {
		if (mode == null)
			throw new IllegalArgumentException("必须设置标题模式");
		// refreshTitle only switches views on, apart from NULL section containers, so everything
		// is hidden first. Otherwise an image shown by the previous mode would stay visible.
		this.allViewsGone();
		this.mMode = mode;
		this.mMode.refreshTitle(this);
	}

	public void setLeftShow(String text) {
		this.tvLeft.setText(text);
	}

	public void setLeftShow(int imgRes) {
		this.ivLeftImage.setImageResource(imgRes);
	}

	public void setCenterShow(String text) {
		this.tvTitle.setText(text);
	}

	public void setCenterShow(int imgRes) {
		this.ivCenterImage.setImageResource(imgRes);
	}

	public void setRightShow(String text) {
		this.tvRight.setText(text);
	}

	public void setRightShow(int imgRes) {
		this.ivRightImage.setImageResource(imgRes);
	}

	public void setTitleBackgroundRes(int res) {
		this.rl_titlecotainer.setBackgroundResource(res);
	}

	/**
	 * The loading text keeps its own color.
	 */
	public void setTitleTextColor(int color) {
		this.tvLeft.setTextColor(color);
		this.tvRight.setTextColor(color);
		this.tvTitle.setTextColor(color);
		this.tvTitleHint.setTextColor(color);
	}

	public void showHint(String hint) {
		this.tvTitleHint.setVisibility(View.VISIBLE);
		this.tvTitleHint.setText(hint);
		// The hint changes the bar's height, so the parent is asked to lay out again. The bar must
		// already be attached, because getParent() is dereferenced.
		getParent().requestLayout();
	}

	public void showHint() {
		showHint("连接失败,请检查您的网络设置");
	}

	public void hideHint() {
		this.tvTitleHint.setVisibility(View.GONE);
		getParent().requestLayout();
	}

	public void showLoading(String loadingText) {

		// Null or empty text falls back to the default loading message.
		if (TextUtils.isEmpty(loadingText)) {
			loadingText = "加载中...";
		}
		rlLoading.setVisibility(View.VISIBLE);
		tvLoading.setText(loadingText);
		// animLoading is null when ivLoading has no background, so both loading methods guard it;
		// the running check avoids starting it twice.
		if (animLoading != null && !animLoading.isRunning()) {
			animLoading.start();
		}
		isShowLoading = true;
	}

	public void hideLoading() {
		if (animLoading != null && animLoading.isRunning()) {
			animLoading.stop();
		}
		rlLoading.setVisibility(View.GONE);
		isShowLoading = false;
	}

	public boolean isShowLoading() {
		return isShowLoading;
	}

	public void setActionListener(OnTitleActionListener listener) {
		this.mActionListener = listener;
	}

	/**
	 * 隐藏所有控件（mode 参数未使用）
	 */
	private void refreshViewsByMode(TitleMode mode) {
		this.allViewsGone();
	}

	public void hide() {
		// Only the container is hidden; a later setMode with any mode except NULL_NULL_NULL makes
		// it visible again.
		this.rl_titlecotainer.setVisibility(View.GONE);
	}

	private void loadViews(View view) {
		mTitleViewRoot = view.findViewById(R.id.rlRoot);
		rl_titlecotainer = view.findViewById(R.id.rl_titlecotainer);
		llLeft = view.findViewById(R.id.llLeft);
		llRight = view.findViewById(R.id.llRight);
		llCenter = view.findViewById(R.id.llCenter);

		ivLeftImage = (ImageView) view.findViewById(R.id.ivLeftImage);
		ivRightImage = (ImageView) view.findViewById(R.id.ivRightImage);
		ivCenterImage = (ImageView) view.findViewById(R.id.ivCenterImage);

		tvLeft = (TextView) view.findViewById(R.id.tvLeft);
		tvRight = (TextView) view.findViewById(R.id.tvRight);
		tvTitle = (TextView) view.findViewById(R.id.tvTitle);
		tvTitleHint = (TextView) view.findViewById(R.id.tv_title_hint);

		rlLoading = view.findViewById(R.id.rlLoading);
		tvLoading = (TextView) view.findViewById(R.id.tvLoading);
		ivLoading = (ImageView) view.findViewById(R.id.ivLoading);
		// The layout must give ivLoading an AnimationDrawable background, or this cast throws; a
		// missing background leaves animLoading null.
		animLoading = (AnimationDrawable) ivLoading.getBackground();

		// Listeners sit on the section containers rather than the inner image or text views, so a
		// tap anywhere in a section counts.
		llLeft.setOnClickListener(this);
		llRight.setOnClickListener(this);
		llCenter.setOnClickListener(this);
		tvTitleHint.setOnClickListener(this);

		this.refreshViewsByMode(mMode);
	}

	private void allViewsGone() {
		llLeft.setVisibility(View.GONE);
		llRight.setVisibility(View.GONE);
		llCenter.setVisibility(View.GONE);
		ivLeftImage.setVisibility(View.GONE);
		ivRightImage.setVisibility(View.GONE);
		ivCenterImage.setVisibility(View.GONE);
		tvLeft.setVisibility(View.GONE);
		tvRight.setVisibility(View.GONE);
		tvTitle.setVisibility(View.GONE);
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.llLeft:
			if (mActionListener != null) {
				mActionListener.onTitleLeftClick();
			}
			break;
		case R.id.llCenter:
			if (mActionListener != null) {
				mActionListener.onTitleCenterClick();
			}
			break;
		case R.id.llRight:
			if (mActionListener != null) {
				mActionListener.onTitleRightClick();
			}
			break;
		case R.id.tv_title_hint:
			// The hint doubles as a shortcut to the system wireless settings, which fits the
			// default connection-failure hint text.
			Intent intent = new Intent(Settings.ACTION_WIRELESS_SETTINGS);
			getContext().startActivity(intent);
			break;
		}
	}

	public interface OnTitleActionListener {

		void onTitleLeftClick();

		void onTitleCenterClick();

		void onTitleRightClick();
	}

	/**
	 * Each constant names the content of the left, center and right sections in that order, each
	 * one of TEXT, IMG, NULL or BLEND, giving all 64 combinations.
	 */
	public enum TitleMode {
		TEXT_TEXT_TEXT, TEXT_TEXT_IMG, TEXT_TEXT_NULL, TEXT_TEXT_BLEND,

		TEXT_IMG_TEXT, TEXT_IMG_IMG, TEXT_IMG_NULL, TEXT_IMG_BLEND,

		TEXT_NULL_TEXT, TEXT_NULL_IMG, TEXT_NULL_NULL, TEXT_NULL_BLEND,

		TEXT_BLEND_TEXT, TEXT_BLEND_IMG, TEXT_BLEND_NULL, TEXT_BLEND_BLEND,

		IMG_TEXT_TEXT, IMG_TEXT_IMG, IMG_TEXT_NULL, IMG_TEXT_BLEND,

		IMG_IMG_TEXT, IMG_IMG_IMG, IMG_IMG_NULL, IMG_IMG_BLEND,

		IMG_NULL_TEXT, IMG_NULL_IMG, IMG_NULL_NULL, IMG_NULL_BLEND,

		IMG_BLEND_TEXT, IMG_BLEND_IMG, IMG_BLEND_NULL, IMG_BLEND_BLEND,

		NULL_TEXT_TEXT, NULL_TEXT_IMG, NULL_TEXT_NULL, NULL_TEXT_BLEND,

		NULL_IMG_TEXT, NULL_IMG_IMG, NULL_IMG_NULL, NULL_IMG_BLEND,

		NULL_NULL_TEXT, NULL_NULL_IMG, NULL_NULL_NULL, NULL_NULL_BLEND,

		NULL_BLEND_TEXT, NULL_BLEND_IMG, NULL_BLEND_NULL, NULL_BLEND_BLEND,

		BLEND_TEXT_TEXT, BLEND_TEXT_IMG, BLEND_TEXT_NULL, BLEND_TEXT_BLEND,

		BLEND_IMG_TEXT, BLEND_IMG_IMG, BLEND_IMG_NULL, BLEND_IMG_BLEND,

		BLEND_NULL_TEXT, BLEND_NULL_IMG, BLEND_NULL_NULL, BLEND_NULL_BLEND,

		BLEND_BLEND_TEXT, BLEND_BLEND_IMG, BLEND_BLEND_NULL, BLEND_BLEND_BLEND;

		public void refreshTitle(TitleBar titleBar) {
			// With all three sections empty, the whole container is hidden and nothing else is
			// touched.
			if (this == NULL_NULL_NULL) {
				titleBar.rl_titlecotainer.setVisibility(View.GONE);
				return;
			}
			titleBar.rl_titlecotainer.setVisibility(View.VISIBLE);
			// The constant's name is split on underscores, so BLEND_IMG_NULL gives left BLEND,
			// center IMG and right NULL.
			String mode = this.toString();
			String[] modes = mode.split("_");
			String modeLeft = modes[0];
			String modeCenter = modes[1];
			String modeRight = modes[2];

			if ("TEXT".equals(modeLeft)) {
				titleBar.llLeft.setVisibility(View.VISIBLE);
				titleBar.tvLeft.setVisibility(View.VISIBLE);
			} else if ("IMG".equals(modeLeft)) {
				titleBar.llLeft.setVisibility(View.VISIBLE);
				titleBar.ivLeftImage.setVisibility(View.VISIBLE);
				titleBar.tvLeft.setVisibility(View.VISIBLE);
			} else if ("NULL".equals(modeLeft)) {
				// NULL hides only the container; when reached through setMode, the inner views are
				// already gone from allViewsGone.
				titleBar.llLeft.setVisibility(View.GONE);
			} else if ("BLEND".equals(modeLeft)) {
				titleBar.llLeft.setVisibility(View.VISIBLE);
				titleBar.tvLeft.setVisibility(View.VISIBLE);
				titleBar.ivLeftImage.setVisibility(View.VISIBLE);
			}

			if ("TEXT".equals(modeCenter)) {
				titleBar.llCenter.setVisibility(View.VISIBLE);
				titleBar.tvTitle.setVisibility(View.VISIBLE);
			} else if ("IMG".equals(modeCenter)) {
				titleBar.llCenter.setVisibility(View.VISIBLE);
				titleBar.ivCenterImage.setVisibility(View.VISIBLE);
			} else if ("NULL".equals(modeCenter)) {
				titleBar.llCenter.setVisibility(View.GONE);
			} else if ("BLEND".equals(modeCenter)) {
				titleBar.llCenter.setVisibility(View.VISIBLE);
				titleBar.tvTitle.setVisibility(View.VISIBLE);
				titleBar.ivCenterImage.setVisibility(View.VISIBLE);
			}

			if ("TEXT".equals(modeRight)) {
				titleBar.llRight.setVisibility(View.VISIBLE);
				titleBar.tvRight.setVisibility(View.VISIBLE);
			} else if ("IMG".equals(modeRight)) {
				titleBar.llRight.setVisibility(View.VISIBLE);
				titleBar.ivRightImage.setVisibility(View.VISIBLE);
				titleBar.tvRight.setVisibility(View.VISIBLE);
			} else if ("NULL".equals(modeRight)) {
				titleBar.llRight.setVisibility(View.GONE);
			} else if ("BLEND".equals(modeRight)) {
				titleBar.llRight.setVisibility(View.VISIBLE);
				titleBar.tvRight.setVisibility(View.VISIBLE);
				titleBar.ivRightImage.setVisibility(View.VISIBLE);
			}
		}
	}

}
