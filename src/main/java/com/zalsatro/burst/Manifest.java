/*
 * Declares a permission name as a constant for code references.
 */
package com.zalsatro.burst;

public final class Manifest
{
    public static final class permission
    {
        
        public static final String C2D_MESSAGE="com.zalsatro.burst.permission.C2D_MESSAGE";
    }
}
