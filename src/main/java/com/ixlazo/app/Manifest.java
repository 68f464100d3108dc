/*
 * Declares the push messaging permission names as string constants for the app.
 */
package com.ixlazo.app;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.cambodia.snapp.permission.C2D_MESSAGE";
        public static final String UA_DATA = "com.cambodia.snapp.permission.UA_DATA";
    }
}
