/*
 * Stand-in for the audio switch chip library pt2314 (JNI), which belongs to the board and is not
 * rebuilt here. open and audioSwtich switch nothing and return 0; where the environment variable
 * STANDIN_DEVICE_DIR names a folder, each call is appended as one line, its name and arguments,
 * to the file pt2314 there, so the switch can be read back.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

static void record(const char *call, int count, const jint *args) {
    const char *dir = getenv("STANDIN_DEVICE_DIR");
    if (dir == NULL || *dir == '\0') {
        return;
    }
    char file[4096];
    snprintf(file, sizeof file, "%s/pt2314", dir);
    FILE *out = fopen(file, "a");
    if (out == NULL) {
        return;
    }
    fputs(call, out);
    for (int i = 0; i < count; i++) {
        fprintf(out, " %d", (int) args[i]);
    }
    fputc('\n', out);
    fclose(out);
}

JNIEXPORT jint JNICALL Java_com_cyratra_music_utils_Pt2314_open(JNIEnv *env, jobject self,
        jint enable) {
    jint args[] = {enable};
    record("open", 1, args);
    return 0;
}

JNIEXPORT jint JNICALL Java_com_cyratra_music_utils_Pt2314_audioSwtich(JNIEnv *env, jobject self,
        jint input, jint gain, jint vl, jint vr) {
    jint args[] = {input, gain, vl, vr};
    record("audioSwtich", 4, args);
    return 0;
}
