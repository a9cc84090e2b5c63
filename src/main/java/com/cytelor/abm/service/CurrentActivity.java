/*
 * Holds in static fields, shared across the process, the code of the screen now showing and the id
 * of the object it shows, so any code can check them.
 */
package com.cytelor.abm.service;

public final class CurrentActivity {
    private static int currentActivityName = ActivityName.NONE;
    private static int objId;

    private CurrentActivity() {
    }

    public static int getCurrentActivityName() {
        return currentActivityName;
    }

    public static int getObjId() {
        return objId;
    }

    public static void setCurrentActivity(int name, int id) {
        currentActivityName = name;
        objId = id;
    }

    /**
     * Resets objId to 0, so a later isCurrentActivity(name, 0) call matches.
     */
    public static void setCurrentActivity(int name) {
        setCurrentActivity(name, 0);
    }

    public static boolean isCurrentActivity(int name) {
        return currentActivityName == name;
    }

    /**
     * Both values must match: after setCurrentActivity(CHAT, 5), isCurrentActivity(CHAT, 6) is
     * false.
     */
    public static boolean isCurrentActivity(int name, int id) {
        return (currentActivityName == name) && (objId == id);
    }
}
