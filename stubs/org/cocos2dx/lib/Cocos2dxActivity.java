/*
 * Stand-in for the cocos2d-x engine's activity. The engine itself (its renderer and the game's C++
 * scenes) is not rebuilt here: the activity keeps itself for getContext() and shows the view that
 * onCreateView() makes.
 */
package org.cocos2dx.lib;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;

public class Cocos2dxActivity extends Activity {
    private static Context sContext = null;

    public static Context getContext() {
        return sContext;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Unlike cocos2d-x, Cocos2dxHelper is not initialised here.
        sContext = this;
        setContentView(onCreateView());
    }

    public Cocos2dxGLSurfaceView onCreateView() {
        return new Cocos2dxGLSurfaceView(this);
    }
}
