// Stand-in for Google Mobile Ads (an ad service, not rebuilt here). Ads load at once, on the main
// thread; showing one shows it and the user closes it at once, a rewarded one after the reward.
package com.google.android.gms.ads;

import android.content.Context;

import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    public static void initialize(Context context, OnInitializationCompleteListener listener) {
        listener.onInitializationComplete(new InitializationStatus() {
            @Override
            public Map<String, AdapterStatus> getAdapterStatusMap() {
                return new HashMap<>(); // no mediation adapters here
            }
        });
    }
}
