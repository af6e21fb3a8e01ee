/*
 * Shows group-buy coupon rows with a product image, title, struck-through original price,
 * discounted price and one status indicator. onBindViewHolder reads each TruePt from the caller's
 * list. It resets the three indicators, then shows the one matching the item's subType. Only the
 * QR-code icon is clickable, and its tap passes the bound position to the OnItemClickListener set
 * by the caller.
 */
package com.ixteria.shoppingmall.Mys.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.Mys.bean.TruePt;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;

import java.util.ArrayList;
import java.util.List;

public class MysPTQuanListAdapter extends RecyclerView.Adapter<MysPTQuanListAdapter.ViewHolder> {
    /**
     * Replaced by the constructor argument; the adapter reads the caller's list and does not copy
     * it.
     */
    public List<TruePt> items = new ArrayList<>();

    private OnItemClickListener itemClickListener;

    public void setItemClickListener(OnItemClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MysPTQuanListAdapter(List<TruePt> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mys_ptq_list_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        holder.title.setText(items.get(position).getGoodName());
        // The "" prefix turns the numeric price into text, so setText does not treat it as a
        // resource id.
        holder.originalPrice.setText("" + items.get(position).getOriginalPrice());
        holder.discountPrice.setText("" + items.get(position).getDiscountPrice());

        // ORing in the strike-through flag keeps the paint's other flags. Adding it again to a
        // recycled holder changes nothing.
        holder.originalPrice.getPaint().setFlags(holder.originalPrice.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

        // subType selects which indicator is shown: QR code button, tv_ysy or tv_ysx
        int type = items.get(position).getSubType();
        // All three indicators are hidden first because holders are reused. Without this, a row
        // with subType 2 would keep the QR icon of a previous subType 1 row. A subType outside 1
        // to 3 shows no indicator.
        holder.qrCodeIcon.setVisibility(View.GONE);
        holder.tagYView.setVisibility(View.GONE);
        holder.tagXView.setVisibility(View.GONE);
        if (type == 1)
        {
            holder.qrCodeIcon.setVisibility(View.VISIBLE);
        } else if (type == 2)
        {
            holder.tagYView.setVisibility(View.VISIBLE);
        } else if (type == 3)
        {
            holder.tagXView.setVisibility(View.VISIBLE);
        }

        // The listener is set on every row, but it is reachable only where the icon is visible,
        // that is for subType 1.
        holder.qrCodeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });


        // Glide is bound to the application context, so the request is not tied to the hosting
        // screen's lifecycle.
        Glide.with(CoreApp.getAppContext()).load(items.get(position).getGoodPhotoUrl()).into(holder.bigImage);

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public TextView title;
        public TextView originalPrice;
        public TextView discountPrice;
        public ImageView qrCodeIcon;
        public ImageView bigImage;
        public TextView tagXView;
        public TextView tagYView;

        public ViewHolder(View itemView) {
            super(itemView);
            title = (TextView) itemView.findViewById(R.id.tv_title);
            originalPrice = (TextView) itemView.findViewById(R.id.tv_cancle_money);
            discountPrice = (TextView) itemView.findViewById(R.id.tv_money);
            qrCodeIcon = (ImageView) itemView.findViewById(R.id.iv_2dcode);
            bigImage = (ImageView) itemView.findViewById(R.id.big_iv);
            tagXView = (TextView) itemView.findViewById(R.id.tv_ysx);
            tagYView = (TextView) itemView.findViewById(R.id.tv_ysy);

        }
    }

    /**
     * Receives the adapter position of the row whose QR-code icon was tapped.
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }
}
