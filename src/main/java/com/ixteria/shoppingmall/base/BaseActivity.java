/*
 * Gives activities a common base that locks portrait orientation, registers the activity with the
 * application's activity list and wraps the subclass layout inside a shared frame that also holds
 * a status-bar stub. onCreate runs initBeforeView first. Only when getLayoutId is non-zero does it
 * inflate the child layout, bind views, create the presenter, call initData, attach the presenter
 * to this view and finally call initView, so initView can use both bound views and the presenter.
 * onDestroy undoes this by unregistering, closing any dialog, notifying the presenter and
 * unbinding views. As the presenter's ViewCallback, it shows one reusable progress dialog and
 * toasts.
 */
package com.ixteria.shoppingmall.base;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.pm.ActivityInfo;
import android.os.Bundle;
import android.support.annotation.LayoutRes;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.view.WindowManager;
import android.widget.LinearLayout;

import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;
import com.ixteria.shoppingmall.utils.statusbar.StatusBarUtils;

/**
 * @describe Activity基类
 */

public abstract class BaseActivity<P extends BasePresenter> extends AppCompatActivity implements ViewCallback {
    /**
     * Built by createPresenter in onCreate; it stays null when the layout id is 0 or
     * createPresenter returns null, and every use here checks for null.
     */
    protected P presenter;
    private Unbinder unbinder;
    /**
     * Assigned only after the layout id check passes, so it stays null for an activity whose
     * getLayoutId returns 0; the toast and status-bar helpers read it.
     */
    public Activity activity;
    /**
     * Filled by initStatusBar from the inflated stub and null until then.
     */
    View statusBar;
    /**
     * Created lazily by the first showProgressDialog call and reused on every later call.
     */
    protected ProgressDialog progressDialog; // 进度条
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);//强制竖屏
        //做一些数据初始化
        initBeforeView();
        // Registration happens before the layout check, so activities without a layout are still
        // tracked and are removed again in onDestroy.
        CoreApp.getInstance().addActivity(this);
        // A layout id of 0 means no frame, no binding, no presenter and no initData or initView
        // call.
        if (getLayoutId() == 0) {
            return;
        }
        setContentView(R.layout.base_activity_layout);
        this.activity = this;
        ViewGroup contentLayout = (ViewGroup) findViewById(R.id.frameLayout_content);
        // The child is inflated with no parent and then added to the frame's content container.
        contentLayout.addView(LayoutInflater.from(this).inflate(getLayoutId(), null));
        // Binding must follow the addView call, because the child's views only become findable
        // from the activity once they are in the hierarchy.
        unbinder = ButterKnife.bind(this);
        presenter = createPresenter();
        initData(savedInstanceState);
        // Attaching happens after initData, so initData cannot count on an attached presenter;
        // initView runs last with both ready.
        onDeleteKey();
        initView();
    }

    protected void initBeforeView(){}

    /**
     * 将Presenter绑定到当前界面
     */
    private void onDeleteKey() {
        if (presenter != null) {
            presenter.attachView(this);
        }
    }
    @Override
    public void setContentView(@LayoutRes int layoutResID) {
        super.setContentView(layoutResID);
    }

    @Override
    protected void onDestroy() {
        CoreApp.getInstance().removeActivity(this);
        // A dialog still showing is dismissed so that it does not outlive the activity's window.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (presenter != null) {
            // The presenter is notified through onDeleteKey before the views it may touch are
            // unbound.
            presenter.onDeleteKey();
        }
        if (unbinder != null) {
            unbinder.unbind();
        }
        super.onDestroy();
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
     * Call this at most once per activity: ViewStub.inflate removes the stub from the hierarchy,
     * so a second lookup finds no stub. The bar view gets the system status bar height and the
     * given colour; light additionally switches the status bar to light mode.
     */
    public  void initStatusBar(int color,boolean light){
        ViewStub viewStub = (ViewStub) findViewById(R.id.stub_statusBar);
        viewStub.inflate();
        statusBar = findViewById(R.id.statusbar);
        int statusHeight = MallUtils.getStatusBarHeight(activity);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,statusHeight);
        statusBar.setLayoutParams(layoutParams);
        statusBar.setBackgroundColor(color);
        if(light){
            StatusBarUtils.setLightMode(activity, StatusBarUtils.getLightModeType(activity));
        }
    }

    /**
     * 进度条
     * @param msg
     */
    @Override
    public void showProgress(String msg) {
        showProgressDialog(msg,true);
    }
    /**
     * The cancel-on-touch-outside flag is applied only when the dialog is first created; later
     * calls keep that first setting and change only the message.
     */
    public void showProgressDialog(String msg, boolean isCanCancel){
        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setCanceledOnTouchOutside(isCanCancel);
        } else {
            //每次获取数据前，刷新状态
            dismissLoading();
        }
        // An already visible dialog was dismissed above, so here it is shown again with the new
        // message.
        progressDialog.setMessage(msg);
        progressDialog.show();
    }
    @Override
    public void dismissLoading() {
        if (isFinishing()) {
            return;
        }
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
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
     * 在锁屏上显示、解除锁屏、点亮并保持屏幕常亮
     */
    public void enableTransparentStatus() {
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }

    /**
     * 清除上述窗口标志
     */
    public void disableTransparentStatus() {
        getWindow().clearFlags(WindowManager.LayoutParams.FLAG_DISMISS_KEYGUARD
                | WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON
                | WindowManager.LayoutParams.FLAG_SHOW_WHEN_LOCKED
                | WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
    }


}
