/*
 * Builds the game's GL view. The constructor makes an Engine, whose Methods object serves the
 * engine, and installs it as renderer. The Engine forwards each surface event and every frame to
 * the native library, passing the keyState and idleTime that input handling writes into this view.
 */
package com.evvolia.jp.s1945;

import android.content.Context;
import android.opengl.GLSurfaceView;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

public class MainView extends GLSurfaceView {
    static {
        MainJNILib.load();
    }

    public Engine engine;
    public int keyState = 0;
    /**
     * Frames since the last input: each frame adds one, MainActivity.applyKeyState resets it.
     */
    public int idleTime = 0;

    public MainView(Context context) {
        super(context);
        engine = new Engine(context);
        setRenderer(engine);
    }

    public native String NativeJumpPackageName(int appID);

    public native void NativeInstallPackage(String packageName);

    /**
     * Hands the GL thread's calls and the input on to the engine.
     */
    public class Engine implements Renderer {
        public Methods game;

        public Engine(Context context) {
            game = new Methods(context);
        }

        @Override
        public void onSurfaceCreated(GL10 gl, EGLConfig config) {
            MainJNILib.nativeSurfaceCreated();
        }

        @Override
        public void onSurfaceChanged(GL10 gl, int width, int height) {
            MainJNILib.nativeSurfaceChanged(width, height);
        }

        @Override
        public void onDrawFrame(GL10 gl) {
            // Post-increment: the engine gets the count before this frame adds one, so the first
            // frame after a reset sees 0.
            MainJNILib.nativeRender(keyState, idleTime++);
        }
    }
}
