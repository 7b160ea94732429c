// Stand-in for the maker's core library (com.lordavia.lib.core), which no registry serves: a coupon that points at another app.
package com.lordavia.lib.core.coupon;

public class AppCoupon extends CouponItem {
    private int descRes;
    private int appIcon;
    private String packageName;

    public AppCoupon(int iconRes, int nameRes, int points) {
        super(iconRes, nameRes, points);
    }

    public void setDescRes(int descRes) {
        this.descRes = descRes;
    }

    public void setAppIcon(int appIcon) {
        this.appIcon = appIcon;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
