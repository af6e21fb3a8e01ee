/*
 * Lists the user's message categories vertically, loading them through CarLotPresenter and opening
 * a category's messages on tap. initData sets up the title bar, whose left icon closes the screen,
 * and the layout manager. initView asks the presenter for messages, which come back through
 * showMessages. An empty result shows the no-message panel instead of a list. The other CarLotView
 * callbacks have empty bodies.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MysMsgListAdapter;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import java.util.List;

/**
 * 功能：消息
 */
public class MysMessageActivity extends BaseActivity implements View.OnClickListener, MysContract.CarLotView {

    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.ll_no_msg)
    LinearLayout ll_no_msg;

    private MysMsgListAdapter adapter;
    /**
     * Starts at 100, which matches none of the 0 to 2 categories; each tap overwrites it with the
     * tapped item's type.
     */
    private int msgType = 100;//默认消息类型


    @Override
    protected BasePresenter createPresenter() {
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_my_msg_layout;
    }

    @Override
    protected void initData(Bundle bundle) {

        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("消息")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(linearLayoutManager);
    }
    protected CarLotPresenter onDeleteKey() {
        // Stores the new presenter in the inherited field and returns it, so the cast in initView
        // holds.
        return (CarLotPresenter) (presenter = new CarLotPresenter());
    }
    @Override
    protected void initView() {
        ((CarLotPresenter) presenter).loadMessages();

    }

    @Override
    public void showMessages(final List<MessageBean> messages) {
        // Only a non-empty list builds an adapter. With no messages the panel is shown, and the
        // RecyclerView keeps whatever adapter it had.
        if (messages.size() > 0) {
            adapter = new MysMsgListAdapter(messages);
            adapter.setItemClickListener(new MyAdapter.OnTextClickListener() {
                @Override
                public void onItemClick(int position) {
                    // Type 0 opens parking-space messages, 1 group-buy messages and 2 system
                    // notices, each in MysCarMsgListActivity with the title and type as extras;
                    // any other type does nothing.
                    msgType = messages.get(position).getMessage().getMsgType();
                    if (msgType == 0) {
                        Intent intent = new Intent(MysMessageActivity.this,MysCarMsgListActivity.class);
                        intent.putExtra("title","车位消息");
                        intent.putExtra("type", 0);
                        startActivity(intent);
                    } else if (msgType == 1) {
                        Intent intent = new Intent(MysMessageActivity.this,MysCarMsgListActivity.class);
                        intent.putExtra("title","拼团消息");
                        intent.putExtra("type", 1);
                        startActivity(intent);
                    } else if (msgType == 2) {
                        Intent intent = new Intent(MysMessageActivity.this,MysCarMsgListActivity.class);
                        intent.putExtra("title","系统通知");
                        intent.putExtra("type", 2);
                        startActivity(intent);
                    }

                }
            });
            recyclerView.setAdapter(adapter);
            // INVISIBLE hides the panel but keeps its layout space.
            ll_no_msg.setVisibility(View.INVISIBLE);
        } else {
            ll_no_msg.setVisibility(View.VISIBLE);
        }


    }

    @Override
    public void showUserMessage(List<CarLotItem> items) {

    }

    @Override
    public void showMessage(Message message) {

    }

    @Override
    public void showError(int position) {

    }

    @Override
    public void onClick(View view) {
        // Reads the clicked id but takes no action for any view.
        view.getId();
    }

}
