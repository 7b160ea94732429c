/*
 * Settings screen: onCreate lets the base class show its page-switch ad, inflates the layout, then
 * wires the back control to finish and the rate control to the store page.
 */
package com.lordavia.mosquitorepellent.common.act;

import android.os.Bundle;
import android.view.View;

import com.lordavia.common.rating.RatingUtil;
import com.lordavia.mosquitorepellent.pro.R;

/**
 * Settings screen: a back control and the "rate this app" entry.
 */
public class SettingActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Must come before the findViewById calls below, which find nothing until a content view
        // is set.
        setContentView(R.layout.activity_setting);

        findViewById(R.id.setting_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        findViewById(R.id.setting_rate).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Besides opening the store, this marks the app as rated in the shared
                // preferences, while the settings screen itself stays open.
                RatingUtil.openRatingPage(SettingActivity.this);
            }
        });
    }
}
