/*
 * Hosts one root page (mainFragment) and a hand-kept stack of pages above it (fragmentStack), all
 * placed in fragment_container. Switching uses hide and show transactions committed with state
 * loss allowed, not the framework back stack. pushFragment hides the current top page, or the root
 * when the stack is empty, and shows the new page; back presses pop one page, while
 * returnToTarget, clearToMain, clearFragmentStack and popToRoutsFragment unwind several pages at
 * once. openPage routes a Tip action type, an Integer code or an entity class to the page to push.
 * onResume and onPause are forwarded by hand to the top page, and subclasses supply the hooks that
 * reset the root view and clear search and route state.
 */
package com.ixteria.shoppingmall.base;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;

import com.zalvania.map.map3d.entity.BRTPoiEntity;
import com.ixteria.shoppingmall.Mys.bean.MessageCategory;
import com.ixteria.shoppingmall.Mys.fragment.MessageCarLotFragment;
import com.ixteria.shoppingmall.Mys.fragment.MessageFragment;
import com.ixteria.shoppingmall.Mys.fragment.MsgListFragment;
import com.ixteria.shoppingmall.Mys.fragment.MysCarPotFragment;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.found.fragment.FoundHDFragment;
import com.ixteria.shoppingmall.found.fragment.FoundPTFragment;
import com.ixteria.shoppingmall.group.fragment.CreateGroupFragment;
import com.ixteria.shoppingmall.group.fragment.HaveTeamFragment;
import com.ixteria.shoppingmall.group.fragment.LocationSearchFragment;
import com.ixteria.shoppingmall.main.bean.ActivityParamsInfoEntity;
import com.ixteria.shoppingmall.main.bean.FloorGuideManagerBean;
import com.ixteria.shoppingmall.main.fragment.DiscountFragment;
import com.ixteria.shoppingmall.main.fragment.FloorGuideFragment;
import com.ixteria.shoppingmall.main.fragment.FloorGuideManagerFragment;
import com.ixteria.shoppingmall.main.fragment.HappyNewFragment;
import com.ixteria.shoppingmall.main.fragment.HomeFragment;
import com.ixteria.shoppingmall.main.fragment.NavigationFragment;
import com.ixteria.shoppingmall.navigation.entity.IndoorDeatailEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorNaviEntity;
import com.ixteria.shoppingmall.navigation.entity.IndoorStoreEntity;
import com.ixteria.shoppingmall.navigation.entity.ShopDetailEntity;
import com.ixteria.shoppingmall.navigation.fragment.ChooiseShopFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorDetailFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorNavigationFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSearchShopFragment;
import com.ixteria.shoppingmall.navigation.fragment.IndoorSignFragment;
import com.ixteria.shoppingmall.navigation.fragment.MysCarManagerFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationChooisePoiFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationRoutsFragment;
import com.ixteria.shoppingmall.navigation.fragment.NavigationSearchFragment;
import com.ixteria.shoppingmall.navigation.fragment.RobStallFragment;
import com.ixteria.shoppingmall.navigation.fragment.RobStallSuccesFragment;
import com.ixteria.shoppingmall.shopping.fragment.ShopDetailFragment;
import com.ixteria.shoppingmall.shopping.fragment.ShopSearchFragment;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import map.entity.Tip;

import netty.bean.CreateTeamInPack;
import netty.bean.JoinTeamInPack;

/**
 * 带Fragment的Activity基类
 */

public abstract class BaseFragmentActivity<P extends BasePresenter> extends BaseActivity<P> {

    /**
     * openPage routes nothing while this is null, so a subclass must set it first.
     */
    public ShopDetailEntity shopDetail;
    /**
     * Root page, shown whenever the stack is empty; the unwinding methods switch back to it.
     */
    public Fragment mainFragment = null;
    /**
     * Pages above the root, oldest first; the last element is the visible top page, and each push
     * appends to it.
     */
    public List<Fragment> fragmentStack = new ArrayList<>();
    /**
     * Page that returnToTarget unwinds to; null means unwind all the way to mainFragment.
     */
    public Fragment targetFragment = null;
    /**
     * onBackPressed compares this with the stack size while the popped page is still in the list,
     * and resets it to 0 after a match.
     */
    public int searchShopIndex;
    @Override
    public void onResume() {
        super.onResume();
        if (fragmentStack == null || fragmentStack.size() <= 0) {
            return;
        }
        // The activity's resume is passed on to the top page; a top MysCarManagerFragment or
        // DiscountFragment also gets onVisibleRefresh, and the cast assumes it is a BaseFragment.
        fragmentStack.get(fragmentStack.size() - 1).onResume();
        if (fragmentStack != null && fragmentStack.size() > 0) {
            if (fragmentStack.get(fragmentStack.size() - 1) instanceof MysCarManagerFragment || fragmentStack.get(fragmentStack.size() - 1) instanceof DiscountFragment) {
                ((BaseFragment)fragmentStack.get(fragmentStack.size() - 1)).onVisibleRefresh();
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (fragmentStack == null || fragmentStack.size() <= 0) {
            return;
        }
        // Matches onResume: only the top page receives the forwarded pause.
        fragmentStack.get(fragmentStack.size() - 1).onPause();
    }

    public void switchFragment(Fragment from, Fragment to, int resId) {
        switchFragmentPushing(from, to, resId, false);
    }

    /**
     * With pushing true the target is appended to fragmentStack before the transaction. from is
     * hidden, to is added to fragment_container only the first time, and then it is shown.
     */
    public void switchFragmentPushing(Fragment from, Fragment to, int resId, boolean pushing) {

        if (pushing) {
            fragmentStack.add(to);
        }

        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        t.hide(from);
        if (!to.isAdded())
            t.add(R.id.fragment_container, to);
        // commitAllowingStateLoss lets the switch run even after the activity state has been
        // saved, at the risk that the change is lost on recreation.
        t.show(to)
                .commitAllowingStateLoss();
    }

    /**
     * Shows a page without hiding anything and without touching fragmentStack.
     */
    public void showFragment(Fragment to) {
        FragmentTransaction t = getSupportFragmentManager().beginTransaction();
        if (!to.isAdded()) {
            t.add(R.id.fragment_container, to);
        }
        t.show(to).commitAllowingStateLoss();
    }

    /**
     * Dismisses loading through the top page, which is cast to BaseFragment; it does nothing on an
     * empty stack.
     */
    public void hideTopLoading() {
        if (fragmentStack.size() > 0) {
            ((BaseFragment)fragmentStack.get(fragmentStack.size() - 1)).dismissLoading();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results are forwarded only to the root page, not to pages on the stack.
        if (mainFragment != null)
            mainFragment.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Example: with stack [A, B, C] and targetFragment B, C is hidden and B shown, the loop
     * removes C and stops at B with resetIndex 1, and the trim leaves [A, B]. With targetFragment
     * null, all three pages are removed, the root is shown and the list is cleared.
     */
    public void returnToTarget(int resId) {
        if (fragmentStack == null || fragmentStack.size() <= 0) {
            return;
        }

        // With no target, the top page gives way to the root.
        if (targetFragment == null) {
            switchFragment(fragmentStack.get(fragmentStack.size() - 1), mainFragment, resId);

        } else {
            switchFragment(fragmentStack.get(fragmentStack.size() - 1), targetFragment, resId);

            //先释放再重新加载地图
            if (targetFragment instanceof IndoorSearchShopFragment) {
                ((IndoorSearchShopFragment)targetFragment).onMapReleased();
                ((IndoorSearchShopFragment)targetFragment).onMapLoaded();
            }
        }

        // Stays 0 when the loop reaches the bottom without finding the target.
        int resetIndex = 0;
        FragmentTransaction removeTransaction = getSupportFragmentManager().beginTransaction();
        // Walks down from the top and removes each page from the manager until it reaches the
        // target; when targetFragment is null every page is removed.
        for (int i = fragmentStack.size() - 1; i >= 0; i--) {
            if (fragmentStack.get(i) == targetFragment) {
                resetIndex = i;
                break;
            }
            removeTransaction.remove(fragmentStack.get(i));
        }

        removeTransaction.commitAllowingStateLoss();
        if (targetFragment == null) {
            fragmentStack.clear();
        } else {
            // Trims the list to match, keeping the entries up to and including resetIndex.
            for (int i = fragmentStack.size() - 1; i > resetIndex; i--) {
                fragmentStack.remove(i);
            }
        }
    }

    public abstract void onNavigationEvent(int type, String msg);

    /**
     * Clearing the target first makes returnToTarget unwind everything back to the root, after
     * which the subclass resets the root view.
     */
    public void onReconnect() {
        targetFragment = null;
        returnToTarget(R.id.fragment_container);
        resetMainView();
    }

    @Override
    public void onBackPressed() {
        // With one page, goes back to the root. With more, the page below is prepared, the top is
        // hidden and removed, and the page below is shown. With none, the default back handling
        // runs.
        if (fragmentStack.size() > 0) {
            if (fragmentStack.size() == 1) {
                targetFragment = null;//返回首页，清空targetFragment
                clearToMain();
            } else {
                // Runs the reveal handling for the page about to become visible again.
                notifyFragmentHidden(fragmentStack.get(fragmentStack.size() - 2));
                Fragment rf = fragmentStack.get(fragmentStack.size() - 1);
                switchFragment(fragmentStack.get(fragmentStack.size() - 1), fragmentStack.get(fragmentStack.size() - 2), R.id.fragment_container);

                // Example: with searchShopIndex 3 and the search page popped as the third entry,
                // the size is still 3 here, so the target is cleared and the index reset.
                if (rf instanceof IndoorSearchShopFragment && searchShopIndex == fragmentStack.size()) {
                    targetFragment = null;  //搜索页查询界面，清空targetFragment
                    searchShopIndex = 0 ;
                }
                // The popped page is removed both from the fragment manager and from the list, so
                // the two stay in step.
                getSupportFragmentManager().beginTransaction().remove(rf).commitAllowingStateLoss();
                fragmentStack.remove(rf);

            }
        } else {
            super.onBackPressed();
        }
    }

    public abstract void prepareMainView();

    public abstract void resetMainView();

    public abstract void clearSearchState();

    public abstract void clearRouteState();

    public void clearFragmentStack() {
        // Needs a non-empty stack, because index 0 is read before anything else. prepareMainView
        // runs before the root is shown, whereas clearToMain clears the list and calls
        // resetMainView first.
        Fragment r = fragmentStack.get(0);
        prepareMainView();
        switchFragment(r, mainFragment, R.id.fragment_container);
        getSupportFragmentManager().beginTransaction().remove(r).commitAllowingStateLoss();
        fragmentStack.clear();
    }

    public abstract void setPageTag(String pageName);

    /**
     * Removes pages from the top until it reaches a NavigationRoutsFragment, which it returns
     * still on the stack. If there is none, every page is removed and null is returned. Counting
     * the index down keeps the lower indices valid after each remove.
     */
    public NavigationRoutsFragment popToRoutsFragment() {
        for (int i = fragmentStack.size() - 1; i >= 0; i--) {
            if (fragmentStack.get(i) instanceof NavigationRoutsFragment) {
                return (NavigationRoutsFragment) fragmentStack.get(i);
            } else {
                getSupportFragmentManager().beginTransaction().remove(fragmentStack.get(i)).commitAllowingStateLoss();
                fragmentStack.remove(i);
            }
        }
        return null;
    }

    /**
     * True only while the root is visible, that is with an empty stack, and that root is a
     * NavigationFragment.
     */
    public boolean isNavigationHome() {
        return fragmentStack.size() == 0 && mainFragment != null && mainFragment instanceof NavigationFragment;
    }

    /**
     * 压入新页面，并移除原来的栈顶页面
     * @param f
     */
    public void replaceTopFragment(Fragment f) {
        // The new page is pushed first so that it hides the old top, and then the old top is
        // removed from the manager and the list; on an empty stack this is a plain push.
        Fragment topFragment = null;
        if (fragmentStack.size() > 0) {
            topFragment = fragmentStack.get(fragmentStack.size() - 1);
        }
        pushFragment(f);
        if (topFragment != null) {
            getSupportFragmentManager().beginTransaction().remove(topFragment).commitAllowingStateLoss();
            fragmentStack.remove(topFragment);
        }
    }

    /**
     * Like replaceTopFragment, except that it clears search state first and drops the previous top
     * only when that page is a CreateGroupFragment.
     */
    public void showGroupFragment(Fragment f) {
        Fragment topFragment = null;
        if (fragmentStack.size() > 0) {
            topFragment = fragmentStack.get(fragmentStack.size() - 1);
        }
        clearSearchState();
        pushFragment(f);

        if (topFragment != null) {
            if (topFragment instanceof CreateGroupFragment) {
                getSupportFragmentManager().beginTransaction().remove(topFragment).commitAllowingStateLoss();
                fragmentStack.remove(topFragment);
            }
        }

    }

    /**
     * Returns the lowest BaseGroupFragment on the stack, or null if there is none.
     */
    public BaseGroupFragment findGroupFragment() {
        if (fragmentStack.size() > 0) {
            for (int i = 0; i < fragmentStack.size(); i++) {
                if (fragmentStack.get(i) instanceof BaseGroupFragment) {
                    return (BaseGroupFragment) fragmentStack.get(i);
                }
            }
        }
        return null;
    }

    /**
     * An empty stack means the root is the page to hide; otherwise the current top is hidden.
     */
    public void pushFragment(Fragment f) {
        if (fragmentStack.size() == 0) {
            switchFragmentPushing(mainFragment, f, R.id.fragment_container, true);
        } else {
            switchFragmentPushing(fragmentStack.get(fragmentStack.size() - 1), f, R.id.fragment_container, true);
        }
    }

    /**
     * The payload goes under "obj" only when it is non-null, and the action always goes under
     * "poiMode" for the target page to read.
     */
    public Bundle createPoiBundle(int action, Serializable object) {
        Bundle bundle = new Bundle();
        if (object != null) {
            bundle.putSerializable("obj", object);
        }
        bundle.putInt("poiMode", action);
        return bundle;
    }

    /**
     * Needs a non-empty stack. Only the bottom page is explicitly hidden and removed, after the
     * list is cleared and the root view is reset.
     */
    public void clearToMain() {
        Fragment r = fragmentStack.get(0);
        fragmentStack.clear();

        resetMainView();
        switchFragment(r, mainFragment, R.id.fragment_container);
        getSupportFragmentManager().beginTransaction().remove(r).commitAllowingStateLoss();

    }

    public void openPage(Object obj) {
        // This check runs before any state is cleared, so a refused request leaves search and
        // route state untouched.
        if (shopDetail == null) {
            ToastUtils.showToast(activity,"正在获取商场信息,请稍后.");
            return;
        }
        // Every accepted request clears search and route state, even when obj matches no branch
        // below.
        clearSearchState();
        clearRouteState();

        if (obj instanceof Tip) {
            // Action types are grouped: 3 to 6, 21, 24 and 25 push a new route page; 8, 9 and 16
            // return to an existing route page with the picked point; 17 to 20 push a point
            // chooser; the other listed codes each open one page; unlisted codes do nothing.
            switch (((Tip) obj).getAction_type()) {
                case 3:
                case 4:
                case 5:
                case 6:
                case 21:
                case 24:
                case 25:
                {
                    Tip addr = (Tip) obj;
                    // A longitude above 1000 cannot be a degree value, so such a point is given
                    // coordinate type 1 before it is routed.
                    if (addr.getLng() > 1000) {
                        addr.setCoordType(1);
                    }
                    pushFragment(new NavigationRoutsFragment().withArguments(createPoiBundle(addr.getAction_type(), addr)));

                }
                break;
                case 8:
                case 9:
                case 16: {
                    // If no route page is on the stack, popToRoutsFragment has already removed
                    // every page and the picked point is not used.
                    NavigationRoutsFragment fragment = popToRoutsFragment();
                    if (fragment != null) {
                        showFragment(fragment);
                        Tip addr = (Tip) obj;
                        if (addr.getLng() > 1000) {
                            addr.setCoordType(1);
                        }
                        fragment.onPointPicked(addr);
                    }
                }
                break;
                case 17:
                case 18:
                case 19:
                case 20:
                    pushFragment(NavigationChooisePoiFragment.newInstance(createPoiBundle(((Tip) obj).getAction_type(), (Tip) obj)));
                    break;
                case 23:
                    pushFragment(RobStallSuccesFragment.newInstance(createPoiBundle(((Tip) obj).getAction_type(), (Tip) obj)));
                    break;
                case 65:
                    pushFragment(MysCarPotFragment.newInstance(new Bundle()));
                    break;
                case 66: {
                    Bundle b = new Bundle();
                    b.putString("poiId", ((Tip) obj).getPoiID());
                    b.putString("poiName", ((Tip) obj).getAddrName());
                    pushFragment(ShopDetailFragment.newInstance(b));
                }
                break;
                case 67://消息
                    pushFragment(new MessageFragment());
                    break;
                case 69: {
                    Bundle b = new Bundle();
                    b.putString("title", ((Tip) obj).getAddrName());
                    b.putString("msgId", ((Tip) obj).getAddrDetail());
                    pushFragment(MessageCarLotFragment.newInstance(b));
                }
                break;
                default:
                    break;
            }
        } else if (obj instanceof IndoorStoreEntity.CategoryListBean) {
            //进入室内商铺搜索
            pushFragment(new IndoorSearchShopFragment().withArguments(createPoiBundle(7, (IndoorStoreEntity.CategoryListBean) obj)));
        } else if (obj instanceof BRTPoiEntity) {
            // A BRTPoiEntity is converted to a Tip and opens the same route page as Tip action 6,
            // with mode 6.
            pushFragment(new NavigationRoutsFragment().withArguments(createPoiBundle(6, MallUtils.tipFromBrtPoiEntity((BRTPoiEntity) obj))));
        } else if (obj instanceof IndoorNaviEntity) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("navi", (Serializable) obj);
            pushFragment(IndoorNavigationFragment.newInstance(bundle));
        } else if (obj instanceof FloorGuideManagerBean) {
            Bundle bundle = new Bundle();
            bundle.putSerializable("bean", (Serializable) obj);
            new FloorGuideManagerFragment();
            pushFragment(FloorGuideManagerFragment.newInstance(bundle));
        } else if (obj instanceof Integer) {
            // Where a bundle is built, the code itself is passed on as poiMode; codes not listed
            // push nothing.
            switch ((int)obj) {

                case 1:
                    pushFragment(NavigationSearchFragment.newInstance(createPoiBundle((Integer) obj, (Serializable) null)));//导航搜索
                    break;
                case 2:
                    pushFragment(IndoorSearchFragment.newInstance(createPoiBundle((Integer) obj, (Serializable) null)));//室内搜索
                    break;
                case 21:
                    pushFragment(new MysCarManagerFragment());//我的车位
                    break;
                case 22:
                    pushFragment(RobStallFragment.newInstance(createPoiBundle((Integer) obj, (Serializable) null)));
                    break;
                case 32://优惠
                    pushFragment(new DiscountFragment());
                    break;
                case 33:// 发现，活动
                    pushFragment(new FoundHDFragment());
                    break;
                case 34:// 楼层导购
                    pushFragment(new FloorGuideFragment());
                    break;
                case 35:// 楼层导购管理
                    pushFragment(new FloorGuideManagerFragment());
                    break;
                case 36:
                    pushFragment(new FoundPTFragment());
                    break;
                case 48:
                    pushFragment(CreateGroupFragment.newInstance(new Bundle()));
                    break;
                case 52:
                    pushFragment(LocationSearchFragment.newInstance(new Bundle()));
                    break;
                case 53://组队页面，不显示开启语音
                    Bundle b = new Bundle();
                    b.putBoolean("isShowOpenVoice", false);
                    pushFragment(HaveTeamFragment.newInstance(b));
                    break;
                case 70:
                    pushFragment(ShopSearchFragment.newInstance(new Bundle()));
                    break;
                case 71:// 选择商场
                    pushFragment(new ChooiseShopFragment());
                    break;
                case 72://签到
                    pushFragment(new IndoorSignFragment());
                    break;
            }
        } else if (obj instanceof CreateTeamInPack) {
            // Both team packets open HaveTeamFragment, under different bundle keys ("createTeam"
            // or "joinTeam") so the page can tell them apart.
            Bundle b = new Bundle();
            b.putSerializable("createTeam", (CreateTeamInPack) obj);
            pushFragment(HaveTeamFragment.newInstance(b));
        } else if (obj instanceof JoinTeamInPack) {
            Bundle b = new Bundle();
            b.putSerializable("joinTeam", (JoinTeamInPack) obj);
            pushFragment(HaveTeamFragment.newInstance(b));
        } else if (obj instanceof MessageCategory) {
            Bundle b = new Bundle();
            b.putSerializable("car",(MessageCategory)obj);
            pushFragment(MsgListFragment.newInstance(b));
        } else if (obj instanceof ActivityParamsInfoEntity) {
            pushFragment(HappyNewFragment.newInstance((ActivityParamsInfoEntity)obj));
        } else if (obj instanceof IndoorDeatailEntity) {
            pushFragment(IndoorDetailFragment.newInstance((IndoorDeatailEntity)obj));
        }
    }

    /**
     * onBackPressed calls this with the page about to be shown again. It sets the page tag for the
     * three main pages and reloads search history, the store list or map state for the others;
     * only the first matching instanceof branch runs.
     */
    public void notifyFragmentHidden(Fragment fragment) {
        if (fragment instanceof HomeFragment) {
            setPageTag("HomeFragment");
        } else if (fragment instanceof NavigationFragment) {
            setPageTag("NavigationFragment");
            ((NavigationFragment) fragment).adjustTopOffset();
        } else if (fragment instanceof NavigationRoutsFragment) {
            setPageTag("NavigationRoutsFragment");
            ((NavigationRoutsFragment) fragment).onMapLoaded();
            ((NavigationRoutsFragment)fragment).onMapReleased();
        } else if (fragment instanceof NavigationSearchFragment) {
            ((NavigationSearchFragment) fragment).loadSearchHistory();
        } else  if (fragment instanceof IndoorSearchFragment) {
            ((IndoorSearchFragment) fragment).requestStoreList();
        } else if (fragment instanceof BaseMapFragment) {
            ((BaseMapFragment)fragment).onMapLoaded();
            ((BaseMapFragment)fragment).onMapReleased();
        }
    }
}
