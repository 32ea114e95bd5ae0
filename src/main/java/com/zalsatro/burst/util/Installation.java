package com.zalsatro.burst.util;

import android.content.Context;

import java.util.UUID;

/**
 * The id of this installation: made on first use and kept on the device.
 */
public class Installation {
    private static final String SP_INSTALLATION_ID = "installationId";

    public static synchronized String id(Context context) {
        String id = SharedPreferenceStore.getValue(context, SP_INSTALLATION_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            SharedPreferenceStore.storeValue(context, SP_INSTALLATION_ID, id);
        }
        return id;
    }
}
