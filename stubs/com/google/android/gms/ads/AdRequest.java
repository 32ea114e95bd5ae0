// Stand-in for Google Mobile Ads (not the real SDK): an ad request, with only what the app calls.
package com.google.android.gms.ads;

public class AdRequest {

    public static class Builder {
        public AdRequest build() {
            return new AdRequest();
        }
    }
}
