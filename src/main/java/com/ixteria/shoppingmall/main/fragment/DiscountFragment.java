/*
 * Hosts two child pages, a FoundZKFragment and a FoundYHQFragment, in a ViewPager tied to a
 * TabLayout titled from the titles array. After layout, a posted task uses reflection to shrink
 * each tab to its text width and spaces the tabs with fixed side margins. selectedIndex tracks the
 * current tab, so tab changes and this fragment's own onVisibleRefresh both forward the refresh to
 * the visible child. On destroy the adapter removes the child fragments and empties the shared
 * list.
 */
package com.ixteria.shoppingmall.main.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.fragment.FoundYHQFragment;
import com.ixteria.shoppingmall.found.fragment.FoundZKFragment;
import com.ixteria.shoppingmall.found.presenter.FoundPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class DiscountFragment extends BaseFragment implements FoundContract.ListView2 {
    @BindView(R.id.tabsLayout)
    TabLayout tabsLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;

    /**
     * Order matters: index 0 pairs with the first fragment added in initData and index 1 with the
     * second, because the adapter takes titles and pages by the same position.
     */
    private String[] titles = {"折扣", "优惠券"};
    private TabPagerAdapter pagerAdapter;
    private List<String> titleList = new ArrayList<>();
    /**
     * Shared with TabPagerAdapter, which reads pages from this list directly; releaseFragments
     * empties it on destroy.
     */
    private List<Fragment> fragments = new ArrayList<>();

    private int selectedIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        return  attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.fragment_discount;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));
        titleList.addAll(Arrays.asList(titles));
        FoundZKFragment discountFragment = new FoundZKFragment();
        FoundYHQFragment couponFragment = new FoundYHQFragment();
        fragments.add(discountFragment);
        fragments.add(couponFragment);
        pagerAdapter = new TabPagerAdapter(getChildFragmentManager(), titleList, fragments);
        viewPager.setAdapter(pagerAdapter);
        tabsLayout.setupWithViewPager(viewPager);

        // Posted so it runs after the TabLayout is attached and laid out, when its tab views exist
        // and text widths may already be measured.
        tabsLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // The TabLayout's first child is taken as the strip holding one view per tab.
                    LinearLayout mTabStrip = (LinearLayout) tabsLayout.getChildAt(0);
                    // Holds 35dp in pixels despite its name; at density 2.0 that is 70 + 0.5,
                    // truncated to 70.
                    int dp10 = dpToPx(tabsLayout.getContext(), (float) 35);

                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);
                        //mTextView
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        tabView.setPadding(0, 0, 0, 0);
                        int width = mTextView.getWidth();

                        // A zero width means the text has not been laid out yet; measure(0, 0)
                        // passes UNSPECIFIED specs so the text reports its natural width.
                        if (width == 0) {
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }
                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // With padding already removed, each tab becomes exactly as wide as its
                        // text, with 35dp on each side.
                        params.width = width;
                        params.leftMargin = dp10;
                        params.rightMargin = dp10;
                        tabView.setLayoutParams(params);
                        tabView.invalidate();
                    }

                } catch (Exception e) {
                }
            }
        });
        tabsLayout.addOnTabSelectedListener(new TabLayout.OnTabSelectedListener() {
            @Override
            public void onTabSelected(TabLayout.Tab tab) {
                // Stored before forwarding so a later onVisibleRefresh on this fragment reaches
                // the same child.
                selectedIndex = tab.getPosition();
                ((BaseFragment) fragments.get(selectedIndex)).onVisibleRefresh();
            }

            @Override
            public void onTabUnselected(TabLayout.Tab tab) {

            }

            @Override
            public void onTabReselected(TabLayout.Tab tab) {

            }
        });
    }

    @Override
    public void onVisibleRefresh() {
        ((BaseFragment) fragments.get(selectedIndex)).onVisibleRefresh();
    }

    @Override
    protected void initView() {

    }

    protected FoundPresenter attachPresenter() {
        presenter = new FoundPresenter();
        return (FoundPresenter) presenter;
    }

    public int dpToPx(Context context, float dpVal) {
        // Adding 0.5 before the int cast rounds positive values to the nearest pixel; density 1.5
        // and 35dp give 52.5 + 0.5 = 53.
        return (int) (context.getResources().getDisplayMetrics().density * dpVal + 0.5F);
    }

    @OnClick({R.id.image_back})
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.image_back:
                activity.onBackPressed();
                break;
        }
    }

    @Override
    public void showPtList(List<PtItem> list, boolean isRefresh) {

    }

    @Override
    public void showYhqList(List<YHQItem> list, boolean isRefresh) {

    }

    @Override
    public void onYhqGetLoaded(YhqGetBean bean) {

    }

    @Override
    public void showHdList(List<HdItem> list, boolean isRefresh) {

    }

    @Override
    public void showError(int page, String errMsg) {

    }

    @Override
    public void onDestroy() {
        if (pagerAdapter != null)
            pagerAdapter.releaseFragments();
        super.onDestroy();
    }

    /**
     * Page count comes from the titles list while pages come from the outer fragments list, so
     * both lists must have the same length.
     */
    class TabPagerAdapter extends FragmentPagerAdapter {

        private List<String> titles;
        private FragmentManager fragmentManager;

        public TabPagerAdapter(FragmentManager fm, List<String> lists, List<Fragment> fs) {
            super(fm);
            titles = lists;
            fragmentManager = fm;
        }

        @Override
        public Fragment getItem(int position) {
            return fragments.get(position);
        }

        @Override
        public int getCount() {
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }

        public void releaseFragments() {
            if (fragmentManager == null || fragments == null || fragments.size() <= 0) return;
            // One transaction removes every page; commitAllowingStateLoss lets this run in
            // onDestroy even after state has been saved, where commit would throw.
            FragmentTransaction ft = fragmentManager.beginTransaction();
            for (int i = 0; i < fragments.size(); i++) {
                ft.remove(fragments.get(i));
            }
            ft.commitAllowingStateLoss();
            // Afterwards getItem and onVisibleRefresh find no pages.
            fragments.clear();
        }
    }
}
