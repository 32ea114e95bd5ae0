/*
 * Request body for getThreshold, carrying only the installation id.
 */
package com.zalsatro.burst.network;

public class ReqThresDS {
    private String uuid;

    public ReqThresDS(String uuid) {
        this.uuid = uuid;
    }
}
