package com.cytelor.abm.util.easypermission;

import java.util.Map;

public interface PermissionRequestListener {

	/**
	 * 申请结束, 每个申请的权限对应一个结果(GRANT 或 DENIED)。
	 */
	void onGrant(Map<String, GrantResult> result);

	/**
	 * 有权限被拒绝且系统不再弹出申请(用户选了不再询问), 参数为该权限。
	 */
	void onCancel(String stopPermission);
}
