/*
 * Shows the start screen and sets this activity as the click listener of both buttons. It then
 * asks the game server for the threshold data at once, sending this installation's id. Only an
 * answer with status 0 replaces the static BTApplication.thresDS. A null body, another status or a
 * failed call leaves the old value and is only logged. A click on either button starts
 * BubbleActivity with a playType extra.
 */
package com.zalsatro.burst.activities;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.zalsatro.burst.BTApplication;
import com.zalsatro.burst.R;
import com.zalsatro.burst.network.BTResponse;
import com.zalsatro.burst.network.ReqThresDS;
import com.zalsatro.burst.network.ThresDS;
import com.zalsatro.burst.util.Const;
import com.zalsatro.burst.util.Installation;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The start: fetches the threshold from the game server and opens the game in play or practice mode.
 */
public class MainActivity extends AppCompatActivity implements View.OnClickListener {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        findViewById(R.id.bt_main_play_btn).setOnClickListener(this);
        findViewById(R.id.bt_main_practice_btn).setOnClickListener(this);
        // Runs after the listeners are set; the answer arrives later through Retrofit's callback
        // executor, which Const sets to post onto the main looper.
        getThreshold();
    }

    private void getThreshold() {
        Call<BTResponse<ThresDS>> call =
                Const.apiClient().getThreshold(new ReqThresDS(Installation.id(getApplicationContext())));
        call.enqueue(new Callback<BTResponse<ThresDS>>() {
            @Override
            public void onResponse(Call<BTResponse<ThresDS>> call, Response<BTResponse<ThresDS>> response) {
                // The body is null on an HTTP error answer, so it is checked before reading the
                // status; only status 0 counts as success.
                if (response.body() != null && response.body().getS().intValue() == 0) {
                    BTApplication.thresDS = response.body().getD();
                }
            }

            @Override
            public void onFailure(Call<BTResponse<ThresDS>> call, Throwable t) {
                Const.log(">>>> getThreshold onFailure" + t.getMessage());
            }
        });
    }

    @Override
    public void onClick(View view) {
        Intent i = new Intent(MainActivity.this, BubbleActivity.class);
        // The practice button gives 2 and any other view, here the play button, gives 1.
        i.putExtra("playType", view.getId() == R.id.bt_main_practice_btn ? 2 : 1);
        startActivity(i);
    }
}
