/*
 * Binds each ShopDetailEntity to a one-text row that shows its market name, and reports taps to
 * onItemClickListener with the entity and its position.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

public class ShopAdapter<T> extends BaseRvAdapter<T> {
    public ShopAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }
//设置数据


    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        // An item of any other type causes a ClassCastException here.
        final ShopDetailEntity shop=(ShopDetailEntity)item;

        holder.setText(R.id.tv_shop_name,shop.getMarketName() );


        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(onItemClickListener!=null){
                    // Passes the cast entity, which is the same object as item; the last two
                    // arguments are always 0.
                    onItemClickListener.onItemClick(shop,position ,0 ,0 );
                }

            }
        });
    }
}
