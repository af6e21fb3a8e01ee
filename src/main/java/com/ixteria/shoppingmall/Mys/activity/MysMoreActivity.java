/*
 * Shows the current sex and birthday from the launching intent as a radio group and three
 * DatePickerView wheels, and keeps each wheel's choice in year, month and day as the user scrolls.
 * When the sure button is pressed, onClick checks that the day exists in the chosen month and then
 * sends userId, sex and birthday to the presenter. onUpdateSuccess then returns those same values
 * to the caller and closes the screen.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.RadioGroup;

import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.Mys.view.DatePickerView;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastHelper;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 更多信息: sex (0 男, 1 女, 2 保密; the "sex" extra is an int) and birthday ("yyyy-MM-dd") on three
 * wheels. Saved through UserPresenter.updateUser; the new values go back as Strings under "sex" and
 * "birthday".
 */
public class MysMoreActivity extends BaseActivity implements View.OnClickListener, MysContract.DressView {
    /**
     * The index in this array is the sex code: positions 0, 1 and 2 map to the three buttons, both
     * when checking the button named by the intent and when turning the checked button back into a
     * code.
     */
    private static final int[] SEX_IDS = {R.id.rb_man, R.id.rb_woman, R.id.rb_secret};
    private RadioGroup rg_sex;
    /**
     * These are zero-padded strings in the form the wheels show. initData fills them from the
     * intent, and each wheel's listener updates them.
     */
    private String year, month, day;
    private String sex;

    @Override
    protected BasePresenter createPresenter() {
        return presenter = new UserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_more_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        ((TitleBuilder) findViewById(R.id.builder)).setLeftIcon(R.mipmap.outdoor_icon_leftflow).setTitle("更多").setLeftClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        rg_sex = (RadioGroup) findViewById(R.id.rg_sex);
        // The extra must be 0 to 2 because it indexes SEX_IDS; when it is absent it defaults to 2,
        // the third button.
        rg_sex.check(SEX_IDS[getIntent().getIntExtra("sex", 2)]);
        findViewById(R.id.sure).setOnClickListener(this);

        String birthday = getIntent().getStringExtra("birthday");
        // With no birthday the wheels start at 1990-01-01; otherwise the string is split on "-"
        // and parts 0, 1 and 2 are taken as year, month and day.
        String[] ymd = TextUtils.isEmpty(birthday) ? new String[]{"1990", "01", "01"} : birthday.split("-");
        int thisYear = Calendar.getInstance().get(Calendar.YEAR);
        // The year wheel runs from 1930 up to the current year.
        year = initPicker(R.id.picker_year, 1930, thisYear, ymd[0], 0);
        month = initPicker(R.id.picker_month, 1, 12, ymd[1], 1);
        // The day wheel always offers 1 to 31; onClick catches days that do not exist in shorter
        // months.
        day = initPicker(R.id.picker_day, 1, 31, ymd[2], 2);
    }

    private String initPicker(int id, int from, int to, String selected, final int field) {
        List<String> items = new ArrayList<>();
        for (int i = from; i <= to; i++) {
            // %02d pads to two digits, so month 1 becomes "01"; four-digit years are unchanged.
            items.add(String.format("%02d", i));
        }
        DatePickerView picker = (DatePickerView) findViewById(id);
        picker.setData(items);
        picker.setSelected(selected);
        picker.setOnSelectListener(new DatePickerView.OnSelectListener() {
            @Override
            public void onSelect(String text) {
                // field says which field this wheel writes: 0 is year, 1 is month and any other
                // value is day.
                if (field == 0) year = text;
                else if (field == 1) month = text;
                else day = text;
            }
        });
        // The starting value is returned so that the field holds it even if the wheel is never
        // moved.
        return selected;
    }

    @Override
    protected void initView() {
    }

    @Override
    public void onClick(View v) {
        // Turns the checked button back into its index as text; for example, rb_woman becomes "1".
        for (int i = 0; i < SEX_IDS.length; i++) {
            if (SEX_IDS[i] == rg_sex.getCheckedRadioButtonId()) {
                sex = String.valueOf(i);
            }
        }
        Calendar c = Calendar.getInstance();
        // Calendar months are 0-based, hence month - 1. Setting day 1 keeps the calendar in the
        // chosen month for the check. Example: 2023-02-30 gives February 2023 with 28 days; since
        // 30 > 28 the toast shows and nothing is sent, while 2024-02-29 passes.
        c.set(Integer.parseInt(year), Integer.parseInt(month) - 1, 1);
        if (Integer.parseInt(day) > c.getActualMaximum(Calendar.DAY_OF_MONTH)) {
            showToast("日期无效");
            return;
        }
        Map<String, String> params = new HashMap<>();
        // userId comes from the "info" preferences and is an empty string when absent.
        params.put("userId", getSharedPreferences("info", MODE_PRIVATE).getString("userId", ""));
        params.put("sex", sex);
        params.put("birthday", year + "-" + month + "-" + day);
        ((UserPresenter) presenter).updateUser(params);
    }

    @Override
    public void onUpdateSuccess() {
        Intent intent = new Intent();
        intent.putExtra("sex", sex);
        // The result is built from the same fields that onClick sent.
        intent.putExtra("birthday", year + "-" + month + "-" + day);
        setResult(RESULT_OK, intent);
        finish();
    }

    @Override
    public void showToast(String msg) {
        ToastHelper.getInstance().showToast(activity, msg);
    }

    @Override
    public void showUserData(UserData userData) {
    }

    @Override
    public void showPtQuota(PtQBean ptQBean) {
    }

    @Override
    public void showMsgCount(MsgCount msgCount) {
    }

    @Override
    public void showPhotoUrl(PhotoUrl photoUrl) {
    }
}
