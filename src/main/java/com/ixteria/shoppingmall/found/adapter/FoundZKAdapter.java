/*
 * Shows a list of ZkBean.ResultBean entries in a RecyclerView, each row with name, description and
 * logo, plus a divider shown only on the first row. setItems replaces the list and addItems
 * appends to it, each redrawing every row, and a null list is treated as empty. A tap on a row
 * passes both its position and the item at that position to the listener.
 */
package com.ixteria.shoppingmall.found.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.ZkBean;

import java.util.ArrayList;
import java.util.List;

public class FoundZKAdapter extends RecyclerView.Adapter {
    private Context context;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    public interface OnZkItemClickListener {
        void onItemClick(int position, ZkBean.ResultBean item);
    }


    private OnZkItemClickListener listener;

    public void setListener(OnZkItemClickListener listener) {
        this.listener = listener;
    }

    public List<ZkBean.ResultBean> items = new ArrayList<>();

    public FoundZKAdapter(Context context) {
        this.context = context;
    }

    /**
     * Keeps the given list by reference, so addItems later appends into the caller's list; null is
     * allowed and shows no rows.
     */
    public void setItems(List<ZkBean.ResultBean> items) {
        this.items = items;
        notifyDataSetChanged();
    }

    public void addItems(List<ZkBean.ResultBean> items) {
        // Creates a list first when none is set, so addItems still works after setItems(null).
        if (this.items == null) {
            this.items = new ArrayList<>();
        }
        this.items.addAll(items);
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View item;
        public TextView nameText;
        public TextView promotionText;
        public ImageView logo;
        public View divider;

        public ViewHolder(View view) {
            super(view);
            item = view.findViewById(R.id.item);
            nameText = view.findViewById(R.id.tv_name);
            promotionText = view.findViewById(R.id.tv_yh);
            logo = view.findViewById(R.id.image_logo);
            divider = view.findViewById(R.id.view);
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.adapter_zk, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set the divider because holders are recycled; without the else, a reused
        // first-row view would keep showing it.
        if (position == 0) {
            holder.divider.setVisibility(View.VISIBLE);
        } else {
            holder.divider.setVisibility(View.GONE);
        }
        holder.nameText.setText(items.get(position).getPoiName());
        holder.promotionText.setText(items.get(position).getDesc());

        // A null or empty logo sets the default image directly instead of starting a load, which
        // also replaces any image left by a recycled row.
        if (TextUtils.isEmpty(items.get(position).getLogo())) {
            holder.logo.setImageResource(R.mipmap.img_default);
        } else {
            ImageLoader.with(context).load(items.get(position).getLogo()).placeholder(R.mipmap.img_default).into(holder.logo);
        }
        holder.item.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The item is looked up when the tap happens, using the position captured at bind
                // time.
                if (listener != null)
                    listener.onItemClick(position, items.get(position));
            }
        });
    }


    @Override
    public int getItemCount() {
        return items == null ? 0 : items.size();
    }
}
