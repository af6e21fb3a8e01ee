/*
 * Binds each list item, which must be a FloorGuideBean.CategoryBean, to a one-text row that shows
 * its category name, and reports taps to the base adapter's onItemClickListener.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.main.bean.FloorGuideBean;

public class FloorGuideTypeAdapter<T> extends BaseRvAdapter<T> {
    public FloorGuideTypeAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }
//设置数据


    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        // This cast throws ClassCastException if the adapter holds any other type, even though T
        // is generic.
        final FloorGuideBean.CategoryBean categoryBean = (FloorGuideBean.CategoryBean) item;
        holder.setText(R.id.tv_shop_name, categoryBean.getCategoryName());
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    // The two trailing zeros are fixed, so listeners can only tell taps apart by
                    // the item and its position.
                    onItemClickListener.onItemClick(item, position, 0, 0);
                }

            }
        });
    }
}
