/*
 * Stand-in for the native library decoder "oodleDecode" (a vendor library that is not part of
 * this project). It decodes nothing: OOdleDecode copies a file's bytes unchanged and
 * OOdleDecodeData writes the given bytes unchanged. Each returns 0, and non-zero when it cannot
 * read or write.
 */
#include <jni.h>
#include <stdio.h>

static int write_bytes(const char *path, const void *data, size_t len) {
    FILE *out = fopen(path, "wb");
    if (out == NULL) {
        return 2;
    }
    size_t written = len == 0 ? 0 : fwrite(data, 1, len, out);
    int closed = fclose(out);
    return (written != len || closed != 0) ? 3 : 0;
}

JNIEXPORT jint JNICALL Java_com_solnovex_FFGSSea_ApolloZGame_OOdleDecode(
        JNIEnv *env, jclass clazz, jstring encfile, jstring decfile) {
    const char *in_path = (*env)->GetStringUTFChars(env, encfile, NULL);
    const char *out_path = (*env)->GetStringUTFChars(env, decfile, NULL);
    int ret = 1;
    FILE *in = fopen(in_path, "rb");
    FILE *out = in == NULL ? NULL : fopen(out_path, "wb");
    if (in != NULL && out != NULL) {
        char buffer[8192];
        size_t len;
        ret = 0;
        while ((len = fread(buffer, 1, sizeof buffer, in)) > 0) {
            if (fwrite(buffer, 1, len, out) != len) {
                ret = 3;
                break;
            }
        }
        if (ferror(in)) {
            ret = 1;
        }
    } else if (in != NULL) {
        ret = 2;
    }
    if (in != NULL) fclose(in);
    if (out != NULL && fclose(out) != 0) ret = 3;
    (*env)->ReleaseStringUTFChars(env, encfile, in_path);
    (*env)->ReleaseStringUTFChars(env, decfile, out_path);
    return ret;
}

JNIEXPORT jint JNICALL Java_com_solnovex_FFGSSea_ApolloZGame_OOdleDecodeData(
        JNIEnv *env, jclass clazz, jbyteArray encdata, jint fileTag, jstring decfile) {
    const char *out_path = (*env)->GetStringUTFChars(env, decfile, NULL);
    jsize len = (*env)->GetArrayLength(env, encdata);
    jbyte *bytes = (*env)->GetByteArrayElements(env, encdata, NULL);
    int ret = write_bytes(out_path, bytes, (size_t) len);
    (*env)->ReleaseByteArrayElements(env, encdata, bytes, JNI_ABORT);
    (*env)->ReleaseStringUTFChars(env, decfile, out_path);
    return ret;
}
