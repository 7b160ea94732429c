/*
 * Bottom exit sheet with two modes. If the user has already rated, exitForced is set or the
 * free-edition check passes, it shows one exit button and a native ad sized for the activity.
 * Otherwise it asks for a rating, offering rate and exit buttons, and hides the ad area. Exit
 * dismisses the dialog and then finishes the host activity; onStart pins the window to the bottom
 * at full width.
 */
package com.lordavia.mosquitorepellent.common.dialog;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.DialogFragment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.LinearLayout;

import com.lordavia.adlib.api.NativeAdService;
import com.lordavia.common.rating.RatingUtil;
import com.lordavia.lib.core.service.AnalyticsService;
import com.lordavia.lib.core.util.AdSizeUtil;
import com.lordavia.mosquitorepellent.common.MyApp;
import com.lordavia.mosquitorepellent.common.ads.NativeAdManager;
import com.lordavia.mosquitorepellent.pro.R;

public class ExitDialog extends DialogFragment {

    /**
     * Filled only on the exit-only path and hidden on the rating path.
     */
    LinearLayout adContainer;

    /**
     * Defaults to false; when true, the rating prompt is skipped even if the user has never rated.
     */
    private boolean exitForced;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.dialog_bottom_exit, container, false);
        Button btnSure = (Button) view.findViewById(R.id.btn_sure);
        final Button btnCancel = (Button) view.findViewById(R.id.btn_cancel);
        adContainer = (LinearLayout) view.findViewById(R.id.lvAds);
        // Same PRE_DEFAULT file that MyApp hands to CouponService.
        final SharedPreferences preferences = getActivity().getSharedPreferences("PRE_DEFAULT", Context.MODE_PRIVATE);
        // 已评论过时只显示退出按钮和广告，否则提示去评论
        if ((MyApp.isGooglePlayPro() && preferences.getBoolean("KEY_IS_COMMENTED", false)) || exitForced || preferences.getBoolean("KEY_IS_COMMENTED", false) || MyApp.isXiaomiFree()) {
            btnSure.setVisibility(View.GONE);
            btnCancel.setText(R.string.sure_exit_app);
            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            view.findViewById(R.id.rate_prompt_layout).setVisibility(View.GONE);
            // exitAd is a shared static object, so its size is reset to this activity's dimensions
            // before each view is built.
            NativeAdManager.exitAd.setAdSize(AdSizeUtil.getAdSize(getActivity()));
            View adView = NativeAdManager.getInstance().createView(NativeAdManager.exitAd, new NativeAdService.NativeAdListener() {});
            // createView can return null; then nothing is added and the container keeps its layout
            // visibility.
            if (adView != null) {
                adContainer.setVisibility(View.VISIBLE);
                adContainer.addView(adView);
            }
        } else {
            btnSure.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    RatingUtil.openRatingPage(getActivity());
                    AnalyticsService.getInstance().trackEvent("点击", "去评论-退出", "");
                    // Dismisses without finishing, so the host activity stays open.
                    dismiss();
                }
            });

            btnCancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    dismiss();
                    getActivity().finish();
                }
            });
            adContainer.setVisibility(View.GONE);
        }
        return view;
    }

    @Override
    public void onStart() {
        super.onStart();
        Dialog dialog = getDialog();
        // getDialog() is null when the fragment is shown as an embedded view rather than as a
        // dialog.
        if (dialog != null) {
            Window window = dialog.getWindow();
            window.setGravity(Gravity.BOTTOM|Gravity.CENTER_HORIZONTAL);
            // Applied here, once the dialog window exists, so the sheet spans the full width at
            // the bottom.
            window.setLayout(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        }
    }

    @Override
    public int getTheme() {
        return R.style.ActionSheetDialogStyle;
    }
}
