/*
 * Shows a single-choice list of options followed by one extra "all" row, used for either floors or
 * categories depending on mode. updateOptions sets the options, the mode and the initial
 * selection, and onBindViewHolder highlights the selected row with the primary color and a check
 * icon. Clicks report the row index, its displayed text and the mode to the listener.
 */
package com.ixteria.shoppingmall.main.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;

import java.util.List;

public class FloorGuideChooiseAdapter extends RecyclerView.Adapter<FloorGuideChooiseAdapter.ViewHolder> {
    private List<String> options;
    /**
     * Index of the highlighted row. A value equal to options.size() means the trailing "all" row
     * is selected.
     */
    private int selectedIndex = 0;
    private Context context;
    private OnChooiseSelectListener listener;
    //类型 0 楼层，1 业态
    private int mode;

    public FloorGuideChooiseAdapter(Context context) {
        this.context = context;
    }

    public void setListener(OnChooiseSelectListener listener) {
        this.listener = listener;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View v = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.adapter_floor_guide_chooise, parent, false);
        return new ViewHolder(v);
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, final int position) {
        // Both branches set color and visibility, so recycled rows do not keep a previous
        // highlight.
        if (position == selectedIndex) {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.colorPrimary));
            holder.checkIcon.setVisibility(View.VISIBLE);
        } else {
            holder.contentText.setTextColor(context.getResources().getColor(R.color.C_9A8E8A));
            holder.checkIcon.setVisibility(View.GONE);
        }
        //设置文字
        if (position == options.size()) {
            if (mode == 0)
                holder.contentText.setText("全部楼层");
            else
                holder.contentText.setText("全部分类");
        } else
            holder.contentText.setText(options.get(position));

        holder.rootView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The selection is stored only when a listener is set, and the value passed on
                    // is the row's current text, which is the "all" label for the extra row.
                    selectedIndex = position;
                    listener.onChooiseSelected(position, holder.contentText.getText().toString(), mode);
                }
            }
        });
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position, List<Object> payloads) {
        super.onBindViewHolder(holder, position, payloads);
    }

    @Override
    public int getItemCount() {
        // The + 1 makes room for the "all" row. A null list yields 0 rows and no "all" row.
        return options == null ? 0 : (options.size() + 1);
    }

    /**
     * Finds selectStr with equals, and the first match wins. When nothing matches, selection falls
     * to the "all" row. For example, options ["1F","2F"] with selectStr "3F" leave selectedIndex
     * at -1, which then becomes 2, the third row out of 3. A null list leaves selectedIndex at -1,
     * so no row is highlighted.
     */
    public void updateOptions(List<String> list, String selectStr, int model) {
        options = list;
        mode = model;
        selectedIndex = -1;
        if (options != null) {
            for (int i = 0; i < options.size(); i++) {
                if (options.get(i).equals(selectStr)) {
                    selectedIndex = i;
                    break;
                }
            }

            if (selectedIndex == -1)
                selectedIndex = options.size();
        }
        notifyDataSetChanged();
    }

    public static class ViewHolder extends RecyclerView.ViewHolder {
        public TextView contentText;
        public ImageView checkIcon;
        public View rootView;

        public ViewHolder(View itemView) {
            super(itemView);
            contentText = itemView.findViewById(R.id.tv_content);
            checkIcon = itemView.findViewById(R.id.image_chooise);
            rootView = itemView.findViewById(R.id.item);
        }
    }

    public interface OnChooiseSelectListener {
        void onChooiseSelected(int index, String value, int mode);
    }
}
