/*
 * Holds the JPush message permission name as a string constant.
 */
package com.zalnetro;

public final class Manifest {
    public static final class permission {
        public static final String JPUSH_MESSAGE="com.zalnetro.permission.JPUSH_MESSAGE";

    }
}
