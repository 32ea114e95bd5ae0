/*
 * Keeps one process-wide threshold object in a static field, null until it is assigned.
 */
package com.zalsatro.burst;

import android.app.Application;

import com.zalsatro.burst.network.ThresDS;

public class BTApplication extends Application {

    public static ThresDS thresDS = null;

}
