/*
 * Lets the user edit a nickname and save it to the server through UserPresenter. initData fills
 * the field from the "neckName" extra and wires up the clear icon, the confirm button and a text
 * watcher. A confirm click stores the trimmed text in nickName and sends it with the userId from
 * the "info" preferences. When the presenter reports success, onUpdateSuccess reads that same
 * nickName, saves it locally and hands it back to the caller.
 */
package com.ixteria.shoppingmall.Mys.activity;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;

import com.ixteria.shoppingmall.Mys.contract.MysContract;
import com.ixteria.shoppingmall.Mys.bean.MsgCount;
import com.ixteria.shoppingmall.Mys.bean.PhotoUrl;
import com.ixteria.shoppingmall.Mys.bean.PtQBean;
import com.ixteria.shoppingmall.Mys.bean.UserData;
import com.ixteria.shoppingmall.Mys.presenter.UserPresenter;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.base.BasePresenter;
import com.ixteria.shoppingmall.base.BaseActivity;
import com.ixteria.shoppingmall.utils.MallUtils;
import com.ixteria.shoppingmall.utils.TitleBuilder;
import com.ixteria.shoppingmall.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

public class MysSetNickActivity extends BaseActivity implements View.OnClickListener, MysContract.DressView {
    @BindView(R.id.builder)
    TitleBuilder builder;
    @BindView(R.id.edit_neck)
    EditText edit_neck;
    @BindView(R.id.img_x)
    ImageView img_x;
    @BindView(R.id.sure)
    Button sure;
    private SharedPreferences preferences;
    /**
     * Set on each confirm click and read later by onUpdateSuccess, so it holds the text that was
     * actually sent.
     */
    String nickName;
    @Override
    protected BasePresenter createPresenter() {
        return createUserPresenter();
    }

    @Override
    protected int getLayoutId() {
        return R.layout.mys_set_nick_layout;
    }

    @Override
    protected void initData(Bundle savedInstanceState) {
        String nick = getIntent().getStringExtra("neckName");
        MallUtils.toggleKeyboard(edit_neck);
        // With an empty or absent extra the field stays blank and the clear icon keeps the
        // visibility set in the layout.
        if(!TextUtils.isEmpty(nick)){
            edit_neck.setText(nick);
            // Puts the cursor after the last character, for example at index 4 for a four-letter
            // nickname.
            edit_neck.setSelection(nick.length());
            img_x.setVisibility(View.VISIBLE);
        }
        img_x.setOnClickListener(this);
        sure.setOnClickListener(this);
        builder.setLeftIcon(R.mipmap.outdoor_icon_leftflow)
                .setTitle("昵称")
                .setLeftClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        finish();
                    }
                });

        edit_neck.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The clear icon becomes INVISIBLE rather than GONE, so it keeps its space in the
                // row.
                if(s.length()>0){
                    img_x.setVisibility(View.VISIBLE);
                }else {
                    img_x.setVisibility(View.INVISIBLE);
                }
                // Counts raw characters, spaces included: eleven characters disable the button,
                // and clearing the field back to zero enables it again. The click handler then
                // drops empty text.
                if(s.length()>10){
                    ToastUtils.showToast(MysSetNickActivity.this,"昵称不能超过10个字符");
                    sure.setEnabled(false);
                }else{
                    sure.setEnabled(true);
                }
            }
        });
    }

    protected UserPresenter createUserPresenter() {
        return (UserPresenter) (presenter = new UserPresenter());
    }

    @Override
    protected void initView() {
        // onUpdateSuccess writes through this, so it must be set before any save.
        preferences = getSharedPreferences("info", MODE_PRIVATE);
    }

    @Override
    public void onUpdateSuccess() {
        if(!TextUtils.isEmpty(nickName)) {
            // commit writes synchronously, so the "userName" write finishes before the screen
            // closes.
            SharedPreferences.Editor editor = preferences.edit();
            editor.putString("userName", nickName);
            editor.commit();
            Intent  intent = new Intent();
            // The caller reads the new nickname from the same "neckName" key it passed in.
            intent.putExtra("neckName",nickName);
            setResult(RESULT_OK,intent);
            finish();
        }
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
    public void showToast(String json) {

    }

    @Override
    public void showPhotoUrl(PhotoUrl url) {

    }

    @Override
    public void onClick(View v) {
        switch (v.getId()){
            case R.id.img_x:
                edit_neck.getText().clear();
                break;
            case R.id.sure:
                // Trimmed, so a nickname made only of spaces sends nothing.
                nickName = edit_neck.getText().toString().trim();
                if(!TextUtils.isEmpty(nickName)){
                    // Falls back to an empty string when no userId was stored, and that value is
                    // sent as is.
                    String userId = getSharedPreferences("info", MODE_PRIVATE).getString("userId","");
                    Map<String, String> params = new HashMap<>();
                    params.put("userId", userId);
                    params.put("userName", nickName);
                    ((UserPresenter) presenter).updateUser(params);
                }
                break;
        }
    }


}
