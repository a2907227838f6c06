/*
 * Stand-in for the native profiling engine (libjprofilerti), which is not rebuilt here. It only
 * lets the agent's Java side run: init0 reports the options and the monitors it was handed, and
 * transform0 leaves every class unchanged. With ZENDENO_STUB_TRACE set, transform0 names each
 * class it sees.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

JNIEXPORT void JNICALL Java_com_zendeno_agent_java_JavaAgentManager_init0(JNIEnv *env, jclass cls, jstring options, jobjectArray monitors)
{
    const char *text = options == NULL ? NULL : (*env)->GetStringUTFChars(env, options, NULL);
    fprintf(stderr, "ZendeNo> engine stand-in: options \"%s\", %d monitors\n", text == NULL ? "" : text,
            monitors == NULL ? 0 : (int) (*env)->GetArrayLength(env, monitors));
    if (text != NULL)
        (*env)->ReleaseStringUTFChars(env, options, text);
}

JNIEXPORT jbyteArray JNICALL Java_com_zendeno_agent_java_Transformer_transform0(JNIEnv *env, jclass cls, jstring name, jclass c, jbyteArray b)
{
    if (getenv("ZENDENO_STUB_TRACE") != NULL && name != NULL) {
        const char *text = (*env)->GetStringUTFChars(env, name, NULL);
        fprintf(stderr, "ZendeNo> engine stand-in: transform0 %s\n", text);
        (*env)->ReleaseStringUTFChars(env, name, text);
    }
    return NULL;
}
