/*
 * Hosts three swipeable child pages (FoundPTFragment, FoundHDFragment and FoundYHQFragment) under
 * a tab strip, and passes visibility refreshes on to whichever page is current. initData builds
 * the child list and the pager, then links the tabs to the pager. After layout, it resizes each
 * tab by reflection so the tab's width matches its text and it has fixed side margins. Selecting a
 * tab or calling onVisibleRefresh records an analytics event chosen by the page's class, then asks
 * that page to reload. The fragments list and currentIndex are the shared state, and the list
 * order matches the title order.
 */
package com.ixteria.shoppingmall.found.fragment;

import android.content.Context;
import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.found.bean.HdItem;
import com.ixteria.shoppingmall.found.bean.PtItem;
import com.ixteria.shoppingmall.found.bean.YHQItem;
import com.ixteria.shoppingmall.found.bean.YhqGetBean;
import com.ixteria.shoppingmall.found.contract.FoundContract;
import com.ixteria.shoppingmall.found.presenter.FoundPresenter;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class FoundFragment extends BaseFragment implements FoundContract.ListView2 {
    @BindView(R.id.tabsLayout)
    TabLayout tabsLayout;
    @BindView(R.id.viewPager)
    ViewPager viewPager;
    /**
     * Titles in tab order: entry i labels fragments entry i, and the number of titles is the page
     * count the adapter reports.
     */
    private String[] tabTitles = new String[]{"拼团", "活动", "优惠券"};
    private List<String> titles = new ArrayList<>();
    private List<Fragment> fragments = new ArrayList<>();
    /**
     * Position of the selected tab, kept so onVisibleRefresh knows which child to forward to; it
     * starts at the first page.
     */
    private int currentIndex = 0;

    @Override
    protected BasePresenter createPresenter() {
        // Delegates to attachPresenter, which also stores the presenter in the inherited field.
        return attachPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.found_fragment_layout;
    }

    @Override
    protected void initView() {
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        setStatusBarColor(getResources().getColor(R.color.nav_title));

        // Copied into a List because the pager adapter takes its titles as a List.
        titles.addAll(Arrays.asList(tabTitles));

        FoundPTFragment fragment1 = new FoundPTFragment();
        FoundHDFragment fragment2 = new FoundHDFragment();
        // The third page is built through its factory with the argument 3; the other two pages
        // take no arguments.
        FoundYHQFragment fragment3 = FoundYHQFragment.newInstance(3);

        fragments.add(fragment1);
        fragments.add(fragment2);
        fragments.add(fragment3);

        // The order the pages were added fixes tab positions: 0, 1 and 2 map to the three pages
        // above, matching the title order.
        FoundPagerAdapter pagerAdapter = new FoundPagerAdapter(getChildFragmentManager(), titles, fragments);
        viewPager.setAdapter(pagerAdapter);

        // setupWithViewPager creates one tab per adapter page from getPageTitle, so it must follow
        // setAdapter.
        tabsLayout.setupWithViewPager(viewPager);


        // Posted so it runs after the tab views have been laid out, when their text widths can be
        // read.
        tabsLayout.post(new Runnable() {
            @Override
            public void run() {
                try {
                    //拿到tabLayout的mTabStrip属性
                    LinearLayout mTabStrip = (LinearLayout) tabsLayout.getChildAt(0);
                    // 35dp converted to pixels once and used as both side margins of every tab.
                    int dp10 = dpToPx(tabsLayout.getContext(), 35);
                    for (int i = 0; i < mTabStrip.getChildCount(); i++) {
                        View tabView = mTabStrip.getChildAt(i);

                        //拿到tabView的mTextView属性
                        Field mTextViewField = tabView.getClass().getDeclaredField("mTextView");
                        // If the field is absent or inaccessible, the exception is caught below
                        // and the remaining tabs keep their default sizing.
                        mTextViewField.setAccessible(true);

                        TextView mTextView = (TextView) mTextViewField.get(tabView);

                        // Padding is removed so the tab's width can equal the text width exactly.
                        tabView.setPadding(0, 0, 0, 0);

                        //字多宽线就多宽，所以测量mTextView的宽度
                        int width = mTextView.getWidth();
                        if (width == 0) {
                            // The text view is not laid out yet, so it is measured with both specs
                            // set to 0 (unspecified), which yields its natural width.
                            mTextView.measure(0, 0);
                            width = mTextView.getMeasuredWidth();
                        }

                        //设置tab左右间距为35dp

                        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tabView.getLayoutParams();
                        // Sets the tab width to the text width, so the selection indicator spans
                        // only the text.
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
                currentIndex = tab.getPosition();

                Fragment fragment = fragments.get(currentIndex);

                // The event ID is chosen by the page's class, not by its position, so reordering
                // the fragments keeps each page's event.
                if (fragment instanceof FoundPTFragment) {
                    CoreApp.getInstance().recordEventWithDetail("142", "", "");

                } else if (fragment instanceof FoundHDFragment) {
                    CoreApp.getInstance().recordEventWithDetail("143", "", "");

                } else if (fragment instanceof FoundYHQFragment) {
                    CoreApp.getInstance().recordEventWithDetail("144", "", "");
                }

                ((BaseFragment) fragment).onVisibleRefresh();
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
        // Example: currentIndex 1 selects FoundHDFragment, so "143" is recorded and that page
        // refreshes; any class other than the HD and coupon pages falls back to "142".
        Fragment visible = fragments.get(currentIndex);
        String eventId = visible instanceof FoundHDFragment ? "143"
                : visible instanceof FoundYHQFragment ? "144" : "142";
        CoreApp.getInstance().recordEventWithDetail(eventId, "", "");

        ((BaseFragment) visible).onVisibleRefresh();
    }

    protected FoundPresenter attachPresenter() {
        // Stores the new presenter in the inherited field and returns it with its concrete type.
        presenter = new FoundPresenter();
        return (FoundPresenter) presenter;
    }

    /**
     * These list callbacks belong to the shared contract, but this container shows no list itself;
     * each child page handles its own.
     */
    @Override
    public void showPtList(List<PtItem> items, boolean noMore) {

    }

    @Override
    public void showHdList(List<HdItem> items, boolean noMore) {

    }

    @Override
    public void showYhqList(List<YHQItem> items, boolean noMore) {

    }

    @Override
    public void onYhqGetLoaded(YhqGetBean data) {

    }

    @Override
    public void showError(int code, String error) {

    }

    /**
     * Supplies pages from the enclosing fragment's fragments list and titles from the list passed
     * in.
     */
    class FoundPagerAdapter extends FragmentPagerAdapter {
        private List<String> titles;

        public FoundPagerAdapter(FragmentManager fm, List<String> titles, List<Fragment> fragments) {
            super(fm);
            this.titles = titles;
        }

        @Override
        public Fragment getItem(int i) {
            return fragments.get(i);
        }

        @Override
        public int getCount() {
            // The page count follows titles, so titles and fragments must stay the same length or
            // getItem fails.
            return titles.size();
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return titles.get(position);
        }

        // 不销毁页面
        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
        }
    }

    /**
     * Converts dp to whole pixels, rounding to the nearest: at density 2.0, 35dp gives 35*2+0.5 =
     * 70.5, truncated to 70; at 2.75 it gives 96.75, truncated to 96.
     */
    public int dpToPx(Context context, float dpValue) {

        final float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }
}
