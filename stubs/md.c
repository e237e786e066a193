/* Stand-in for the native game library "md" (the compiled game behind GameActivity's native
   methods): it reports each call it gets through android.util.Log. */
#include <jni.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *text) {
    jclass log = (*env)->FindClass(env, "android/util/Log");
    jmethodID d = (*env)->GetStaticMethodID(env, log, "d", "(Ljava/lang/String;Ljava/lang/String;)I");
    (*env)->CallStaticIntMethod(env, log, d, (*env)->NewStringUTF(env, "md"), (*env)->NewStringUTF(env, text));
}

JNIEXPORT void JNICALL Java_com_lantanix_md1_GameActivity_SetObject(JNIEnv *env, jobject thiz) {
    report(env, "SetObject");
}

JNIEXPORT void JNICALL Java_com_lantanix_md1_GameActivity_SetLanguage(JNIEnv *env, jobject thiz, jstring s) {
    const char *chars = (*env)->GetStringUTFChars(env, s, NULL);
    char text[32];
    snprintf(text, sizeof text, "SetLanguage %s", chars);
    (*env)->ReleaseStringUTFChars(env, s, chars);
    report(env, text);
}
