// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: the coupon service; it keeps its settings and list, and calls no server.
package com.lordavia.lib.core.service;

import android.content.Context;

import com.lordavia.lib.core.coupon.CouponItem;

import java.util.ArrayList;
import java.util.List;

public class CouponService {
    private static CouponService instance;
    private Context context;
    private String preferencesName;
    private String couponCodeKey;
    private String serverUrl;
    private final List<CouponItem> coupons = new ArrayList<>();

    public static synchronized CouponService getInstance() {
        if (instance == null) {
            instance = new CouponService();
        }
        return instance;
    }

    public void init(Context context, String preferencesName, String couponCodeKey, String serverUrl,
                     List<CouponItem> coupons) {
        this.context = context;
        this.preferencesName = preferencesName;
        this.couponCodeKey = couponCodeKey;
        this.serverUrl = serverUrl;
        this.coupons.clear();
        this.coupons.addAll(coupons);
    }
}
