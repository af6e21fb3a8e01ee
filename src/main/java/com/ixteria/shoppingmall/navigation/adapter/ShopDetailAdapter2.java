/*
 * Shows ShopDetailEntity items as rows with the market name, grouped by the first character of
 * each entity's sort letters. getView gets the row's character code from getSectionForPosition,
 * then asks getPositionForSection where that code first appears. Only the row at that first
 * position shows the catalog letter and hides the line view. A letter that appears again after
 * other letters gets no second header. Recycled row views keep their child views in a ViewHolder
 * stored as the view's tag.
 */
package com.ixteria.shoppingmall.navigation.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.SectionIndexer;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;

import java.util.List;

public class ShopDetailAdapter2 extends BaseAdapter implements SectionIndexer {

    private Context context = null; //上下文环境
    private List<ShopDetailEntity> entities = null; //显示数据列表

    public ShopDetailAdapter2(Context context, List<ShopDetailEntity> entities) {
        this.context = context;
        this.entities = entities;
    }

    @Override
    public int getCount() {
        return this.entities.size();
    }

    @Override
    public Object getItem(int position) {
        return this.entities.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        //获取当前项数据
        ShopDetailEntity item = this.entities.get(position);
        //自定义布局设计
        ViewHolder holder;
        // A null convertView means no recycled row, so the layout is inflated and its three views
        // are cached once. Both branches below set both visibilities, so a recycled row never
        // keeps a header state from its previous position.
        if (convertView == null) {
            holder = new ViewHolder();
            convertView = LayoutInflater.from(context).inflate(R.layout.item_sort_listview, null);
            holder.title = (TextView) convertView.findViewById(R.id.title);
            holder.catalog = (TextView) convertView.findViewById(R.id.catalog);
            holder.line = convertView.findViewById(R.id.line);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        holder.title.setText(item.getMarketName());

        //根据position获取分类的首字母的char ascii值
        int section = getSectionForPosition(position);
        //如果当前位置等于该分类首字母的char的位置 ，则认为是第一次出现
        if (position == getPositionForSection(section)) {
            holder.catalog.setVisibility(View.VISIBLE);
            holder.catalog.setText(item.getSortLetters());
            holder.line.setVisibility(View.GONE); // 如果需要显示title,则设置竖线隐藏
        } else {
            holder.catalog.setVisibility(View.GONE);
            holder.line.setVisibility(View.VISIBLE);
        }
        return convertView;
    }

    /**
     * 根据ListView的当前位置获取分类的首字母的char ascii值
     */
    @Override
    public int getSectionForPosition(int position) {
        // Returns the character code itself, so sort letters "C" give section 67. The sort letters
        // must be non-empty for charAt(0).
        char first = entities.get(position).getSortLetters().charAt(0);
        int section = first;
        return section;
    }

    /**
     * 根据分类首字母的char ascii值获取其第一次出现的位置，没有则返回-1
     */
    @Override
    public int getPositionForSection(int section) {
        // The scan runs from the top and stops at the earliest match. getView calls it for every
        // bound row, so each bind walks the list up to that letter's first row.
        for (int i = 0; i < getCount(); i++) {
            char first = entities.get(i).getSortLetters().toUpperCase().charAt(0);
            if (first == section) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public Object[] getSections() {
        return null;
    }

    /**
     * Holds the row's title, catalog header and line views so that a reused row skips
     * findViewById.
     */
    final static class ViewHolder {
        TextView title;
        TextView catalog;

        View line;
    }

}
