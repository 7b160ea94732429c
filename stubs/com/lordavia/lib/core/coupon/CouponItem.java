// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: one entry of the coupon list: its icon, its name and the points it costs.
package com.lordavia.lib.core.coupon;

public class CouponItem {
    private final int iconRes;
    private int nameRes;
    private final int points;

    public CouponItem(int iconRes, int nameRes, int points) {
        this.iconRes = iconRes;
        this.nameRes = nameRes;
        this.points = points;
    }

    public void setNameRes(int nameRes) {
        this.nameRes = nameRes;
    }
}
