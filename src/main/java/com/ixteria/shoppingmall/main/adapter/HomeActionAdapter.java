/*
 * Builds the home screen's fixed grid of shortcut actions from two parallel constant arrays of
 * labels and icons. There is no data setter; taps report the tapped index to
 * OnActionClickListener, which tells the actions apart by that index.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import java.util.List;

/**
 * 首页快捷操作
 */

public class HomeActionAdapter extends RecyclerView.Adapter<HomeActionAdapter.ViewHolder> {
    /**
     * Parallel to iconResIds: index i pairs labels[i] with iconResIds[i]. Both arrays have eight
     * entries.
     */
    private static final String[] labels = {"导航", "标记车位", "找车", "楼层导览", "洗手间", "服务台", "折扣优惠", "活动地图"};
    private static final int[] iconResIds = {R.mipmap.icon_home_dh, R.mipmap.icon_home_bjcw, R.mipmap.icon_home_zc, R.mipmap.icon_home_lcdl, R.mipmap.icon_home_wc, R.mipmap.icon_home_fwt, R.mipmap.icon_home_yh, R.mipmap.icon_home_hddt};
    private OnActionClickListener listener;

    public HomeActionAdapter(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_home_action_item, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position) {
        holder.labelText.setText(labels[position]);
        // The icon is set as a background, not as the image source.
        holder.iconView.setBackgroundResource(iconResIds[position]);
        holder.clickArea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The position doubles as the action type, and the info argument is always an
                // empty string.
                if (listener != null)
                    listener.onActionClick(position, "");
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // The item count comes from the icon array, so labels must have at least as many entries.
        return iconResIds.length;
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView labelText;
        public ImageView iconView;
        public View clickArea;

        public ViewHolder(View itemView) {
            super(itemView);
            labelText = itemView.findViewById(R.id.tv_action);
            iconView = itemView.findViewById(R.id.image_action);
            clickArea = itemView.findViewById(R.id.view_item);
        }
    }

    /**
     * The operateType values range over 0 to 7, the positions in the two arrays.
     */
    public interface OnActionClickListener {
        void onActionClick(int operateType, Object info);
    }
}
