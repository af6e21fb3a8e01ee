/*
 * Shows one message in detail. The title and message id come from the launching intent, and
 * initView asks CarLotPresenter to load that message. showMessage writes its title, creation time
 * and content into three text views. The other CarLotView callbacks leave the screen unchanged.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import java.util.List;

public class MysCarLotActivity extends BaseActivity implements MysContract.CarLotView {


    @BindView(R.id.tv_top)
    TextView tv_top;
    @BindView(R.id.tv_bott)
    TextView tv_bott;
    @BindView(R.id.go_iv)
    ImageView go_iv;
    @BindView(R.id.tv_time)
    TextView tv_time;
    @BindView(R.id.builder)
    TitleBuilder builder;
    private String title;
    private String msgId;


    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_car_lot_tuijian_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // getStringExtra returns null for a missing extra, so the title and message id are null
        // when the launcher omits them.
        title = getIntent().getStringExtra("title");
        msgId = getIntent().getStringExtra("msgId");

        builder
                .setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle(title)
                .setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    /**
     * Stores the presenter in the base-class field as well as returning it, which the cast in
     * initView relies on.
     */
    protected CarLotPresenter newPresenter() {
        presenter = new CarLotPresenter();
        return (CarLotPresenter) presenter;
    }

    /**
     * Uses the msgId read in initData, so the extras must be read before this runs.
     */
    @Override
    protected void initView() {
        ((CarLotPresenter) presenter).loadMessage(msgId);
    }

    @Override
    public void showMessage(Message message) {
        // A null result is ignored, so the three views keep whatever text the layout gave them.
        if (message != null) {
            tv_top.setText(message.getMsgTitle());
            tv_time.setText(message.getCreateTime());
            tv_bott.setText(message.getMsgContent());
        }
    }

    @Override
    public void showError(int readNum) {

    }

    @Override
    public void showMessages(List<MessageBean> messageBeans) {

    }

    @Override
    public void showUserMessage(List<CarLotItem> itemBeans) {

    }
}
