// Stand-in for Firebase (not the real SDK): the service that the push service starts when the
// token changes; the token is made anew, then onTokenRefresh tells the app.
package com.google.firebase.iid;

import android.app.Service;
import android.content.Intent;
import android.os.IBinder;

public class FirebaseInstanceIdService extends Service {

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        onTokenRefresh();
        return START_NOT_STICKY;
    }

    public void onTokenRefresh() {
        FirebaseInstanceId.getInstance().refresh();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
