/*
 * Stacks store categories vertically; each entity adds a title, a grid of its categories and a
 * clickable arrow bar. Each grid's adapter is stored under the entity's index, and the arrow bar
 * carries the same index as its tag. A tap on the bar looks up that adapter, toggles it between
 * expanded and collapsed, and swaps the arrow icon. Item taps inside any grid are forwarded to the
 * MenuTypeClickListener with the adapter position and the category position.
 */
package com.ixteria.shoppingmall.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.navigation.adapter.IndoorStoreAdapter;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 室内商铺分类视图
 */
public class IndoorStoreView extends LinearLayout implements View.OnClickListener, BaseRvAdapter.OnItemClickListener {


    private Context context;
    /**
     * Keyed by entity index; filled by createCategoryView and read by onClick through the arrow
     * bar's tag.
     */
    private Map<Integer, IndoorStoreAdapter> adapters = new HashMap<>();
    private MenuTypeClickListener menuTypeListener;

    public IndoorStoreView(Context context) {
        super(context);
        init(context);
    }

    public IndoorStoreView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    @SuppressLint("NewApi")
    public IndoorStoreView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init(context);
    }

    public void init(Context context) {
        this.context = context;
        setOrientation(VERTICAL);

        this.setBackgroundColor(getResources().getColor(R.color.C_eeeeee));
    }

    /**
     * Views are appended, not replaced, so a second call adds another set below the first and puts
     * new adapters under the same indices; null or empty input adds nothing.
     */
    public void setEntities(List<IndoorStoreEntity> indoorStoreEntities) {
        if (indoorStoreEntities != null && indoorStoreEntities.size() != 0) {
            for (int i = 0; i < indoorStoreEntities.size(); i++) {
                addView(createTitleView(indoorStoreEntities.get(i).getTypeName()));
                // Columns are half the category count, e.g. 6 categories give 3. A list with fewer
                // than two entries gives 1 column, since GridLayoutManager rejects 0.
                addView(createCategoryView(i, Math.max(1, indoorStoreEntities.get(i).getCategoryList().size() / 2), indoorStoreEntities.get(i).getCategoryList()));
                // The arrow bar goes directly under the grid it controls.
                addView(createArrowView(i));
            }
        }

    }

    /**
     * Title text at 14 sp with dp_10 padding on every side.
     */
    public TextView createTitleView(String typeName) {
        TextView mTextView = new TextView(context);
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int padingSize = getResources().getDimensionPixelSize(R.dimen.dp_10);
        mTextView.setLayoutParams(params);
        mTextView.setTextColor(getResources().getColor(R.color.C_414141));
        mTextView.setTextSize(14);
        mTextView.setPadding(padingSize, padingSize, padingSize, padingSize);
        mTextView.setText(typeName);
        return mTextView;
    }

    private LinearLayout createArrowView(int position) {
        LinearLayout mLinearLayout = new LinearLayout(context);
        LayoutParams linearParams = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mLinearLayout.setLayoutParams(linearParams);
        mLinearLayout.setGravity(Gravity.CENTER);
        ImageView mImageView = new ImageView(context);
        LayoutParams imageParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        int paddingViewSize = getResources().getDimensionPixelSize(R.dimen.dp_10);
        int paddingSize = getResources().getDimensionPixelSize(R.dimen.dp_100);

        imageParams.setMargins(paddingSize, paddingViewSize, paddingSize, paddingViewSize);

        mImageView.setLayoutParams(imageParams);
        mImageView.setBackgroundResource(R.mipmap.indoor_icon_downflow);
        mImageView.setTag(position);
        mLinearLayout.addView(mImageView);
        mLinearLayout.setBackgroundColor(getResources().getColor(R.color.white));
        // The whole full-width bar, not just the icon, is the click target, and its tag carries
        // the entity index that onClick uses.
        mLinearLayout.setOnClickListener(this);
        mLinearLayout.setTag(position);
        // The selected state tracks expansion: the first tap selects the bar and expands its grid.
        mLinearLayout.setSelected(false);
        return mLinearLayout;
    }

    /**
     * 分类view
     */
    private RecyclerView createCategoryView(int mCurrentPosition, int column, List<IndoorStoreEntity.CategoryListBean> mList) {
        RecyclerView recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(new GridLayoutManager(getContext(), column));
        IndoorStoreAdapter adapter = new IndoorStoreAdapter(context, R.layout.adapter_indoor_search_item, mList, mCurrentPosition, column);
        recyclerView.setAdapter(adapter);
        recyclerView.setBackgroundColor(getResources().getColor(R.color.white));
        ((IndoorStoreAdapter) adapter).setOnItemClickListener(this);
        // Stored so the matching arrow bar can toggle this adapter later.
        adapters.put(mCurrentPosition, adapter);

        return recyclerView;
    }


    @Override
    public void onClick(View v) {
        // Arrow bars are the only views this class registers as click targets, so a LinearLayout
        // here is one of them.
        if (v instanceof LinearLayout) {
            if (v.isSelected()) {
                v.setSelected(false);
                if (((LinearLayout) v).getChildCount() > 0 && ((LinearLayout) v).getChildAt(0) instanceof ImageView) {
                    ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.mipmap.indoor_icon_downflow);
                }
                // getTag returns the boxed Integer set in createArrowView, which matches the boxed
                // keys in adapters.
                adapters.get(v.getTag()).setExpanded(false);
            } else {
                // Selecting swaps in the up icon and expands the grid; the other branch reverses
                // both.
                v.setSelected(true);
                if (((LinearLayout) v).getChildCount() > 0 && ((LinearLayout) v).getChildAt(0) instanceof ImageView) {
                    ((LinearLayout) v).getChildAt(0).setBackgroundResource(R.mipmap.indoor_icon_up);
                }
                adapters.get(v.getTag()).setExpanded(true);
            }

        }

    }

    @Override
    public void onItemClick(Object data, int adapterPostion, int pos, int type) {
        // The adapter's type argument is not passed on, and taps before a listener is set are
        // ignored.
        if (menuTypeListener != null) menuTypeListener.onMenuTypeClick(data, adapterPostion, pos);

    }

    public void setMenuTypeClickListener(MenuTypeClickListener menuTypeClickListener) {
        this.menuTypeListener = menuTypeClickListener;
    }


    public interface MenuTypeClickListener {
        void onMenuTypeClick(Object data, int adapterPosition, int categoryPosition);
    }
}
