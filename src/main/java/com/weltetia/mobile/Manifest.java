/*
 * Holds one constant: the package-scoped custom permission name for push messages.
 */
package com.weltetia.mobile;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String JPUSH_MESSAGE = "com.weltetia.mobile.permission.JPUSH_MESSAGE";
    }
}
