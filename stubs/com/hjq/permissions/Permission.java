// Stand-in for XXPermissions' Permission (com.hjq.permissions, served only on JitPack): permission
// names.
package com.hjq.permissions;

public final class Permission {

    public static final String READ_MEDIA_IMAGES = "android.permission.READ_MEDIA_IMAGES";

    private Permission() {
    }
}
