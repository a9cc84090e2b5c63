package com.cytelor.abm.data.provider;

import com.cytelor.abm.util.StringUtils;

/**
 * Typed getters over a single string lookup, find, which subclasses implement; an empty or
 * unparsable value falls back to 0, "" or false instead of throwing.
 */
public abstract class BaseSettingProvider {
    protected int getInt(int type) {
        String temp = find(type);
        if (StringUtils.isEmpty(temp)) {
            return 0;
        }
        try {
            return Integer.parseInt(temp);
        } catch (Exception ex) {
        }
        return 0;
    }

    protected long getLong(int type) {
        String temp = find(type);
        if (StringUtils.isEmpty(temp)) {
            return 0;
        }
        try {
            return Long.parseLong(temp);
        } catch (Exception ex) {
        }
        return 0;
    }

    /**
     * Out-of-range values also fall back: "300" makes Byte.parseByte throw, and the method returns
     * 0.
     */
    protected byte getByte(int type) {
        String temp = find(type);
        if (StringUtils.isEmpty(temp)) {
            return 0;
        }
        try {
            return Byte.parseByte(temp);
        } catch (Exception ex) {
        }
        return 0;
    }

    protected String getString(int type) {
        String temp = find(type);
        return StringUtils.isEmpty(temp) ? "" : temp;
    }

    protected boolean getBoolean(int type) {
        String temp = find(type);
        if (StringUtils.isEmpty(temp)) {
            return false;
        }
        // Boolean.parseBoolean does not throw; only "true" in any letter case gives true, so "yes"
        // or "1" give false.
        try {
            return Boolean.parseBoolean(temp);
        } catch (Exception ex) {
        }
        return false;
    }

    protected abstract String find(int type);
}
