// Stand-in for com.anthonycr.grant.PermissionsResultAction (anthonycr Grant, not served by the
// registries here): callback for a permission request.
package com.anthonycr.grant;

import android.content.pm.PackageManager;

import java.util.Collection;
import java.util.HashSet;
import java.util.Set;

public abstract class PermissionsResultAction {

    private final Set<String> pending = new HashSet<String>();

    public abstract void onGranted();

    public abstract void onDenied(String permission);

    void waitFor(Collection<String> permissions) {
        pending.addAll(permissions);
    }

    // returns true when this action is done: all granted or one denied
    boolean onResult(String permission, int result) {
        if (result != PackageManager.PERMISSION_GRANTED) {
            onDenied(permission);
            return true;
        }
        pending.remove(permission);
        if (pending.isEmpty()) {
            onGranted();
            return true;
        }
        return false;
    }
}
