package com.jalnoren.app;

/**
 * The game's configuration, from the app's settings.
 */
public class GameConf {
    private final boolean closeRotate;

    public GameConf(boolean closeRotate) {
        this.closeRotate = closeRotate;
    }

    /**
     * Whether the screen stays in landscape instead of following the device.
     */
    public boolean isCloseRotate() {
        return closeRotate;
    }
}
