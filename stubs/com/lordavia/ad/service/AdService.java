// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: the start-up service; it remembers its init and serves no ads.
package com.lordavia.ad.service;

import android.app.Application;
import android.util.Log;

public class AdService implements com.lordavia.adlib.api.AdService {
    private boolean enabled;

    @Override
    public void init(Application app, String appId, Boolean isTest) {
        enabled = true;
        Log.i("AdService", getClass().getName() + " init " + appId + (isTest ? " (test)" : ""));
    }

    @Override
    public boolean isEnabled() {
        return enabled;
    }
}
