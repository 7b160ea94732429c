// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: the free coupon.
package com.lordavia.lib.core.coupon;

public class FreeCoupon extends CouponItem {
    public FreeCoupon(int iconRes, int nameRes, int points) {
        super(iconRes, nameRes, points);
    }
}
