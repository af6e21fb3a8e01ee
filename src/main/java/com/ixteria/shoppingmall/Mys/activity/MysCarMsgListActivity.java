/*
 * Lists one type of the user's car-lot messages in a pull-to-refresh XRecyclerView that loads more
 * on demand, paging through CarLotPresenter.loadMessageDetail. The intent's type and title set the
 * query and the title bar. initView issues the first request with pageNum 1. isRefresh decides
 * whether showUserMessage replaces the list or appends to it, and showError rolls back a failed
 * load-more page. Tapping a message with type 0 opens MysCarLotActivity with the message id and a
 * title chosen by sub-type.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.Toast;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MsgThrCateListAdapter;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

public class MysCarMsgListActivity extends BaseActivity implements MysContract.CarLotView{
    @BindView(R.id.builder) TitleBuilder builder;
    @BindView(R.id.recyclerView) XRecyclerView mRecyclerView;
    private List<CarLotItem> messageList;
    private MsgThrCateListAdapter adapter;
    /**
     * pageSize is sent with each request and also serves as the end-of-data threshold; pageNum
     * starts at 1.
     */
    private int pageSize =10,pageNum =1;
    /**
     * Decides whether the next showUserMessage replaces the list (refresh) or appends to it (load
     * more).
     */
    private boolean isRefresh = true;

    private String title;
    private int type;

    @Override
    protected BasePresenter createPresenter() {
        return onDeleteKey();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_car_lot_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // type defaults to 0 and is sent to the presenter as a decimal string.
        type = getIntent().getIntExtra("type", 0);
        title= getIntent().getStringExtra("title");
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle(title).setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                // The null checks skip requests when no presenter has been built.
                if (presenter!=null){
                    isRefresh =true;
                    // For example, after pages 1 to 3 have been loaded, a refresh sets pageNum to
                    // 1 and the result replaces all three pages.
                    pageNum = 1;
                    ((CarLotPresenter)presenter).loadMessageDetail(""+type,pageSize,pageNum);
                }

            }

            @Override
            public void onLoadMore() {
                if (presenter !=null){
                    isRefresh = false;
                    // pageNum is advanced before the request is sent; showError moves it back if
                    // the request fails.
                    pageNum ++;
                    ((CarLotPresenter)presenter).loadMessageDetail(""+type,pageSize,pageNum);
                }
            }
        });

        // The adapter is built from this list, and showUserMessage changes it in place, not by
        // replacing it, before it calls notifyDataSetChanged.
        messageList = new ArrayList<CarLotItem>();
        adapter = new MsgThrCateListAdapter(messageList);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new MyAdapter.OnTextClickListener() {
            @Override
            public void onItemClick(int position) {

                // The position indexes messageList directly; the guard only checks that the list
                // is not empty.
                if (messageList.size()>0){
                    int msgType = messageList.get(position).getMsgType();

                    int msgSubType = messageList.get(position).getMsgSubType();
                    String id = messageList.get(position).getId();

                    if (msgType == 0){

                        Intent carLotIntent = new Intent(MysCarMsgListActivity.this,MysCarLotActivity.class);

                        // Sub-type 1 opens with a recommendation title and sub-type 2 with a title
                        // saying the space is taken; any other sub-type opens nothing.
                        if (msgSubType == 1){
                            carLotIntent.putExtra("title","车位推荐");
                            carLotIntent.putExtra("msgId",id);
                            startActivity(carLotIntent);

                        }else if (msgSubType == 2){
                            carLotIntent.putExtra("title","车位被占啦");
                            carLotIntent.putExtra("msgId",id);
                            startActivity(carLotIntent);

                        }
                    }else if (msgType ==1){
                        Toast.makeText(MysCarMsgListActivity.this, "拼团消息", Toast.LENGTH_SHORT).show();
                    }
                }


            }
        });
    }

    protected CarLotPresenter onDeleteKey() {
        // Stored in the inherited presenter field so the loading listener and initView can cast it
        // back to CarLotPresenter.
        presenter = new CarLotPresenter();
        return (CarLotPresenter) presenter;
    }

    @Override
    protected void initView() {
        ((CarLotPresenter)presenter).loadMessageDetail(""+type,pageSize,pageNum);
    }

    @Override
    public void showMessages(List<MessageBean> messageList) {

    }

    @Override
    public void showUserMessage(List<CarLotItem> carLotList) {
        // A refresh replaces the whole list and stops the pull-to-refresh indicator.
        if (isRefresh){
            messageList.clear();
            messageList.addAll(carLotList);
            adapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        }else{
            messageList.addAll(carLotList);
            adapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
            // a page shorter than the page size is the last one
            if(carLotList.size() < pageSize) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void showMessage(Message msg) {

    }

    @Override
    public void showError(int count) {
        // A failed load-more steps the page back so the same page is asked for again.
        if (!isRefresh) {
            pageNum--;
        }
        // Both indicators are stopped because the failed request may have come from either
        // gesture.
        mRecyclerView.loadMoreComplete();
        mRecyclerView.refreshComplete();
    }

}
