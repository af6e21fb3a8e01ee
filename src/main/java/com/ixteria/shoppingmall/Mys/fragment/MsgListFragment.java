/*
 * Shows a paged list of items for one message category, with pull-to-refresh and load-more.
 * initData reads the category from the "car" argument and sets up the title bar, the list and item
 * taps. initView then asks the CarLotPresenter for the first page. Each request goes through
 * loadMessageDetail with the category type as a string, a page size of 15 and the current page.
 * The presenter answers through showUserMessage or showError. Both callbacks read the shared page
 * counter and refreshing flag, so those must be set before each request is sent.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.activity.MysCarLotActivity;
import com.ixteria.shoppingmall.Mys.adapter.MsgThrCateListAdapter;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.bean.MessageCategory;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;
import com.ixteria.shoppingmall.view.xrecyclerview.XRecyclerView;

import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

public class MsgListFragment extends BaseFragment implements MysContract.CarLotView {

    private static final String TAG = MsgListFragment.class.getSimpleName();

    /**
     * Renders messageList; the list is handed to the adapter once, so notifyDataSetChanged after
     * each in-place change updates the screen.
     */
    private MsgThrCateListAdapter adapter;
    private String title;
    /**
     * Category type from the arguments, sent as a string with every request.
     */
    private int type;

    @BindView(R.id.title_left_imageview)
    ImageView title_left_imageview;
    @BindView(R.id.title_middle_textview)
    TextView title_middle_textview;
    @BindView(R.id.recyclerView)
    XRecyclerView mRecyclerView;

    /**
     * Starts at 1. A refresh resets it to 1, a load-more raises it before the call, and showError
     * takes that raise back when the load fails.
     */
    private int page = 1;
    /**
     * Both requests report back through showUserMessage. This flag must be set before each
     * request, because it decides whether the result replaces or extends the list.
     */
    private boolean refreshing = true;
    /**
     * Only changed in place with clear and addAll, never replaced, so the adapter keeps seeing the
     * same list.
     */
    private List<CarLotItem> messageList;

    @Override
    protected BasePresenter createPresenter() {
        // The presenter built here is a CarLotPresenter, which every later cast of presenter
        // relies on.
        return attachPresenter();
    }

    public static MsgListFragment newInstance(Bundle bundle) {
        MsgListFragment fragment = new MsgListFragment();
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_car_lot_list_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        // The argument bundle must hold a MessageCategory under "car"; the title and type both
        // come from it.
        MessageCategory msg = (MessageCategory) getArguments().getSerializable("car");
        title = msg.getTitle();
        type = msg.getType();
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        // The cast assumes the host is a MainActivity; the back arrow and onResume both go through
        // this reference.
        activity = (MainActivity) getActivity();
        title_middle_textview.setText(title);
        title_left_imageview.setImageResource(R.mipmap.outdoor_icon_leftflow);
        title_left_imageview.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                activity.onBackPressed();
            }
        });
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        linearLayoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(linearLayoutManager);
        mRecyclerView.setRefreshProgressStyle(22);
        mRecyclerView.setLoadingMoreProgressStyle(7);
        mRecyclerView.setPullRefreshEnabled(true);
        // Pull-to-refresh asks for page 1 and replaces the list; load-more asks for the next page
        // and appends it.
        mRecyclerView.setLoadingListener(new XRecyclerView.LoadingListener() {
            @Override
            public void onRefresh() {
                if (presenter != null) {
                    refreshing = true;
                    // Example: after two load-mores page is 3, and a refresh sets it back to 1
                    // before asking again with size 15.
                    page = 1;
                    ((CarLotPresenter) presenter).loadMessageDetail(type + "", 15, page);
                }

            }

            @Override
            public void onLoadMore() {
                if (presenter != null) {
                    refreshing = false;
                    // The page grows before the call. If the request fails, showError takes it
                    // back, so the next attempt asks for the same page.
                    page++;
                    ((CarLotPresenter) presenter).loadMessageDetail(type + "", 15, page);
                }
            }
        });
        messageList = new ArrayList<>();
        adapter = new MsgThrCateListAdapter(messageList);
        mRecyclerView.setAdapter(adapter);
        adapter.setItemClickListener(new MyAdapter.OnTextClickListener() {
            @Override
            public void onItemClick(int position) {
                // Only items with msgType 0 and subtype 1 or 2 open a page. Both cases build a Tip
                // with the item's id as detail and the same action type, differing only in the
                // name; other items do nothing.
                if (messageList.size() > 0) {
                    int msgType = messageList.get(position).getMsgType();//消息类型
                    int msgSubType = messageList.get(position).getMsgSubType();//消息子类型
                    String orderNo = messageList.get(position).getId();
                    if (msgType == 0) {//车位
                        Intent intent1 = new Intent(getContext(), MysCarLotActivity.class);
                        if (msgSubType == 1) {//车位推荐
                            Tip tip = new Tip();
                            tip.setAddrName("车位推荐");
                            tip.setAddrDetail(orderNo);
                            tip.setAction_type(69);
                            ((MainActivity) getActivity()).openPage(tip);
                        } else if (msgSubType == 2) {//车位已经被占了
                            Tip tip = new Tip();
                            tip.setAddrName("车位被占啦");
                            tip.setAddrDetail(orderNo);
                            tip.setAction_type(69);
                            ((MainActivity) getActivity()).openPage(tip);
                        }
                    }
                }
            }
        });
    }

    @Override
    protected void initView() {
        ((CarLotPresenter) presenter).loadMessageDetail(type + "", 15, page);
    }


    /**
     * Stores the new presenter in the inherited presenter field and returns the same object.
     */
    protected CarLotPresenter attachPresenter() {
        presenter = new CarLotPresenter();
        return (CarLotPresenter) presenter;
    }

    /**
     * Both the refresh and the load-more indicators are stopped. A failed load-more steps the
     * page back so the same page is asked for again.
     */
    @Override
    public void showError(int httpCode) {
        // Only a failed load-more moves the page back, and page > 1 keeps it from dropping below
        // 1. Example: a load-more raises page 2 to 3, the call fails, and page returns to 2.
        if (!refreshing && page > 1) {
            page--;
        }
        mRecyclerView.loadMoreComplete();
        mRecyclerView.refreshComplete();
    }


    @Override
    public void showUserMessage(List<CarLotItem> list) {
        // After a refresh the list is cleared and refilled; after a load-more the new page is
        // appended. Each branch stops only its own indicator.
        if (refreshing) {
            messageList.clear();
            messageList.addAll(list);
            adapter.notifyDataSetChanged();
            mRecyclerView.refreshComplete();
        } else {
            messageList.addAll(list);
            adapter.notifyDataSetChanged();
            mRecyclerView.loadMoreComplete();
            // a page shorter than the page size is the last one
            if (list.size() < 15) {
                mRecyclerView.setNoMore(true);
            }
        }
    }

    @Override
    public void showMessage(Message message) {

    }

    @Override
    public void showMessages(List<MessageBean> list) {

    }

    @Override
    public void onResume() {
        super.onResume();
        // Tells the host activity which screen is showing, passing this fragment's TAG.
        activity.onNavigationEvent(8, TAG);
    }

}
