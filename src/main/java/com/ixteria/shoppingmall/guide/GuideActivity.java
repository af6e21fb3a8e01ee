/*
 * Runs the guide flow for a new launch. The user must accept an agreement, which also records
 * consent with the AMap SDKs, and is then taken through location steps before moving on to
 * GuideTwoActivity or MainActivity. Flags stored through SpUtils (isAgreementSure, isGpsHint,
 * isBlueToothHint) decide which step comes first, so on later launches the agreement and GPS steps
 * are skipped once their flags are set. The GPS steps are two fragments swapped in
 * R.id.guid_content; checkGpsEnabled and onActivityResult check GPS again each time the settings
 * screen returns. The userName and password extras of the launching intent are forwarded to the
 * next activity.
 */
package com.ixteria.shoppingmall.guide;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Toast;

import com.amap.api.location.AMapLocationClient;
import com.amap.api.maps.MapsInitializer;
import com.amap.api.navi.NaviSetting;
import com.amap.api.services.core.ServiceSettings;
import com.ixteria.shoppingmall.R;
import com.ixteria.shoppingmall.guide.Fragment.GpsPageOneFragment;
import com.ixteria.shoppingmall.guide.Fragment.GpsPageTwoFragment;
import com.ixteria.shoppingmall.main.ui.MainActivity;
import com.ixteria.shoppingmall.utils.DialogManager;
import com.ixteria.shoppingmall.utils.ConfirmDialog;
import com.ixteria.shoppingmall.utils.SpUtils;
import com.ixteria.shoppingmall.utils.auth.PermissionManager;
import com.ixteria.shoppingmall.utils.auth.PermissionCallback;
import com.ixteria.shoppingmall.utils.auth.PermissionRequest;

import java.util.List;

public class GuideActivity extends AppCompatActivity {

    /**
     * Looked up or created on demand; a non-null reference tells the show methods which page to
     * hide when switching.
     */
    private Fragment gpsPageOneFragment;
    private Fragment gpsPageTwoFragment;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.guid_content_layout);
        // Declining closes the activity without writing the flag, so the agreement dialog appears
        // again on the next launch.
        boolean isAgreementSure = (boolean) SpUtils.get(this,"isAgreementSure",false);
        if (!isAgreementSure) {
            DialogManager.getInstance().showAgreementDialog(this, null, new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    SpUtils.put(GuideActivity.this, "isAgreementSure", true);
                    routeToNextPage();
                }
            },new View.OnClickListener(){
                @Override
                public void onClick(View view) {
                    finish();
                }
            });
        } else {
            routeToNextPage();
        }
    }

    private void routeToNextPage() {
        // The accepted agreement is the user's consent, which the AMap SDKs ask for before they work.
        MapsInitializer.updatePrivacyShow(this, true, true);
        MapsInitializer.updatePrivacyAgree(this, true);
        AMapLocationClient.updatePrivacyShow(this, true, true);
        AMapLocationClient.updatePrivacyAgree(this, true);
        ServiceSettings.updatePrivacyShow(this, true, true);
        ServiceSettings.updatePrivacyAgree(this, true);
        NaviSetting.updatePrivacyShow(this, true, true);
        NaviSetting.updatePrivacyAgree(this, true);
        // With no GPS hint yet, page one is shown; otherwise isBlueToothHint picks
        // GuideTwoActivity (false) or MainActivity (true).
        boolean isGpsHint = (boolean) SpUtils.get(this,"isGpsHint",false);
        if(!isGpsHint){
            showGpsPageOne();
        }else{
            boolean isBlueToothHint = (boolean) SpUtils.get(this,"isBlueToothHint",false);
            if(!isBlueToothHint){
          goToGuideTwo();
            }else{
                goToMain();
            }
        }
    }

    /**
     * Asks only for coarse location: a grant leads to the GPS check, and a denial switches to the
     * second GPS page.
     */
    public void requestLocationPermission(){
        PermissionManager.with(this).request(new PermissionRequest.PermissionRequestBuilder()
                .addPermission(Manifest.permission.ACCESS_COARSE_LOCATION)
                .build(), new PermissionCallback() {
            @Override
            public void onGranted() {
                checkGpsEnabled();

            }

            @Override
            public void onDenied(List<String> permissions) {
                // 显示步骤二
                showGpsPageTwo();
            }
        });
    }

    private void showGpsPageOne(){
        // The tag lookup finds a page-one fragment the FragmentManager already holds, for example
        // after the activity is recreated, so no second copy is added; when one is found nothing
        // else happens.
        if(gpsPageOneFragment == null){
            gpsPageOneFragment = getSupportFragmentManager().findFragmentByTag("gpsPageOne");
        }
        if(gpsPageOneFragment == null){
            gpsPageOneFragment = new GpsPageOneFragment();
            if(gpsPageTwoFragment != null){
                switchFragment(gpsPageTwoFragment,gpsPageOneFragment,R.id.guid_content);
            }else{
                // commitAllowingStateLoss avoids the exception a plain commit throws once the
                // activity state has been saved.
                getSupportFragmentManager().beginTransaction().add(R.id.guid_content,gpsPageOneFragment,"gpsPageOne").commitAllowingStateLoss();
            }
        }
    }

    public void showGpsPageTwo(){
        // Setting isGpsHint here makes the next launch skip page one. Only the first call builds
        // the fragment; later calls only write the flag again.
        SpUtils.put(this,"isGpsHint",true);
        if(gpsPageTwoFragment == null){
            gpsPageTwoFragment = new GpsPageTwoFragment();
            if(gpsPageOneFragment != null){
                switchFragment(gpsPageOneFragment,gpsPageTwoFragment,R.id.guid_content);
            }else{
                getSupportFragmentManager().beginTransaction().add(R.id.guid_content,gpsPageTwoFragment).commitAllowingStateLoss();
            }
        }
    }

    /**
     * One transaction hides the current page and shows the target, adding the target first if it
     * is not yet added; hidden fragments are not destroyed.
     */
    private void switchFragment(Fragment from, Fragment target, int framgentId){

        FragmentTransaction transaction = getSupportFragmentManager().beginTransaction();
        transaction.hide(from);
        if(!target.isAdded()){
            transaction.add(framgentId,target);
        }
        transaction.show(target).commitAllowingStateLoss();
    }

    private void checkGpsEnabled() {
        LocationManager alm = (LocationManager) this.getSystemService(Context.LOCATION_SERVICE);
        // With GPS on, the guide moves on at once; otherwise a dialog offers to skip, which also
        // moves on, or to open the location settings screen with request code 18.
        if (alm.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
            goToGuideTwo();
        } else {
            new ConfirmDialog(GuideActivity.this,R.layout.custom_dialog_layout).create().setTitleAndContent("定位服务未开启", "请进入系统【设置】>【隐私】>【定位服务】中打开开关，并允许\"快到了\"使用定位").setCancelButton("跳过").setOkButton("立即开启").setOnCancelListener(new ConfirmDialog.OnCancelListener() {
                @Override
                public void onCancel() {
                    goToGuideTwo();
                }
            }).setOnOkListener(new ConfirmDialog.OnConfirmListener() {
                @Override
                public void onConfirm() {
                    Intent settingsIntent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                    startActivityForResult(settingsIntent, 18);
                }
            }).show();

        }
    }

    public void goToGuideTwo(){
        // Marks the GPS step as passed, and finish() drops this activity so the back key cannot
        // return to it.
        SpUtils.put(this,"isGpsHint",true);
        Intent intent = getIntent();
        Intent intent2 = new Intent(this,GuideTwoActivity.class);
        if(intent != null){
            intent2.putExtra("userName",intent.getStringExtra("userName"));
            intent2.putExtra("password",intent.getStringExtra("password"));
        }
        startActivity(intent2);
        finish();
    }

    /**
     * Same forwarding as goToGuideTwo, but no flag is written.
     */
    public void goToMain(){
        Intent intent = getIntent();
        Intent intent2 = new Intent(this,MainActivity.class);
        if(intent != null){
            intent2.putExtra("userName",intent.getStringExtra("userName"));
            intent2.putExtra("password",intent.getStringExtra("password"));
        }
        startActivity(intent2);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
            // After the settings screen, the GPS check runs again, so the dialog comes back until
            // GPS is on or the user skips.
            case 18:
                Toast.makeText(GuideActivity.this, "resultCode:" + resultCode, Toast.LENGTH_SHORT).show();
                checkGpsEnabled();
                break;
            default:
                break;
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        //拦截返回键
        if(keyCode==KeyEvent.KEYCODE_BACK){
            // Returning true consumes the back key, so the default back handling never closes the
            // guide; all other keys return false as not handled.
            return true;
        }
        return false;
    }
}
