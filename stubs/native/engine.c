/*
 * STAND-IN for the game engine's side of the plug-in bridge (the engine is not rebuilt; see README).
 * The four PluginWrapper classes declare a native callbackMessageUnreal(name, message); here each hands
 * the call to the engine stand-in, com.lanririo.engine.EngineHost.onCallback(wrapper, name, message).
 */
#include <jni.h>

static void forward(JNIEnv *env, const char *wrapper, jstring name, jstring message) {
    jclass host = (*env)->FindClass(env, "com/lanririo/engine/EngineHost");
    if (host == NULL) return;
    jmethodID on = (*env)->GetStaticMethodID(env, host, "onCallback",
            "(Ljava/lang/String;Ljava/lang/String;Ljava/lang/String;)V");
    if (on == NULL) return;
    (*env)->CallStaticVoidMethod(env, host, on, (*env)->NewStringUTF(env, wrapper), name, message);
}

JNIEXPORT void JNICALL Java_com_valdaria_wmsdk_core_plugin_PluginWrapper_callbackMessageUnreal(
        JNIEnv *env, jclass cls, jstring name, jstring message) {
    forward(env, "core", name, message);
}

JNIEXPORT void JNICALL Java_com_valdaria_wmsdk_auth_plugin_PluginWrapper_callbackMessageUnreal(
        JNIEnv *env, jclass cls, jstring name, jstring message) {
    forward(env, "auth", name, message);
}

JNIEXPORT void JNICALL Java_com_valdaria_wmsdk_billing_plugin_PluginWrapper_callbackMessageUnreal(
        JNIEnv *env, jclass cls, jstring name, jstring message) {
    forward(env, "billing", name, message);
}

JNIEXPORT void JNICALL Java_com_valdaria_wmsdk_push_plugin_PluginWrapper_callbackMessageUnreal(
        JNIEnv *env, jclass cls, jstring name, jstring message) {
    forward(env, "push", name, message);
}
