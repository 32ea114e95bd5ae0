/*
 * Robolectric tests of the cash-out flow. A details form is checked field by field before a wallet
 * step opens, and the wallet step shows only the wallets in the threshold data. The chosen wallet
 * and details are then sent to a local game server process run through GameServer. Tests that need
 * the server open it in try-with-resources, so the process is stopped and burst.server is cleared
 * even when an assertion fails.
 */
package com.zalsatro.burst.activities;

import static com.zalsatro.burst.GameServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.Checkable;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.GameServer;
import com.zalsatro.burst.R;
import com.zalsatro.burst.fragments.CashoutFragment;
import com.zalsatro.burst.fragments.DetailsFragment;
import com.zalsatro.burst.network.ThresDS;
import com.zalsatro.burst.util.Const;
import com.zalsatro.burst.util.Installation;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class CashoutActivityTest {
    private ActivityController<CashoutActivity> controller;
    private CashoutActivity activity;

    @Before
    public void setUp() {
        // Wallet codes 2 and 7 decide which wallet buttons are visible on the wallet step, and
        // threshold 3 is below the score 5 that most tests open with.
        BTApplication.thresDS = new Gson().fromJson("{threshold: 3, prize: 40, wallets: [2, 7]}", ThresDS.class);
    }

    @After
    public void tearDown() {
        // GameServer.close clears the property too, but a test that calls pointAtNothing has no
        // server to close.
        System.clearProperty("burst.server");
    }

    private void open(int score) {
        // setup() runs the activity through create, start and resume; the score extra is the score
        // that is later submitted.
        controller = Robolectric.buildActivity(CashoutActivity.class, new Intent().putExtra("score", score)).setup();
        started();
    }

    private void started() {
        // After recreate the controller holds a new activity instance, so views must be looked up
        // from the instance fetched here.
        activity = controller.get();
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); // the details form comes after 100 ms
    }

    private boolean shows(Class<?> step) {
        // The current step is whichever fragment sits in the container.
        return step.isInstance(activity.getSupportFragmentManager().findFragmentById(R.id.bt_cashout_frag_container));
    }

    private View view(int id) {
        return activity.findViewById(id);
    }

    private void type(int id, String text) {
        ((TextView) view(id)).setText(text);
    }

    private void details(String name, String mobNo, String email) {
        type(R.id.bt_cashout_name_et, name);
        type(R.id.bt_cashout_mob_et, mobNo);
        type(R.id.bt_cashout_email_et, email);
        view(R.id.bt_details_next_btn).performClick();
        // Drains the main looper so that a fragment change started by the click is done before
        // anything is asserted.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertError(int res) {
        // The error view holds only the text of the latest failing check.
        assertEquals(activity.getString(res), ((TextView) view(R.id.bt_details_err_tv)).getText().toString());
    }

    @Test
    public void detailsAreCheckedInOrderAndThenTheWalletsOpen() {
        open(3);
        // Each round fixes one more field: all bad shows the name error, then the mobile error,
        // then the email error, which proves the order name, mobile, email.
        details(" ", "123", "asha");
        assertError(R.string.err_name);
        details("Asha", "98765 4321", "asha");
        assertError(R.string.err_mob_no);
        details("Asha", "9876543210", "asha@");
        assertError(R.string.err_email);
        // While the details fail, the wallet step is not shown, so its buttons are not in the view
        // tree.
        assertNull(view(R.id.bt_chs_cashout_paytm));
        details("Asha", "9876543210", "asha@example.com");
        assertTrue(shows(CashoutFragment.class));
    }

    @Test
    public void stepsSurviveLeavingAndRotationAndBackReturnsToDetails() throws Exception {
        try (GameServer server = new GameServer("--threshold", "3", "--wallets", "2,7")) {
            open(5);
            // recreate() rebuilds the activity as a rotation does, and the details step must come
            // back.
            controller.recreate(); // rotation on the details step
            started();
            details("Asha", "9876543210", "asha@example.com");
            controller.pause().stop().restart().start().resume(); // leaving and coming back
            started();
            assertTrue(shows(CashoutFragment.class));
            // Back on the wallet step returns to the details step instead of finishing the
            // activity.
            activity.onBackPressed();
            assertFalse(activity.isFinishing());
            assertTrue(shows(DetailsFragment.class));

            details("Asha", "9876543210", "asha@example.com");
            controller.recreate(); // rotation on the wallet step
            started();
            // The details typed before the rotation must still be sent, checked against what the
            // server received.
            submit(R.id.bt_chs_cashout_paypal, "asha@upi");
            // Blocks until the server reports a submitSendsTheChosenWallet-style submitScore line,
            // for at most 10 s.
            JsonObject sent = server.next("submitScore", 10000);
            assertEquals(5, sent.get("score").getAsInt());
            assertEquals("Asha", sent.get("name").getAsString());
            assertEquals("asha@example.com", sent.get("email").getAsString());
            assertEquals("9876543210", sent.get("mobNo").getAsString());
        }
    }

    private void submit(int wallet, String walletId) {
        // 0 means no wallet button is clicked, so the submit runs with whatever wallet is already
        // chosen.
        if (wallet != 0) {
            view(wallet).performClick();
        }
        type(R.id.bt_chs_cashout_wallet_id_et, walletId);
        view(R.id.bt_cashout_sbmt_btn).performClick();
    }

    @Test
    public void submitSendsTheChosenWalletThenSuccessAndHome() throws Exception {
        try (GameServer server = new GameServer("--threshold", "3", "--wallets", "2,7")) {
            open(5);
            details("Asha", "9876543210", "asha@example.com");
            // Only the buttons for wallet codes 2 and 7 are visible; the third one is gone.
            assertEquals(View.GONE, view(R.id.bt_chs_cashout_bhim).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.bt_chs_cashout_paytm).getVisibility());
            assertEquals(View.VISIBLE, view(R.id.bt_chs_cashout_paypal).getVisibility());

            submit(0, "asha@upi"); // no wallet
            submit(R.id.bt_chs_cashout_paytm, ""); // no id
            // Neither the submit without a wallet nor the one with an empty id reaches the server:
            // no submitScore line comes within 500 ms.
            assertNull(server.next("submitScore", 500));

            submit(R.id.bt_chs_cashout_paypal, "asha@upi");
            // Choosing a wallet unchecks the one chosen before, so only one stays checked.
            assertFalse(((Checkable) view(R.id.bt_chs_cashout_paytm)).isChecked());
            assertTrue(((Checkable) view(R.id.bt_chs_cashout_paypal)).isChecked());
            JsonObject sent = server.next("submitScore", 10000);
            assertEquals("asha@upi", sent.get("walletNum").getAsString());
            // The method sent is the clicked wallet's code from the threshold data, 7 here.
            assertEquals(7, sent.get("method").getAsInt());
            assertEquals(Installation.id(activity), sent.get("uuid").getAsString());
            assertEquals(5, sent.get("score").getAsInt());
            assertEquals("Asha", sent.get("name").getAsString());
            assertEquals("asha@example.com", sent.get("email").getAsString());
            assertEquals("9876543210", sent.get("mobNo").getAsString());
            // The success view appears only once the answer has been handled on the main looper,
            // so it is polled.
            waitFor(() -> view(R.id.bt_cashout_success_container).getVisibility() == View.VISIBLE);

            view(R.id.bt_cashout_home_btn).performClick();
            // Home starts MainActivity and finishes the cash-out screen.
            Intent home = shadowOf(activity).getNextStartedActivity();
            assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
            assertTrue(activity.isFinishing());
        }
    }

    @Test
    public void errorAnswerAndNoAnswerAreToasted() throws Exception {
        // Threshold 10 is above the score 5, so the server answers error code 2, which shows as
        // the getErr(2) toast.
        try (GameServer server = new GameServer("--threshold", "10", "--wallets", "2,7")) {
            open(5);
            details("Asha", "9876543210", "asha@example.com");
            submit(R.id.bt_chs_cashout_paytm, "asha@upi");
            waitFor(() -> Const.getErr(2).equals(ShadowToast.getTextOfLatestToast()));
        }
        // After the server has stopped, the next call goes to a port with nothing listening; it
        // fails with the toast "Failed", and the success view stays hidden.
        GameServer.pointAtNothing();
        submit(0, "asha@upi");
        waitFor(() -> "Failed".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(View.GONE, view(R.id.bt_cashout_success_container).getVisibility());
    }
}
