/* Stand-in for the OCR engine (not the real engine): OCRInitialize checks that the home directory
 * exists; QOCREX returns the image's printable ASCII bytes (0x20..0x7e and '\n') as the text. */
#include "standin.h"

#define F(name) Java_com_iflytek_ocr_ocr_##name
static int inited;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL F(OCRInitialize)(JNIEnv *env, jobject o, jstring home, jstring param, jint retry) {
	size_t n;
	char *p = jutf8(env, home, &n);
	int r = !n ? SE_BAD_PARAM : is_dir(p) ? 0 : SE_NOT_FOUND;
	free(p);
	pthread_mutex_lock(&mu);
	if (!r) inited = 1;
	pthread_mutex_unlock(&mu);
	return r;
}
JNIEXPORT jint JNICALL F(QOCREX)(JNIEnv *env, jobject o, jstring param, jstring tag, jbyteArray image, jint imageLen,
		jbyteArray text, jintArray textLen) {
	pthread_mutex_lock(&mu);
	int init = inited;
	pthread_mutex_unlock(&mu);
	if (!init) return SE_NOT_INIT;
	if (!image || imageLen <= 0) return SE_NO_DATA;
	if (!text) return SE_BAD_PARAM;
	jsize n = (*env)->GetArrayLength(env, image), cap = (*env)->GetArrayLength(env, text), k = 0;
	if (imageLen < n) n = imageLen;
	jbyte *d = (*env)->GetByteArrayElements(env, image, NULL);
	char *out = malloc(cap + 1);
	if (!out) abort();
	for (jsize i = 0; i < n && k < cap; i++) {
		unsigned char c = d[i];
		if ((c >= 0x20 && c <= 0x7e) || c == '\n') out[k++] = c;
	}
	(*env)->ReleaseByteArrayElements(env, image, d, JNI_ABORT);
	if (k) (*env)->SetByteArrayRegion(env, text, 0, k, (jbyte *)out);
	free(out);
	setint(env, textLen, k);
	return 0;
}
JNIEXPORT jint JNICALL F(OCRUninitialize)(JNIEnv *env, jobject o) {
	pthread_mutex_lock(&mu);
	inited = 0;
	pthread_mutex_unlock(&mu);
	return 0;
}
