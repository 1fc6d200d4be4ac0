package com.jalnoren.plugins.pao;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * The logo page laid over the activity while the app starts (a plain placeholder).
 */
public class NineLogoPao {
    private static TextView logoView;

    public static void show(Activity activity) {
        hide();
        logoView = new TextView(activity);
        logoView.setText("Logo");
        logoView.setTextColor(Color.WHITE);
        logoView.setBackgroundColor(Color.rgb(0x1a, 0x3a, 0x6b));
        logoView.setGravity(Gravity.CENTER);
        ((ViewGroup) activity.getWindow().getDecorView()).addView(logoView, new ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
    }

    public static void hide() {
        if (logoView != null && logoView.getParent() != null) {
            ((ViewGroup) logoView.getParent()).removeView(logoView);
        }
        logoView = null;
    }

    /**
     * Whether Back is taken by the logo page, which is while it shows.
     */
    public static boolean isBackPressed() {
        return logoView != null && logoView.getParent() != null;
    }
}
