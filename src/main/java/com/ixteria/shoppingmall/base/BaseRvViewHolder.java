/*
 * Row holder that caches child views by id, so repeated binds of a recycled row skip findViewById;
 * it also offers text and image setters that can be chained.
 */
package com.ixteria.shoppingmall.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.util.SparseArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

public class BaseRvViewHolder extends RecyclerView.ViewHolder {
    private SparseArray<View> views;
    private Context context;

    public BaseRvViewHolder(Context context, View itemView, ViewGroup parent) {
        super(itemView);
        this.context = context;
        this.views = new SparseArray<View>();
    }

    public static BaseRvViewHolder create(Context context, ViewGroup parent, int layoutId) {
        View itemView = LayoutInflater.from(context).inflate(layoutId, parent, false);
        return new BaseRvViewHolder(context, itemView, parent);
    }

    /**
     * Lookups are cached in a SparseArray keyed by view id; an id that is not found stores null
     * and is searched again on the next call. The result is cast unchecked, so requesting the
     * wrong view type fails at the caller's assignment.
     */
    public <T extends View> T findView(int viewId) {
        View view = views.get(viewId);
        if (view == null) {
            view = itemView.findViewById(viewId);
            views.put(viewId, view);
        }

        return (T) view;
    }

    /**
     * Returns this so calls can be chained, e.g. holder.setText(a, s).setImageResource(b, r).
     */
    public BaseRvViewHolder setText(int viewId, String text) {
        TextView view = findView(viewId);
        view.setText(text);
        return this;
    }


    public BaseRvViewHolder setImageResource(int viewId, int resId) {
        ImageView view = findView(viewId);
        view.setImageResource(resId);
        return this;
    }



}
