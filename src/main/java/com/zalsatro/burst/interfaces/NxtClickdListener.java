/*
 * Callback pair: name, mobile number and email, then wallet number with an int method.
 */
package com.zalsatro.burst.interfaces;

public interface NxtClickdListener {

    void onNxtClicked(String name, String mobNo, String email);

    void onSbmtClicked(String walletNum, int method);
}
