/*
 * Shared helpers for the app. apiClient() builds the Retrofit client for the game server, and its
 * callbacks run on the main looper through MAIN_THREAD. Values kept on the device, the best score
 * and the last accepted push token, go through SharedPreferenceStore. The rest validate the
 * cash-out details, turn server error codes into text, and show toasts, banner ads and the share
 * chooser.
 */
package com.zalsatro.burst.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.util.Patterns;
import android.widget.TextView;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.gson.Gson;
import com.zalsatro.burst.R;
import com.zalsatro.burst.interfaces.APIClient;
import com.zalsatro.burst.network.BTResponse;
import com.zalsatro.burst.network.ReqFCMDS;

import java.util.concurrent.Executor;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class Const {

    // Bubble speeds; GameView.initialize sets them again for every game.
    public static int MAX_SPEED = 9;
    /**
     * Both speeds are mutable and shared by all games; in GameTest a level step and practice's
     * speed buttons change MAX_SPEED, and practice's speed-down stops at MIN_SPEED + 1.
     */
    public static int MIN_SPEED = 2;

    /**
     * Holds the token the server last accepted; sendRegistrationToServer sends it as oldToken with
     * the next new token.
     */
    public static final String SP_FCM_OLD_TOKEN = "fcmOldToken";
    /**
     * The best score is kept as a string, since SharedPreferenceStore stores only strings.
     */
    private static final String SP_HIGH_SCORE = "highScore";

    // Server answers are handled on the main thread, as on a device.
    public static final Executor MAIN_THREAD = command -> new Handler(Looper.getMainLooper()).post(command);

    // The game server: the system property burst.server where it is set, else APIClient.BASE_URL.
    public static String serverUrl() {
        // Read again on every call, so setting or clearing the property takes effect on the next
        // request.
        return System.getProperty("burst.server", APIClient.BASE_URL);
    }

    /**
     * Builds a new Retrofit instance on each call rather than caching one, which keeps the base
     * URL current.
     */
    public static APIClient apiClient() {
        return new Retrofit.Builder()
                .baseUrl(serverUrl())
                .callbackExecutor(MAIN_THREAD)
                .addConverterFactory(GsonConverterFactory.create(newGson()))
                .build()
                .create(APIClient.class);
    }

    public static Gson newGson() {
        return new Gson();
    }

    public static void log(String msg) {
        Log.d("Burst", msg);
    }

    public static void toast(Context context, int resId) {
        Toast.makeText(context, resId, Toast.LENGTH_SHORT).show();
    }

    public static void toast(Context context, String msg) {
        Toast.makeText(context, msg, Toast.LENGTH_SHORT).show();
    }

    public static void loadAd(Context context, AdView adView) {
        adView.loadAd(new AdRequest.Builder().build());
    }

    public static int getHighScore(Context context) {
        // The default "0" makes a fresh install read a best score of 0.
        return Integer.parseInt(SharedPreferenceStore.getValue(context, SP_HIGH_SCORE, "0"));
    }

    public static void saveHighScore(Context context, int score) {
        SharedPreferenceStore.storeValue(context, SP_HIGH_SCORE, String.valueOf(score));
    }

    public static void shareScore(Activity activity) {
        Intent i = new Intent(Intent.ACTION_SEND);
        i.setType("text/plain");
        // The share text uses the stored best score, not the score of the game just played.
        i.putExtra(Intent.EXTRA_TEXT, activity.getString(R.string.share_score, getHighScore(activity)));
        activity.startActivity(Intent.createChooser(i, activity.getString(R.string.share)));
    }

    // The error codes of the game server's answers.
    public static String getErr(int e) {
        // Only codes 1 to 3 have their own text; every other code, 0 included, gives "Error " plus
        // the number, e.g. 5 gives "Error 5".
        switch (e) {
            case 1:
                return "Some details are missing";
            case 2:
                return "The score is below the target";
            case 3:
                return "This wallet is not available";
            default:
                return "Error " + e;
        }
    }

    public static boolean validateName(TextView errTV, String name) {
        // Trimming first makes a name of spaces fail as well as an empty one.
        return check(errTV, !TextUtils.isEmpty(name.trim()), R.string.err_name);
    }

    public static boolean validateMobNo(TextView errTV, String mobNo) {
        // Exactly ten digits with nothing else: "98765 4321" fails and "9876543210" passes.
        return check(errTV, mobNo.matches("\\d{10}"), R.string.err_mob_no);
    }

    public static boolean validateEmail(TextView errTV, String email) {
        // Uses the platform's e-mail pattern, so text without a domain after the @ fails.
        return check(errTV, Patterns.EMAIL_ADDRESS.matcher(email).matches(), R.string.err_email);
    }

    /**
     * Writes the error text only when the check fails and never clears it, so the message of the
     * last failing check stays shown.
     */
    private static boolean check(TextView errTV, boolean valid, int errRes) {
        if (!valid) {
            errTV.setText(errRes);
        }
        return valid;
    }

    // Sends the new push token with the old one; once the server has it, it is the old one.
    public static void sendRegistrationToServer(final Context context, String oldToken, final String newToken) {
        // oldToken is null on the first registration, and the request then carries no oldToken
        // field.
        Const.apiClient().fcm(new ReqFCMDS(oldToken, newToken, Installation.id(context)))
                .enqueue(new Callback<BTResponse<String>>() {
                    @Override
                    public void onResponse(Call<BTResponse<String>> call, Response<BTResponse<String>> response) {
                        if (response.body() != null && response.body().getS().intValue() == 0) {
                            // The new token becomes the stored old one only after status 0;
                            // otherwise the previous value stays and is sent again on the next
                            // refresh.
                            SharedPreferenceStore.storeValue(context, SP_FCM_OLD_TOKEN, newToken);
                        }
                    }

                    @Override
                    public void onFailure(Call<BTResponse<String>> call, Throwable t) {
                        log(">>>> fcm onFailure" + t.getMessage());
                    }
                });
    }
}
