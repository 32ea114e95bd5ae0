/*
 * Takes the player through two input steps and then sends a cash claim. DetailsFragment collects
 * the name, mobile number and email, which arrive through onNxtClicked. CashoutFragment then
 * supplies a wallet number and method through onSbmtClicked. The submission adds the installation
 * id and the score from the intent, posts them with Retrofit, and shows a success panel or an
 * error toast. The contact details survive recreation through the saved-instance bundle, while the
 * score is read again from the intent on each start.
 */
package com.zalsatro.burst.activities;

import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.google.android.gms.ads.AdView;
import com.zalsatro.burst.R;
import com.zalsatro.burst.fragments.CashoutFragment;
import com.zalsatro.burst.fragments.DetailsFragment;
import com.zalsatro.burst.interfaces.APIClient;
import com.zalsatro.burst.interfaces.NxtClickdListener;
import com.zalsatro.burst.network.BTResponse;
import com.zalsatro.burst.network.ReqSbmtCodeDS;
import com.zalsatro.burst.util.Const;
import com.zalsatro.burst.util.Installation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

public class CashoutActivity extends AppCompatActivity implements NxtClickdListener{

    private AdView adView;
    private View container, homeBtn;
    /**
     * Filled by onNxtClicked and restored in onCreate; they stay null until the details step is
     * done.
     */
    private String name, mobNo, email;
    /**
     * Read from the launching intent in onStart, and 0 when the extra is missing.
     */
    private int score;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_cashout);
        if (savedInstanceState != null) {
            name = savedInstanceState.getString("name");
            mobNo = savedInstanceState.getString("mobNo");
            email = savedInstanceState.getString("email");
        }

        bindElements();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        outState.putString("name", name);
        outState.putString("mobNo", mobNo);
        outState.putString("email", email);
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Waits 100 ms before reading the score and adding the first step. The container check
        // stops a second DetailsFragment being added when the activity restarts or is recreated
        // with its fragment restored.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i = getIntent();
                score = i.getIntExtra("score", 0);
                if (getSupportFragmentManager().findFragmentById(R.id.bt_cashout_frag_container) == null)
                    openFragment(DetailsFragment.newInstance(CashoutActivity.this), false);
            }
        }, 100);
    }

    private void bindElements() {
        adView = (AdView) findViewById(R.id.bt_cashout_ad_view);
        container = findViewById(R.id.bt_cashout_success_container);
        homeBtn = findViewById(R.id.bt_cashout_home_btn);
        homeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent i = new Intent(CashoutActivity.this, MainActivity.class);
                // Returns to the main screen, clearing any activities above an existing instance
                // of it, and finishes this one.
                i.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP| Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(i);
                finish();
            }
        });

        Const.loadAd(getApplicationContext(), adView);

    }

    private void openFragment(Fragment fragment, boolean addToBackStack) {
        if (fragment != null) {
            FragmentManager fragmentManager = getSupportFragmentManager();
            FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
            fragmentTransaction.replace(R.id.bt_cashout_frag_container, fragment);
            // Only the second step goes on the back stack, so back from it returns to the details
            // step.
            if (addToBackStack)
                fragmentTransaction.addToBackStack(null);
            fragmentTransaction.commit();
        }
    }

    @Override
    public void onNxtClicked(String name, String mobNo, String email) {
        this.name = name;
        this.mobNo = mobNo;
        this.email = email;
        openFragment(CashoutFragment.newInstance(this), true);
    }

    @Override
    public void onSbmtClicked(String walletNum, int method) {
        // Callbacks are delivered on Const.MAIN_THREAD, so they can work with the dialog and views
        // directly.
        Retrofit.Builder builder = new Retrofit.Builder()
                .baseUrl(Const.serverUrl())
                .callbackExecutor(Const.MAIN_THREAD)
                .addConverterFactory(
                        GsonConverterFactory.create()
                );

        final ProgressDialog mProgressDialog = new ProgressDialog(CashoutActivity.this);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setMessage("Submitting...");
        mProgressDialog.show();

        Retrofit retrofit =
                builder
                        .build();


        APIClient apiClient = retrofit.create(APIClient.class);

        String uuid = Installation.id(getApplicationContext());
        // The score comes from onStart and the contact fields come from the details step.
        ReqSbmtCodeDS ds = new ReqSbmtCodeDS(walletNum, method, uuid, score);
        ds.setName(name);
        ds.setEmail(email);
        ds.setMobNo(mobNo);

        Call<BTResponse<String>> call =
                apiClient.submitScore(ds);


        call.enqueue(new Callback<BTResponse<String>>() {
            @Override
            public void onResponse(Call<BTResponse<String>> call, Response<BTResponse<String>> response) {
                Const.log(">>>> onResponse" + Const.newGson().toJson(response.body()));

                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }

                // Status 0 means success and reveals the success container. Any other status turns
                // its error code into a message through Const.getErr, and a missing body shows a
                // generic failure.
                if (response.body() != null && response.body().getS().intValue() == 0){
                    container.setVisibility(View.VISIBLE);
                }else if (response.body() != null){
                    Const.toast(getApplicationContext(), Const.getErr(response.body().getE()));
                }else{
                    Const.toast(getApplicationContext(), "Failed");
                }
            }

            @Override
            public void onFailure(Call<BTResponse<String>> call, Throwable t) {
                Const.log(">>>> onFailure" + t.getMessage());
                // The dialog is dismissed on both outcomes, so the screen is never left behind it.
                if (mProgressDialog.isShowing()){
                    mProgressDialog.dismiss();
                }
                Const.toast(getApplicationContext(), "Failed");
            }
        });
    }
}
