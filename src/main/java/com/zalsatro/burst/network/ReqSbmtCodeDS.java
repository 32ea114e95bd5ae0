/*
 * Request body for submitting a score. The constructor takes the wallet id, the wallet method
 * code, the installation id and the score, and the setters add the contact details. Gson leaves
 * out of the JSON any field that is still null.
 */
package com.zalsatro.burst.network;

public class ReqSbmtCodeDS {
    private String walletNum;
    private int method;
    private String uuid;
    private int score;
    private String name;
    private String email;
    private String mobNo;

    public ReqSbmtCodeDS(String walletNum, int method, String uuid, int score) {
        this.walletNum = walletNum;
        this.method = method;
        this.uuid = uuid;
        this.score = score;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setMobNo(String mobNo) {
        this.mobNo = mobNo;
    }
}
