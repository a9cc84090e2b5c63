/*
 * Per-permission outcome in the map that EasyPermission passes to onGrant.
 */
package com.cytelor.abm.util.easypermission;

/**
 * 一个权限的申请结果。
 */
public enum GrantResult {
	GRANT, DENIED
}
