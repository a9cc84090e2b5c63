/*
 * Defines int codes for the app's screens, which CurrentActivity stores and compares; NONE (0) is
 * its starting value.
 */
package com.cytelor.abm.service;

public interface ActivityName {
    int NONE = 0;
    int MSG = 1;
    int CHAT = 2;
    int VIDEO = 3;
    int AUDIO = 4;
    int FRIEND = 6;
    int HOMEPAGE = 7;
    int STAR = 8;
    int FIND = 9;
    int ANCHOR = 10;
    int CHANNEL = 11;
    int PERSONALINFO = 12;
    int ROOM = 13;
    int USER_INFO = 14;
    int STAR_INFO = 15;
    int VIOP_CALL = 16;
    int SHARE = 17;
    int SHARE_INFO = 18;
    int SHARE_OF_USER = 19;
    int BLACK_LIST = 20;
    int SUTRA_INFO = 21;
    int MYINFOXX = 22;
    int NEW = 23;
    int BUSINESS = 24;
    int BINDXXDETAIL = 25;
    int EXHIBITION = 26;
}
