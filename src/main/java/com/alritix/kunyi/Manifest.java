/*
 * Holds the app's C2D_MESSAGE permission name as a code constant.
 */
package com.alritix.kunyi;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.alritix.kunyi.permission.C2D_MESSAGE";
    }
}
