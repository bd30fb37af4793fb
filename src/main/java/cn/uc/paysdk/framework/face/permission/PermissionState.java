/*
 * Package-private outcome of a permission request, consumed by PermissionHelper.onResultState.
 */
package cn.uc.paysdk.framework.face.permission;

/**
 * 申请权限结果.
 */
enum PermissionState {
    GRANTED, DENIED, NOT_FOUND
}
