package com.evvolia.jp.s1945;

public class MainJNILib {
    static {
        System.loadLibrary("s1945");
    }

    /**
     * Loads the engine library: the class initialiser above runs on the first call, and only then.
     */
    public static void load() {
    }

    public static native void nativeSurfaceCreated();

    public static native void nativeSurfaceChanged(int width, int height);

    public static native void nativeRender(int keyState, int idleTime);

    public static native int nativeSound();

    public static native void nativeDone();
}
