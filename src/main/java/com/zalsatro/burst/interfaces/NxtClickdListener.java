package com.zalsatro.burst.interfaces;

public interface NxtClickdListener {

    void onNxtClicked(String name, String mobNo, String country);

    void onSbmtClicked(String authCode, int score);
}
