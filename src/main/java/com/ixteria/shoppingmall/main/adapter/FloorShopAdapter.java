/*
 * Shows one floor's shops as tiles, each with a logo, name and optional promotion tag, inside a
 * row of FloorGuideAdapter. The list and the click listener are fixed at construction, and taps
 * report the position and the shop bean.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;

import java.util.List;

public class FloorShopAdapter extends RecyclerView.Adapter<FloorShopAdapter.ViewHolder> {
    private Context context;
    private List<FloorGuideBean.PoiBean> shops;
    private OnShopClickListener listener;

    public FloorShopAdapter(List<FloorGuideBean.PoiBean> shopList, Context context, OnShopClickListener lisetener) {
        // Keeps the caller's list by reference. A null list gives 0 items.
        shops = shopList;
        this.context = context;
        this.listener = lisetener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_floor_shop, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Hides the tag when the short description is empty. Otherwise it sets the text and shows
        // the tag, so a recycled tile never shows a stale tag.
        if (TextUtils.isEmpty(shops.get(position).getShortDesc()))
            holder.discountType.setVisibility(View.GONE);
        else {
            holder.discountType.setText(shops.get(position).getShortDesc());
            holder.discountType.setVisibility(View.VISIBLE);
        }
        // The logo is loaded on every bind without an empty check, leaving an empty URL to Glide.
        Glide.with(context).load(shops.get(position).getShopLogo()).into(holder.logoView);
        holder.nameText.setText(shops.get(position).getPoiName());

        holder.itemRoot.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap looks up the shop by the position captured at bind time.
                if (listener != null)
                    listener.onShopClick(position, shops.get(position));
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        // Delegates to the base method, which calls the two-argument bind.
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        return shops == null ? 0 : shops.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView discountType, nameText;
        public ImageView logoView;
        public View itemRoot;

        public ViewHolder(View itemView) {
            super(itemView);
            discountType = itemView.findViewById(R.id.tv_youhui_type);
            nameText = itemView.findViewById(R.id.tv_name);
            logoView = itemView.findViewById(R.id.image_shop_logo);
            itemRoot = itemView.findViewById(R.id.item_floor_shop);
        }
    }

    public interface OnShopClickListener {
        void onShopClick(int position, FloorGuideBean.PoiBean poi);
    }
}
