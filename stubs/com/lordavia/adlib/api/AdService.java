// Stand-in for the maker's ad library (com.lordavia.adlib), which no registry serves: an ad network's start-up service.
package com.lordavia.adlib.api;

import android.app.Application;

public interface AdService {
    void init(Application app, String appId, Boolean isTest);

    boolean isEnabled();
}
