/*
 * Holds one permission-name constant, written as a suffix beginning with a dot.
 */
package com.belretra.meestexpress.pub.activity;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE = ".permission.C2D_MESSAGE";
    }
}
