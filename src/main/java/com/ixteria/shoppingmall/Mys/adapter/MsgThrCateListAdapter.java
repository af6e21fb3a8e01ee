/*
 * Binds a list of CarLotItem messages to rows in a RecyclerView. The caller supplies the list, and
 * getItemCount and onBindViewHolder read it directly, so changes appear only after the caller
 * notifies the adapter. Each row's icon comes from the message type and subtype, while the title,
 * content, time and unread dot come from the item itself. A row tap passes the bound position to
 * the listener set with setItemClickListener.
 */
package com.ixteria.shoppingmall.Mys.adapter;

import android.support.annotation.NonNull;
import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.Mys.bean.CarLotItem;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;

import java.util.List;

/**
 * Lists CarLotItem messages; each row shows an icon, title, content, time and an unread dot.
 */
public class MsgThrCateListAdapter extends RecyclerView.Adapter<MsgThrCateListAdapter.ViewHolder> {
    /**
     * Public and shared with the caller. It must not be null by the time the list is measured,
     * because getItemCount calls size on it.
     */
    public List<CarLotItem> items = null;

    /**
     * Optional; when none is set, row taps are ignored.
     */
    private MyAdapter.OnTextClickListener itemClickListener;

    public void setItemClickListener(MyAdapter.OnTextClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MsgThrCateListAdapter(List<CarLotItem> items) {
        this.items = items;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mys_msg_three_cate_tiem, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {
        CarLotItem item = items.get(position);
        // Type 0 rows and type 1 rows use one icon each, whatever the subtype. Type 2 uses the
        // system icon. Any other type keeps the icon from the holder's previous row.
        if (item.getMsgType() == 0)  //车位消息
        {
            if (item.getMsgSubType() == 1) //车位推荐
            {
                holder.icon.setImageResource(R.mipmap.me_button_park);
                holder.titleView.setText("车位推荐");
            } else {  // 车位被占
                holder.icon.setImageResource(R.mipmap.me_button_park);
                holder.titleView.setText("车位被占啦");
            }
        } else if (item.getMsgType() == 1) // 拼团消息
        {
            if (item.getMsgSubType() == 1) //拼团成功
            {
                holder.icon.setImageResource(R.mipmap.me_button_collage);
                holder.titleView.setText("拼团成功");
            } else { //拼团失败
                holder.icon.setImageResource(R.mipmap.me_button_collage);
                holder.titleView.setText("拼团失败");
            }
        } else if (item.getMsgType() == 2) // 系统通知
        {
            holder.icon.setImageResource(R.mipmap.me_button_sys);
            holder.titleView.setText("系统通知");
        }

        // This always replaces the title chosen in the branches above, so those branches only
        // affect the icon.
        holder.titleView.setText(item.getMsgTitle());
        holder.contentView.setText(item.getMsgContent());

        // State 0 hides the dot and 1 shows it. Any other value leaves the dot as the reused
        // holder last had it.
        if (item.getState() == 0)  //已读
        {
            holder.redDot.setVisibility(View.INVISIBLE);
        } else if (item.getState() == 1) //未读
        {
            holder.redDot.setVisibility(View.VISIBLE);
        }
        holder.timeView.setText(item.getCreateTime());

        // The listener captures the position given at bind time. If items are inserted or removed
        // without rebinding, a tap reports the old index.
        holder.itemLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (itemClickListener != null) {
                    itemClickListener.onItemClick(position);
                }
            }
        });

    }

    @Override
    public int getItemCount() {
        return items.size();
    }


    /**
     * Caches the row's child views so each bind avoids repeated findViewById lookups.
     */
    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView redDot;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ConstraintLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_p);
            redDot = (TextView) itemView.findViewById(R.id.red_dot);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            // The row's ConstraintLayout with id c is the click target for the whole row.
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.c);
        }
    }
}
