package com.cytelor.abm.activity.passwd;

/**
 * Implemented by a password-find screen that moves on to the next step once the server has
 * accepted the request.
 */
public interface PasswordFindRedirect {

	void redirect();
}
