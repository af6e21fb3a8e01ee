/*
 * Shows a screen of frequent addresses with a home entry and a normal entry, and builds a
 * UserPresenter as its presenter. initData sends delete_iv1, home_dress and normal_dress clicks to
 * this activity's onClick. It also sets the title bar's back action to finish and turns on edit
 * mode. The onClick switch has a case only for delete_iv1, which opens a delete confirmation
 * dialog. Every DressView callback has an empty body.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.TitleBuilder;

public class MysDressActivity extends BaseActivity implements View.OnClickListener, MysContract.DressView{
    /** 标题栏 */
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.leftiv1)
    ImageView leftiv1;
    @BindView(R.id.leftiv2)
    ImageView leftiv2;

    /** “家”的删除按钮 */
    @BindView(R.id.delete_iv1)
    ImageView delete_iv1;
    @BindView(R.id.delete_iv2)
    ImageView delete_iv2;

    @BindView(R.id.home_dress)
    TextView home_dress;
    @BindView(R.id.normal_dress)
    TextView normal_dress;

    @Override
    protected int getLayoutId() {
        return R.layout.mys_nomal_dress_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // Only these three views are routed to this activity's onClick.
        delete_iv1.setOnClickListener(this);
        home_dress.setOnClickListener(this);
        normal_dress.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("常去地址").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                MysDressActivity.this.finish();
            }
        });

        // Edit mode is turned on at once, so both delete icons show as the screen opens.
        setEditMode(true);
    }

    /**
     * The delete icons and the left icons swap visibility. INVISIBLE keeps each hidden icon's
     * space, so the rows do not shift when the mode changes.
     */
    private void setEditMode(boolean editMode) {
        if (editMode) {
            delete_iv1.setVisibility(View.VISIBLE);
            delete_iv2.setVisibility(View.VISIBLE);
            leftiv1.setVisibility(View.INVISIBLE);
            leftiv2.setVisibility(View.INVISIBLE);
        } else {
            delete_iv1.setVisibility(View.INVISIBLE);
            delete_iv2.setVisibility(View.INVISIBLE);
            leftiv1.setVisibility(View.VISIBLE);
            leftiv2.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void initView() {

    }

    protected UserPresenter buildPresenter() {
        // Stored in the inherited presenter field as well as returned to createPresenter.
        presenter = new UserPresenter();
        return (UserPresenter) presenter;
    }

    @Override
    protected BasePresenter createPresenter() {
        return buildPresenter();
    }

    @Override
    public void onUpdateSuccess() {

    }

    @Override
    public void showUserData(UserData userData) {

    }

    @Override
    public void showPtQuota(PtQBean ptQBean) {

    }

    @Override
    public void showMsgCount(MsgCount msgCount) {

    }

    @Override
    public void showToast(String result) {

    }

    @Override
    public void showPhotoUrl(PhotoUrl photoUrl) {

    }



    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.delete_iv1:
                // The dialog is built from custom_delete_layout. create returns the dialog, so the
                // calls that follow set the title, cancel and delete labels and the confirm
                // callback before show.
                ConfirmDialog confirmDialog =
                        new ConfirmDialog(this, R.layout.custom_delete_layout).create();
                confirmDialog.setTitleOnly("确认要删除\n“回家”的当前地址？").setCancelButton("取消").
                        setOkButton("删除")
                        .setOnOkListener(new ConfirmDialog.OnConfirmListener() {
                            @Override
                            public void onConfirm() {

                            }
                        })
                        .show();
                break;
            // Taps on home_dress and normal_dress reach this branch and do nothing.
            default:
                break;
        }
    }
}
