/*
 * Drives a search screen for picking a place inside one building. Text typed in the search box
 * becomes keyword queries to an IndoorSearchPresenter2, whose callbacks fill two RecyclerViews: a
 * history list (mRecyclerView) and a live result list (mStubRecyclerView). initView reads the
 * building id and name from the host activity and calls loadPoiDetail, and the building id also
 * goes with each search, tap and clear request. A tap in either list goes through the shared
 * itemClickListener, which passes the tip and the current history to the presenter and then asks
 * for that tip's details.
 */
package com.ixteria.shoppingmall.group.fragment;

import android.app.Dialog;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseFragment;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseRvAdapter;
import com.ixteria.shoppingmall.base.CoreApp;
import com.ixteria.shoppingmall.navigation.adapter.NavigationSearchHoistoryAdapter;
import com.ixteria.shoppingmall.navigation.contract.NavigationContract;
import com.ixteria.shoppingmall.navigation.presenter.IndoorSearchPresenter2;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.view.ClearableEditTextWithIcon;

import java.util.ArrayList;
import java.util.List;

import map.MapSwitcher;
import map.entity.Tip;

import netty.NettyClient;
import netty.packet.TeamInfoPack;

/**
 * desc: 地址选择搜索页面
 */
public class LocationSearchFragment extends BaseFragment<IndoorSearchPresenter2> implements
		NavigationContract.IndoorSearchView, ClearableEditTextWithIcon.OnTextChangeListener {
	@BindView(R.id.et_search)
	ClearableEditTextWithIcon et_search;
	@BindView(R.id.tv_home)
	TextView tv_home;
	@BindView(R.id.tv_address)
	TextView tv_address;
	@BindView(R.id.linear_location)
	LinearLayout linear_location;
	@BindView(R.id.linear_home)
	LinearLayout linear_home;
	@BindView(R.id.listview)
	RecyclerView mRecyclerView;
	@BindView(R.id.stub_search_list)
	RecyclerView mStubRecyclerView;
	@BindView(R.id.tv_clear_history)
	TextView tv_clear_history;

	/**
	 * Both stay null when the host activity has no shopDetail; buildingName is handed to each
	 * adapter when it is built.
	 */
	String buildingId;
	String buildingName;
	/**
	 * Map helper from the application; while it is null, onAfterTextChanged ignores all input.
	 */
	private MapSwitcher config = null;
	/**
	 * Both are created lazily on first use: historyAdapter backs mRecyclerView and stubAdapter
	 * backs mStubRecyclerView.
	 */
	private NavigationSearchHoistoryAdapter<Tip> historyAdapter, stubAdapter;
	private boolean searchActive = true; // 输入为空时不再显示搜索结果

	@Override
	protected IndoorSearchPresenter2 createPresenter() {
		return initPresenter();
	}

	public static LocationSearchFragment newInstance(Bundle args) {
		LocationSearchFragment fragment = new LocationSearchFragment();
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	protected int getLayoutId() {
		return R.layout.fragment_natigation_search;
	}

	@Override
	protected void initData(Bundle savedInstanceState) {
		setStatusBarResource(R.drawable.home_title);
		config = CoreApp.getInstance().getMapHelper();
		linear_location.setVisibility(View.GONE);

		et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
			@Override
			public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
				boolean flag = false;
				// Only the keyboard's search key is consumed, and only to hide the keyboard,
				// because the query already runs on every text change.
				if (actionId == EditorInfo.IME_ACTION_SEARCH) {
					MallUtils.hideKeyboard(et_search);
					flag = true;
				}
				return flag;
			}
		});
		et_search.addTextChangeListener(this);
	}

	@Override
	public void onTextChanged2(CharSequence s, int start, int before, int count) {
	}

	@Override
	public void onAfterTextChanged(Editable s) {
		if (config != null) {
			// A non-empty keyword turns results back on and starts a query whose answer returns
			// through onSearchResult; an empty box turns results off and hides the result list at
			// once.
			if (!TextUtils.isEmpty(s.toString())) {
				searchActive = true;
				presenter.searchPoiByKeyword(s.toString(), buildingId);
			} else {
				searchActive = false;
				showStubResults(null);
			}
		}
	}

	@Override
	public void showSearchResults(List<Tip> tipList) {
		// These results replace the history list's contents, not the live result list.
		showSearchHistory(tipList, null);
	}

	@Override
	public void showHistory() {
		showSearchHistory(null, null);
	}

	/**
	 * Takes either a whole list or one tip. tipList replaces the contents or seeds a new adapter;
	 * a non-null tip is appended to an existing adapter, or becomes a one-item list when the
	 * adapter is first built.
	 */
	public void showSearchHistory(List<Tip> tipList, Tip tip) {
		if (this.historyAdapter == null) {
			mRecyclerView.setLayoutManager(createLayoutManager());
			List<Tip> result = tipList;
			if (tipList == null && tip != null) {
				result = new ArrayList<>();
				result.add(tip);
			}
			historyAdapter = new NavigationSearchHoistoryAdapter<>(activity,
					R.layout.fragment_natigation_search_result_item, result, 0, 9, buildingName);
			mRecyclerView.setAdapter(historyAdapter);
			historyAdapter.setOnItemClickListener(itemClickListener);
		} else {
			if (tip != null) {
				historyAdapter.addItem(tip);
			} else {
				historyAdapter.setData(tipList);
			}
		}
		// INVISIBLE keeps the clear button's space in the layout. The null check matters because
		// unbinding sets tv_clear_history to null.
		if (!(historyAdapter.getData() != null && historyAdapter.getData().size() > 0)) {
			if (!this.viewDestroyed && tv_clear_history != null) {
				tv_clear_history.setVisibility(View.INVISIBLE);
			}
		} else {
			if (!this.viewDestroyed && tv_clear_history != null) {
				tv_clear_history.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onPoiChosen(Tip tip) {

	}

	@Override
	public void onTipAction(Tip tip, int index) {

	}

	public void onTipCleared(Tip clearedTip) {

	}

	@Override
	public void showSetFailed() {

	}

	/**
	 * Example: typing "a" then "ab" sends two queries; if the answer for "a" arrives after "ab" is
	 * in the box, "a" does not equal "ab" and it is dropped. After the box is cleared,
	 * searchActive is false, so a late answer is dropped as well.
	 */
	@Override
	public void onSearchResult(List<Tip> tipList, String keyword) {
		// 只显示与当前输入一致的搜索结果
		if (searchActive && et_search != null && keyword.equals(et_search.getText().toString())) {
			showStubResults(tipList);
		}
	}

	@Override
	public void showToast(String errorMsg) {

	}

	/**
	 * Null or empty data hides the list with GONE, so it takes no space, and a non-empty list
	 * shows it. The adapter is built on the first call even when the data is null.
	 */
	private void showStubResults(List<Tip> tipList) {
		if (this.stubAdapter == null) {
			mStubRecyclerView.setLayoutManager(createLayoutManager());
			stubAdapter = new NavigationSearchHoistoryAdapter<>(activity,
					R.layout.fragment_natigation_search_result_item, tipList, 1, 9,
					buildingName);
			mStubRecyclerView.setAdapter(stubAdapter);
			stubAdapter.setOnItemClickListener(itemClickListener);
		} else {
			stubAdapter.setData(tipList);
		}

		if (tipList != null && tipList.size() > 0) {
			if (mStubRecyclerView.getVisibility() == View.GONE)
				mStubRecyclerView.setVisibility(View.VISIBLE);
		} else {
			if (mStubRecyclerView.getVisibility() == View.VISIBLE)
				mStubRecyclerView.setVisibility(View.GONE);
		}
	}

	/**
	 * Each list needs its own manager, because a LinearLayoutManager can be attached to only one
	 * RecyclerView at a time.
	 */
	private LinearLayoutManager createLayoutManager() {
		LinearLayoutManager manager = new LinearLayoutManager(activity);
		manager.setOrientation(LinearLayoutManager.VERTICAL);
		manager.setReverseLayout(false);
		return manager;
	}

	BaseRvAdapter.OnItemClickListener itemClickListener = new BaseRvAdapter.OnItemClickListener() {
		@Override
		public void onItemClick(Object item, int position, int viewType, int adapterType) {
			MallUtils.hideKeyboard(et_search);

			if (item instanceof Tip) {
				Tip t = (Tip) item;
				if (t != null) {
					// The history contents are null here if no history list has been built yet.
					presenter.searchInBuilding(t, historyAdapter == null ? null : historyAdapter.getData(), buildingId);
					onTipSelected(t);
				}
			}
		}
	};

	@Override
	public void onTipSelected(Tip tip) {
		presenter.fetchPoiDetail(tip);
	}

	@Override
	public void onMessage(TeamInfoPack teamInfoPack) {
		// Shows a progress indicator, then gives the team packet to the shared NettyClient to send
		// as a geo request.
		showProgress("请稍后");
		NettyClient.getInstance().sendGeoRequest(teamInfoPack);
	}

	@Override
	protected void initView() {
		// buildingId must be set before attachPresenter, which passes it to loadPoiDetail.
		if (activity != null && activity.shopDetail != null) {
			buildingId = activity.shopDetail.getBuildingId();
			buildingName = activity.shopDetail.getBuildingName();
		}
		attachPresenter();

		MallUtils.showKeyboard(et_search);
	}

	public void attachPresenter() {
		presenter.loadPoiDetail(1, buildingId);
	}

	protected IndoorSearchPresenter2 initPresenter() {
		presenter = new IndoorSearchPresenter2();
		return presenter;
	}

	@OnClick({ R.id.image_back, R.id.tv_clear_history })
	public void onClick(View view) {
		MallUtils.hideKeyboard(et_search);

		switch (view.getId()) {
		case R.id.image_back:
			activity.onBackPressed();
			break;
		case R.id.tv_clear_history:
			// With no history there is nothing to clear, so no confirmation dialog appears.
			if (historyAdapter == null || historyAdapter.getItemCount() == 0) {
				return;
			}
			// The previous dialog is passed in and the returned one is kept for the next time.
			// Only the confirm callback calls dismissPoi for this building.
			clearDialog = DialogManager.getInstance().showClearConfirm(activity, clearDialog, new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					presenter.dismissPoi(1, buildingId);
				}
			});
			break;
		}
	}

	private Dialog clearDialog = null;

	@Override
	public void onDestroy() {
		super.onDestroy();

	}
}
