package com.ralbetec.jalnoren;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.jalnoren.app.App;

/**
 * The game engine's activity base. The engine itself is not part of this app: its view is a plain
 * stand-in in the root layout.
 */
public class EngineActivity extends Activity {

    protected FrameLayout rootLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        App.get().activity = this;
        init();
    }

    @Override
    protected void onDestroy() {
        if (App.get().activity == this) {
            App.get().activity = null;
        }
        super.onDestroy();
    }

    /**
     * Builds the root layout with the engine's view in it.
     */
    public void init() {
        rootLayout = new FrameLayout(this);
        TextView engineView = new TextView(this);
        engineView.setText("Game engine (stand-in)");
        engineView.setTextColor(Color.LTGRAY);
        engineView.setBackgroundColor(Color.BLACK);
        engineView.setGravity(Gravity.CENTER);
        rootLayout.addView(engineView, new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
    }

    /**
     * Shows the root layout.
     */
    public void setRootView() {
        setContentView(rootLayout);
    }

    public FrameLayout getRootLayout() {
        return rootLayout;
    }
}
