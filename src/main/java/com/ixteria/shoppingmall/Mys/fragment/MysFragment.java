/*
 * Shows the signed-in user's profile header, message badge and group-buy and coupon counts, and
 * routes taps on its rows to other screens. On each resume refreshUserInfo reads the name, photo
 * and id from the "info" shared preferences and fills the header. For a stored id it also asks the
 * UserPresenter for the counts, which come back in showMsgCount and showPtQuota. Most rows open
 * their screen only when CoreApp has a user id; otherwise they send the user to MysLoginActivity.
 * The fragment registers with EventBus in initData and unregisters in onDestroy. A result code
 * from MysSetActivity resets the header to the logged-out state.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.igexin.sdk.PushManager;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.activity.MySelfMsgActivity;
import com.ixteria.shoppingmall.Mys.activity.MysCarManagerActivity;
import com.ixteria.shoppingmall.Mys.activity.MysLoginActivity;
import com.ixteria.shoppingmall.Mys.activity.MysPTActivity;
import com.ixteria.shoppingmall.Mys.activity.MysSetActivity;
import com.ixteria.shoppingmall.Mys.activity.MysYHQActivity;
import com.ixteria.shoppingmall.Mys.bean.LoginBean;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BaseMapActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.main.ui.MainActivity;

import map.entity.Tip;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class MysFragment extends BaseFragment implements View.OnClickListener, MysContract.DressView {

    @BindView(R.id.msg_count)
    TextView msg_count;//消息数量
    @BindView(R.id.head_img)
    ImageView head_img;//头像
    @BindView(R.id.logorreg)
    TextView logorreg;//登录手机号
    @BindView(R.id.yhq_tv)
    TextView yhq_tv;//优惠券数量
    @BindView(R.id.pt_tv)
    TextView pt_tv;//拼团数量
    @BindView(R.id.relative1)
    RelativeLayout relative1;
    @BindView(R.id.relative2)
    RelativeLayout relative2;
    @BindView(R.id.relative3)
    RelativeLayout relative3;//车辆管理
    @BindView(R.id.relative4)
    RelativeLayout relative4;//设置
    @BindView(R.id.ll_pt)
    LinearLayout ll_pt;//拼团
    @BindView(R.id.ll_yhq)
    LinearLayout ll_yhq;//优惠卷
    @BindView(R.id.pt)
    TextView pt;//拼团
    /**
     * Opened once in initData from the "info" file in private mode; refreshUserInfo reads from it.
     */
    private SharedPreferences preferences;
    /**
     * Set from preferences in refreshUserInfo and overwritten from CoreApp at the start of each
     * click.
     */
    private String userId;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_fragment_layout;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        head_img.setOnClickListener(this);
        logorreg.setOnClickListener(this);
        relative1.setOnClickListener(this);
        relative2.setOnClickListener(this);
        relative3.setOnClickListener(this);
        relative4.setOnClickListener(this);
        ll_pt.setOnClickListener(this);
        ll_yhq.setOnClickListener(this);

        preferences = getActivity().getSharedPreferences("info", Context.MODE_PRIVATE);
        // Pairs with the unregister in onDestroy; postClientId only gets LoginBean events while
        // registered.
        EventBus.getDefault().register(this);
    }

    @Override
    protected void initView() {

    }

    protected UserPresenter attachPresenter() {
        presenter = new UserPresenter();
        return (UserPresenter) presenter;
    }

    public void refreshUserInfo() {
        // Does nothing while the fragment is not attached to its activity.
        if (isAdded()) {
            String photoAddress = preferences.getString("userPhotoUrl", "");
            String userName = preferences.getString("userName", "");
            userId = preferences.getString("userId", "");
            // The logged-out state needs both name and id to be empty. A stored id with an empty
            // name shows an empty label and disables it.
            if (TextUtils.isEmpty(userName) && TextUtils.isEmpty(userId)) {
                logorreg.setText("登录/注册");
                logorreg.setEnabled(true);
                pt_tv.setText("0");
                yhq_tv.setText("0");
                head_img.setImageResource(R.mipmap.me_icon_photo_default);
                msg_count.setVisibility(View.INVISIBLE);
            } else {
                logorreg.setText(userName);
                logorreg.setEnabled(false);
                // Without a photo URL, the header image is left as it was.
                if (!TextUtils.isEmpty(photoAddress)) {
                    ImageLoader.with(CoreApp.getAppContext()).load(photoAddress)
                            .placeholder(R.mipmap.me_icon_photo_default).into(head_img);
                }
            }
            // The counts are requested only for a stored user id. Their replies arrive in
            // showMsgCount and showPtQuota.
            if (!TextUtils.isEmpty(userId)) {
                ((UserPresenter) presenter).loadMsgCount();//获取消息数量
                ((UserPresenter) presenter).loadPtQuota();//获取拼团数量和优惠卷数量
            }
        }
    }

    /**
     * Reads the userId field, so callers must refresh it first, as onClick does.
     */
    private void startActivityIfLoggedIn(Class<? extends Activity> activityClass) {
        if (TextUtils.isEmpty(userId)) {
            startActivity(new Intent(getContext(), MysLoginActivity.class));
        } else {
            startActivity(new Intent(getContext(), activityClass));
        }
    }

    @Override
    public void onClick(View v) {
        // Reads the id from CoreApp rather than preferences, so every branch below sees the app's
        // current login.
        userId = CoreApp.getInstance().getUserId();
        switch (v.getId()) {
            case R.id.head_img://头像
                startActivityIfLoggedIn(MySelfMsgActivity.class);
                break;
            case R.id.logorreg://手机号
                // Always opens login. refreshUserInfo disables this label while a user is shown,
                // so taps only arrive here when logged out.
                startActivity(new Intent(getContext(), MysLoginActivity.class));
                break;
            case R.id.ll_yhq://优惠卷
                startActivityIfLoggedIn(MysYHQActivity.class);
                break;
            case R.id.ll_pt://拼团
                startActivityIfLoggedIn(MysPTActivity.class);
                break;
            case R.id.relative1:
                // relative1 and relative2 open host pages through a Tip action type rather than an
                // activity. relative1 casts the host to BaseMapActivity, while relative2 goes
                // through the activity field.
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), MysLoginActivity.class));
                } else {
                    Tip tip = new Tip();
                    tip.setAction_type(67);
                    ((BaseMapActivity)getActivity()).openPage(tip);
                }
                break;
            case R.id.relative2:
                if (TextUtils.isEmpty(userId)) {
                    startActivity(new Intent(getContext(), MysLoginActivity.class));
                } else {
                    Tip tip = new Tip();
                    tip.setAction_type(65);
                    activity.openPage(tip);
                }
                break;
            case R.id.relative3://车辆管理
                startActivityIfLoggedIn(MysCarManagerActivity.class);
                break;
            case R.id.relative4://设置
                // Opens without a login check; the result comes back to onActivityResult, which
                // looks only at the result code.
                startActivityForResult(new Intent(getContext(),MysSetActivity.class), 1977);
                break;
            default:
                break;
        }
    }

    /**
     * Runs on the main thread for each posted LoginBean. A MainActivity host starts push itself;
     * any other host has this fragment pass the push client id to the presenter.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void postClientId(LoginBean loginBean) {
        if (activity instanceof MainActivity) {
            ((MainActivity) activity).initPush();
        } else {
            String client = PushManager.getInstance().getClientid(getActivity());
            ((UserPresenter) presenter).registerClient(client);
        }
    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void showUserData(UserData userData) {
    }

    @Override
    public void showPtQuota(PtQBean ptQBean) {

        // The counts are shown as plain numbers through string concatenation.
        pt_tv.setText(ptQBean.getPurchasesCount() + "");
        yhq_tv.setText(ptQBean.getCouponsCount() + "");
    }

    @Override
    public void showMsgCount(MsgCount msgCount) {
        // A count of 0 or below hides the badge. The count is forwarded to a MainActivity host
        // either way.
        if (msgCount.getCount() > 0) {
            msg_count.setVisibility(View.VISIBLE);
            msg_count.setText(msgCount.getCount() + "");
        } else {
            msg_count.setVisibility(View.INVISIBLE);
        }

        if (activity instanceof MainActivity) {
            ((MainActivity) activity).showMsgCount(msgCount);
        }
    }

    @Override
    public void showToast(String s) {

    }

    @Override
    public void showPhotoUrl(PhotoUrl photoUrl) {

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the result code is checked; the request code and the data are ignored.
        switch (resultCode) {
            case 1988://注销成功,清除用户数据
                logout();
                break;
        }

    }

    /**
     * 注销后恢复未登录状态
     */
    private void logout() {
        // Skipped when the label already shows the logged-out text, so a repeated result does not
        // redo the reset. The reset also hides the host's badge.
        if (!logorreg.getText().toString().equals("登录/注册")) {
            logorreg.setText("登录/注册");
            logorreg.setEnabled(true);
            pt_tv.setText("0");
            yhq_tv.setText("0");
            head_img.setImageResource(R.mipmap.me_icon_photo_default);
            msg_count.setVisibility(View.INVISIBLE);
            if (activity instanceof MainActivity) {
                ((MainActivity) activity).setMsgCountVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Re-reads preferences on every return, so a login or profile change made on another
        // screen shows up here.
        refreshUserInfo();
    }
}
