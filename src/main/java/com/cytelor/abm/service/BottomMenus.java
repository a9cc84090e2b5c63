/*
 * Lists the entries of the bottom menu, from News to Exhibition.
 */
package com.cytelor.abm.service;

public enum BottomMenus {
	News,
	Friend,
	Realize,
    Business,
	Me,
    Blank,
    Exhibition,
}
