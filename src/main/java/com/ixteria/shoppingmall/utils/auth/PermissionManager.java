/*
 * Checks each requested runtime permission against the context and reports granted at once if all
 * are held. Otherwise a RequestFragment with no view is added to the activity. It asks the system
 * in onStart, removes itself when the answer arrives, and passes the answer to the callback. A
 * context that is not a FragmentActivity cannot host the fragment, so its missing permissions are
 * reported denied without asking.
 */
package com.ixteria.shoppingmall.utils.auth;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;

/**
 * Asks for runtime permissions. Permissions already held are granted at once; the others are
 * asked through a fragment without a view added to the activity, which reports the answer.
 */
public class PermissionManager {

    /**
     * The tag under which the request fragment is added.
     */
    private static final String TAG = "PermissionManager";

    private final Context context;

    private PermissionManager(Context context) {
        this.context = context;
    }

    public static PermissionManager with(Context context) {
        return new PermissionManager(context);
    }

    /**
     * Only permissions not yet held are passed on. For example, if CAMERA and STORAGE are asked
     * and CAMERA is held, only STORAGE is requested and reported if refused. An empty request
     * reports granted.
     */
    public void request(PermissionRequest request, PermissionCallback callback) {
        List<String> denied = new ArrayList<>();
        for (String permission : request.getPermissions()) {
            if (ContextCompat.checkSelfPermission(context, permission) != PackageManager.PERMISSION_GRANTED) {
                denied.add(permission);
            }
        }
        if (denied.isEmpty()) {
            callback.onGranted();
        } else if (context instanceof FragmentActivity) {
            // The fields are set directly before the transaction. commitAllowingStateLoss avoids
            // an exception when the activity has already saved its state.
            RequestFragment fragment = new RequestFragment();
            fragment.permissions = denied.toArray(new String[0]);
            fragment.callback = callback;
            ((FragmentActivity) context).getSupportFragmentManager().beginTransaction()
                    .add(fragment, TAG).commitAllowingStateLoss();
        } else {
            callback.onDenied(denied);
        }
    }

    public static class RequestFragment extends Fragment {

        String[] permissions;

        String[] requested;

        PermissionCallback callback;

        @Override
        public void onStart() {
            super.onStart();
            // Clearing permissions after the first request keeps a later onStart, such as when
            // returning from the system dialog, from asking again. requested keeps the names for
            // the empty-result case.
            if (permissions != null) {
                requestPermissions(permissions, 1);
                requested = permissions;
                permissions = null;
            }
        }

        @Override
        public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
            List<String> denied = new ArrayList<>();
            // An empty result means the request was interrupted, so every permission that was
            // asked for counts as denied.
            if (permissions.length == 0 && requested != null) {
                for (String permission : requested) {
                    denied.add(permission);
                }
            }
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] != PackageManager.PERMISSION_GRANTED) {
                    denied.add(permissions[i]);
                }
            }
            // getFragmentManager is null once the fragment is detached. Removal is committed
            // before the callback runs.
            if (getFragmentManager() != null) {
                getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
            }
            if (callback != null) {
                if (denied.isEmpty()) {
                    callback.onGranted();
                } else {
                    callback.onDenied(denied);
                }
            }
        }
    }
}
