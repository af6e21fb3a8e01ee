/*
 * Shows a team's members in a RecyclerView, one body layout per member, marking the viewing user's
 * row, the leader's row, offline members and the selected member. Each row's look is worked out at
 * bind time by comparing three IDs held here (the viewing user, the team leader and the selected
 * member) with the member's ID turned into a string. Clicks are not handled here but forwarded by
 * adapter position to the OnMemberClickListener given to setListener. setMemberList,
 * updateMemberState, removeMember and setSelectedMemberId change the data or the selection and
 * then redraw every row with notifyDataSetChanged.
 */
package com.ixteria.shoppingmall.group.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

import netty.bean.CommonAnswer;
import netty.bean.MemberLocationInPack;
import netty.bean.TeamMember;

/**
 *
 * 成员列表
 */
public class GroupMemberAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * The constructor replaces this empty list with the caller's list, so the adapter holds the
     * caller's list object and removeMember changes it in place.
     */
    public List<TeamMember> memberList = new ArrayList<>();
    private String userId;
    private String teamLeaderId;
    private Context context;
    /**
     * Compared with equals in onBindViewHolder without a null check, so it must be non-null before
     * any row binds; userId has the same rule.
     */
    private String selectedMemberId;
    private OnMemberClickListener listener;

    public void setListener(OnMemberClickListener listener) {
        this.listener = listener;
    }

    /**
     * Positions passed back are adapter positions, which here equal indices into memberList
     * because this adapter has no header row.
     */
    public interface OnMemberClickListener {
        void onAddClick();

        void onHeadClick(int position);

        void onRemoveClick(int position);
    }

    public GroupMemberAdapter(List<TeamMember> memberList, String userId, String teamLeaderId,
                              String selectedMemberId, Context context
    ) {
        this.memberList = memberList;
        this.userId = userId;
        this.teamLeaderId = teamLeaderId;
        this.selectedMemberId = selectedMemberId;
        this.context = context;
    }

    public String getSelectedMemberId() {
        return selectedMemberId;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // 加载布局
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.group_rv_body_item, parent, false);
        // There is one view type, so the leader's first row uses the same layout as every other
        // row.
        return new ItemTwoViewHolder(view);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        ((ItemTwoViewHolder) holder).nameText.setText(memberList.get(position).getNeckName());
        String memberId = memberList.get(position).getMemberId() + "";
        // The add view appears only in the first row and only when the viewer is the leader. For
        // example, with userId "7" and teamLeaderId "7", position 0 shows it and position 1 hides
        // it. Each branch sets visibility because recycled holders keep whatever state they were
        // last bound with.
        if (userId.equals(teamLeaderId) && position == 0) {
            ((ItemTwoViewHolder) holder).imgView.setVisibility(View.VISIBLE);
        } else {
            ((ItemTwoViewHolder) holder).imgView.setVisibility(View.GONE);
        }
        //只有队长，单点才有x（用于删除成员）
        if (userId.equals(teamLeaderId)) {
            // The leader's own row never gets the remove x, so the leader cannot remove itself.
            // INVISIBLE keeps the icon's space so the rows stay aligned.
            if (memberId.equals(teamLeaderId)) {
                ((ItemTwoViewHolder) holder).removeImg.setVisibility(View.INVISIBLE);
            } else {
                ((ItemTwoViewHolder) holder).removeImg.setVisibility(View.VISIBLE);
            }
        } else {
            ((ItemTwoViewHolder) holder).removeImg.setVisibility(View.INVISIBLE);
        }

        // Marks the row whose member ID equals the viewing user's ID.
        if (memberId.equals(userId)) {
            ((ItemTwoViewHolder) holder).wgImg.setVisibility(View.VISIBLE);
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
        // A path starting with "http" (which also matches "https") is used as it is. Any other
        // path is appended to the app's base URL. getUrl() must not return null here.
        if (memberList.get(position).getUrl().startsWith("http")) {
            url = memberList.get(position).getUrl();
        } else {
            url = CoreApp.getInstance().getBaseUrl() + memberList.get(position).getUrl();
        }
        // The same default header image is used while loading and on a load failure.
        ImageLoader.with(context)
                .load(url)
                .placeholder(R.mipmap.default_header)
                .error(R.mipmap.default_header)
                .into(((ItemTwoViewHolder) holder).headImg);
        //0离线 1 在线
        if (memberList.get(position).getState() == 0) {
            ((ItemTwoViewHolder) holder).headAlaImg.setVisibility(View.VISIBLE);
        } else {
            ((ItemTwoViewHolder) holder).headAlaImg.setVisibility(View.INVISIBLE);
        }
        ((ItemTwoViewHolder) holder).imgView.setOnClickListener(new View.OnClickListener() {//+
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onAddClick();
                }
            }
        });

        // The selected member's avatar border gets one color and every other avatar another. The
        // match compares the member's ID as a string with selectedMemberId.
        if (selectedMemberId.equals(String.valueOf(memberList.get(position).getMemberId()))) {
            ((ItemTwoViewHolder) holder).headImg.setBorderColor(CoreApp.getAppContext().getResources().getColor(R.color.CAR_EE6371));
        } else {
            ((ItemTwoViewHolder) holder).headImg.setBorderColor(CoreApp.getAppContext().getResources().getColor(R.color.C_D0F59798));
        }

        ((ItemTwoViewHolder) holder).headImg.setOnClickListener(new View.OnClickListener() {//点击头像
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The position is captured when the row is bound. After a removal,
                    // notifyDataSetChanged rebinds the rows, which replaces the captured positions
                    // with current ones.
                    listener.onHeadClick(position);
                }

            }
        });
        ((ItemTwoViewHolder) holder).removeImg.setOnClickListener(new View.OnClickListener() {//点击x 删除成员
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onRemoveClick(position);
                }
            }
        });
    }

    /**
     * Replaces the list reference, so later changes to the old list no longer reach the adapter.
     */
    public void setMemberList(List<TeamMember> memberList) {
        this.memberList = memberList;
        notifyDataSetChanged();
    }

    /**
     * A location packet from a member marks that member online (state 1). The list is redrawn only
     * when the state actually changes, and the search stops at the first matching ID.
     */
    public void updateMemberState(MemberLocationInPack obj){
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                if (obj.getMemberId() == memberList.get(i).getMemberId()) {
                    if (memberList.get(i).getState() != 1) {
                        memberList.get(i).setState((byte) 1);
                        notifyDataSetChanged();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Removes only the first member whose ID equals the answer's id. When no member matches, the
     * list is unchanged and nothing is redrawn.
     */
    public void removeMember(CommonAnswer obj){
        if (memberList != null) {
            for (int i = 0; i < memberList.size(); i++) {
                if (obj.getId() == memberList.get(i).getMemberId()) {
                    memberList.remove(i);
                    notifyDataSetChanged();
                    break;
                }
            }
        }
    }


    //成员holder
    public class ItemTwoViewHolder extends RecyclerView.ViewHolder {
        ImageView wgImg;
        CircleImageView headImg;
        ImageView headAlaImg;
        ImageView removeImg;
        TextView nameText;
        TextView myselfLabel;
        ImageView imgView;

        /**
         * Looks up the child views once per holder, so binding a recycled row does not search the
         * view tree again.
         */
        public ItemTwoViewHolder(View itemView) {
            super(itemView);
            imgView = itemView.findViewById(R.id.img);
            wgImg = (ImageView) itemView.findViewById(R.id.wg_img);
            headImg = (CircleImageView) itemView.findViewById(R.id.head_img);
            removeImg = (ImageView) itemView.findViewById(R.id.x_img);
            nameText = (TextView) itemView.findViewById(R.id.name_tv);
            myselfLabel = itemView.findViewById(R.id.myself);
            headAlaImg = itemView.findViewById(R.id.head_img_ala);
        }
    }

    @Override
    public int getItemCount() {
        // A null list is shown as zero rows.
        return memberList == null ? 0 : memberList.size();
    }

    /**
     * Redraws every row, so both the old and the new selection borders update.
     */
    public void setSelectedMemberId(String selectedMemberId) {
        this.selectedMemberId = selectedMemberId;
        this.notifyDataSetChanged();
    }
}
