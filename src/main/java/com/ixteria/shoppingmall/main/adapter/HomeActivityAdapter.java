/*
 * Supplies item views of activity cards to AutoCenterHorizontalScrollView through its
 * AutoCenterAdapter contract. Each card shows the activity name, a start–end day range and a cover
 * image. The list and a shared LayoutParams are fixed at construction, and views are built one
 * position at a time in createItemView.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.ImageLoader;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.view.AutoCenterHorizontalScrollView;

import java.util.List;

public class HomeActivityAdapter implements AutoCenterHorizontalScrollView.AutoCenterAdapter {
    private Context context;
    private List<HdItem> activities;
    /**
     * One LayoutParams instance is applied to every card, so all cards share one size.
     */
    private FrameLayout.LayoutParams itemLayoutParams;

    public HomeActivityAdapter(Context context, List<HdItem> activities, FrameLayout.LayoutParams itemLayoutParams) {
        this.context = context;
        this.activities = activities;
        this.itemLayoutParams = itemLayoutParams;
    }

    @Override
    public void onItemStateChanged(RecyclerView.ViewHolder viewHolder, int position, boolean isSelected) {
    }

    @Override
    public int getCount() {
        // A null activity list counts as 0 items.
        return activities == null ? 0 : activities.size();
    }

    @Override
    public RecyclerView.ViewHolder createItemView(int position) {
        HdItem activity = activities.get(position);

        // Inflated without a parent, so the layout's own root parameters are not applied, and the
        // shared params set just below supply the size.
        View view = LayoutInflater.from(context).inflate(R.layout.fragment_home_activity_item, null, false);
        HViewHolder holder = new HViewHolder(view);
        holder.activityItem.setLayoutParams(itemLayoutParams);
        holder.activityName.setText(activity.getActivityName());
        // Keeps the text before the first space of each time. For example, "X Y" and "P Q" become
        // "X - P".
        holder.activityDate.setText(activity.getStartTime().split(" ")[0] + " - " + activity.getEndTime().split(" ")[0]);
        // Shows the default image until the cover loads.
        ImageLoader.with(context).load(activity.getLogoUrl()).placeholder(R.mipmap.img_default).into(holder.coverImage);
        return holder;
    }

    /**
     * All views are final and found once when the holder is built.
     */
    public static class HViewHolder extends RecyclerView.ViewHolder {
        public final TextView activityName;
        public final TextView activityDate;
        public final View activityItem;
        public final ImageView coverImage;

        public HViewHolder(View v) {
            super(v);
            activityName = v.findViewById(R.id.tv_activity_name);
            activityDate = v.findViewById(R.id.tv_activity_date);
            activityItem = v.findViewById(R.id.activity_item);
            coverImage = v.findViewById(R.id.image_activity);
        }
    }

}
