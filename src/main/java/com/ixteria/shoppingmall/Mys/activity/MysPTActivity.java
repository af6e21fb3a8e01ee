/*
 * Sets up a title bar whose back arrow finishes the screen, then feeds the two fragments to a
 * ViewPager through an inline FragmentPagerAdapter. A TabLayout tied to the pager takes its tab
 * labels from the adapter's page titles. The fragments and titles are fixed arrays created with
 * the activity, so pager position n is fragments[n] labelled titles[n]. No presenter is created,
 * and the base class's navigation and main-view callbacks are left empty.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.os.Bundle;
import android.support.design.widget.TabLayout;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.ixteria.shoppingmall.Mys.fragment.PTFragment;
import com.ixteria.shoppingmall.Mys.fragment.PTQFragment;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragmentActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;

/**
 * 我的拼团: two tabs, the user's group buys (PTFragment) and group-buy vouchers (PTQFragment).
 * A BaseFragmentActivity because the pages are BaseFragments; it pushes no pages of its own.
 */
public class MysPTActivity extends BaseFragmentActivity {
    /**
     * Must keep the same length and order as fragments, because getPageTitle indexes this array by
     * pager position.
     */
    private String[] titles = {"我的拼团", "拼团券"};
    /**
     * Created when the activity object is built; FragmentPagerAdapter calls getItem only for pages
     * its fragment manager does not already hold.
     */
    private Fragment[] fragments = {PTFragment.newInstance(0), PTQFragment.newInstance(1)};

    @Override
    protected int getLayoutId() {
        return R.layout.mys_pt_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        TitleBuilder builder = (TitleBuilder) findViewById(R.id.builder);
        TabLayout tabsLayout = (TabLayout) findViewById(R.id.tabsLayout);
        ViewPager viewPager = (ViewPager) findViewById(R.id.viewPager);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("我的拼团").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        viewPager.setAdapter(new FragmentPagerAdapter(getSupportFragmentManager()) {
            @Override
            public Fragment getItem(int position) {
                return fragments[position];
            }

            @Override
            public int getCount() {
                return fragments.length;
            }

            @Override
            public CharSequence getPageTitle(int position) {
                return titles[position];
            }
        });
        // Called after setAdapter so that the tabs are built from the adapter's count and titles.
        tabsLayout.setupWithViewPager(viewPager);
    }

    @Override
    protected void initView() {
    }

    @Override
    protected BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void onNavigationEvent(int type, String msg) {
    }

    @Override
    public void prepareMainView() {
    }

    @Override
    public void resetMainView() {
    }

    @Override
    public void clearSearchState() {
    }

    @Override
    public void clearRouteState() {
    }

    @Override
    public void setPageTag(String pageName) {
    }
}
