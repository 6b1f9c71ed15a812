// Part of the stand-in for XXPermissions (com.hjq.permissions, served only on JitPack): an
// invisible Fragment that asks for the permissions, receives the answer the Activity passes it,
// calls the callback and removes itself.
package com.hjq.permissions;

import android.app.Activity;
import android.app.Fragment;
import android.content.pm.PackageManager;
import android.os.Bundle;

import java.util.ArrayList;
import java.util.List;

@SuppressWarnings("deprecation")
public final class PermissionFragment extends Fragment {

    /** The request code the Fragment asks with. */
    public static final int REQUEST_CODE = 1024;

    private List<String> permissions;
    private OnPermissionCallback callback;
    private boolean requested;

    static void request(Activity activity, List<String> permissions, OnPermissionCallback callback) {
        PermissionFragment fragment = new PermissionFragment();
        fragment.permissions = permissions;
        fragment.callback = callback;
        activity.getFragmentManager().beginTransaction().add(fragment, null).commitAllowingStateLoss();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (callback == null) {
            // Re-created by the system after the process died: the caller is gone.
            removeSelf();
            return;
        }
        if (!requested) {
            requested = true;
            requestPermissions(permissions.toArray(new String[0]), REQUEST_CODE);
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] names, int[] results) {
        if (requestCode != REQUEST_CODE || callback == null) {
            return;
        }
        Activity activity = getActivity();
        List<String> granted = new ArrayList<>();
        List<String> denied = new ArrayList<>();
        boolean doNotAskAgain = false;
        for (String permission : permissions) {
            // A permission missing from the answer (the request was interrupted) counts as denied.
            if (isGranted(permission, names, results)) {
                granted.add(permission);
            } else {
                denied.add(permission);
                if (!activity.shouldShowRequestPermissionRationale(permission)) {
                    doNotAskAgain = true;
                }
            }
        }
        OnPermissionCallback result = callback;
        callback = null;
        removeSelf();
        if (denied.isEmpty()) {
            result.onGranted(granted, true);
            return;
        }
        if (!granted.isEmpty()) {
            result.onGranted(granted, false);
        }
        result.onDenied(denied, doNotAskAgain);
    }

    private static boolean isGranted(String permission, String[] names, int[] results) {
        for (int i = 0; i < names.length && i < results.length; i++) {
            if (names[i].equals(permission)) {
                return results[i] == PackageManager.PERMISSION_GRANTED;
            }
        }
        return false;
    }

    private void removeSelf() {
        if (getFragmentManager() != null) {
            getFragmentManager().beginTransaction().remove(this).commitAllowingStateLoss();
        }
    }
}
