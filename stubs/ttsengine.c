/*
 * Stand-in for the commercial synthesizers behind libttsscansoft and libttscpqd, which can't be
 * had here. Built once per library with -DENGINE=<class>, it serves the native methods of that
 * engine class and hands the speech to Debian's espeak-ng program (Brazilian Portuguese voice).
 */
#include <jni.h>
#include <errno.h>
#include <pthread.h>
#include <spawn.h>
#include <stdio.h>
#include <string.h>
#include <sys/wait.h>

#define NAME2(engine, method) Java_br_com_elvodor_vp_tts_##engine##_##method
#define NAME(engine, method) NAME2(engine, method)
#define INSTANCES 256

extern char **environ;
static pthread_mutex_t lock = PTHREAD_MUTEX_INITIALIZER;
static char used[INSTANCES];

static void throwTTS(JNIEnv *env, const char *message, jint code) {
    jclass cls = (*env)->FindClass(env, "br/com/elvodor/vp/tts/TTSException");
    jmethodID con = (*env)->GetMethodID(env, cls, "<init>", "(Ljava/lang/String;I)V");
    (*env)->Throw(env, (*env)->NewObject(env, cls, con, (*env)->NewStringUTF(env, message), code));
}

/* Nothing to start or clean up: each synthesis runs its own espeak-ng process. */
JNIEXPORT void JNICALL NAME(ENGINE, startup)(JNIEnv *env, jobject self, jstring properties) {
}

JNIEXPORT void JNICALL NAME(ENGINE, cleanup)(JNIEnv *env, jobject self) {
}

JNIEXPORT jint JNICALL NAME(ENGINE, createInstance)(JNIEnv *env, jobject self) {
    int i;
    pthread_mutex_lock(&lock);
    for (i = 0; i < INSTANCES && used[i]; i++);
    if (i < INSTANCES) used[i] = 1;
    pthread_mutex_unlock(&lock);
    if (i == INSTANCES) throwTTS(env, "Nenhuma instância livre", INSTANCES);
    return i;
}

JNIEXPORT void JNICALL NAME(ENGINE, destroyInstance)(JNIEnv *env, jobject self, jint context) {
    pthread_mutex_lock(&lock);
    if (context >= 0 && context < INSTANCES) used[context] = 0;
    pthread_mutex_unlock(&lock);
}

JNIEXPORT void JNICALL NAME(ENGINE, synthesize)(JNIEnv *env, jobject self, jint context, jstring file, jstring text) {
    const char *path = (*env)->GetStringUTFChars(env, file, NULL);
    const char *words = (*env)->GetStringUTFChars(env, text, NULL);
    char *argv[] = {"espeak-ng", "-v", "pt-br", "-w", (char *)path, "--", (char *)words, NULL};
    char message[strlen(path) + 256];
    pid_t pid;
    int status, err;
    /* espeak-ng exits 0 even when it cannot write the file, so that is checked here first. */
    FILE *out = fopen(path, "wb");
    if (out == NULL) {
        snprintf(message, sizeof message, "%s: %s", path, strerror(errno));
        (*env)->ThrowNew(env, (*env)->FindClass(env, "java/io/IOException"), message);
    } else {
        fclose(out);
        err = posix_spawnp(&pid, "espeak-ng", NULL, NULL, argv, environ);
        if (err == 0)
            err = waitpid(pid, &status, 0) != pid ? errno
                : WIFEXITED(status) ? WEXITSTATUS(status) : 128 + WTERMSIG(status);
        if (err != 0) throwTTS(env, "espeak-ng", err);
    }
    (*env)->ReleaseStringUTFChars(env, text, words);
    (*env)->ReleaseStringUTFChars(env, file, path);
}
