/*
 * Abstract base for fragments: a final onCreateView inflates the subclass layout, caches it as
 * mRootView and picks up its title bar to show a connectivity hint. The fragment is subscribed to
 * the event bus from onCreate to onDestroy, so the "network_change" posts from BaseActivity's
 * receiver update that hint on the main thread. Toast, activity start and progress dialog calls
 * forward to the hosting BaseActivity.
 */
package com.elralio.framework.common;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.easemob.applib.controller.HXSDKHelper;
import com.elralio.framework.core.cache.PreferencesManager;
import com.elralio.framework.utils.NetUtil;
import com.elralio.framework.utils.RndLog;
import com.elralio.framework.widget.TitleBar;
import com.elralio.travelvip.R;

import org.simple.eventbus.EventBus;
import org.simple.eventbus.Subcriber;
import org.simple.eventbus.ThreadMode;

/**
 * 基础Fragment
 */
public abstract class BaseFragment extends Fragment implements View.OnClickListener {

    /**
     * {@inheritDoc}
     *
     * @param savedInstanceState
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        EventBus.getDefault().register(this);
    }

    @Override
    public void onDestroy() {
        EventBus.getDefault().unregister(this);
        super.onDestroy();
    }

    /**
     * 创建根view,用id层层查找.
     */
    protected View mRootView;

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        if (getLayoutID() != 0) {
            // Inflated with a null parent, so XML layout_* attributes on the root are not applied;
            // the view is cached in mRootView for setViewClick and findViewById.
            mRootView = inflater.inflate(getLayoutID(), null);
            if (mRootView != null) {
                try {
                    // The chained assignment also stores the bar in mTitleBar so onNetworkChange
                    // can update it later.
                    TitleBar titleBar = mTitleBar = (TitleBar) mRootView.findViewById(R.id.titlebar);
                    if (titleBar != null) {
                        if (!NetUtil.isConnected(App.getApp())) {
                            titleBar.showHint();
                        } else {
                            titleBar.hideHint();
                        }
                    }
                } catch (Exception e) {

                }
                return mRootView;
            }
        }
        // Reached when getLayoutID returns 0 or inflation yields null, leaving mRootView null
        // until findViewById falls back to getView.
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    protected abstract int getLayoutID();

    protected View setViewClick(int id) {
        // Returns null before onCreateView has produced a root.
        if (mRootView == null) {
            return null;
        }
        View view = mRootView.findViewById(id);
        view.setOnClickListener(this);
        return view;
    }

    protected View findViewById(int id) {
        if (mRootView == null) {
            // Falls back to getView when onCreateView took the super path, and caches the result.
            mRootView = getView();
        }
        return mRootView != null ? mRootView.findViewById(id) : null;
    }

    /**
     * 显示Toast消息
     *
     * @param msg 消息文本
     */
    protected void showToast(String msg) {
        // The cast requires the host activity to be a BaseActivity; the same holds for the other
        // forwarding helpers below.
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.showToast(msg);
        } else {
            Toast.makeText(App.getApp(), msg, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * 开启一下Activity
     *
     * @param clazz
     */
    protected void startActivity(Class<? extends BaseActivity> clazz) {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.startActivity(clazz);
        } else {
            // Without an activity the application context is used, which needs
            // FLAG_ACTIVITY_NEW_TASK to start an activity.
            Intent intent = new Intent(App.getApp(), clazz);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            App.getApp().startActivity(intent);
        }
    }

    /**
     * 显示给用户看的时候触发
     */
    public void onShow2User() {

    }

    /**
     * Matches the tag BaseActivity posts on every connectivity broadcast and runs on the main
     * thread, so the title bar can be touched directly; the string argument is unused.
     */
    @Subcriber(mode = ThreadMode.MAIN, tag = "network_change")
    public void onNetworkChange(String empty) {
        if (mTitleBar != null) {
            if (!NetUtil.isConnected(App.getApp())) {
                mTitleBar.showHint();
            } else {
                mTitleBar.hideHint();
            }
        }
        RndLog.d("BaseFragment", "network_change");
    }


    /**
     * 可能null
     */
    private TitleBar mTitleBar;

    protected TitleBar getTitleBar() {
        if (mTitleBar == null) {
            // Must be called after the view exists, since getView returns null before
            // onCreateView.
            mTitleBar = (TitleBar) getView().findViewById(R.id.titlebar);
        }

        if (mTitleBar == null) {
            throw new RuntimeException("布局文件中没有导入标题，不能调用getTitleBar方法");
        }

        return mTitleBar;
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onResume() {
        super.onResume();
        HXSDKHelper.getInstance().getNotifier().reset();
    }

    /**
     * {@inheritDoc}
     */
    @Override
    public void onStart() {
        super.onStart();

    }

    /**
     * 显示数据加载中
     */
    public void showProgressDialog(String msg) {
        BaseActivity act = (BaseActivity) getActivity();
        // Does nothing while detached; unlike showToast there is no fallback.
        if (act != null) {
            act.showProgressDialog(msg);
        }
    }

    /**
     * 移除数据加载条
     */
    public void disMissDialog() {
        BaseActivity act = (BaseActivity) getActivity();
        if (act != null) {
            act.disMissDialog();
        }
    }

    /**
     * 获取token
     */
    public String getToken() {
        return PreferencesManager.getInstance("taken").get("taken");
    }

    /**
     * API处理完成
     */
    public abstract void onApiCompleted();
}
