// Stand-in for the maker's ad network services (com.lordavia.ad.service), which no registry serves and which are not rebuilt here: Facebook's native ads, as the plain service.
package com.lordavia.ad.service.facebookad;

import android.content.Context;

public class NativeAdService extends com.lordavia.ad.service.NativeAdService {
    public NativeAdService(Boolean isTest, Context context) {
        super(isTest, context);
    }
}
