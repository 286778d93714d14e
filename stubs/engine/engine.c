/* Stand-in for the native game engine (libs1945), which is not in this repository: it is not the
 * game. Each call that reaches it prints one line with its values and is kept in a record that
 * engine.EngineLog reads; a frame only when keyState changed, and nativeSound, polled every 15 ms,
 * only counted. nativeSound answers 0 until nativeDone has been called, then 1. */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

static char record[1 << 16];
static size_t recorded = 0;
static volatile int done = 0;
static volatile int soundPolls = 0;
static jint lastKeyState = -1;

static void say(const char *format, ...) {
    char line[1024];
    va_list values;
    va_start(values, format);
    vsnprintf(line, sizeof line, format, values);
    va_end(values);
    printf("engine: %s\n", line);
    fflush(stdout);
    size_t length = strlen(line);
    if (recorded + length + 2 < sizeof record) {
        memcpy(record + recorded, line, length);
        recorded += length;
        record[recorded++] = '\n';
        record[recorded] = 0;
    }
}

static void sayString(JNIEnv *env, const char *what, jstring value) {
    const char *chars = (*env)->GetStringUTFChars(env, value, NULL);
    say("%s %s", what, chars);
    (*env)->ReleaseStringUTFChars(env, value, chars);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainActivity_setAgree(JNIEnv *env, jclass cls, jint agree) {
    say("setAgree %d", agree);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainActivity_setBack(JNIEnv *env, jclass cls) {
    say("setBack");
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainActivity_setChargePrices(JNIEnv *env, jclass cls, jstring prices) {
    sayString(env, "setChargePrices", prices);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_Methods_updateFontTexture(JNIEnv *env, jclass cls, jintArray pixels) {
    jsize count = (*env)->GetArrayLength(env, pixels);
    jint *values = (*env)->GetIntArrayElements(env, pixels, NULL);
    int lit = 0;
    for (jsize i = 0; i < count; i++) {
        if (values[i] & 0xFFFFFF) lit++;
    }
    (*env)->ReleaseIntArrayElements(env, pixels, values, JNI_ABORT);
    say("updateFontTexture %d lit", lit);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainJNILib_nativeSurfaceCreated(JNIEnv *env, jclass cls) {
    say("surfaceCreated");
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainJNILib_nativeSurfaceChanged(JNIEnv *env, jclass cls, jint width, jint height) {
    say("surfaceChanged %d %d", width, height);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainJNILib_nativeRender(JNIEnv *env, jclass cls, jint keyState, jint idleTime) {
    if (keyState == lastKeyState) return;
    lastKeyState = keyState;
    say("frame keyState 0x%x idleTime %d", keyState, idleTime);
}

JNIEXPORT jint JNICALL Java_com_evvolia_jp_s1945_MainJNILib_nativeSound(JNIEnv *env, jclass cls) {
    soundPolls++;
    return done;
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainJNILib_nativeDone(JNIEnv *env, jclass cls) {
    say("done");
    done = 1;
}

JNIEXPORT jstring JNICALL Java_com_evvolia_jp_s1945_MainView_NativeJumpPackageName(JNIEnv *env, jobject view, jint appID) {
    char name[64];
    snprintf(name, sizeof name, "com.evvolia.jp.app%d", appID);
    say("jumpPackageName %d %s", appID, name);
    return (*env)->NewStringUTF(env, name);
}

JNIEXPORT void JNICALL Java_com_evvolia_jp_s1945_MainView_NativeInstallPackage(JNIEnv *env, jobject view, jstring name) {
    sayString(env, "installPackage", name);
}

JNIEXPORT jstring JNICALL Java_engine_EngineLog_calls(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, record);
}

JNIEXPORT jint JNICALL Java_engine_EngineLog_soundPolls(JNIEnv *env, jclass cls) {
    return soundPolls;
}

JNIEXPORT void JNICALL Java_engine_EngineLog_clear(JNIEnv *env, jclass cls) {
    recorded = 0;
    record[0] = 0;
    done = 0;
    lastKeyState = -1;
}
