/*
 * Shows a RecyclerView list of TruePt items, one mys_pt_list_item row each. onCreateViewHolder
 * inflates a row and wraps it in a ViewHolder that looks up its views once; onBindViewHolder then
 * fills that holder from items at the given position. A tap on a row's layout is passed to the
 * optional OnItemClickListener with the row's position. The constructor keeps the caller's list
 * itself rather than a copy, so the caller must notify the adapter after changing that list.
 */
package com.ixteria.shoppingmall.Mys.adapter;

import android.graphics.Paint;
import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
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

public class MysQTListAdapter extends RecyclerView.Adapter {

    /**
     * The empty list is replaced by the constructor argument, which must be non-null because
     * getItemCount calls size on it.
     */
    public List<TruePt> items = new ArrayList<>();
    /**
     * 项目点击接口
     */
    private MysQTListAdapter.OnItemClickListener listener;

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because createViewHolderView is the only place holders are made, and it
        // always returns this adapter's ViewHolder.
        fillViewHolder((ViewHolder) holder, position);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createViewHolderView(parent, viewType);
    }

    /**
     * 接口点击接口函数
     */
    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    /**
     * 点击方法
     */
    public void setOnItemClickListener(MysQTListAdapter.OnItemClickListener listener) {
        this.listener = listener;
    }

    public MysQTListAdapter(List<TruePt> items) {
        this.items = items;
    }

    @NonNull
    public ViewHolder createViewHolderView(@NonNull ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mys_pt_list_item, parent, false);
        return new ViewHolder(view);
    }

    public void fillViewHolder(@NonNull ViewHolder vh, final int position) {
        vh.titleText.setText(items.get(position).getGoodName());
        vh.descText.setText(items.get(position).getDiscountDesc());
        vh.originalPriceText.setText("" + items.get(position).getOriginalPrice());
        vh.priceText.setText("" + items.get(position).getDiscountPrice());
        // The strike-through bit is ORed into the existing paint flags, so other flags are kept,
        // and setting it again on a recycled row changes nothing.
        vh.originalPriceText.getPaint().setFlags(vh.originalPriceText.getPaint().getFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
        // Totals above 10000 are shown in units of 万 with one decimal: 12345 / 10000.0 = 1.2345,
        // formatted as "1.2", giving "已拼1.2万件". Exactly 10000 takes the else branch and shows
        // "已拼10000件".
        if (items.get(position).getPerchaseTotal() > 10000) {
            String num = String.format("%.1f", items.get(position).getPerchaseTotal() / 10000.0f);
            vh.buyerCountText.setText("已拼" + num + "万件");
        } else {
            vh.buyerCountText.setText("已拼" + items.get(position).getPerchaseTotal() + "件");
        }
        // Only subType 1, 2 and 3 set a label icon. Any other value leaves labelImage as it was.
        int subType = items.get(position).getSubType();
        if (subType == 1) {
            vh.labelImage.setImageResource(R.mipmap.me_icon_doing);
        } else if (subType == 2) {
            vh.labelImage.setImageResource(R.mipmap.me_icon_sucess);
        } else if (subType == 3) {
            vh.labelImage.setImageResource(R.mipmap.me_icon_fail);
        }
        // Glide is given the application context, so the load is not bound to an activity's
        // lifecycle.
        Glide.with(CoreApp.getAppContext())
                .load(items.get(position).getGoodPhotoUrl())
                .into(vh.photoImage);
        //条目点击事件
        vh.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Inner class that caches the row's views. If an id is missing from the layout, findViewById
     * returns null for that field.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {

        public TextView titleText;
        public TextView descText;
        public TextView originalPriceText;
        public TextView priceText;
        public TextView buyerCountText;
        public ImageView labelImage;
        public ImageView photoImage;
        public ConstraintLayout itemLayout;


        public ViewHolder(View itemView) {
            super(itemView);
            titleText = itemView.findViewById(R.id.tv_title);
            descText = itemView.findViewById(R.id.tv_dec);
            originalPriceText = itemView.findViewById(R.id.tv_cancle_money);
            priceText = itemView.findViewById(R.id.tv_money);
            buyerCountText = itemView.findViewById(R.id.jian);
            labelImage = itemView.findViewById(R.id.iv_label);

            photoImage = itemView.findViewById(R.id.big_iv);
            itemLayout = itemView.findViewById(R.id.cons_c);
        }

    }
}
