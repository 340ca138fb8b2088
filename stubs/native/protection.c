/*
 * STAND-IN for the protection engine's native library (a device-level part that can't be had here; see README).
 * It gives SdkApplication's native methods answers that let its start run on, and passes no check:
 * s() has no split key, d() reports verify result 0 and no library to load, o() and p() decrypt nothing,
 * q() records nothing.
 */
#include <jni.h>

JNIEXPORT jstring JNICALL Java_com_lanririo_SdkApplication_s(JNIEnv *env, jclass cls) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lanririo_SdkApplication_d(JNIEnv *env, jclass cls,
        jstring pkgName, jstring secureValue, jstring apkPath, jstring dataDir, jstring nativeLibPath,
        jstring abis, jstring manufacturer, jstring model, jstring fingerprint, jstring systemProperty,
        jstring appVersion, jint versionCode, jint targetSdk, jint sdkInt, jint timingMetric,
        jint processState, jint flags, jint uid, jint buildNumber, jint readyFlag) {
    return (*env)->NewStringUTF(env, "0");
}

JNIEXPORT jint JNICALL Java_com_lanririo_SdkApplication_o(JNIEnv *env, jclass cls, jint xorKey, jint cipher) {
    return 0;
}

JNIEXPORT jstring JNICALL Java_com_lanririo_SdkApplication_p(JNIEnv *env, jclass cls, jint xorKey, jint cipher) {
    return (*env)->NewStringUTF(env, "");
}

JNIEXPORT jstring JNICALL Java_com_lanririo_SdkApplication_q(JNIEnv *env, jclass cls, jobject context,
        jint eventCode, jstring data) {
    return (*env)->NewStringUTF(env, "");
}
