/*
 * Gives fragments a common base that inflates a shared frame layout and places the subclass layout
 * inside it, in the same way as BaseActivity. onViewCreated adds the child layout when getLayoutId
 * is non-zero, binds views, creates the presenter, runs initData, attaches the presenter and then
 * calls initView. onDestroyView sets viewDestroyed, notifies the presenter and unbinds. The hidden
 * flag is saved and replayed on recreation, progress calls go to the host activity's single
 * dialog, and empty hooks let the host trigger refreshes, loads and location updates.
 */
package com.ixteria.shoppingmall.base;

import android.app.Activity;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.mapbox.mapboxsdk.geometry.LatLng;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.statusbar.StatusBarUtils;

/**
 * 所有Fragment的base类
 */

public abstract class BaseFragment<P extends BasePresenter> extends Fragment implements ViewCallback{

    private Unbinder unbinder;
    protected P presenter;
    View statusBar;
    /**
     * Set by the cast in onAttach, so attaching to an activity that is not a BaseFragmentActivity
     * throws ClassCastException.
     */
    public BaseFragmentActivity activity;
    /**
     * Set to true in onDestroyView.
     */
    public boolean viewDestroyed = false;

    @SuppressWarnings("deprecation")
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        this.activity = (BaseFragmentActivity) activity;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // On recreation the saved hidden flag is replayed through a transaction, so the fragment
        // comes back hidden or shown as it was before.
        if (savedInstanceState != null) {
            //读取数据保存时状态
            boolean isSupportHidden = savedInstanceState.getBoolean("STATE_SAVE_IS_HIDDEN");
            //重新显示之前隐藏的fragment
            FragmentTransaction t = getFragmentManager().beginTransaction();
            if (isSupportHidden) {
                t.hide(this);
            } else {
                t.show(this);
            }
            t.commit();
        }
    }

    //保存要恢复的fragment状态
    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Stores the flag that onCreate reads back under the same key.
        outState.putBoolean("STATE_SAVE_IS_HIDDEN", isHidden());
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        // Only the shared frame is inflated here; the subclass layout is added in onViewCreated,
        // once getView returns this frame.
        return inflater.inflate(R.layout.base_fragment_layout, container, false);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        // With layout id 0 the frame stays empty, but binding, presenter creation and both init
        // hooks still run, unlike BaseActivity, which stops early.
        if (getLayoutId() != 0) {
            ViewGroup contentLayout = (ViewGroup) getView().findViewById(R.id.frameLayout_content);
            View childView = LayoutInflater.from(activity).inflate(getLayoutId(), null);
            contentLayout.addView(childView);
        }
        // Binding needs the child layout to be added first so that its views are found under view.
        unbinder = ButterKnife.bind(this, view);
        presenter = createPresenter();
        initData(savedInstanceState);
        attachPresenter();
        initView();
    }

    protected abstract int getLayoutId();

    /*
      * 控件处理
      */
    protected abstract void initView();

    /*
     * 数据初始化
     */
    protected abstract void initData(Bundle savedInstanceState);

    protected abstract P createPresenter();

    //在状态栏位置添加一个View并设置其颜色
    public void setStatusBarColor(int color){
        initStatusBar(color,false);
    }

    /**
     * An alpha below 1 makes the bar view translucent; a value of 1 or more leaves it opaque.
     */
    public void initStatusBarWithAlpha(int color, float alpha) {
        initStatusBarFull(color, false, alpha);
    }

    public  void initStatusBar(int color,boolean light){
        initStatusBarFull(color, light, 1);
    }

    /**
     * Uses the single status-bar stub, so at most one of the status-bar setters can run per view;
     * a second call finds no stub to inflate.
     */
    public  void initStatusBarFull(int color,boolean light,float alpha){
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.stub_statusBar);
        viewStub.inflate();
        statusBar = getView().findViewById(R.id.statusbar);
        int statusHeight = MallUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundColor(color);
        if (alpha < 1) {
            statusBar.setAlpha(alpha);
        }
        if (light) {
            StatusBarUtils.setLightMode(activity, StatusBarUtils.getLightModeType(activity));
        }
    }

    /**
     * Works like initStatusBarFull but paints a drawable resource instead of a colour, with no
     * light mode or alpha handling.
     */
    public  void setStatusBarResource(int resId){
        ViewStub viewStub = (ViewStub) getView().findViewById(R.id.stub_statusBar);
        viewStub.inflate();
        statusBar = getView().findViewById(R.id.statusbar);
        int statusHeight = MallUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundResource(resId);
    }

    private void attachPresenter() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }

    @Override
    public void onDestroyView() {
        // viewDestroyed is set before the presenter is notified, so anything the presenter
        // triggers during teardown already sees the view as gone.
        super.onDestroyView();
        viewDestroyed = true;
        if (presenter != null) {
            presenter.onDeleteKey();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
    }

    /**
     * 进度条
     * @param msg
     */
    @Override
    public void showProgress(String msg) {
        ((BaseActivity) getActivity()).showProgressDialog(msg,false);
    }

    @Override
    public void dismissLoading() {
        // Forwards only while the fragment is attached and the host is not finishing; the cast
        // assumes the host is a BaseActivity.
        if (getActivity() != null && !getActivity().isFinishing()) {
            ((BaseActivity) getActivity()).dismissLoading();
        }
    }

    /**
     * 提示
     *
     * @param msg
     */
    @Override
    public void onMessage(String msg) {
        ToastUtils.showToast(activity,msg);
    }

    /**
     * 页面回到前台时由宿主Activity调用，用于刷新
     */
    public void onVisibleRefresh() {

    }

    /**
     * Empty hook; subclasses override it to load data when the host asks.
     */
    public void onLoadData() {

    }

    /**
     * Empty hook that receives location updates from the host; it does nothing unless a subclass
     * overrides it.
     */
    public void onLocationUpdate(LatLng latLng) {

    }
}
