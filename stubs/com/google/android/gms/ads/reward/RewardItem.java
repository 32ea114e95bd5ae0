// Stand-in for Google Mobile Ads (not the real SDK): the reward of a watched video.
package com.google.android.gms.ads.reward;

public interface RewardItem {
}
