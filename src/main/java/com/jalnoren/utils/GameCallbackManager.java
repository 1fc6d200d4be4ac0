package com.jalnoren.utils;

import com.jalnoren.app.App;
import com.jalnoren.plugins.pao.NineLogoPao;
import com.jalnoren.plugins.pao.StartupViewPao;

/**
 * Calls from the framework to the game.
 */
public class GameCallbackManager {

    /**
     * Starts the game: the logo and startup pages give way to the engine's view.
     */
    public static void callGameStart() {
        NineLogoPao.hide();
        StartupViewPao.INSTANCE.close();
        App.get().isOpenGame = true;
    }
}
