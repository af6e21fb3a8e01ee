/*
 * Shows a list of BRTFloorInfo floors with one highlighted row and an optional badge on each
 * floor. The highlight follows selectedPosition, which is set by a tap, by setSelectedPosition or
 * by findFloorPosition matching a floor number; updateSelectedPosition changes it without
 * redrawing. Badges come from hasShopFlags, which setShopFlags builds per floor from a list of
 * MapActivityBean. Badges appear only after setShowBadge(true). The flags are indexed by adapter
 * position, and setShopFlags rebuilds them only when the keyword changes or the array length no
 * longer matches the floor count.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.zalvania.map.map3d.entity.BRTFloorInfo;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.BaseRvViewHolder;
import com.ixteria.shoppingmall.main.bean.MapActivityBean;

import java.util.List;

public class IndoorFoorAdapter<T>   extends BaseRvAdapter<T> {

    /**
     * -1 means no row is highlighted, because no adapter position equals it.
     */
    private int selectedPosition = -1;

    private boolean  showBadge=false;

    public IndoorFoorAdapter(Context mContext, int layoutId) {
        super(mContext, layoutId);
    }


    public void setSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
        notifyDataSetChanged();
    }

    /**
     * Unlike setSelectedPosition, this does not call notifyDataSetChanged, so rows keep their old
     * highlight until they are next bound.
     */
    public void updateSelectedPosition(int selectedPosition) {
        this.selectedPosition = selectedPosition;
    }

    /**
     * Selects the first floor whose number equals floorNum. If none matches, the previous
     * selection is kept and returned, which is -1 if nothing was ever selected. The list is
     * redrawn in both cases, and every data item must be a BRTFloorInfo.
     */
    public int findFloorPosition(int floorNum) {
        for (int i = 0; i < data.size(); i++) {
            if (floorNum == ((BRTFloorInfo) data.get(i)).getFloorNumber()) {

                selectedPosition = i;
                break;
            }

        }
        notifyDataSetChanged();
        return selectedPosition;
    }
    /**
     * Keyword from the last call to setShopFlags, compared on the next call so unchanged input
     * skips the rebuild.
     */
    String floorKeyword;
    /**
     * One entry per floor in data order; an entry is true when that floor has at least one
     * activity with a non-empty spec list.
     */
    Boolean[] hasShopFlags;
    public void setShopFlags(String keyword,List<MapActivityBean> mapActivityBeans) {
        // When the keyword is the same non-empty value and the array still matches the floor
        // count, the earlier flags are kept and no redraw happens.
        if(!TextUtils.isEmpty(floorKeyword) && floorKeyword.equals(keyword)
                && hasShopFlags != null && data != null && hasShopFlags.length == data.size() ){

        }else {
            this.floorKeyword=keyword;
            // If mapActivityBeans is null or there are no floors, the new keyword is still stored
            // and the old array is kept, but the list is redrawn.
            if ( mapActivityBeans!=null && data != null && data.size() > 0){
                hasShopFlags = new Boolean[data.size()];
                for (int i = 0; i < data.size(); i++)
                {
                    BRTFloorInfo brtFloorInfo= (BRTFloorInfo) data.get(i);
                    boolean  hasSpec=false;
                    for (int j = 0; j < mapActivityBeans.size(); j++) {
                        // The first activity on the same floor number whose spec list is non-null
                        // and non-empty flags the floor. For example, floor 2 with one floor-2
                        // activity holding two specs gives true.
                        if(brtFloorInfo.getFloorNumber()==mapActivityBeans.get(j).getFloorNum()
                                && mapActivityBeans.get(j).getSpec()!=null && mapActivityBeans.get(j).getSpec().size()>0){
                            hasSpec=true;
                            break;
                        }
                    }

                     hasShopFlags[i]=hasSpec;
                }
            }
            notifyDataSetChanged();
        }
    }

    public void setShowBadge(boolean showBadge) {
        this.showBadge = showBadge;
        notifyDataSetChanged();
    }

    @Override
    public void convert(BaseRvViewHolder holder, final T item, final int position) {

        final BRTFloorInfo floorInfo = (BRTFloorInfo) item;

        holder.setText(R.id.tv_name, floorInfo.getFloorName());

        // Both branches set the state explicitly, because a recycled view keeps the selected state
        // of the row it showed before.
        if (position == selectedPosition) {
            holder.findView(R.id.tv_name).setSelected(true);
        } else {
            holder.findView(R.id.tv_name).setSelected(false);
        }

        // The badge shows only when badges are on, flags exist and this floor's flag is true;
        // every other path sets it to GONE.
        if(showBadge){
            if(hasShopFlags!=null){
                if(hasShopFlags[position]){
                    holder.findView(R.id.image_hb).setVisibility(View.VISIBLE);
                }
                else
                {
                    holder.findView(R.id.image_hb).setVisibility(View.GONE);
                }
            }
            else
            {
                holder.findView(R.id.image_hb).setVisibility(View.GONE);
            }

        }
        else
        {
            holder.findView(R.id.image_hb).setVisibility(View.GONE);
        }
        //点击事件
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // The whole list is redrawn before the listener is called, so the highlight moves
                // even when no listener is set.
                setSelectedPosition(position);

                if (onItemClickListener != null) {
                    onItemClickListener.onItemClick(floorInfo, position, 0, 0);
                }

            }
        });
    }
}
