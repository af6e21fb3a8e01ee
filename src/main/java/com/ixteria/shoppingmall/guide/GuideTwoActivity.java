/*
 * Guides the user toward turning on Bluetooth before entering MainActivity. If an adapter exists
 * and is already on, onCreate leaves at once; otherwise the first fragment asks for coarse
 * location permission. A grant leads to showBluetoothDisabledDialog and a denial to the second
 * fragment, whose buttons retry the request or skip. Every exit runs through gotoMainActivity. The
 * activity is both fragments' listener, and showBlueFragment sets fragmentManager before any
 * fragment callback can fire.
 */
package com.ixteria.shoppingmall.guide;

import android.Manifest;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.bluetooth.BluetoothAdapter;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;

import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.guide.Fragment.BluetoothAvailableFragment;
import com.ixteria.shoppingmall.guide.Fragment.BluetoothUnavailableFragment;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.SpUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.auth.PermissionManager;
import com.ixteria.shoppingmall.utils.auth.PermissionRequest;

import java.util.List;

public class GuideTwoActivity extends AppCompatActivity implements BluetoothAvailableFragment.BluetoothUsableListener, BluetoothUnavailableFragment.NoBluetoothListener {
    private FragmentManager fragmentManager;
    private FragmentTransaction fragmentTransaction;
    private BluetoothAvailableFragment blueFragment;
    private BluetoothUnavailableFragment noBluetoothFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_content_layout);
        BluetoothAdapter bluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        // A null adapter means no Bluetooth hardware. Only an existing, enabled adapter skips the
        // guide, so a device without Bluetooth still sees the pages and later reaches the error
        // alert.
        if (bluetoothAdapter != null && bluetoothAdapter.isEnabled()) {
            gotoMainActivity();
            return;
        }
        showBlueFragment();
    }

    private void showBlueFragment() {
        fragmentManager = getFragmentManager();
        // After recreation the platform restores fragments by tag but not this activity's fields
        // or the fragments' listeners. Existing fragments are therefore found again and their
        // listeners set again, rather than duplicates being added.
        blueFragment = (BluetoothAvailableFragment) fragmentManager.findFragmentByTag("BLUE_ONE");
        if (blueFragment != null) {
            blueFragment.setBuleToothPageOneListener(this);
            noBluetoothFragment = (BluetoothUnavailableFragment) fragmentManager.findFragmentByTag("BLUE_TWO");
            // The second page exists only if a denial came before recreation. When it is absent
            // the field stays null, so showNoBluetoothFragment can still add it.
            if (noBluetoothFragment != null) {
                noBluetoothFragment.setListener(this);
            }
            return;
        }
        blueFragment = new BluetoothAvailableFragment();
        blueFragment.setBuleToothPageOneListener(this);
        fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.add(R.id.guid_content, blueFragment, "BLUE_ONE");
        fragmentTransaction.commit();
    }

    /**
     * The callback picks the next step: a grant goes to the Bluetooth dialog and a denial to the
     * second page. Both pages' action buttons land here, so the request can repeat.
     */
    private void requestLocationPermission() {
        PermissionManager.with(this).request(
                new PermissionRequest.PermissionRequestBuilder()
                        .addPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                        .build(),
                new PermissionCallback() {
                    @Override
                    public void onGranted() {
                        // 获得定位权限成功
                        showBluetoothDisabledDialog();
                    }

                    @Override
                    public void onDenied(List<String> ungrantedPermissions) {
                        // 获得定位权限失败
                        showNoBluetoothFragment();
                    }
                }
        );
    }

    public void showNoBluetoothFragment() {
        // The null check means a second denial, from the second page's retry, keeps the page
        // already shown instead of adding another on top.
        if (noBluetoothFragment == null) {
            noBluetoothFragment = new BluetoothUnavailableFragment();
            noBluetoothFragment.setListener(this);
            fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.hide(blueFragment);
            fragmentTransaction.add(R.id.guid_content, noBluetoothFragment, "BLUE_TWO");
            fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    /**
     * Re-reads the adapter at grant time and takes one of three paths. With no adapter, an error
     * alert's OK button leaves for MainActivity. With the adapter off, ConfirmDialog offers skip
     * or enable. With it already on, the activity leaves at once.
     */
    private void showBluetoothDisabledDialog() {
        android.bluetooth.BluetoothAdapter mBluetoothAdapter = BluetoothAdapter.getDefaultAdapter();
        if (mBluetoothAdapter == null) {
            new AlertDialog.Builder(this)
                    .setTitle("错误")
                    .setMessage("你的设备不具备蓝牙功能!")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            gotoMainActivity();
                        }
                    })
                    .create()
                    .show();
        } else if (!mBluetoothAdapter.isEnabled()) {
            new ConfirmDialog(GuideTwoActivity.this, R.layout.custom_dialog_layout)
                    .create().setTitleAndContent("开启蓝牙", "您的蓝牙未开启，将影响部分功能的使用，请打开设置->蓝牙->开启")
                    .setCancelButton("跳过").setOkButton("开启蓝牙")
                    .setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                        @Override
                        public void onCancel() {
                            gotoMainActivity();
                        }
                    })
                    .setOnOkListener(new ConfirmDialog.OnConfirmListener() {
                        @Override
                        public void onConfirm() {
                            // 开启蓝牙
                            Intent enableBtIntent = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            // The system enable prompt reports back through onActivityResult under
                            // request code 28, which is matched there.
                            startActivityForResult(enableBtIntent, 28);
                        }
                    }).show();
        } else {
            gotoMainActivity();
        }
    }

    private void gotoMainActivity() {
        // Stored on every exit path, including the early exit from onCreate.
        SpUtils.put(this, "isBlueToothHint", true);
        Intent intent = getIntent();
        Intent intent1 = new Intent(this, MainActivity.class);

        // getStringExtra gives null for a missing extra, so a launch without credentials forwards
        // null values instead of failing.
        if (intent != null) {
            intent1.putExtra("userName", intent.getStringExtra("userName"));
            intent1.putExtra("password", intent.getStringExtra("password"));
        }

        startActivity(intent1);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Any result for request 28 leads to MainActivity, whether Bluetooth was turned on or
        // declined, since resultCode is not checked.
        switch (requestCode) {
            case 28:
                gotoMainActivity();
                break;
            default:
                break;
        }
    }

    @Override
    public void onBluetoothUsable() {
        requestLocationPermission();
    }

    @Override
    public void onSkipRequested() {
        gotoMainActivity();
    }

    @Override
    public void onEnableBluetoothRequested() {
        requestLocationPermission();
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Back is consumed by returning true without calling super, so it neither leaves the guide
        // nor pops the second page. Other keys return false, also skipping the superclass.
        if (keyCode == KeyEvent.KEYCODE_BACK) {
            return true;
        } else {
            return false;
        }
    }
}
