// Reads what reached the engine stand-in (engine.c); the engine library is loaded by MainJNILib.
package engine;

public final class EngineLog {
    /** Every recorded call, a line each, oldest first. */
    public static native String calls();

    /** How often nativeSound has been asked. */
    public static native int soundPolls();

    /** Forgets the record and starts the engine anew: not done, no frame seen. */
    public static native void clear();
}
