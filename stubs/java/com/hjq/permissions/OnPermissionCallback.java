// Stand-in for XXPermissions (com.hjq.permissions), not served by the registry: the callback of a request.
package com.hjq.permissions;

import java.util.List;

public interface OnPermissionCallback {

    /** all: every permission asked for is granted. */
    void onGranted(List<String> permissions, boolean all);

    /** never: the user chose not to be asked again for one of them. */
    default void onDenied(List<String> permissions, boolean never) {
    }
}
