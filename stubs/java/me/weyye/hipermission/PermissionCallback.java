/*
 * Stand-in for HiPermission (me.weyye.hipermission, not served): the outcome of a permission check.
 * position is the permission's index in the list given to HiPermission.permissions().
 */
package me.weyye.hipermission;

public interface PermissionCallback {
    /** Some permission was refused. */
    void onClose();

    /** Every permission is granted. */
    void onFinish();

    void onDeny(String permission, int position);

    void onGuarantee(String permission, int position);
}
