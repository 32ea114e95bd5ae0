/*
 * Checks the push-token refresh path. Starting FCMIDService with the token-refresh action sends an
 * fcm request to the local server. Once the server accepts it, the new token is stored as the old
 * one, so the next refresh sends it as oldToken beside a different new token.
 */
package com.zalsatro.burst.util;

import static com.zalsatro.burst.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.content.Context;
import android.content.Intent;

import com.google.gson.JsonObject;
import com.zalsatro.burst.GameServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class FCMIDServiceTest {

    private void refreshToken() {
        // Delivers the token-refresh action through startCommand, as the platform would deliver it
        // to the service.
        Robolectric.buildService(FCMIDService.class, new Intent("com.google.firebase.INSTANCE_ID_EVENT"))
                .create().startCommand(0, 1);
    }

    @Test
    public void tokenRefreshSendsTheNewTokenWithTheOldOne() throws Exception {
        final Context app = RuntimeEnvironment.getApplication();
        try (GameServer server = new GameServer()) {
            refreshToken();
            JsonObject first = server.next("fcm", 10000);
            // No token has been stored yet, so Gson leaves oldToken out of the first request.
            assertFalse(first.has("oldToken"));
            assertEquals(Installation.id(app), first.get("uuid").getAsString());
            final String token = first.get("newToken").getAsString();
            // The token is stored in the callback on the main looper, so waitFor must run it
            // before the second refresh reads it.
            waitFor(() -> token.equals(SharedPreferenceStore.getValue(app, Const.SP_FCM_OLD_TOKEN, null)));

            refreshToken();
            JsonObject second = server.next("fcm", 10000);
            assertEquals(token, second.get("oldToken").getAsString());
            // The second refresh carries a fresh token, so the stored old one and the new one
            // differ.
            assertNotEquals(token, second.get("newToken").getAsString());
        }
    }
}
