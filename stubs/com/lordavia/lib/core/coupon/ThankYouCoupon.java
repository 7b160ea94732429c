// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: the thank-you coupon.
package com.lordavia.lib.core.coupon;

public class ThankYouCoupon extends CouponItem {
    public ThankYouCoupon(int iconRes, int nameRes, int points) {
        super(iconRes, nameRes, points);
    }
}
