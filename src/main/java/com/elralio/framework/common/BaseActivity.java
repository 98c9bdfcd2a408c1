/*
 * Abstract base for the app's activities: a final onCreate registers with APPManager and the event
 * bus, inflates the subclass layout, styles a title bar if the layout has one, then calls
 * onActivityCreate. A connectivity receiver held for the activity's lifetime toggles the title bar
 * hint and reposts every change on the event bus as "network_change", which BaseFragment
 * subscribes to. onDestroy undoes those registrations. It also supplies toast, progress dialog,
 * click wiring and keyboard helpers.
 */
package com.elralio.framework.common;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.TextView;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.elralio.framework.APPManager;
import com.elralio.framework.core.KsfcFramework;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.lib.dialog.ProgressHUD;
import com.elralio.framework.utils.NetUtil;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;

/**
 * 基础Activity
 */
public abstract class BaseActivity extends FragmentActivity implements TitleBar.OnTitleActionListener, View.OnClickListener {

    private TitleBar titleBar;
    ProgressHUD pDialog;
    BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (titleBar != null) {
                if (!NetUtil.isConnected(context)) {
                    titleBar.showHint();
                } else {
                    titleBar.hideHint();
                }
            }
            // Posted even when this activity has no title bar, so subscribed fragments refresh
            // their own hints; the empty string payload carries nothing, the tag is what matters.
            EventBus.getDefault().post("", "network_change");
        }
    };

    @Override
    protected final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        APPManager.getInstance().addActivity(this);
        EventBus.getDefault().register(this);
        // Must run before setContentView, since Android rejects window feature requests once
        // content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        // A layout ID of 0 skips setContentView; a layout set later inside onActivityCreate is
        // never searched, because loadTitle has already run and titleBar stays null.
        if (getLayoutID() != 0) {
            setContentView(getLayoutID());
        }
        loadTitle();
        onActivityCreate(savedInstanceState);

        IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
        registerReceiver(networkReceiver, filter);

        // Sets the hint from the current connection state instead of waiting for the first
        // broadcast.
        if (titleBar != null) {
            if (!NetUtil.isConnected(this)) {
                titleBar.showHint();
            } else {
                titleBar.hideHint();
            }
        }
    }

    @Override
    protected void onDestroy() {
        EventBus.getDefault().unregister(this);
        APPManager.getInstance().removeActivity(this);
        unregisterReceiver(networkReceiver);
        super.onDestroy();
    }

    protected abstract int getLayoutID();

    protected abstract void onActivityCreate(Bundle savedInstanceState);

    public void showToast(String text) {
        Toast.makeText(KsfcFramework.getContext(), text, Toast.LENGTH_SHORT).show();
    }

    public void showToastLong(String text) {
        Toast.makeText(KsfcFramework.getContext(), text, Toast.LENGTH_LONG).show();
    }

    private void loadTitle() {
        titleBar = (TitleBar) findViewById(R.id.titlebar);
        if (titleBar != null) {
            titleBar.setActionListener(this);
            // These defaults are applied before onActivityCreate, so a subclass can override any
            // of them there.
            titleBar.setMode(TitleBar.TitleMode.IMG_TEXT_NULL);
            titleBar.setTitleBackgroundRes(R.color.common_title);
            titleBar.setLeftShow(R.drawable.back3);
            titleBar.setLeftShow("返回");
            titleBar.setTitleTextColor(getResources().getColor(R.color.white));
        }
    }

    public TitleBar getTitleBar() {
        if (titleBar == null) {
            // Thrown when the layout has no R.id.titlebar view or getLayoutID returned 0.
            throw new RuntimeException("布局文件中没导入标题");
        }
        return titleBar;
    }

    @Override
    public void onTitleCenterClick() {

    }

    @Override
    public void onTitleLeftClick() {
        finish();
    }

    /**
     * 设置某个View点击事件
     *
     * @param id
     * @return
     */
    public View setViewClick(int id, View.OnClickListener clickListener) {
        // Returns null and sets no listener when the id is absent from the content view.
        View view = findViewById(id);
        if (view != null) {
            view.setOnClickListener(clickListener);
        }
        return view;
    }

    /**
     * 设置某个View点击事件为本Activity
     *
     * @param id
     * @return
     */
    public View setViewClick(int id) {
        return setViewClick(id, this);
    }


    public void startActivity(Class<? extends BaseActivity> clazz) {
        startActivity(new Intent(this, clazz));
    }

    /**
     * 显示数据加载条
     */
    public void showProgressDialog() {
        showProgressDialog("加载中...");
    }

    /**
     * 显示数据加载条
     *
     * @param msg
     */
    public void showProgressDialog(String msg) {

        // Only a dialog that is still showing is dismissed first; either way a fresh ProgressHUD
        // replaces the reference, so at most one dialog stays tracked.
        if (pDialog != null && pDialog.isShowing()) {
            pDialog.dismiss();
            pDialog = null;
        }

        pDialog = new ProgressHUD(this);
        pDialog.setTitle("");
        // A null or empty message hides the message view instead of showing blank text.
        if (msg == null || msg.length() == 0) {
            pDialog.findViewById(R.id.message).setVisibility(View.GONE);
        } else {
            TextView txt = (TextView) pDialog.findViewById(R.id.message);
            txt.setText(msg);
        }

        // Back dismisses the dialog but a touch outside it does not; the window is centred and the
        // background dimmed to 0.2.
        pDialog.setCancelable(true);
        pDialog.setCanceledOnTouchOutside(false);
        pDialog.getWindow().getAttributes().gravity = Gravity.CENTER;
        WindowManager.LayoutParams lp = pDialog.getWindow().getAttributes();
        lp.dimAmount = 0.2f;
        pDialog.getWindow().setAttributes(lp);
        pDialog.show();
    }

    /**
     * 移除数据加载条
     */
    public void disMissDialog() {
        // Exceptions from isShowing or dismiss are printed and swallowed; pDialog is cleared only
        // after a successful dismiss.
        try {
            if (pDialog != null && pDialog.isShowing()) {
                pDialog.dismiss();
                pDialog = null;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * API处理完成
     */
    public abstract void onApiCompleted();

    /**
     * 隐藏输入法
     */
    public void hideInputMethod() {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        if (imm.isActive() && getCurrentFocus() != null) {
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Resets the chat notifier each time any subclass returns to the foreground.
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    @Override
    protected void onStart() {
        super.onStart();

    }

    /**
     * 获取token
     */
    public String getToken() {
        // Reads key taken from the preferences store of the same name, the same lookup
        // BaseFragment.getToken uses.
        return PreferencesManager.getInstance("taken").get("taken");
    }
}
