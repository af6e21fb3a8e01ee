/*
 * Shows team members below a fixed header row, so each adapter position is one more than the
 * member's list index. Position 0 uses the head layout, which shows an add control only when the
 * viewing user is the leader. Every later position binds members.get(position - 1) with the body
 * layout. Head and remove clicks reach the MemberActionListener as indices into members, already
 * shifted past the header.
 */
package com.ixteria.shoppingmall.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;

import java.util.List;

import netty.bean.TeamMember;

/**
 *
 * 成员列表
 */
public class GroupMemberAdapterBank extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * getItemCount reads this list without a null check, so it must be set before the RecyclerView
     * asks for rows.
     */
    public List<TeamMember> members;
    private  GroupMemberAdapterBank.MemberActionListener listener;
    private String userId;
    private String teamLeaderId;
    /**
     * onHeadClick and onRemoveClick receive indices into members, not adapter positions.
     */
    public interface  MemberActionListener {
        void onAddClick();

        void onHeadClick(int position);

        void onRemoveClick(int position);
    }

    public void setListener(MemberActionListener listener) {
        this.listener = listener;
    }

    /**
     * Only the ordinals are used as view type ints: 0 for the header and 1 for a member row.
     */
    private enum ItemType {
        ITEM_TYPE_ONE,
        ITEM_TYPE_TWO
    }
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // 加载布局
        if (viewType == ItemType.ITEM_TYPE_ONE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_rv_head_item, parent, false);
            holder = new ItemOneViewHolder(view);
        } else {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_rv_body_item, parent, false);
            holder = new ItemTwoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder instanceof ItemOneViewHolder) {
            // Writing the comparison this way tolerates a null teamLeaderId, which takes the
            // non-leader branch and hides the whole header content.
            if (teamLeaderId != null && teamLeaderId.equals(userId)){
                ((ItemOneViewHolder) holder).contentLayout.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).imgView.setOnClickListener(new View.OnClickListener() {//+
                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            listener.onAddClick();
                        }
                    }
                });
            }else {//非队长
                ((ItemOneViewHolder) holder).contentLayout.setVisibility(View.GONE);
                ((ItemOneViewHolder) holder).imgView.setVisibility(View.GONE);
                ((ItemOneViewHolder) holder).textView.setVisibility(View.GONE);
            }

        } else if (holder instanceof ItemTwoViewHolder) {
            // Removes the header offset; for example, adapter position 3 binds members.get(2).
            final int index = position - 1;
            ((ItemTwoViewHolder) holder).nameText.setText(members.get(index).getNeckName());
            // A leader viewer sees the remove x on member rows.
            if (teamLeaderId != null && teamLeaderId.equals(userId)) {
                ((ItemTwoViewHolder) holder).removeImg.setVisibility(View.VISIBLE);
            }
            String memberId = members.get(index).getMemberId() + "";
            // This check runs after the leader check, so the viewer's own row always hides the
            // remove x, even for the leader.
            if (memberId.equals(userId)) {
                ((ItemTwoViewHolder) holder).wgImg.setVisibility(View.VISIBLE);
                ((ItemTwoViewHolder) holder).removeImg.setVisibility(View.INVISIBLE);
            } else {
                ((ItemTwoViewHolder) holder).wgImg.setVisibility(View.INVISIBLE);
            }
            // This label view is shown on the row whose member ID equals teamLeaderId.
            if (memberId.equals(teamLeaderId)) {
                ((ItemTwoViewHolder) holder).myselfLabel.setVisibility(View.VISIBLE);
            } else {
                ((ItemTwoViewHolder) holder).myselfLabel.setVisibility(View.INVISIBLE);
            }
            String url = "";
            // A path starting with "http" is used as it is; any other path is appended to the
            // app's base URL.
            if (members.get(index).getUrl().startsWith("http")) {
                url = members.get(index).getUrl();
            } else {
                url = CoreApp.getInstance().getBaseUrl() + members.get(index).getUrl();
            }
            // Loads through the application context with no placeholder, so a recycled row can
            // show the previous avatar until the new one arrives.
            Glide.with(CoreApp.getAppContext())
                    .load(url)
                    .into(((ItemTwoViewHolder) holder).headImg);
            ((ItemTwoViewHolder) holder).headImg.setOnClickListener(new View.OnClickListener() {//点击头像
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        // Passes the list index computed above, not the adapter position.
                        listener.onHeadClick(index);
                    }
                }
            });
            ((ItemTwoViewHolder) holder).removeImg.setOnClickListener(new View.OnClickListener() {//点击x 删除成员
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onRemoveClick(index);
                    }
                }
            });
        }
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return ItemType.ITEM_TYPE_ONE.ordinal();
        } else {
            return ItemType.ITEM_TYPE_TWO.ordinal();
        }
    }

    //头部holder
    public class ItemOneViewHolder extends RecyclerView.ViewHolder {
        LinearLayout contentLayout;
        ImageView imgView;
        TextView textView;
        public ItemOneViewHolder(View itemView) {
            super(itemView);
            contentLayout = itemView.findViewById(R.id.ll_content);
            imgView = itemView.findViewById(R.id.img);
            textView = itemView.findViewById(R.id.tv);
        }
    }

    //成员holder
    public class ItemTwoViewHolder extends RecyclerView.ViewHolder {
        ImageView wgImg;
        ImageView headImg;
        ImageView removeImg;
        TextView nameText;
        TextView myselfLabel;
        public ItemTwoViewHolder(View itemView) {
            super(itemView);
            wgImg = (ImageView) itemView.findViewById(R.id.wg_img);
            headImg = (ImageView) itemView.findViewById(R.id.head_img);
            removeImg = (ImageView) itemView.findViewById(R.id.x_img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            myselfLabel = itemView.findViewById(R.id.myself);
        }
    }
    @Override
    public int getItemCount() {
        // The +1 is the header row, so an empty member list still shows one row.
        return members.size()+1;
    }
}
