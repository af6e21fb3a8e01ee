/*
 * Binds MessageBean entries to rows, each showing a message's icon, title, content, time and a
 * count badge. Each bean wraps the Message that supplies the row text and carries a per-type count
 * for the badge. The adapter reads the caller's list directly, and a row tap sends the bound
 * position to the listener given to setItemClickListener.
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

import com.ixteria.shoppingmall.Mys.bean.Message;
import com.ixteria.shoppingmall.Mys.bean.MessageBean;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.adapter.MyAdapter;

import java.util.ArrayList;
import java.util.List;

public class MysMsgListAdapter extends RecyclerView.Adapter<MysMsgListAdapter.ViewHolder> {
    /**
     * The empty list is replaced by the constructor argument, so a null argument leaves this field
     * null and getItemCount fails.
     */
    public List<MessageBean> messages = new ArrayList<>();
    private MyAdapter.OnTextClickListener itemClickListener;

    public void setItemClickListener(MyAdapter.OnTextClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public MysMsgListAdapter(List<MessageBean> messages) {
        this.messages = messages;
    }

    @NonNull
    @Override
    public ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.mys_my_msg_item, parent, false);
        return new ViewHolder(itemView);
    }

    @Override
    public void onBindViewHolder(@NonNull ViewHolder holder, final int position) {

        Message message = messages.get(position).getMessage();
        // For types 0 and 1, subtype 1 uses the normal icon and any other subtype uses the "fail"
        // variant. Type 2 uses the system icon, and other types keep the recycled icon.
        if (message.getMsgType() == 0)  //车位消息
        {
            if (message.getMsgSubType() == 1)
            {
                holder.icon.setImageResource(R.mipmap.me_button_park);
            } else {  // 车位失败
                holder.icon.setImageResource(R.mipmap.me_button_park_fail);
            }
        } else if (message.getMsgType() == 1) // 拼团消息
        {
            if (message.getMsgSubType() == 1) //拼团成功
            {
                holder.icon.setImageResource(R.mipmap.me_button_collage);
            } else { //拼团失败
                holder.icon.setImageResource(R.mipmap.me_button_collage_fail);
            }
        } else if (message.getMsgType() == 2) // 系统通知
        {
            holder.icon.setImageResource(R.mipmap.me_button_sys);
        }

        holder.titleView.setText(message.getMsgTitle());
        holder.contentView.setText(message.getMsgContent());

        // A count above zero shows the badge with that number, so 3 displays "3". Zero or a
        // negative count hides the badge but keeps its space, because it is INVISIBLE rather than
        // GONE.
        if (messages.get(position).getMsgTypeCount() > 0) {
            holder.msgNum.setVisibility(View.VISIBLE);
            // Concatenating with "" turns the int count into text; passing the int alone would be
            // read as a string resource id.
            holder.msgNum.setText("" + messages.get(position).getMsgTypeCount());

        } else {
            holder.msgNum.setVisibility(View.INVISIBLE);
        }

        holder.timeView.setText(message.getCreateTime());
        // The listener captures the position at bind time, so a list changed without rebinding
        // reports the old index.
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
        return messages.size();
    }


    public class ViewHolder extends RecyclerView.ViewHolder {
        public ImageView icon;
        public TextView msgNum;
        public TextView titleView;
        public TextView contentView;
        public TextView timeView;
        public ConstraintLayout itemLayout;

        public ViewHolder(View itemView) {
            super(itemView);
            icon = (ImageView) itemView.findViewById(R.id.img_p);
            msgNum = (TextView) itemView.findViewById(R.id.msg_num);
            titleView = (TextView) itemView.findViewById(R.id.tv_title);
            contentView = (TextView) itemView.findViewById(R.id.tv_content);
            timeView = (TextView) itemView.findViewById(R.id.tv_time);
            itemLayout = (ConstraintLayout) itemView.findViewById(R.id.c);
        }
    }
}
