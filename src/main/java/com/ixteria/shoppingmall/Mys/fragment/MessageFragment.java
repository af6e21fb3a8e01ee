/*
 * Lists the user's messages and opens a category page for the tapped entry. initData sets up the
 * title bar and a vertical RecyclerView whose adapter shares the messages list, then records event
 * "149". initView asks CarLotPresenter.loadMessages. The result arrives in showMessages, which
 * appends to the shared list and switches the empty-state placeholder. A tap reads the tapped
 * message's msgType and opens a MessageCategory of type 0, 1 or 2; any other type does nothing.
 */
package com.ixteria.shoppingmall.Mys.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.adapter.MysMsgListAdapter;
import com.ixteria.shoppingmall.Mys.bean.MessageCategory;
import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.presenter.CarLotPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

import java.util.ArrayList;
import java.util.List;

public class MessageFragment extends BaseFragment implements MysContract.CarLotView {
    @BindView(R.id.recyclerView)
    RecyclerView recyclerView;
    @BindView(R.id.ll_no_msg)
    LinearLayout ll_no_msg;
    @BindView(R.id.builder)
    TitleBuilder builder;

    /**
     * The adapter receives this same list instance, so it must be changed in place and never
     * reassigned, or the adapter would keep showing the old list.
     */
    private List<MessageBean> messages = new ArrayList<>();
    private MysMsgListAdapter adapter;
    /**
     * The starting value 100 is replaced on every item tap; only 0, 1 and 2 lead to navigation.
     */
    private int msgType = 100;

    @Override
    protected BasePresenter createPresenter() {
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_my_msg_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("消息")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        ((MainActivity) getActivity()).onBackPressed();
                    }
                });
        LinearLayoutManager layoutManager =
                new LinearLayoutManager(getActivity());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        recyclerView.setLayoutManager(layoutManager);
        adapter = new MysMsgListAdapter(messages);
        adapter.setItemClickListener(new MyAdapter.OnTextClickListener() {
            @Override
            public void onItemClick(int position) {
                // position indexes messages, the same list the adapter displays, so the two stay
                // aligned as long as changes are followed by notifyDataSetChanged.
                msgType = messages.get(position).getMessage().getMsgType();
                // Each branch builds a MessageCategory whose type equals msgType and gives it its
                // own title, so type 1 opens a category of type 1.
                if (msgType == 0) {
                    MessageCategory messageCategory = new MessageCategory();
                    messageCategory.setTitle("车位消息");
                    messageCategory.setType(0);
                    ((MainActivity) getActivity()).openPage(messageCategory);
                } else if (msgType == 1) {
                    MessageCategory messageCategory = new MessageCategory();
                    messageCategory.setTitle("拼团消息");
                    messageCategory.setType(1);
                    ((MainActivity) getActivity()).openPage(messageCategory);
                } else if (msgType == 2) {
                    MessageCategory messageCategory = new MessageCategory();
                    messageCategory.setTitle("系统通知");
                    messageCategory.setType(2);
                    ((MainActivity) getActivity()).openPage(messageCategory);
                }
            }
        });
        recyclerView.setAdapter(adapter);
        // Logs event "149" with empty details each time initData runs.
        CoreApp.getInstance().recordEventWithDetail("149","","");
    }

    @Override
    protected void initView() {
        ((CarLotPresenter) presenter).loadMessages();
    }

    @Override
    public void showMessages(List<MessageBean> messages) {
        // Requires a non-null list. Results are appended to what is already shown, so a second
        // delivery adds entries rather than replacing them; INVISIBLE hides the placeholder but
        // keeps its layout space.
        if (messages.size() > 0) {
            this.messages.addAll(messages);
            adapter.notifyDataSetChanged();
            ll_no_msg.setVisibility(View.INVISIBLE);
        } else {
            // An empty result shows the placeholder but leaves any items already in the list
            // visible beneath it.
            ll_no_msg.setVisibility(View.VISIBLE);
        }
    }

    protected CarLotPresenter attachPresenter() {
        presenter = new CarLotPresenter();
        return (CarLotPresenter) presenter;
    }

    @Override
    public void showUserMessage(List<CarLotItem> carLotItems) {

    }

    @Override
    public void showMessage(Message message) {

    }

    @Override
    public void showError(int errorCode) {

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }
}
