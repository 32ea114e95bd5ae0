package com.zalsatro.burst.util;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;

/**
 * Class handles the FCM ID as soon as it changes. Once the change is detected,
 * the new ID is updated to the server.
 *
 */

public class FCMIDService extends FirebaseInstanceIdService {

    @Override
    public void onTokenRefresh() {
        super.onTokenRefresh();

        String oldToken = SharedPreferenceStore.getValue(getApplicationContext(), Const.SP_FCM_OLD_TOKEN, null);
        String newToken = FirebaseInstanceId.getInstance().getToken();
        SharedPreferenceStore.storeValue(getApplicationContext(), "newToken", newToken);
        Const.sendRegistrationToServer(getApplicationContext(), oldToken, newToken);
    }

}
