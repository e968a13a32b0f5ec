/*
 * Declares the custom permission string as a nested static constant.
 */
package com.calrero.bh;

public final class Manifest {
    public static final class permission {
        public static final java.lang.String bh="getui.permission.GetuiService.com.calrero.bh";
    }
}
