// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: a coupon for a time without ads, its length in ms.
package com.lordavia.lib.core.coupon;

public class NoAdCoupon extends CouponItem {
    private long duration;

    public NoAdCoupon(int iconRes, int nameRes, int points) {
        super(iconRes, nameRes, points);
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }
}
