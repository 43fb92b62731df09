/* Stand-in for the local translation engine (not the real engine): Init checks that the config
 * file exists; translate returns the text reversed by code point; the licence check always refuses. */
#include "standin.h"

#define F(name) Java_com_iflytek_local_1trans_##name
static int inited;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jstring JNICALL F(SCYMTGetItrVersion)(JNIEnv *env, jobject o) {
	return (*env)->NewStringUTF(env, "1.0.0-standin");
}
JNIEXPORT jint JNICALL F(Init)(JNIEnv *env, jobject o, jstring cfg, jstring dict) {
	size_t n;
	char *p = jutf8(env, cfg, &n);
	int r = !n ? SE_BAD_PARAM : is_file(p) ? 0 : SE_NOT_FOUND;
	free(p);
	pthread_mutex_lock(&mu);
	if (!r) inited = 1;
	pthread_mutex_unlock(&mu);
	return r;
}
JNIEXPORT jint JNICALL F(Fini)(JNIEnv *env, jobject o) {
	pthread_mutex_lock(&mu);
	inited = 0;
	pthread_mutex_unlock(&mu);
	return 0;
}
JNIEXPORT jint JNICALL F(sng_1check)(JNIEnv *env, jobject o, jstring param) { return SE_LICENCE; }
JNIEXPORT jstring JNICALL F(translate)(JNIEnv *env, jobject o, jstring text, jstring type, jintArray ret) {
	pthread_mutex_lock(&mu);
	int init = inited;
	pthread_mutex_unlock(&mu);
	int r = !init ? SE_NOT_INIT : !text || !(*env)->GetStringLength(env, text) ? SE_NO_DATA : 0;
	setint(env, ret, r);
	return r ? (*env)->NewStringUTF(env, "") : jreverse(env, text);
}
