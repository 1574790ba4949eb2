/*
 * Stand-in for HiPermission (me.weyye.hipermission, not served): checks the listed permissions with
 * ContextCompat.checkSelfPermission; when all are granted it calls onFinish at once. Otherwise it
 * asks for the missing ones through the Activity's ActivityResultRegistry (so the answer comes back
 * through ComponentActivity.onRequestPermissionsResult without the Activity forwarding it), reports
 * onGuarantee/onDeny for each asked permission, then onFinish if all are granted, else onClose.
 * The explanation dialog of the original (msg) is not shown; msg is kept.
 */
package me.weyye.hipermission;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.pm.PackageManager;

import androidx.activity.ComponentActivity;
import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.content.ContextCompat;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class HiPermission {
    private static int requestCount;

    private final Context context;
    private List<PermissionItem> permissions = new ArrayList<>();
    private String msg;

    private HiPermission(Context context) {
        this.context = context;
    }

    public static HiPermission create(Context context) {
        return new HiPermission(context);
    }

    public HiPermission permissions(List<PermissionItem> permissions) {
        this.permissions = permissions;
        return this;
    }

    public HiPermission msg(String msg) {
        this.msg = msg;
        return this;
    }

    public void checkMutiPermission(PermissionCallback callback) {
        List<String> missing = new ArrayList<>();
        for (PermissionItem item : permissions) {
            if (ContextCompat.checkSelfPermission(context, item.permission) != PackageManager.PERMISSION_GRANTED) {
                missing.add(item.permission);
            }
        }
        if (missing.isEmpty()) {
            callback.onFinish();
            return;
        }
        ActivityResultLauncher<String[]>[] launcher = new ActivityResultLauncher[1];
        launcher[0] = activityOf(context).getActivityResultRegistry().register("hipermission#" + requestCount++,
                new ActivityResultContracts.RequestMultiplePermissions(), (Map<String, Boolean> result) -> {
                    launcher[0].unregister();
                    boolean all = true;
                    for (int i = 0; i < permissions.size(); i++) {
                        String permission = permissions.get(i).permission;
                        if (!missing.contains(permission)) {
                            continue;
                        }
                        if (Boolean.TRUE.equals(result.get(permission))) {
                            callback.onGuarantee(permission, i);
                        } else {
                            all = false;
                            callback.onDeny(permission, i);
                        }
                    }
                    if (all) {
                        callback.onFinish();
                    } else {
                        callback.onClose();
                    }
                });
        launcher[0].launch(missing.toArray(new String[0]));
    }

    private static ComponentActivity activityOf(Context context) {
        while (!(context instanceof ComponentActivity)) {
            context = ((ContextWrapper) context).getBaseContext();
        }
        return (ComponentActivity) context;
    }
}
