// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: a coupon that groups app coupons.
package com.lordavia.lib.core.coupon;

import java.util.ArrayList;
import java.util.List;

public class AppGroupCoupon extends CouponItem {
    private final List<AppCoupon> apps = new ArrayList<>();

    public AppGroupCoupon(int iconRes, int nameRes, int points) {
        super(iconRes, nameRes, points);
    }

    public void addApp(AppCoupon app) {
        apps.add(app);
    }
}
