/*
 * Fills a RecyclerView for a group-buy detail screen from one of two lists, picked by an integer
 * mode: 0 shows open groups from PtGroups, 1 shows participants from PtMembers. getItemCount and
 * bindItem read the same mode, so the row count and row contents always come from the same list,
 * and setMode switches both at once. All rows share one layout, and bindItem toggles which child
 * views are visible for each mode. Only group rows wire the button, which reports its row position
 * to an optional OnButtonClickListener.
 */
package com.ixteria.shoppingmall.found.adapter;

import android.annotation.SuppressLint;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.PtGroups;
import com.ixteria.shoppingmall.found.bean.PtMembers;
import com.ixteria.shoppingmall.utils.DateUtils;
import com.ixteria.shoppingmall.view.CircleImageView;

import java.util.ArrayList;
import java.util.List;

public class PtDetailAdapter extends RecyclerView.Adapter<PtDetailAdapter.ViewHolder> {

    private List<PtMembers> members = new ArrayList<>();
    private List<PtGroups> groups = new ArrayList<>();
    /**
     * Any value other than 0 or 1 makes getItemCount return 0, so no rows are bound.
     */
    private int     mode = 0 ; //0 : 团 ; 1: 成员

    /**
     * The mode decides which list is counted and bound, so the whole data set is refreshed rather
     * than single items.
     */
    public void setMode(int mode) {
        this.mode = mode;
        notifyDataSetChanged();
    }

    public void setOnButtonClickListener(OnButtonClickListener listener) {
        this.listener = listener;
    }

    private OnButtonClickListener listener;





    /**
     * Keeps the passed lists themselves, not copies, so later edits by the caller show up after
     * the next refresh. A null list simply yields a count of 0.
     */
    public PtDetailAdapter(List<PtMembers> members, List<PtGroups> groups,int mode) {
        this.members = members;
        this.groups = groups;
        this.mode = mode;
    }




    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return inflateViewHolder(parent,viewType);
    }

    /**
     * viewType is ignored because both modes inflate the same item layout. attachToRoot is false
     * because RecyclerView attaches the row itself.
     */
    public PtDetailAdapter.ViewHolder inflateViewHolder(ViewGroup parent, int viewType) {

        View layout = LayoutInflater.from(parent.getContext()).inflate(R.layout.found_pt_detail_item1,parent,false);
        return new PtDetailAdapter.ViewHolder(layout);
    }

    @Override
    @SuppressLint("NewApi")
    public void onBindViewHolder(ViewHolder holder, int position) {

        bindItem(holder,position);
    }

    /**
     * SuppressLint covers the two-argument Html.fromHtml call, which exists only from API 24.
     */
    @SuppressLint("NewApi")
    public void bindItem(ViewHolder holder, int position) {

        if (mode == 1) {
            //成员模式
            if (members != null && members.size() > 0) {
                holder.name.setText(members.get(position).getUserName());
                holder.startTime.setText(members.get(position).getStartTime());
                if (!TextUtils.isEmpty(members.get(position).getUserPhotoUrl())) {
                    ImageLoader.with(CoreApp.getAppContext())
                            .load(members.get(position).getUserPhotoUrl())
                            .placeholder(R.mipmap.me_icon_photo_default)
                            .into(holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.mipmap.me_icon_photo_default);
                }

                // Each branch sets all four visibilities because holders are recycled. Without
                // this, a row bound in group mode would keep its button and timers after a switch
                // to member mode, and the reverse.
                holder.startTime.setVisibility(View.VISIBLE);
                holder.button.setVisibility(View.INVISIBLE);
                holder.number.setVisibility(View.INVISIBLE);
                holder.lastTime.setVisibility(View.INVISIBLE);
            }
        } else if (mode == 0) {

            //团模式
            if (groups!= null && groups.size() > 0) {

                holder.name.setText(groups.get(position).getUserName());
                holder.number.setText(groups.get(position).getRestSize());

                // Builds coloured HTML reading "still N people short of forming the group", with N
                // in the accent red. It replaces the plain text set just above.
                String text = "<font color = '#FF121212'>还差</font><font color = '#FFE74057'>"+
                        groups.get(position).getRestSize()+"人</font><font color = '#FF121212'>拼成</font>";
                holder.number.setText(Html.fromHtml(text, Html.FROM_HTML_MODE_LEGACY));

                //计算剩余时间
                long remain = DateUtils.parseDateTime(groups.get(position).getEndTime()) -
                        DateUtils.parseDateTime(groups.get(position).getCurrentTime());
                // remain is endTime minus the currentTime carried in the same PtGroups entry, so
                // the device clock plays no part.
                String rema = "剩余：" + DateUtils.formatTime(remain);
                holder.lastTime.setText(rema);
                if (!TextUtils.isEmpty(groups.get(position).getUserPhotoUrl())) {
                    ImageLoader.with(CoreApp.getAppContext())
                            .load(groups.get(position).getUserPhotoUrl())
                            .placeholder(R.mipmap.me_icon_photo_default)
                            .into(holder.avatar);
                } else {
                    holder.avatar.setImageResource(R.mipmap.me_icon_photo_default);
                }
                holder.startTime.setVisibility(View.INVISIBLE);
                holder.button.setVisibility(View.VISIBLE);
                holder.number.setVisibility(View.VISIBLE);
                holder.lastTime.setVisibility(View.VISIBLE);
                // A new listener is set on every bind and replaces the one from the holder's
                // previous row. It reports the position this row was bound at.
                holder.button.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (listener != null) {
                            listener.onButtonClick(position);
                        }
                    }
                });
            }
        }
    }

    /**
     * Payload updates get no special handling; RecyclerView's base implementation falls back to
     * the full two-argument bind.
     */
    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    /**
     * Example: mode 0 with three groups returns 3, while mode 1 with a null members list, or mode
     * 2, returns 0.
     */
    @Override
    public int getItemCount() {
        int result = 0;
        if (mode == 0) {

            if (groups != null && groups.size() > 0) {
                return groups.size();
            }
        } else {

            if (mode == 1) {

                if (members != null && members.size() > 0) {
                    return members.size();
                }
            }
        }

        return result;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {

        public CircleImageView avatar;
        public TextView name;
        public TextView startTime;
        public TextView number;
        public TextView lastTime;
        public Button button;

        public ViewHolder(View itemView) {
            super(itemView);
            avatar = (CircleImageView)itemView.findViewById(R.id.cir_img);
            name = (TextView)itemView.findViewById(R.id.name);
            number = (TextView)itemView.findViewById(R.id.number);
            lastTime = (TextView)itemView.findViewById(R.id.last_time);
            button = (Button)itemView.findViewById(R.id.btn);
            startTime = (TextView)itemView.findViewById(R.id.c_time);
        }
    }

    /**
     * Receives the position of a group row whose button was tapped. Member rows hide the button
     * and set no listener.
     */
    public interface OnButtonClickListener {

        void onButtonClick(int position);
    }
}
