/*
 * Lists IndoorStoreEntity.CategoryListBean categories, each with its name and a category icon. It
 * shows either the first displayCount rows or all of them, and setExpanded switches between the
 * two and redraws. Taps report the item, its position and the itemType given at construction.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.List;

public class IndoorStoreAdapter<T> extends BaseRvAdapter<T> {

    private boolean expanded = false;
    /**
     * The maximum number of rows shown while collapsed.
     */
    private int collapsedCount;
    private int itemType;

    public IndoorStoreAdapter(Context mContext, int layoutId, List<T> datas, int itemType, int displayCount) {
        super(mContext, layoutId, datas);
        this.itemType = itemType;
        this.collapsedCount = displayCount;
    }

    @Override
    public int getItemCount() {
        if(!expanded){
            // For example, with 20 categories and a limit of 8, 8 rows show when collapsed and 20
            // when expanded; null data gives 0 in both states.
            return data ==null?0:Math.min(collapsedCount, data.size());
        }
        else {
            return data ==null?0:data.size();
        }
    }

    public void setExpanded(boolean expanded) {
        this.expanded = expanded;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        final IndoorStoreEntity.CategoryListBean categoryListBean = (IndoorStoreEntity.CategoryListBean) item;

        holder.setText(R.id.tv_name, categoryListBean.getCategoryName());
        // The icon is chosen from the category name through MallUtils.getCategoryIcon, the same
        // lookup IndoorFoorShopAdapter uses for shop names.
        holder.setImageResource(R.id.image_type, MallUtils.getCategoryIcon(categoryListBean.getCategoryName()));

        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // itemType lets one listener tell apart taps coming from different instances
                    // of this adapter.
                    onItemClickListener.onItemClick(item, position, itemType, 0);
                }
            }
        });
    }
}
