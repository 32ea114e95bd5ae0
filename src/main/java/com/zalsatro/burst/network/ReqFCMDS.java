/*
 * Request body for the fcm call; Gson leaves out null fields, so a first token is sent without
 * oldToken.
 */
package com.zalsatro.burst.network;

public class ReqFCMDS {
    private String oldToken;
    private String newToken;
    private String uuid;

    public ReqFCMDS(String oldToken, String newToken, String uuid) {
        this.oldToken = oldToken;
        this.newToken = newToken;
        this.uuid = uuid;
    }
}
