/*
 * Shows a RecyclerView list of MysYhq coupons, one mys_yhq_item row each. createViewHolderView
 * inflates a row, and fillViewHolder writes the name, content, date range, condition, image and a
 * status button into it. The payload overload hands off to RecyclerView's default, which calls the
 * two-argument onBindViewHolder, so a partial update still redraws the whole row. Each row has two
 * tap targets, the status button and clickView. They go to onStateClick and onItemClick on the
 * optional OnCouponClickListener.
 */
package com.ixteria.shoppingmall.Mys.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteria.shoppingmall.Mys.bean.MysYhq;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class MysYHQAdapter extends RecyclerView.Adapter {

    /**
     * Replaced by the constructor's list, held by reference. It must be non-null for getItemCount.
     */
    public List<MysYhq> items = new ArrayList<>();
    /**
     * 项目点击接口
     */
    private MysYHQAdapter.OnCouponClickListener listener;

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // The cast is valid because createViewHolderView only produces MysYHQAdapter.ViewHolder.
        fillViewHolder((MysYHQAdapter.ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position, List payloads) {
        // Payloads are not inspected here; see fillViewHolderPayloads.
        fillViewHolderPayloads((MysYHQAdapter.ViewHolder) holder, position, payloads);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return createViewHolderView(parent, viewType);
    }

    /**
     * 接口点击接口函数
     */
    public interface OnCouponClickListener {
        /**
         * 条目点击回调
         * @param position 位置，第一个 position =0
         */
        void onItemClick(int position);

        /**
         * 状态按钮点击回调
         * @param position 位置，第一个 position =0
         */
        void onStateClick(int position);
    }

    /**
     * 点击方法
     */
    public void setOnCouponClickListener(MysYHQAdapter.OnCouponClickListener listener) {
        this.listener = listener;
    }

    public MysYHQAdapter(List<MysYhq> items) {
        this.items = items;
    }

    public ViewHolder createViewHolderView(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.mys_yhq_item, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        return viewHolder;
    }

    public void fillViewHolder(final ViewHolder vh, final int position) {
        vh.titleText.setText(items.get(position).getCouponName());
        vh.discountText.setText(items.get(position).getCouponContent());
        // Start and end are each formatted by DateUtils.formatDate and joined with a single "-".
        // For example, two formatted dates A and B give "A-B".
        String time = DateUtils.formatDate(items.get(position).getStartTime())+"-"+
                DateUtils.formatDate(items.get(position).getEndTime());
        vh.timeText.setText(time);
        vh.productNameText.setText(items.get(position).getCouponCondition());
        //图片
        ImageLoader.with(CoreApp.getAppContext())
                .load(items.get(position).getLink())
                .placeholder(R.mipmap.shop_icon_nopic)
                .into(vh.couponImage);
        // Status 1 shows "立即使用" in red on the yhq_btn_ljsy background and shows the tag image.
        // Statuses 2 and 3 share the grey yhq_btn_ylw look and hide the tag, differing only in
        // text. Any other status changes nothing, so the button keeps its previous look.
        switch (items.get(position).getStatus()) {
            case 1:
                vh.stateButton.setText("立即使用");
                vh.stateButton.setBackgroundResource(R.drawable.yhq_btn_ljsy);
                vh.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_E13655));
                vh.tagImage.setVisibility(View.VISIBLE);
                break;
            case 2:
                vh.stateButton.setText("已使用");
                vh.stateButton.setBackgroundResource(R.drawable.yhq_btn_ylw);
                vh.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_A2A2A2));
                vh.tagImage.setVisibility(View.INVISIBLE);
                break;
            case 3:
                vh.stateButton.setText("已过期");
                vh.stateButton.setBackgroundResource(R.drawable.yhq_btn_ylw);
                vh.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_A2A2A2));
                vh.tagImage.setVisibility(View.INVISIBLE);
                break;
        }
        // Both click listeners are attached again on every bind and capture the position of that
        // bind. The listener field is read at click time, so a null listener makes taps do
        // nothing.
        vh.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onStateClick(position);
                }
            }
        });
        //条目点击事件
        vh.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onItemClick(position);
                }
            }
        });
    }

    /**
     * RecyclerView.Adapter's default three-argument bind forwards to onBindViewHolder(vh,
     * position), which runs fillViewHolder in full.
     */
    public void fillViewHolderPayloads(MysYHQAdapter.ViewHolder vh, int position, List<Object> payloads) {
        super.onBindViewHolder(vh, position, payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    /**
     * Static nested class that looks up every view of the row once, when the row is inflated.
     */
    public static class ViewHolder extends RecyclerView.ViewHolder {

        public View clickView;
        public TextView titleText;
        public TextView productNameText;
        public TextView discountText;
        public TextView timeText;
        public ImageView couponImage;
        public TextView stockText;
        public ProgressBar stockProgress;
        public Button stateButton;
        public ImageView tagImage;


        public ViewHolder(View itemView) {
            super(itemView);
            clickView = itemView.findViewById(R.id.click_view);
            titleText = itemView.findViewById(R.id.title_tv);
            productNameText = itemView.findViewById(R.id.p_name);
            discountText = itemView.findViewById(R.id.djq_tv);
            timeText = itemView.findViewById(R.id.time_tv);
            couponImage = itemView.findViewById(R.id.yhq_img);
            stockText = itemView.findViewById(R.id.stock_number);
            stockProgress = itemView.findViewById(R.id.stock_progress);
            stateButton = itemView.findViewById(R.id.yhq_state_btn);
            tagImage = itemView.findViewById(R.id.biaoji);
        }

    }
}
