/*
 * Builds a full-screen page with one centred Start button on top of the engine activity's root
 * layout, and hides the logo page once the new page has been laid out. Pressing Start runs
 * KeyChainProxy.frameInit and then GameCallbackManager.callGameStart, which hides the logo page
 * and calls close here. The page therefore lives from launch until the game starts. The single
 * enum constant keeps the page in pageView: launch sets it, close clears it, and isShowing checks
 * whether it is still attached.
 */
package com.jalnoren.plugins.pao;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.jalnoren.app.App;
import com.jalnoren.app.KeyChainProxy;
import com.jalnoren.utils.GameCallbackManager;
import com.ralbetec.jalnoren.EngineActivity;

/**
 * The startup page: it takes over from the logo page, and its Start button starts the game.
 */
public enum StartupViewPao {
    INSTANCE;

    private FrameLayout pageView;

    public void launch() {
        EngineActivity activity = App.get().activity;
        // With no activity there is no root layout to add to, so nothing is built and pageView
        // keeps whatever it held before.
        if (activity == null) {
            return;
        }
        pageView = new FrameLayout(activity);
        pageView.setBackgroundColor(Color.rgb(0x1e, 0x5c, 0x3a));
        Button start = new Button(activity);
        start.setText("Start");
        start.setTextColor(Color.WHITE);
        StateListDrawable states = new StateListDrawable();
        // The pressed state must be added before the empty state set, because a StateListDrawable
        // uses the first entry that matches and the empty set matches every state; in the other
        // order the darker pressed colour would never show.
        states.addState(new int[]{android.R.attr.state_pressed}, new ColorDrawable(Color.rgb(0x8a, 0x5a, 0x00)));
        states.addState(new int[0], new ColorDrawable(Color.rgb(0xd9, 0x8c, 0x00)));
        start.setBackground(states);
        start.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                KeyChainProxy.frameInit();
                GameCallbackManager.callGameStart();
            }
        });
        pageView.addView(start, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        activity.getRootLayout().addView(pageView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // The logo page gives way once the startup page is up.
        pageView.post(new Runnable() {
            @Override
            public void run() {
                NineLogoPao.hide();
            }
        });
    }

    /**
     * Takes the page away once the game has started.
     */
    public void close() {
        // Going through the parent covers a close before launch and a second close: with no page,
        // or a page already detached, the method only clears the field.
        if (pageView != null && pageView.getParent() != null) {
            ((FrameLayout) pageView.getParent()).removeView(pageView);
        }
        pageView = null;
    }

    public boolean isShowing() {
        return pageView != null && pageView.getParent() != null;
    }
}
