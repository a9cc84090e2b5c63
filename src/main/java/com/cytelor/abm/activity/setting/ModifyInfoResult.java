package com.cytelor.abm.activity.setting;

/**
 * Implemented by a settings screen that wants to hear that its change was saved.
 */
public interface ModifyInfoResult {

	void modifySuccess();
}
