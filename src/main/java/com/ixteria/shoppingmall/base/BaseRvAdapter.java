/*
 * Generic RecyclerView adapter that inflates the same layout into a BaseRvViewHolder for every row
 * and leaves filling each row to convert, which receives the item at that position. The list may
 * be null, in which case there are no rows. setData swaps the list reference and refreshes all
 * rows. A single click listener field is stored for subclasses to call.
 */
package com.ixteria.shoppingmall.base;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import java.util.List;

public abstract class BaseRvAdapter<T> extends RecyclerView.Adapter {
    protected List<T> data;
    protected Context context;
    protected int layoutId;
    protected LayoutInflater inflater;


    public BaseRvAdapter(Context context, int layoutId) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
    }

    public BaseRvAdapter(Context context, int layoutId, List<T> data) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        this.layoutId = layoutId;
        this.data = data;
    }

    public void setData(List<T> data) {
        this.data = data;
        this.notifyDataSetChanged();
    }

    public List<T> getData() {
        return data;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createHolder(parent, viewType);
    }

    public BaseRvViewHolder createHolder(ViewGroup parent, int viewType) {
        return BaseRvViewHolder.create(context, parent, layoutId);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder returns whatever createHolder returns, and
        // createHolder is declared to return BaseRvViewHolder, even when overridden.
        bindViewHolder((BaseRvViewHolder) holder, position);
    }

    public void bindViewHolder(BaseRvViewHolder holder, int position) {
        convert(holder, data.get(position), position);
    }


    @Override
    public int getItemCount() {
        // A null list reports zero rows, so bindViewHolder never indexes into it.
        return data != null ? data.size() : 0;
    }

    public interface OnItemClickListener<T> {
        void onItemClick(T item, int position, int type,int isUpdata);
    }


    public OnItemClickListener onItemClickListener = null;

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.onItemClickListener = listener;
    }


    public abstract void convert(BaseRvViewHolder holder, T item, int position);

}
