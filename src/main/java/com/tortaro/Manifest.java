/*
 * Declares two permission name strings, each prefixed with the app's package, as constants that
 * other code can check or request.
 */
package com.tortaro;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.tortaro.permission.C2D_MESSAGE";
        public static final String MAPS_RECEIVE="com.tortaro.permission.MAPS_RECEIVE";
    }
}
