/*
 * Lists search results, each showing its name and floor, a category icon, an optional detail line
 * and a distance. The first occurrence of the current keyword in the name is colored through an
 * HTML font tag. Results can be replaced, appended or cleared, and each of these redraws the whole
 * list. A row click reports its adapter position to OnItemClickListener.
 */
package com.ixteria.shoppingmall.group.adapter;

import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.shopping.bean.SearchPoi;
import com.ixteria.shoppingmall.utils.MallUtils;

import java.util.ArrayList;
import java.util.List;

public class SearchResultAdapter extends RecyclerView.Adapter
{
    private List<SearchPoi> pois = new ArrayList<>();
    private String keyword;
    private SearchResultAdapter.OnItemClickListener itemClickListener;

    public List<SearchPoi> getPois()
    {
        return pois;
    }

    public void setPois(List<SearchPoi> pois)
    {
        this.pois = pois;
        notifyDataSetChanged();
    }

    /**
     * Appends a page of results and creates the list if it is missing. Passing null sets the list
     * itself to null, which getItemCount shows as zero rows.
     */
    public void addPois(List<SearchPoi> pois)
    {
        if (null == pois)
        {
            this.pois = pois;
        }
        else
        {
            if (null == this.pois)
            {
                this.pois = new ArrayList<>();
            }
            this.pois.addAll(pois);
        }
        notifyDataSetChanged();
    }

    /**
     * Keeps the same list object and empties it.
     */
    public void clearPois()
    {
        if (pois != null)
        {
            pois.clear();
        }
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType)
    {
        // 加载布局
        return createItemViewHolder(parent, viewType);
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position)
    {
        // The cast holds because createItemViewHolder only ever returns this adapter's ViewHolder.
        bindViewHolder((ViewHolder) holder, position);
    }

    public ViewHolder createItemViewHolder(ViewGroup parent, int viewType)
    {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.search_item, parent, false);
        return new ViewHolder(view);
    }

    public void bindViewHolder(ViewHolder viewHolder, final int position)
    {
        // The name and the floor are joined by one space. Java string concatenation writes a null
        // part as "null".
        String strName = pois.get(position).getPoiName() + " " + pois.get(position).getFloorName();
        viewHolder.nameText.setText(strName);
        int res = MallUtils.getCategoryIcon(pois.get(position).getCategoryName());
        viewHolder.tagIcon.setImageResource(res);
        // With an empty keyword, the plain text set above stays on the row.
        if (!TextUtils.isEmpty(keyword))
        {
            if (strName != null && strName.contains(keyword))
            {
                // Worked example: with the name "Cafe Bar 2F" and the keyword "Bar", i = 5 and len
                // = 3. The text becomes "Cafe " + "<font color=#DD234E>Bar</font>" + " 2F". Only
                // the first occurrence is colored.
                int i = strName.indexOf(keyword);
                int len = keyword.length();
                Spanned spname = Html.fromHtml(strName.substring(0, i) +
                        "<font color=#DD234E>" +
                        strName.substring(i, i + len) +
                        "</font>" +
                        strName.substring(i + len, strName.length())
                );

                viewHolder.nameText.setText(spname);
            }
            else
            {
                viewHolder.nameText.setText(strName);
            }
        }

        // Builds the detail line from the shop property and the price per person. For example,
        // "Chinese" and "50" give "Chinese   ¥50/人". With no property the line is "¥50/人", and
        // with neither value the line is hidden below.
        String content = pois.get(position).getShopProperty();
        if (!TextUtils.isEmpty(pois.get(position).getPreCost()))
        {
            if (!TextUtils.isEmpty(content))
            {
                content += "   ¥" + pois.get(position).getPreCost() + "/人";
            }
            else
            {
                content = "¥" + pois.get(position).getPreCost() + "/人";
            }
        }

        viewHolder.contentText.setText(content);
        if (TextUtils.isEmpty(content))
        {
            viewHolder.contentText.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.contentText.setVisibility(View.VISIBLE);
        }

        // A distance of 0 hides the view, but the formatted text is still set on it.
        if (pois.get(position).getDis() == 0)
        {
            viewHolder.distanceText.setVisibility(View.GONE);
        }
        else
        {
            viewHolder.distanceText.setVisibility(View.VISIBLE);
        }

        viewHolder.distanceText.setText(MallUtils.formatDistance(pois.get(position).getDis()));
        viewHolder.itemLayout.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View v)
            {
                if (itemClickListener != null)
                {
                    itemClickListener.onItemClick(position);
                }
            }
        });
    }

    @Override
    public int getItemCount()
    {
        // A null list, which addPois(null) can produce, counts as zero rows.
        return pois == null ? 0 : pois.size();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder
    {
        public RelativeLayout itemLayout;
        public ImageView tagIcon;
        public TextView nameText;
        public TextView contentText;
        public TextView distanceText;

        public ViewHolder(View item)
        {
            super(item);
            itemLayout = (RelativeLayout) item.findViewById(R.id.item_c);
            nameText = (TextView) item.findViewById(R.id.name_tv);
            tagIcon = (ImageView) item.findViewById(R.id.iv_biaoji);
            contentText = (TextView) item.findViewById(R.id.tv_content);
            distanceText = (TextView) item.findViewById(R.id.tv_dis);
        }
    }

    /**
     * Does not redraw. The new keyword takes effect when rows are next bound, for example after
     * setPois.
     */
    public void setKeyword(String keyword) {
        this.keyword = keyword;
    }

    public interface OnItemClickListener {
        void onItemClick(int position);
    }

    public void setOnItemClickListener(OnItemClickListener onItemClickListener) {
        itemClickListener = onItemClickListener;
    }

}
