/*
 * Collects a car's plate one character per slot and submits it to bind the car to the stored user.
 * Eight radio buttons form the slots. The radio group listener keeps currentButton, selectedIndex
 * and the keyboard layout in step whenever a slot is checked. onTextInput and onDeleteKey move the
 * cursor by checking the next or previous child. The new-car toggle switches between seven and
 * eight slots. Pressing sure joins the texts of the first plateLength slots and sends only a
 * full-length plate to CarPresenter.bindCar; onBindSuccess then closes the screen.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.CarInfoEntity;
import com.ixteria.shoppingmall.Mys.bean.CarPot;
import com.ixteria.shoppingmall.Mys.bean.CarsBean;
import com.ixteria.shoppingmall.Mys.presenter.CarPresenter;
import com.ixteria.shoppingmall.Mys.view.XKeyboardView;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.util.List;

/**
 * desc   :绑定车辆
 */
public class MysAddCarActivity extends BaseActivity implements View.OnClickListener
        , MysContract.CarManagerView, XKeyboardView.KeyboardInputListener {
    private RadioGroup radioGroup;
    private RadioButton currentButton;
    private XKeyboardView keyboard;
    /**
     * Rebuilt from the slots on every sure press, so it never holds text from an earlier attempt.
     */
    private StringBuilder plateBuilder;

    private RadioButton radioButton1, radioButton2, radioButton3, radioButton4, radioButton5,
            radioButton6, radioButton7, radioButton8;
    private Button sureButton;
    private TextView newCarView;

    /**
     * Last layout sent to the keyboard. It starts at 0, so the first setKeyboardType call always
     * reaches the keyboard.
     */
    private int keyType;
    private ImageView newCarIcon;
    private String userId;

    /**
     * Index of the slot being edited. It starts at 2 to match currentButton = radioButton3, which
     * is set at the end of initData.
     */
    private int selectedIndex = 2;
    /**
     * Number of slots that count toward the plate: 7 normally, 8 while newCarMode is on. Cursor
     * moves and the sure check both stop at this bound.
     */
    private int plateLength = 7;
    private boolean newCarMode = false;
    @BindView(R.id.builder)
    TitleBuilder builder;

    @Override
    protected BasePresenter createPresenter() {
        return newPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_add_car_layout;
    }


    @Override
    protected void initData(Bundle savedInstanceState) {
        // userId is read from the private "info" preferences with an empty default and is passed
        // to bindCar unchanged.
        SharedPreferences sp = getSharedPreferences("info", Context.MODE_PRIVATE);
        userId = sp.getString("userId", "");

        builder
                .setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("添加车辆")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        finish();
                    }
                });

        radioGroup = (RadioGroup) findViewById(R.id.radio_group);
        radioButton1 = (RadioButton) findViewById(R.id.radio_button1);
        radioButton2 = (RadioButton) findViewById(R.id.radio_button2);
        radioButton3 = (RadioButton) findViewById(R.id.radio_button3);
        radioButton4 = (RadioButton) findViewById(R.id.radio_button4);
        radioButton5 = (RadioButton) findViewById(R.id.radio_button5);
        radioButton6 = (RadioButton) findViewById(R.id.radio_button6);
        radioButton7 = (RadioButton) findViewById(R.id.radio_button7);
        radioButton8 = (RadioButton) findViewById(R.id.radio_button8);

        // Each tag equals the button's slot index, and the check listener reads it back into
        // selectedIndex. onTextInput, onDeleteKey and the sure loop look buttons up by that same
        // index through getChildAt, so the group's child order must match these tags.
        radioButton1.setTag(0);
        radioButton2.setTag(1);
        radioButton3.setTag(2);
        radioButton4.setTag(3);
        radioButton5.setTag(4);
        radioButton6.setTag(5);
        radioButton7.setTag(6);
        radioButton8.setTag(7);

        keyboard = (XKeyboardView) findViewById(R.id.view_keyboard);
        // The keyboard's key presses arrive in this activity through onTextInput and onDeleteKey.
        keyboard.setIOnKeyboardListener(this);

        sureButton = (Button) findViewById(R.id.sure);
        newCarView = (TextView) findViewById(R.id.new_car);
        newCarIcon = (ImageView) findViewById(R.id.new_car_iv);

        sureButton.setOnClickListener(this);
        newCarView.setOnClickListener(this);
        //radioGroup默认支持互斥性选择，也可以自己实现
        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {


            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int ID) {
                // 获取被选中的RadioButton
                currentButton = (RadioButton) findViewById(ID);
                // This fires both for a user tap and for the setChecked calls made by the cursor
                // methods, so this is where currentButton, selectedIndex and the keyboard layout
                // are brought back in step.
                int index = (int) currentButton.getTag();
                selectedIndex = index;
                updateKeyType();

            }
        });
        // selectedIndex is still 2 here, so the keyboard starts on layout 3. No slot has been
        // checked yet, so currentButton is set directly to the matching third button.
        updateKeyType();
        currentButton = radioButton3;


    }

    // keyboard layout depends on which plate slot is selected
    private void updateKeyType() {
        // Slot 0 gets layout 1 and slot 1 gets layout 2; every later slot shares layout 3. For
        // example, moving from slot 1 to slot 2 switches to layout 3, and moving on to slot 3
        // sends nothing new.
        if (selectedIndex == 0) {
            setKeyboardType(1);
        } else if (selectedIndex == 1) {
            setKeyboardType(2);
        } else {
            setKeyboardType(3);
        }
    }

    /**
     * Stores the presenter in the base-class field as well as returning it, which the casts in
     * onClick rely on.
     */
    protected CarPresenter newPresenter() {
        presenter = new CarPresenter();
        return (CarPresenter) presenter;
    }

    @Override
    protected void initView() {

    }


    /**
     * Only forwards a change, so checking several slots that share a layout does not reset the
     * keyboard each time.
     */
    private void setKeyboardType(int temp) {
        if (keyType != temp) {
            keyType = temp;
            keyboard.setKeyType(temp);
        }
    }

    @Override
    public void onTextInput(String text) {
        // Writes the character into the current slot, then advances the cursor by checking the
        // next child, which also runs the check listener.
        currentButton.setText(text);
        selectedIndex++;
        if (selectedIndex < plateLength) {
            currentButton = (RadioButton) radioGroup.getChildAt(selectedIndex);
            currentButton.setChecked(true);
        } else {
            // At the last slot the index is stepped back, so the cursor stays put and the next key
            // overwrites that slot. With 7 slots and index 6, the index rises to 7, fails the
            // bound and returns to 6.
            selectedIndex--;
        }
    }

    @Override
    public void onDeleteKey() {
        // The current slot is always cleared, even at slot 0, where the cursor cannot move further
        // back.
        currentButton.setText("");
        if (selectedIndex == 0) {
            return;
        }
        selectedIndex--;
        currentButton = (RadioButton) radioGroup.getChildAt(selectedIndex);
        currentButton.setChecked(true);
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        switch (id) {
            case R.id.sure:
                plateBuilder = new StringBuilder();
                // Only the first plateLength children are read, so the eighth slot's text is
                // ignored while it is hidden.
                for (int i = 0; i < plateLength; i++) {
                    RadioButton rb = (RadioButton) radioGroup.getChildAt(i);
                    String text = rb.getText().toString();
                    plateBuilder.append(text);
                }
                // Empty slots add nothing to the joined text, so any unfilled slot leaves it
                // shorter than plateLength. With 7 slots and one left blank the length is 6, and
                // the toast is shown instead of a bind request.
                if (plateBuilder.length() < plateLength) {
                    Toast.makeText(MysAddCarActivity.this, "请输入正确的车牌号码！", Toast.LENGTH_SHORT).show();
                } else {
                    ((CarPresenter) presenter).bindCar(userId, plateBuilder.toString());
                }
                break;
            case R.id.new_car:
                // Turning the mode on only reveals the eighth slot and does not move the cursor.
                newCarMode = !newCarMode;
                if (newCarMode) {
                    newCarIcon.setBackgroundResource(R.mipmap.icon_yes);
                    plateLength = 8;
                    radioButton8.setVisibility(View.VISIBLE);
                } else {
                    newCarIcon.setBackgroundResource(R.mipmap.icon_yes_no);
                    plateLength = 7;
                    radioButton8.setVisibility(View.GONE);
                    // If the eighth slot is hidden while the cursor sits on it (index 7), the
                    // cursor is pulled back to index 6. That slot is then checked, so the listener
                    // updates the keyboard to match.
                    if (selectedIndex >= plateLength) {
                        selectedIndex = plateLength - 1;
                        currentButton = (RadioButton) radioGroup.getChildAt(selectedIndex);
                        currentButton.setChecked(true);
                    }
                }
                break;
        }
    }

    @Override
    public void showToast(String error) {

    }

    @Override
    public void showCars(List<CarsBean> carsBeans) {

    }

    @Override
    public void showCarInfo(CarInfoEntity entity) {

    }

    @Override
    public void showCarPot(CarPot entity) {

    }

    @Override
    public void onBindSuccess() {
        // Called by the presenter after a successful bind; it shows a toast and closes the screen.
        ToastUtils.showToast(this, "添加成功！");
        finish();
    }
}
