/*
 * Builds a shop list with an optional header. When hasHeader is true, adapter position 0 is a
 * header showing up to three featured POIs from featuredPois, and every later position shows one
 * entry of poiList shifted down by one. getItemViewType and getItemCount apply the same header
 * offset that onBindViewHolder undoes, so the three must stay in step. Both lists are held by
 * reference, and setPoiList, setFeaturedPois, clearPois and addPois change them and refresh with
 * notifyDataSetChanged. Taps on header images go to onPoiClick, and taps on a shop row go to
 * onPoiDetailClick.
 */
package com.ixteria.shoppingmall.shopping.adapter;

import android.support.constraint.ConstraintLayout;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.shopping.bean.Poi;

import java.util.ArrayList;
import java.util.List;

public class ShopPoiAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Held by reference, so clearPois and addPois change the very list the caller passed in
     * through the constructor or setPoiList.
     */
    private List<Poi> poiList = new ArrayList<>();
    private List<Poi> featuredPois = new ArrayList<>();

    /**
     * Defaults to true; only setHasHeader changes it.
     */
    private boolean hasHeader=true;


    private OnShopClickListener listener;

    public ShopPoiAdapter(List<Poi> featuredPois, List<Poi> poiList) {
        this.featuredPois = featuredPois;
        this.poiList = poiList;
    }

    public void setOnShopClickListener(OnShopClickListener listener) {
        this.listener = listener;
    }

    public interface OnShopClickListener<T> {
        /**
         * Called with a featured index from 0 to 2 and the matching featuredPois entry.
         */
        public void onPoiClick(int position, T item);

        /**
         * Called with the index into poiList, already corrected for the header, and that list's
         * entry.
         */
        public void onPoiDetailClick(int position, T item);
    }

    public void setPoiList(List<Poi> poiList) {
        this.poiList = poiList;
        notifyDataSetChanged();
    }

    public void setFeaturedPois(List<Poi> poiList) {
        this.featuredPois = poiList;
        notifyDataSetChanged();
    }

    /**
     * Clears the list object itself rather than replacing it. When the list is null, nothing
     * happens and no refresh is sent.
     */
    public void clearPois() {
        if (this.poiList != null) {
            this.poiList.clear();
            notifyDataSetChanged();
        }
    }

    /**
     * Appends to the current list, so poiList must be non-null and modifiable here (an ArrayList,
     * for example), or addAll throws.
     */
    public void addPois(List<Poi> poiList) {
        this.poiList.addAll(poiList);
        notifyDataSetChanged();
    }

    public List<Poi> getPoiList() {
        return this.poiList;
    }

    private enum ItemType {
        ITEM_TYPE_ONE,
        ITEM_TYPE_TWO
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;
        // Any view type other than the two ordinals leaves holder null; getItemViewType only
        // returns these two.
        if (viewType == ItemType.ITEM_TYPE_ONE.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_rv_head,
                    parent, false);
            holder = new ItemOneViewHolder(view);

        } else if (viewType == ItemType.ITEM_TYPE_TWO.ordinal()) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shop_rv_item,
                    parent, false);
            holder = new ItemTwoViewHolder(view);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder instanceof ItemOneViewHolder) {
            // A null or empty featuredPois skips all text, image and visibility setup, leaving the
            // header views as they were inflated or last bound.
            if (this.featuredPois!= null && this.featuredPois.size() > 0) {
                ((ItemOneViewHolder) holder).title1.setText(this.featuredPois.get(0).getCategoryName());
                ((ItemOneViewHolder) holder).dec1.setText(this.featuredPois.get(0).getRecommendWord());
                // Glide loads each logo from the base URL plus the poiLogo path and the POI id,
                // using the application context.
                String path = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + this.featuredPois.get(0).getPoiId();
                Glide.with(CoreApp.getAppContext()).load(path).into(((ItemOneViewHolder) holder).img1);
                ((ItemOneViewHolder) holder).llTop.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).img2.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).img12.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).llBottom.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).img3.setVisibility(View.VISIBLE);
                ((ItemOneViewHolder) holder).img13.setVisibility(View.VISIBLE);
                // Everything is first set visible above, because a recycled header may have been
                // hidden by an earlier bind. With one featured POI, the top and bottom rows are
                // then hidden. With two, only the bottom row is hidden. With three or more, all
                // stay visible and entries after index 2 are ignored.
                if (this.featuredPois.size() == 1) {
                    ((ItemOneViewHolder) holder).llTop.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img2.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img12.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).llBottom.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img3.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img13.setVisibility(View.INVISIBLE);
                } else if (this.featuredPois.size() == 2) {
                    ((ItemOneViewHolder) holder).title2.setText(this.featuredPois.get(1).getCategoryName());
                    ((ItemOneViewHolder) holder).dec2.setText(this.featuredPois.get(1).getRecommendWord());
                    path = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + this.featuredPois.get(1).getPoiId();
                    Glide.with(CoreApp.getAppContext()).load(path).into(((ItemOneViewHolder) holder).img2);
                    ((ItemOneViewHolder) holder).llBottom.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img3.setVisibility(View.INVISIBLE);
                    ((ItemOneViewHolder) holder).img13.setVisibility(View.INVISIBLE);
                } else if (this.featuredPois.size() > 2) {
                    ((ItemOneViewHolder) holder).title3.setText(this.featuredPois.get(2).getCategoryName());
                    ((ItemOneViewHolder) holder).dec3.setText(this.featuredPois.get(2).getRecommendWord());
                    ((ItemOneViewHolder) holder).title2.setText(this.featuredPois.get(1).getCategoryName());
                    ((ItemOneViewHolder) holder).dec2.setText(this.featuredPois.get(1).getRecommendWord());
                    path = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + this.featuredPois.get(1).getPoiId();
                    String path2 = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + this.featuredPois.get(2).getPoiId();
                    Glide.with(CoreApp.getAppContext()).load(path).into(((ItemOneViewHolder) holder).img2);
                    Glide.with(CoreApp.getAppContext()).load(path2).into(((ItemOneViewHolder) holder).img3);

                }
            }
            ((ItemOneViewHolder) holder).img1.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Sizes are checked at tap time against the current featuredPois, so a tap on
                    // a slot with no POI does nothing.
                    if (listener != null && featuredPois != null && featuredPois.size() > 0) {
                        listener.onPoiClick(0, featuredPois == null ? null : featuredPois.get(0));
                    }
                }
            });
            ((ItemOneViewHolder) holder).img2.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && featuredPois != null && featuredPois.size() > 1) {
                        listener.onPoiClick(1, featuredPois == null ? null : featuredPois.get(1));
                    }
                }
            });
            ((ItemOneViewHolder) holder).img3.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null && featuredPois != null && featuredPois.size() > 2) {
                        listener.onPoiClick(2, featuredPois == null ? null : featuredPois.get(2));
                    }
                }
            });

        } else if (holder instanceof ItemTwoViewHolder) {
            // Converts the adapter position to a poiList index: with a header, adapter position 3
            // is poiList.get(2).
            if (hasHeader){
                position--;
            }
            ((ItemTwoViewHolder) holder).titleView.setText(poiList.get(position).getPoiName());
            String type = poiList.get(position).getShopProperty();
            // Builds the type line from shop property and per-person cost. Property "Cafe" and
            // cost "50" give "Cafe  ¥50/人", no property gives "  ¥50/人", and no cost leaves the
            // property alone.
            if (!TextUtils.isEmpty(poiList.get(position).getPreCost())) {
                if (!TextUtils.isEmpty(type)) {
                    type += "  ¥" + poiList.get(position).getPreCost() + "/人";
                } else {
                    type = "  ¥" + poiList.get(position).getPreCost() + "/人";
                }
            }
            ((ItemTwoViewHolder) holder).typeView.setText(type);
            // With neither property nor cost, the string is empty or null and the view is set to
            // GONE, so the row's layout closes the gap.
            if (TextUtils.isEmpty(type)) {
                ((ItemTwoViewHolder) holder).typeView.setVisibility(View.GONE);
            } else {
                ((ItemTwoViewHolder) holder).typeView.setVisibility(View.VISIBLE);
            }
            ((ItemTwoViewHolder) holder).floorView.setText(poiList.get(position).getRoomNum());
            String path = CoreApp.getInstance().getBaseUrl() + "app/navigation-service/v1/poiLogo?poiId=" + poiList.get(position).getPoiId();
            Glide.with(CoreApp.getAppContext()).load(path).into(((ItemTwoViewHolder) holder).rightIcon);
            // A final copy is needed because position was reassigned above, so the tap handler
            // cannot capture it.
            final int index = position;
            ((ItemTwoViewHolder) holder).container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onPoiDetailClick(index, poiList == null ? null : poiList.get(index));
                    }
                }
            });
        }

    }

    @Override
    public int getItemViewType(int position) {
        // With no header, position 0 is an ordinary shop row.
        if(hasHeader&&position == 0)
            return ItemType.ITEM_TYPE_ONE.ordinal();
        return ItemType.ITEM_TYPE_TWO.ordinal();
    }

    @Override
    public int getItemCount() {
        if(hasHeader) {
            // A null poiList still counts the header alone. For example, 5 POIs give 6 rows with a
            // header and 5 without.
            return poiList == null ? 1 : poiList.size() + 1;
        }else {
            return poiList == null?0: poiList.size();

        }
    }

    /**
     * 是否显示headView
     * @param hasHeader
     */
    public void setHasHeader(boolean hasHeader) {
        // Sends no refresh, so the change shows only after a later notify, such as the one in
        // setPoiList.
        this.hasHeader = hasHeader;
    }

    public class ItemOneViewHolder extends RecyclerView.ViewHolder {
        ImageView img1, img2, img3, img12, img13;
        TextView dec1, title1, dec2, title2, dec3, title3;
        LinearLayout llTop, llBottom;

        public ItemOneViewHolder(View view) {
            super(view);
            img1 = (ImageView) view.findViewById(R.id.jx_img_1);
            dec1 = (TextView) view.findViewById(R.id.jx_dec_1);
            title1 = (TextView) view.findViewById(R.id.jx_title_1);
            img2 = (ImageView) view.findViewById(R.id.jx_img_2);
            dec2 = (TextView) view.findViewById(R.id.jx_dec_2);
            title2 = (TextView) view.findViewById(R.id.jx_title_2);
            img12 = (ImageView) view.findViewById(R.id.jx_img_12);
            // llTop is hidden together with the second slot's images and llBottom with the third's
            // when there are too few featured POIs.
            llTop = (LinearLayout) view.findViewById(R.id.ll_222);

            img3 = (ImageView) view.findViewById(R.id.jx_img_3);
            dec3 = (TextView) view.findViewById(R.id.jx_dec_3);
            title3 = (TextView) view.findViewById(R.id.jx_title_3);
            img13 = (ImageView) view.findViewById(R.id.jx_img_13);
            llBottom = (LinearLayout) view.findViewById(R.id.ll_333);

        }
    }

    public class ItemTwoViewHolder extends RecyclerView.ViewHolder {
        TextView titleView;
        TextView typeView;
        TextView floorView;
        ImageView rightIcon;
        ConstraintLayout container;

        public ItemTwoViewHolder(View view) {
            super(view);
            container = (ConstraintLayout) view.findViewById(R.id.container);
            titleView = (TextView) view.findViewById(R.id.shop_title);
            typeView = (TextView) view.findViewById(R.id.type_text);
            floorView = (TextView) view.findViewById(R.id.floor_text);
            rightIcon = (ImageView) view.findViewById(R.id.right_icon);
        }
    }
}
