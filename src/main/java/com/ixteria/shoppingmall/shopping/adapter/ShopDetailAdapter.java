/*
 * Binds shop discount entries to rows through the shared BaseRvAdapter. convert writes each
 * entry's description into tv_shop_zk and forwards row taps to the inherited onItemClickListener.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.content.Context;
import android.view.View;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.shopping.bean.ShopDetail;

public class ShopDetailAdapter<T> extends BaseRvAdapter<T> {
    public ShopDetailAdapter(Context context, int layoutId) {
        super(context, layoutId);
    }

    @Override
    public void convert(final BaseRvViewHolder holder, final T item, final int position) {
        // T must be ShopDetail.DiscsBean here, or this cast throws ClassCastException. The tap
        // passes the disc and its position, with 0 for the two other arguments.
        final ShopDetail.DiscsBean disc = (ShopDetail.DiscsBean) item;
        holder.setText(R.id.tv_shop_zk, disc.getDesc());
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(disc, position, 0, 0);
                }
            }
        });
    }
}
