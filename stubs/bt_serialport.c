/*
 * Stand-in for the karaoke board's serial library bt_serialport (JNI), which belongs to the board
 * and is not rebuilt here. SerialPort.open opens the device read/write and returns its
 * FileDescriptor, or null when it cannot; the baud rate and mode are not applied. Where the
 * environment variable STANDIN_DEVICE_DIR names a folder, it opens (creating, appending) the file
 * of the device's own name in that folder instead, so the frames written to it can be read back.
 */
#include <jni.h>
#include <fcntl.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

JNIEXPORT jobject JNICALL Java_com_cyratra_utils_SerialPort_open(JNIEnv *env, jclass type,
        jstring path, jint baudRate, jint mode) {
    const char *device = (*env)->GetStringUTFChars(env, path, NULL);
    const char *dir = getenv("STANDIN_DEVICE_DIR");
    int fd;
    if (dir != NULL && *dir != '\0') {
        const char *name = strrchr(device, '/');
        char file[4096];
        snprintf(file, sizeof file, "%s/%s", dir, name != NULL ? name + 1 : device);
        fd = open(file, O_RDWR | O_CREAT | O_APPEND, 0644);
    } else {
        fd = open(device, O_RDWR);
    }
    (*env)->ReleaseStringUTFChars(env, path, device);
    if (fd < 0) {
        return NULL;
    }
    jclass descriptorClass = (*env)->FindClass(env, "java/io/FileDescriptor");
    jobject descriptor = (*env)->NewObject(env, descriptorClass,
            (*env)->GetMethodID(env, descriptorClass, "<init>", "()V"));
    (*env)->SetIntField(env, descriptor, (*env)->GetFieldID(env, descriptorClass, "fd", "I"), fd);
    return descriptor;
}
