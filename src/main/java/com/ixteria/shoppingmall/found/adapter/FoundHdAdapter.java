/*
 * Shows a list of HdItem events in a RecyclerView, one row per item with its name, date range,
 * logo and place. The RecyclerView callbacks forward to createItemViewHolder and bindViewHolder,
 * and the payload callback also ends in bindViewHolder, so every update is a full rebind. A tap on
 * a row's container is passed by position to the listener set through setListener, and is ignored
 * while none is set.
 */
package com.ixteria.shoppingmall.found.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.utils.DateUtils;

import java.util.ArrayList;
import java.util.List;

public class FoundHdAdapter extends RecyclerView.Adapter {

    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
        // The cast holds because onCreateViewHolder only ever returns holders built by
        // createItemViewHolder.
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

    public interface  OnHdItemClickListener{
        void onItemClick(int position );
    }
    /**
     * Null until setListener is called; taps made before then are dropped by the null check in the
     * click handler.
     */
    private OnHdItemClickListener listener ;
    public void setListener(OnHdItemClickListener listener) {
        this.listener = listener;
    }

    public  List<HdItem> items = new ArrayList<>();

    /**
     * Keeps the caller's list by reference, so later changes to that list show up after a notify
     * call; it must not be null, since getItemCount calls size on it.
     */
    public FoundHdAdapter(List<HdItem> items) {
        this.items  = items;
    }

    public  static class ViewHolder extends RecyclerView.ViewHolder{

        public ConstraintLayout container;
        public TextView timeText;
        public ImageView image;
        public TextView titleText;
        public TextView placeText;
        public ViewHolder(View view) {
            super(view);
            container = view.findViewById(R.id.container);
            timeText =  view.findViewById(R.id.tt_tv);
            image = view.findViewById(R.id.hd_img);
            titleText = view.findViewById(R.id.title_tv);
            placeText = view.findViewById(R.id.dress_tv);

        }
    }

    public  ViewHolder createItemViewHolder(ViewGroup viewGroup, int i){
        // attachToRoot is false because RecyclerView adds the row to its parent itself; the parent
        // is still passed so the root's layout parameters are resolved against it.
        View view = LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.found_hd_item , viewGroup , false);
        ViewHolder holder = new ViewHolder(view);
        return holder ;
    }

    public void bindViewHolder(final ViewHolder holder , final int position){
        holder.titleText.setText(items.get(position).getActivityName());
        holder.timeText.setText(DateUtils.formatDateRange(items.get(position).getStartTime(),items.get(position).getEndTime()));
        // TextUtils.isEmpty covers both null and empty URLs. In either case a null load replaces
        // any earlier request on this row and leaves the image empty.
        if (!TextUtils.isEmpty(items.get(position).getLogoUrl()))
            Glide.with(CoreApp.getAppContext()).load(items.get(position).getLogoUrl()).into(holder.image);
        else
            Glide.with(CoreApp.getAppContext()).load((String) null).into(holder.image);
        holder.placeText.setText(items.get(position).getPlace());


        // The position is fixed when the row is bound, so the listener gets the index the row had
        // at that bind.
        holder.container.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (listener != null)
                    listener.onItemClick(position);
            }
        });
    }

    public void bindViewHolderWithPayloads(final ViewHolder holder , final int position , @NonNull List<Object> payloads){
        // The base class forwards this to the two-argument onBindViewHolder, which here calls
        // bindViewHolder, so payloads never produce a partial update.
        super.onBindViewHolder(holder,position,payloads);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }



}
