/*
 * Declares the Retrofit endpoints the game calls. Each one posts its request object as the body to
 * a path under HANDLE and returns a Call wrapping a BTResponse. The payload is a ThresDS for
 * getThreshold and a String for the other two.
 */
package com.zalsatro.burst.interfaces;

import com.zalsatro.burst.network.BTResponse;
import com.zalsatro.burst.network.ReqFCMDS;
import com.zalsatro.burst.network.ReqSbmtCodeDS;
import com.zalsatro.burst.network.ReqThresDS;
import com.zalsatro.burst.network.ThresDS;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.POST;

public interface APIClient {
    String BASE_URL = "https://www.bubblegame.example";
    String HANDLE = "/burst/api/index.php/v1/";

    @POST(HANDLE + "getThreshold")
    Call<BTResponse<ThresDS>> getThreshold(@Body ReqThresDS reqThresDS);

    @POST(HANDLE + "submitScore")
    Call<BTResponse<String>> submitScore(@Body ReqSbmtCodeDS reqSbmtCodeDS);

    @POST(HANDLE + "fcm")
    Call<BTResponse<String>> fcm(@Body ReqFCMDS reqFCMDS);
}
