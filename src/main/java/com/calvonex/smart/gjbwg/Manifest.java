/*
 * Declares one app-specific custom permission name as a string constant.
 */
package com.calvonex.smart.gjbwg;

public final class Manifest {

    public static final class permission {
        public static final String JPUSH_MESSAGE = "com.calvonex.smart.gjbwg.permission.JPUSH_MESSAGE";
    }
}
