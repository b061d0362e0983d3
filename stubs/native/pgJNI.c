/*
 * Stand-in for the live-video SDK's native engine library (pgJNI): the native methods that the
 * SDK's Java classes declare. Each device bridge keeps its callback and parameters; the audio
 * output bridge is what the stand-in render uses to hand the door's audio to the app's callback.
 */
#include <jni.h>
#include <stdarg.h>

#define PARAMS 16

static jobject audioOutCallback, audioInCallback, videoInCallback, videoOutCallback;
static jint audioOutParams[PARAMS], audioInParams[PARAMS], videoInParams[PARAMS], videoOutParams[PARAMS];

static void keep(JNIEnv *env, jobject *slot, jobject callback) {
    if (*slot)
        (*env)->DeleteGlobalRef(env, *slot);
    *slot = callback ? (*env)->NewGlobalRef(env, callback) : NULL;
}

static jint get(jint *params, jint ctrl) {
    return ctrl >= 0 && ctrl < PARAMS ? params[ctrl] : 0;
}

static jint set(jint *params, jint ctrl, jint value) {
    if (ctrl < 0 || ctrl >= PARAMS)
        return 0;
    params[ctrl] = value;
    return 1;
}

/* pgDevAudioOut */
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevAudioOut_SetCallback(JNIEnv *env, jclass c, jobject cb) { keep(env, &audioOutCallback, cb); }
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevAudioOut_PlayedProc(JNIEnv *env, jclass c, jint id, jint len, jint times) {}
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevAudioOut_PlaySilent(JNIEnv *env, jclass c, jint id, jint len) { return len; }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevAudioOut_GetParam(JNIEnv *env, jclass c, jint id, jint ctrl) { return get(audioOutParams, ctrl); }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevAudioOut_SetParam(JNIEnv *env, jclass c, jint id, jint ctrl, jint v) { return set(audioOutParams, ctrl, v); }

/* pgDevAudioIn */
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevAudioIn_SetCallback(JNIEnv *env, jclass c, jobject cb) { keep(env, &audioInCallback, cb); }
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevAudioIn_RecordProc(JNIEnv *env, jclass c, jint id, jbyteArray d, jint len, jint times) {}
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevAudioIn_RecordProcEx(JNIEnv *env, jclass c, jint id, jbyteArray d, jint len, jint times, jint ts, jint pitch) {}
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevAudioIn_GetParam(JNIEnv *env, jclass c, jint id, jint ctrl) { return get(audioInParams, ctrl); }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevAudioIn_SetParam(JNIEnv *env, jclass c, jint id, jint ctrl, jint v) { return set(audioInParams, ctrl, v); }

/* pgDevVideoIn */
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevVideoIn_SetCallback(JNIEnv *env, jclass c, jobject cb) { keep(env, &videoInCallback, cb); }
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevVideoIn_CaptureProc(JNIEnv *env, jclass c, jint id, jbyteArray d, jint size, jint flags) {}
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevVideoIn_CaptureProcExt(JNIEnv *env, jclass c, jint id, jbyteArray d, jint size, jint flags, jint ts, jint pitch) {}
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevVideoIn_GetParam(JNIEnv *env, jclass c, jint id, jint code) { return get(videoInParams, code); }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevVideoIn_SetParam(JNIEnv *env, jclass c, jint id, jint code, jint v) { return set(videoInParams, code, v); }

/* pgDevVideoOut */
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevVideoOut_SetCallback(JNIEnv *env, jclass c, jobject cb) { keep(env, &videoOutCallback, cb); }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevVideoOut_SetParam(JNIEnv *env, jclass c, jint id, jint ctrl, jint v) { return set(videoOutParams, ctrl, v); }
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevVideoOut_GetParam(JNIEnv *env, jclass c, jint id, jint ctrl) { return get(videoOutParams, ctrl); }
JNIEXPORT void JNICALL Java_com_briletor_plugin_android_pgDevVideoOut_EventProc(JNIEnv *env, jclass c, jint id, jint event, jint code) {}
JNIEXPORT jint JNICALL Java_com_briletor_plugin_android_pgDevVideoOut_SetPixFormat(JNIEnv *env, jclass c, jint id, jint format) { return 1; }

/* the engine's side of the audio output, driven by the stand-in render */
static jint callInt(JNIEnv *env, const char *name, const char *sig, ...) {
    jint result = -1;
    va_list args;
    if (!audioOutCallback)
        return -1;
    jclass cls = (*env)->GetObjectClass(env, audioOutCallback);
    jmethodID method = (*env)->GetMethodID(env, cls, name, sig);
    va_start(args, sig);
    if (method)
        result = (*env)->CallIntMethodV(env, audioOutCallback, method, args);
    va_end(args);
    return result;
}

JNIEXPORT jint JNICALL Java_com_briletor_android_livemulti_pgLibLiveMultiRender_AudioOutOpen(JNIEnv *env, jclass c, jint id, jint bits, jint rate, jint channels, jint pack) {
    return callInt(env, "Open", "(IIIII)I", id, bits, rate, channels, pack);
}

JNIEXPORT jint JNICALL Java_com_briletor_android_livemulti_pgLibLiveMultiRender_AudioOutPlay(JNIEnv *env, jclass c, jint dev, jbyteArray data, jint len) {
    return callInt(env, "Play", "(I[BI)I", dev, data, len);
}

JNIEXPORT void JNICALL Java_com_briletor_android_livemulti_pgLibLiveMultiRender_AudioOutClose(JNIEnv *env, jclass c, jint dev) {
    if (!audioOutCallback)
        return;
    jclass cls = (*env)->GetObjectClass(env, audioOutCallback);
    jmethodID method = (*env)->GetMethodID(env, cls, "Close", "(I)V");
    if (method)
        (*env)->CallVoidMethod(env, audioOutCallback, method, dev);
}
