/*
 * Shows a list of YHQItem coupons in a RecyclerView, each row with name, content, validity dates,
 * condition, image, a claim-count bar and a state button styled by the coupon's receive status.
 * The RecyclerView callbacks forward to createItemViewHolder and bindViewHolder, while the payload
 * callback goes through bindViewHolderWithPayloads, which first performs a full bind and, when
 * payloads are present, restyles the state button again. Taps on the button go to onReceiveClick
 * and taps on the rest of the row go to onItemClick, both with the position the row had at bind
 * time.
 */
package com.ixteria.shoppingmall.found.adapter;

import android.content.Context;
import android.support.annotation.NonNull;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FoundYHQAdapter extends RecyclerView.Adapter {
    /**
     * Passed in by the constructor and used to resolve the white text color for status 0.
     */
    private Context context;
    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        bindViewHolder((ViewHolder) holder, position);
    }

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position, @NonNull List payloads) {
        bindViewHolderWithPayloads((ViewHolder) holder, position, payloads);
    }

    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        return createItemViewHolder(parent, viewType);
    }

    /**
     * Both callbacks receive the adapter position the row had when it was last bound.
     */
    public interface OnCouponActionListener{
        void onItemClick(int position);
        void onReceiveClick(int position);
    }


    private OnCouponActionListener listener  ;

    public void setListener(OnCouponActionListener listener) {
        this.listener = listener;
    }

    public List<YHQItem> items = new ArrayList<>();

    /**
     * The list is kept by reference, not copied, and must not be null because getItemCount calls
     * size on it.
     */
    public FoundYHQAdapter(List<YHQItem> items, Context context) {
        this.items = items;
        this.context = context;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public View clickView ;
        public TextView titleText;
        public TextView couponText;
        public TextView timeText;
        public ImageView image;
        public TextView stockText;
        public ProgressBar stockProgress;
        public Button stateButton;
        public  ImageView flagImage;
        public TextView productNameText;
        public ViewHolder(View view) {
            super(view);
            clickView = view.findViewById(R.id.click_view);
            titleText = view.findViewById(R.id.title_tv);
            couponText = view.findViewById(R.id.djq_tv);
            timeText = view.findViewById(R.id.time_tv);
            image = view.findViewById(R.id.yhq_img);
            stockText = view.findViewById(R.id.stock_number);
            stockProgress = view.findViewById(R.id.stock_progress);
            stateButton = view.findViewById(R.id.yhq_state_btn);
            flagImage = view.findViewById(R.id.biaoji);
            productNameText = view.findViewById(R.id.p_name);
        }
    }

    public ViewHolder createItemViewHolder(ViewGroup viewGroup, int i) {
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.found_yhq_item, viewGroup, false);
        ViewHolder holder = new ViewHolder(view);
        return holder;
    }

    public void bindViewHolder(final ViewHolder holder, final  int position) {
        holder.titleText.setText(items.get(position).getCouponName());
        holder.couponText.setText(items.get(position).getCouponContent());
        // Start and end are formatted separately and joined with a plain hyphen.
        String  time = DateUtils.formatDate(items.get(position).getStartTime()) +  "-" + DateUtils.formatDate(items.get(position).getEndTime());
        holder.timeText.setText(time);
        holder.productNameText.setText(items.get(position).getCouponCondition());
        // Reset on every bind because status 1 hides the flag and holders are recycled.
        holder.flagImage.setVisibility(View.VISIBLE);
        // Only statuses 0, 1 and 2 restyle the button; for any other value it keeps the text,
        // background and color the recycled view last had.
        switch (items.get(position).getReceiveStatus()) {
            case 0 :
                holder.stateButton.setText("立即领取");
                holder.stateButton.setBackgroundResource(R.drawable.yhq_btn_ljlq);
                holder.stateButton.setTextColor(ContextCompat.getColor(context, R.color.C_FFFFFF));
                break;
            case 1 :
                holder.stateButton.setText("已领完");
                holder.stateButton.setBackgroundResource(R.drawable.yhq_btn_ylw);
                holder.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_A2A2A2));
                holder.flagImage.setVisibility(View.INVISIBLE);
                break;
            case  2 :
                holder.stateButton.setText("再领一张");
                holder.stateButton.setBackgroundResource(R.drawable.yhq_btn_zlyz);
                holder.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_FFFFFF));
                break;
        }
        // Shows received over total, and the bar uses total as its maximum: 30 received out of 100
        // fills 30 percent of the bar.
        holder.stockText.setText(items.get(position).getAllReceiveNum() + "/" + items.get(position).getTotal() + "张");
        holder.stockProgress.setMax(items.get(position).getTotal());
        holder.stockProgress.setProgress(items.get(position).getAllReceiveNum());

        ImageLoader.with(CoreApp.getAppContext()).load(items.get(position).getLink()).placeholder(R.mipmap.shop_icon_nopic).into(holder.image);

        // Both handlers are set again on each bind so they carry this bind's position; the button
        // and the rest of the row report to different callbacks.
        holder.stateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onReceiveClick(position);
            }
        });

        holder.clickView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                listener.onItemClick(position);
            }
        });
    }

    public void bindViewHolderWithPayloads(final ViewHolder holder, final int position, @NonNull List<Object> payloads) {
        // The base implementation forwards to the two-argument onBindViewHolder, which calls
        // bindViewHolder, so a full bind has already happened when the branches below run.
        super.onBindViewHolder(holder, position, payloads);
        if (payloads.isEmpty()) {
            bindViewHolder(holder , position);
        } else {
            // With payloads, only the button is restyled, and only for statuses 0 and 2; other
            // values keep the styling set by the full bind above.
            switch (items.get(position).getReceiveStatus()) {
                case 0 :
                    holder.stateButton.setText("立即领取");
                    holder.stateButton.setBackgroundResource(R.drawable.yhq_btn_ljlq);
                    holder.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_FFFFFF));
                    break;
                case 2 :
                    holder.stateButton.setText("再领一张");
                    holder.stateButton.setBackgroundResource(R.drawable.yhq_btn_zlyz);
                    holder.stateButton.setTextColor(CoreApp.getAppContext().getResources().getColor(R.color.C_FFFFFF));
                    break;
            }
        }
    }

    @Override
    public int getItemCount() {
        return items.size();
    }
}
