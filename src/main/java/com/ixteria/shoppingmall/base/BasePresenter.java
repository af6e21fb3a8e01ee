/*
 * Base presenter that holds its view and model by reference; attachModel also creates the
 * RequestManager, and onDeleteKey cancels its requests and drops both references.
 */
package com.ixteria.shoppingmall.base;

import com.ixteria.shoppingmall.base.callback.BaseMarker;
import com.ixteria.shoppingmall.base.callback.ViewCallback;
import com.ixteria.shoppingmall.network.rx.RequestManager;

public class BasePresenter<T extends ViewCallback,M extends BaseMarker> {

    protected final String tag = this.getClass().getSimpleName();

    public RequestManager subscription = null;

    public T view;

    public M model;

    public void attachView(T view){
        this.view = view;
    }

    /**
     * Before attachModel has run, subscription is null, so only the references are cleared.
     */
    public void onDeleteKey(){
        if (subscription != null) {
            subscription.unsubscribeAll();
        }
        view = null;
        model = null;
    }

    public void attachModel(M model){
        this.model = model;
        subscription = new RequestManager();
    }
}
