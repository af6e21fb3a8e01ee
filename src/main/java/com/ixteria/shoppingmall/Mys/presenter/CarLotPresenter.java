/*
 * Loads message data for a view through a MessageRepository model cast to MysContract.MessageApi:
 * the message list, one category page of user messages, and a single message. The first two cast
 * the view to MysContract.CarLotView, and each subscription is added to disposables.
 */
package com.ixteria.shoppingmall.Mys.presenter;

import android.util.Log;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.Mys.bean.MsgThreeCateBean;
import com.ixteria.shoppingmall.Mys.repository.MessageRepository;
import com.ixteria.shoppingmall.network.rx.BaseSubscriber;

import java.util.List;

public class CarLotPresenter extends MysContract.AbstractMessagePresenter {

    public CarLotPresenter() {
        setModel(new MessageRepository());
    }

    public void loadMessages() {
        // Only onSuccess is overridden, so no progress or error handling is added here.
        disposables.add(((MysContract.MessageApi) model).getMessageList()
                .subscribe(new BaseSubscriber<List<MessageBean>>() {
                    @Override
                    public void onSuccess(List<MessageBean> beans) {
                        ((MysContract.CarLotView) view).showMessages(beans);
                    }
                }));
    }

    public void loadMessageDetail(String category, int page, int pageSize) {
        // Passes category, page and pageSize through unchanged; only the userMessage part of the
        // response reaches the view.
        disposables.add(((MysContract.MessageApi) model).getMessageCategory(category, page,
                pageSize).subscribe(new BaseSubscriber<MsgThreeCateBean>() {

            @Override
            public void onSuccess(MsgThreeCateBean listBeans) {
                ((MysContract.CarLotView) view).showUserMessage(listBeans.getUserMessage());
            }

            @Override
            public void onFailure(int status, String msg) {
                // A failure hands only the status to showError and drops msg.
                view.showError(status);
            }
        }));
    }


    public void loadMessage(String id) {
        disposables.add(((MysContract.MessageApi) model).getMessage(id).subscribe(new BaseSubscriber<Message>() {
            @Override
            public void onSuccess(Message message1) {
                // Logs the received message at error level before it is shown.
                Log.e("@@@@@@@@", "#####################:" + message1);
                view.showMessage(message1);
            }
        }));
    }

}
