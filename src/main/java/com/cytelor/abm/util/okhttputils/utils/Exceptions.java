/*
 * Throws IllegalArgumentException with the given message, so the call never returns normally.
 */
package com.cytelor.abm.util.okhttputils.utils;

public class Exceptions
{
    public static void illegalArgument(String msg) {
        throw new IllegalArgumentException(msg);
    }
}
