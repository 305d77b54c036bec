/*
 * Holds the package's C2D_MESSAGE permission name as a constant.
 */
package com.galberio.ram.booster;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = "com.galberio.ram.booster.permission.C2D_MESSAGE";
    }
}
