// Stand-in for XXPermissions' OnPermissionCallback (com.hjq.permissions, served only on JitPack):
// the result of a permission request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /**
     * The granted permissions; allGranted is false when some others were denied.
     */
    void onGranted(List<String> permissions, boolean allGranted);

    /**
     * The denied permissions; doNotAskAgain is true when the system will no longer ask for one of
     * them.
     */
    void onDenied(List<String> permissions, boolean doNotAskAgain);
}
