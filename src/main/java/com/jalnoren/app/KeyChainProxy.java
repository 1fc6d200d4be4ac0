package com.jalnoren.app;

import com.ralbetec.jalnoren.EngineActivity;

/**
 * The bridge to the game engine's frame. The engine is not part of this app: initialising the
 * frame shows its stand-in view.
 */
public class KeyChainProxy {
    public static void frameInit() {
        EngineActivity activity = App.get().activity;
        if (activity != null && activity.getRootLayout().getParent() == null) {
            activity.setRootView();
        }
    }
}
