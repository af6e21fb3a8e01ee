/*
 * Screen for starting a team or joining one by code. Tapping the code field hides the create
 * button, shows the join button and opens the keyboard. Tapping the surrounding layout reverses
 * this and clears the field. Create and join each show a progress message and send a request
 * through the NettyClient singleton. resetInput lets other code put the screen back in its initial
 * state.
 */
package com.ixteria.shoppingmall.group.fragment;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.group.presenter.TeamPresenter;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import netty.NettyClient;
import netty.constants.Constants;

/**
 * 创建队伍或输入口令加入队伍
 */
public class CreateGroupFragment extends BaseFragment implements View.OnClickListener {

    /**
     * Host activity, captured in initData. The back arrow casts it to MainActivity, so hosting
     * this fragment in any other activity makes that tap throw ClassCastException.
     */
    private Activity activity2;

    @BindView(R.id.btn_create)
    Button btn_create;
    @BindView(R.id.btn_join)
    Button btn_join;//加入
    @BindView(R.id.input_et)
    EditText input_et;//输入口令
    @BindView(R.id.ll_c)
    LinearLayout ll_c;
    @BindView(R.id.title_left_imageview)
    ImageView title_left_imageview;
    /**
     * Set in initView and used only when the code field is tapped, to force the soft keyboard
     * open.
     */
    InputMethodManager inputMethodManager;

    @Override
    protected BasePresenter createPresenter() {
        // attachPresenter returns null in this class, so the base class receives a null presenter
        // unless a subclass overrides attachPresenter.
        return attachPresenter();
    }

    /**
     * The bundle is stored as the fragment's arguments, but nothing in this class reads it back.
     */
    public static CreateGroupFragment newInstance(Bundle args) {
        CreateGroupFragment fragment = new CreateGroupFragment();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.group_create_team;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        activity2 = getActivity();
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        title_left_imageview.setImageResource(R.mipmap.outdoor_icon_leftflow);
        title_left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainActivity) activity2).onBackPressed();
            }
        });
        // All four views share onClick below, which tells them apart by view id.
        btn_create.setOnClickListener(this);
        btn_join.setOnClickListener(this);
        ll_c.setOnClickListener(this);
        input_et.setOnClickListener(this);
        //埋点
        CoreApp.getInstance().recordEventWithDetail("125", "", "");
    }

    @Override
    protected void initView() {
        inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    protected TeamPresenter attachPresenter() {
        return null;
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // Tapping outside the field restores the initial state: the field is unfocusable and
            // empty, create is visible and join is hidden. resetInput repeats the same four steps.
            case R.id.ll_c:
                input_et.setFocusable(false);
                input_et.getText().clear();
                btn_create.setVisibility(View.VISIBLE);
                btn_join.setVisibility(View.GONE);
                break;
            case R.id.btn_create:
                showProgress("请稍后");
                NettyClient.getInstance().sendFireWheel();
                break;

            case R.id.input_et:
                // Focus must be re-enabled first because the ll_c branch and resetInput turn it
                // off. Without both setFocusable calls, requestFocus would fail and the keyboard
                // would have no target.
                input_et.setFocusable(true);
                input_et.setFocusableInTouchMode(true);
                input_et.requestFocus();
                input_et.findFocus();
                btn_create.setVisibility(View.GONE);
                btn_join.setVisibility(View.VISIBLE);
                //显示键盘
                inputMethodManager.showSoftInput(input_et, InputMethodManager.SHOW_FORCED);
                break;

            case R.id.btn_join:
                String key = input_et.getText().toString().trim();
                // The trimmed text is stored in Constants.name before it is checked, so even a
                // rejected code replaces the previous value.
                Constants.name = key;
                // Only codes exactly six characters long after trimming are sent. For example, "
                // 123456 " becomes "123456" and is sent, while "12345" or "1234567" shows the
                // toast. The characters themselves are not checked.
                if (key.length() == 6) {
                    showProgress("请稍后");
                    //发送加入口令
                    NettyClient.getInstance().sendJoinCode(key);
                } else {
                    ToastUtils.showToast(CoreApp.getAppContext(), "你输入的口令不正确");
                }
                // Runs in both branches, so the keyboard closes whether or not the code was sent.
                MallUtils.hideKeyboard(btn_join);
                break;

            default:
                break;
        }
    }

    /**
     * Lets code outside the click handler restore the same state as the ll_c branch.
     */
    public void resetInput() {
        input_et.setFocusable(false);
        input_et.getText().clear();
        btn_create.setVisibility(View.VISIBLE);
        btn_join.setVisibility(View.GONE);

    }
}
