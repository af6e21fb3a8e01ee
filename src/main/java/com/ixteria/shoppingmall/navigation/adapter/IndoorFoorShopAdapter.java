/*
 * Renders each Tip as a shop row with its name, floor, formatted distance, a logo and an optional
 * line that joins the shop property and a per-person price. displayType and iconRes are fixed at
 * construction and decide where the logo comes from. Taps pass the Tip and its position to
 * onItemClickListener.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.List;

import map.entity.Tip;

public class IndoorFoorShopAdapter<T> extends BaseRvAdapter<T> {

    int displayType;
    /**
     * -1 means no fixed icon was given, so each row picks its icon from the shop name.
     */
    int iconRes=-1;
    public IndoorFoorShopAdapter(Context mContext, int layoutId, List<T> datas, int displayType,int iconRes) {
        super(mContext, layoutId, datas);
        this.displayType = displayType;
        this.iconRes=iconRes;
    }

    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        final Tip tipBean = (Tip) item;

        holder.setText(R.id.tv_name, tipBean.getAddrName());
        holder.setText(R.id.tv_foor, tipBean.getFloorName());


        String distance=MallUtils.formatDistance(tipBean.getDistance());
        holder.setText(R.id.tv_dis, distance);

        // Hidden first, then set to VISIBLE or GONE below once the content text is known.
        holder.findView(R.id.tv_content).setVisibility(View.INVISIBLE);

        // A displayType of 0 loads a remote logo by POI id from the app's base URL; any other
        // value uses a local drawable.
        if(displayType==0){

            String mTitr = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + tipBean.getPoiID();
            Glide.with(CoreApp.getAppContext()).load(mTitr).into((ImageView)holder.findView(R.id.image_logo));
        }
        else {

            // With iconRes -1, the icon comes from MallUtils.getCategoryIcon applied to the shop
            // name; otherwise the given resource is used on every row.
            if(iconRes==-1){
                holder.setImageResource(R.id.image_logo, MallUtils.getCategoryIcon(tipBean.getAddrName()));
            }
            else {
                holder.setImageResource(R.id.image_logo, iconRes);
            }

        }

        String shopProperty= tipBean.getShopProperty();
        // The price is added only when preCost is non-empty. Property "Hotpot" with preCost "80"
        // gives "Hotpot  ¥80/人", and an empty property gives "  ¥80/人".
        if(!TextUtils.isEmpty(tipBean.getPreCost())){
            if(!TextUtils.isEmpty(shopProperty)){
                shopProperty=shopProperty+"  ¥"+tipBean.getPreCost()+"/人";
            }
            else {
                shopProperty="  ¥"+tipBean.getPreCost()+"/人";
            }
        }
        holder.setText(R.id.tv_content, shopProperty);

        // A row with neither property nor price collapses the content line completely.
        if(TextUtils.isEmpty(shopProperty)){
            holder.findView(R.id.tv_content).setVisibility(View.GONE);
        }
        else {
            holder.findView(R.id.tv_content).setVisibility(View.VISIBLE);
        }


        // A distance of exactly 0 hides the distance text, even though it was formatted and set
        // above.
        if (tipBean.getDistance() == 0) {
            holder.findView(R.id.tv_dis).setVisibility(View.GONE);
        } else {
            holder.findView(R.id.tv_dis).setVisibility(View.VISIBLE);
        }



        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(item, position, 0, 0);
                }

            }
        });
    }
}
