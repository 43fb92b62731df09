/* Stand-in for the mt_scylla engine (not the real engine). "Speech" is text carried as PCM (each
 * 16-bit LE sample 1..255 is one UTF-8 byte); recognition, synthesis, wake-up, endpointing, face,
 * biometrics, sessions, personal data, NLP and translation are computed from the call's input. */
#include "standin.h"

#define F(name) Java_com_iflytek_mt_1scylla_mt_1scylla_##name
enum { SESS = 1, AUDH, IVWINST, IVWRES, PERS, FDET, FTRK };

/* One table for everything keyed by id; a = heard text / data, b = text to synthesize. */
typedef struct ent { struct ent *next; int kind; char *key; buf a, b; size_t pos; jobject lis; } ent;
static ent *table;
static unsigned long counter;
static int bio_init;
static pthread_mutex_t mu = PTHREAD_MUTEX_INITIALIZER;
#define LOCK pthread_mutex_lock(&mu)
#define UNLOCK pthread_mutex_unlock(&mu)

static ent *find(int kind, const char *key) {
	for (ent *e = table; e && key; e = e->next)
		if (e->kind == kind && !strcmp(e->key, key)) return e;
	return NULL;
}
static ent *add(int kind, const char *key) {
	ent *e = calloc(1, sizeof *e);
	if (!e || !(e->key = strdup(key))) abort();
	e->kind = kind; e->next = table; table = e;
	return e;
}
static void drop(JNIEnv *env, ent *e) {
	for (ent **pp = &table; *pp; pp = &(*pp)->next)
		if (*pp == e) { *pp = e->next; break; }
	if (e->lis) (*env)->DeleteGlobalRef(env, e->lis);
	buf_free(&e->a); buf_free(&e->b); free(e->key); free(e);
}
static int del(JNIEnv *env, int kind, const char *key) {
	LOCK;
	ent *e = find(kind, key);
	int r = e ? 0 : key ? SE_UNKNOWN : SE_BAD_PARAM;
	if (e) drop(env, e);
	UNLOCK;
	return r;
}
/* Registers a new entry under a fresh "<prefix>-<n>" id, copied into out. */
static void newid(int kind, const char *prefix, char out[32]) {
	LOCK;
	snprintf(out, 32, "%s-%lu", prefix, ++counter);
	if (kind) add(kind, out);
	UNLOCK;
}
static jlong newhandle(int kind) {
	char k[32];
	LOCK;
	jlong h = (jlong)++counter;
	snprintf(k, sizeof k, "%lld", (long long)h);
	add(kind, k);
	UNLOCK;
	return h;
}
static int known_handle(int kind, jlong h) {
	char k[32];
	snprintf(k, sizeof k, "%lld", (long long)h);
	LOCK;
	int r = find(kind, k) != NULL;
	UNLOCK;
	return r;
}

static jsize alen(JNIEnv *env, jarray a, jint len) { /* usable length: min(len, array length) */
	if (!a || len <= 0) return 0;
	jsize n = (*env)->GetArrayLength(env, a);
	return len < n ? len : n;
}
/* Speech: a 16-bit LE sample of value 1..255, which carries one byte of text. */
static int speech(const jbyte *sample) { return sample[0] && !sample[1]; }
/* The text carried by n bytes of PCM. */
static void pcm_text(JNIEnv *env, jbyteArray a, jint len, buf *out) {
	jsize n = alen(env, a, len);
	if (n < 2) return;
	jbyte *d = (*env)->GetByteArrayElements(env, a, NULL);
	for (jsize i = 0; i + 1 < n; i += 2)
		if (speech(d + i)) buf_add(out, d + i, 1);
	(*env)->ReleaseByteArrayElements(env, a, d, JNI_ABORT);
}
static jstring result_json(JNIEnv *env, const char *s, size_t n) {
	buf j = {0};
	buf_str(&j, "{\"result\":\"");
	buf_json(&j, s ? s : "", s ? n : 0);
	buf_str(&j, "\"}");
	jstring r = jnew(env, j.p, j.n);
	buf_free(&j);
	return r;
}
static jstring S(JNIEnv *env, const char *s) { return (*env)->NewStringUTF(env, s); }

/* ---- sessions ---- */
/* A new id of the kind for a non-empty param; "" and an error for a null or empty one. */
static jstring begin(JNIEnv *env, jstring param, jintArray err, int kind, const char *prefix) {
	size_t n;
	char *p = jutf8(env, param, &n), id[32];
	free(p);
	if (!n) { setint(env, err, SE_BAD_PARAM); return S(env, ""); }
	newid(kind, prefix, id);
	setint(env, err, 0);
	return S(env, id);
}
JNIEXPORT jstring JNICALL F(SCYMTSessionBegin)(JNIEnv *env, jobject o, jstring param, jintArray err) {
	return begin(env, param, err, SESS, "sid");
}
JNIEXPORT jstring JNICALL F(SCYMTSessionBeginEx)(JNIEnv *env, jobject o, jstring param, jintArray err, jbyteArray x) {
	return begin(env, param, err, SESS, "sid");
}
JNIEXPORT jint JNICALL F(SCYMTSessionEndEx)(JNIEnv *env, jobject o, jstring sid) {
	char *s = jutf8(env, sid, NULL);
	int r = del(env, SESS, s);
	free(s);
	return r;
}

/* ---- recognition ---- */
/* Adds the block's text to the session; returns 0 or SE_UNKNOWN. */
static int rec_write(JNIEnv *env, jstring sid, jbyteArray data, jint len, buf *blk) {
	char *s = jutf8(env, sid, NULL);
	pcm_text(env, data, len, blk);
	LOCK;
	ent *e = find(SESS, s);
	int r = e ? 0 : SE_UNKNOWN;
	if (e) buf_add(&e->a, blk->p ? blk->p : "", blk->n);
	UNLOCK;
	free(s);
	return r;
}
JNIEXPORT jint JNICALL F(SCYMTAudioWrite)(JNIEnv *env, jobject o, jstring sid, jbyteArray data, jint len, jint stat,
		jintArray ep, jintArray recog, jintArray rltLen, jbyteArray out, jintArray outLen) {
	buf blk = {0};
	int r = rec_write(env, sid, data, len, &blk);
	if (!r) {
		jsize n = out ? (*env)->GetArrayLength(env, out) : 0;
		if ((size_t)n > blk.n) n = blk.n;
		if (n > 0) (*env)->SetByteArrayRegion(env, out, 0, n, (jbyte *)blk.p);
		setint(env, ep, 0); setint(env, recog, 0); setint(env, rltLen, n); setint(env, outLen, n);
	}
	buf_free(&blk);
	return r;
}
JNIEXPORT jstring JNICALL F(SCYMTAudioWriteEx)(JNIEnv *env, jobject o, jstring sid, jbyteArray data, jint len, jint stat,
		jintArray ep, jintArray recog, jintArray err, jbyteArray x) {
	buf blk = {0};
	int r = rec_write(env, sid, data, len, &blk);
	jstring res = r ? S(env, "{}") : result_json(env, blk.p, blk.n);
	if (!r) { setint(env, ep, 0); setint(env, recog, 0); }
	setint(env, err, r);
	buf_free(&blk);
	return res;
}
static jstring get_result(JNIEnv *env, jstring sid, jintArray recog, jintArray err) {
	char *s = jutf8(env, sid, NULL);
	jstring res = NULL;
	LOCK;
	ent *e = find(SESS, s);
	int ok = e != NULL;
	buf all = {0};
	if (e) buf_add(&all, e->a.p ? e->a.p : "", e->a.n);
	UNLOCK;
	free(s);
	if (ok) { res = result_json(env, all.p, all.n); setint(env, recog, 5); }
	setint(env, err, ok ? 0 : SE_UNKNOWN);
	buf_free(&all);
	return ok ? res : S(env, "{}");
}
JNIEXPORT jstring JNICALL F(SCYMTGetResult)(JNIEnv *env, jobject o, jstring sid, jintArray recog, jintArray err) {
	return get_result(env, sid, recog, err);
}
JNIEXPORT jstring JNICALL F(SCYMTGetResultEx)(JNIEnv *env, jobject o, jstring sid, jintArray recog, jint timeout, jintArray err, jbyteArray x) {
	return get_result(env, sid, recog, err);
}
JNIEXPORT jstring JNICALL F(SCYMTGetIsrVersion)(JNIEnv *env, jobject o, jstring param) {
	return S(env, "1.0.0-standin");
}

/* ---- synthesis ---- */
JNIEXPORT jint JNICALL F(SCYTTSSetParams)(JNIEnv *env, jobject o, jstring sid, jstring param, jintArray err, jbyteArray out) {
	size_t n;
	char *s = jutf8(env, sid, NULL), *p = jutf8(env, param, &n);
	LOCK;
	int r = !n ? SE_BAD_PARAM : find(SESS, s) ? 0 : SE_UNKNOWN;
	UNLOCK;
	free(s); free(p);
	setint(env, err, r);
	return r;
}
JNIEXPORT jint JNICALL F(SCYMTTextPutEx)(JNIEnv *env, jobject o, jstring sid, jstring text, jint len, jbyteArray x) {
	size_t n;
	char *s = jutf8(env, sid, NULL), *t = jutf8(env, text, &n);
	int r = SE_NO_DATA;
	if (n) {
		LOCK;
		ent *e = find(SESS, s);
		r = e ? 0 : SE_UNKNOWN;
		if (e) { e->b.n = 0; e->pos = 0; buf_add(&e->b, t, n); }
		UNLOCK;
	}
	free(s); free(t);
	return r;
}
#define SYNTH_CHUNK 4 /* text bytes handed out per SCYMTAudioGetEx call */
JNIEXPORT jint JNICALL F(SCYMTAudioGetEx)(JNIEnv *env, jobject o, jstring sid, jbyteArray audio, jintArray len,
		jintArray more, jintArray status, jbyteArray x) {
	char *s = jutf8(env, sid, NULL);
	jbyte pcm[SYNTH_CHUNK * 2];
	size_t n = 0, left = 0;
	int r = audio ? 0 : SE_BAD_PARAM;
	LOCK;
	ent *e = find(SESS, s);
	if (!e) r = SE_UNKNOWN;
	if (!r) {
		n = e->b.n - e->pos;
		if (n > SYNTH_CHUNK) n = SYNTH_CHUNK;
		if (n * 2 > (size_t)(*env)->GetArrayLength(env, audio)) n = (*env)->GetArrayLength(env, audio) / 2;
		for (size_t i = 0; i < n; i++) { pcm[2 * i] = e->b.p[e->pos + i]; pcm[2 * i + 1] = 0; }
		e->pos += n;
		left = e->b.n - e->pos;
	}
	UNLOCK;
	free(s);
	if (n) (*env)->SetByteArrayRegion(env, audio, 0, n * 2, pcm);
	setint(env, len, n * 2);
	setint(env, more, !r && left > 0 && n > 0);
	setint(env, status, r);
	return r;
}

/* Keeps a copy of the first len bytes of data under key, replacing what was kept before. */
static void keep(JNIEnv *env, int kind, const char *key, jbyteArray data, jsize len) {
	jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
	LOCK;
	ent *e = find(kind, key);
	if (!e) e = add(kind, key);
	e->a.n = 0;
	buf_add(&e->a, d, len);
	UNLOCK;
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
}

/* ---- wake-up (static natives) ---- */
JNIEXPORT jint JNICALL F(wIvwInit)(JNIEnv *env, jclass c, jstring params) { return 0; }
JNIEXPORT jint JNICALL F(wIvwResourceadd)(JNIEnv *env, jclass c, jint mode, jstring name, jbyteArray data, jint resId, jint size) {
	size_t n;
	char *k = jutf8(env, name, &n);
	int r = !n ? SE_BAD_PARAM : !data || size <= 0 ? SE_NO_DATA : size > (*env)->GetArrayLength(env, data) ? SE_BAD_PARAM : 0;
	if (!r) keep(env, IVWRES, k, data, size);
	free(k);
	return r;
}
JNIEXPORT jint JNICALL F(wIvwResourcedel)(JNIEnv *env, jclass c, jint mode, jstring name) {
	/* its one caller passes mode -1: every resource */
	LOCK;
	for (ent *e = table, *nx; e; e = nx) { nx = e->next; if (e->kind == IVWRES) drop(env, e); }
	UNLOCK;
	return 0;
}
JNIEXPORT jstring JNICALL F(wIVWCreantinst)(JNIEnv *env, jclass c, jstring relative) {
	char id[32];
	newid(IVWINST, "ivw", id);
	return S(env, id);
}
JNIEXPORT jint JNICALL F(wIvwStart)(JNIEnv *env, jclass c, jstring inst, jstring param, jobject listener) {
	char *k = jutf8(env, inst, NULL);
	LOCK;
	ent *e = find(IVWINST, k);
	int r = !e ? SE_UNKNOWN : !listener ? SE_BAD_PARAM : !find(IVWRES, "IVW_KEYWORD") ? SE_NO_RESOURCE : 0;
	if (!r) {
		if (e->lis) (*env)->DeleteGlobalRef(env, e->lis);
		e->lis = (*env)->NewGlobalRef(env, listener);
	}
	UNLOCK;
	free(k);
	return r;
}
JNIEXPORT jint JNICALL F(wIvwAudiowrite)(JNIEnv *env, jclass c, jstring inst, jbyteArray data, jint len) {
	char *k = jutf8(env, inst, NULL);
	buf heard = {0}, js = {0};
	jobject lis = NULL;
	pcm_text(env, data, len, &heard);
	LOCK;
	ent *e = find(IVWINST, k), *kw = find(IVWRES, "IVW_KEYWORD");
	int r = e ? 0 : SE_UNKNOWN;
	if (e) buf_add(&e->a, heard.p ? heard.p : "", heard.n);
	if (e && e->lis && kw && kw->a.n && memmem(e->a.p, e->a.n, kw->a.p, kw->a.n)) {
		buf_str(&js, "{\"keyword\":\"");
		buf_json(&js, kw->a.p, kw->a.n);
		buf_str(&js, "\"}");
		e->a.n = 0;
		lis = (*env)->NewLocalRef(env, e->lis);
	}
	UNLOCK;
	free(k);
	if (lis) { /* called back on this thread, outside the lock */
		jmethodID m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, lis), "onMVWWakeup", "(Ljava/lang/String;I)V");
		if (m) (*env)->CallVoidMethod(env, lis, m, jnew(env, js.p, js.n), 0);
	}
	buf_free(&heard); buf_free(&js);
	return r;
}
JNIEXPORT jint JNICALL F(wIvwDestoryinst)(JNIEnv *env, jclass c, jstring inst) {
	char *k = jutf8(env, inst, NULL);
	int r = del(env, IVWINST, k);
	free(k);
	return r;
}
JNIEXPORT jint JNICALL F(wIvwUninit)(JNIEnv *env, jclass c) {
	LOCK;
	for (ent *e = table, *nx; e; e = nx) { nx = e->next; if (e->kind == IVWRES || e->kind == IVWINST) drop(env, e); }
	UNLOCK;
	return 0;
}

/* ---- endpoint detection ---- */
JNIEXPORT jstring JNICALL F(SCYMTAudioCreate)(JNIEnv *env, jobject o, jstring params, jintArray rlt, jbyteArray x) {
	return begin(env, params, rlt, AUDH, "aud");
}
JNIEXPORT jbyteArray JNICALL F(SCYMTAudioHandel)(JNIEnv *env, jobject o, jstring handle, jbyteArray data, jint len,
		jintArray outLen, jintArray ret, jintArray flag) {
	char *k = jutf8(env, handle, NULL);
	LOCK;
	int known = find(AUDH, k) != NULL;
	UNLOCK;
	free(k);
	setint(env, outLen, 0);
	if (!known) { setint(env, ret, SE_UNKNOWN); return NULL; }
	jsize n = alen(env, data, len) & ~1, first = -1, last = -1;
	jbyteArray res;
	if (n > 0) {
		jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
		for (jsize i = 0; i < n; i += 2)
			if (speech(d + i)) { if (first < 0) first = i; last = i; }
		res = (*env)->NewByteArray(env, first < 0 ? 0 : last + 2 - first);
		if (res && first >= 0) (*env)->SetByteArrayRegion(env, res, 0, last + 2 - first, d + first);
		(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	} else res = (*env)->NewByteArray(env, 0);
	setint(env, outLen, first < 0 ? 0 : last + 2 - first);
	setint(env, ret, 0);
	return res;
}
JNIEXPORT jint JNICALL F(SCYMTAudioDestory)(JNIEnv *env, jobject o, jstring handle) {
	char *k = jutf8(env, handle, NULL);
	int r = del(env, AUDH, k);
	free(k);
	return r;
}

/* ---- face ---- */
JNIEXPORT jint JNICALL F(n_1init)(JNIEnv *env, jobject o, jstring model, jint logFlag) {
	size_t n;
	char *p = jutf8(env, model, &n);
	int r = !n ? SE_BAD_PARAM : is_file(p) ? 0 : SE_NOT_FOUND;
	free(p);
	return r;
}
JNIEXPORT jint JNICALL F(n_1uninit)(JNIEnv *env, jobject o) { return 0; }
JNIEXPORT jlong JNICALL F(n_1create_1detect)(JNIEnv *env, jobject o, jstring s, jint minFace) { return newhandle(FDET); }
JNIEXPORT jlong JNICALL F(n_1create_1track)(JNIEnv *env, jobject o, jstring s) { return newhandle(FTRK); }
static jint destroy_handle(JNIEnv *env, int kind, jlong h) {
	char k[32];
	snprintf(k, sizeof k, "%lld", (long long)h);
	return del(env, kind, k);
}
JNIEXPORT jint JNICALL F(n_1destroy_1detect)(JNIEnv *env, jobject o, jlong h) { return destroy_handle(env, FDET, h); }
JNIEXPORT jint JNICALL F(n_1destroy_1track)(JNIEnv *env, jobject o, jlong h) { return destroy_handle(env, FTRK, h); }
/* Bounding box of the luminance pixels >= 128 as one 49-int face, or NULL. */
static jintArray find_face(JNIEnv *env, int kind, jlong h, jbyteArray data, jint w, jint hgt, jint stride) {
	if (!known_handle(kind, h) || !data || w <= 0 || hgt <= 0 || stride < w) return NULL;
	if ((long long)(hgt - 1) * stride + w > (*env)->GetArrayLength(env, data)) return NULL;
	jint box[49] = {0}, x0 = w, y0 = hgt, x1 = -1, y1 = -1;
	jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
	for (jint y = 0; y < hgt; y++)
		for (jint x = 0; x < w; x++)
			if ((unsigned char)d[(long long)y * stride + x] >= 128) {
				if (x < x0) x0 = x;
				if (x > x1) x1 = x;
				if (y < y0) y0 = y;
				y1 = y;
			}
	(*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
	if (x1 < 0) return NULL;
	box[0] = x0; box[1] = y0; box[2] = x1 - x0 + 1; box[3] = y1 - y0 + 1;
	jintArray r = (*env)->NewIntArray(env, 49);
	if (r) (*env)->SetIntArrayRegion(env, r, 0, 49, box);
	return r;
}
JNIEXPORT jintArray JNICALL F(n_1detect)(JNIEnv *env, jobject o, jlong h, jbyteArray data, jint fmt, jint w, jint hgt, jint stride) {
	return find_face(env, FDET, h, data, w, hgt, stride);
}
JNIEXPORT jintArray JNICALL F(n_1track)(JNIEnv *env, jobject o, jlong h, jbyteArray data, jint fmt, jint w, jint hgt, jint stride) {
	return find_face(env, FTRK, h, data, w, hgt, stride);
}
static jint check_track(JNIEnv *env, jlong h, jintArray detect) {
	if (!known_handle(FTRK, h)) return SE_UNKNOWN;
	return detect && (*env)->GetArrayLength(env, detect) >= 4 ? 0 : SE_BAD_PARAM;
}
JNIEXPORT jint JNICALL F(n_1select_1track)(JNIEnv *env, jobject o, jlong h, jbyteArray data, jint fmt, jint w, jint hgt, jint stride, jintArray detect) {
	return check_track(env, h, detect);
}
JNIEXPORT jint JNICALL F(n_1update_1track)(JNIEnv *env, jobject o, jlong h, jbyteArray data, jint fmt, jint w, jint hgt, jint stride, jintArray detect) {
	return check_track(env, h, detect);
}

/* ---- biometrics ---- */
JNIEXPORT jint JNICALL F(SCYBIOMTInitialize)(JNIEnv *env, jobject o, jstring appid, jstring host, jint port) {
	size_t n;
	char *a = jutf8(env, appid, &n);
	free(a);
	if (!n || port <= 0) return SE_BAD_PARAM;
	LOCK; bio_init = 1; UNLOCK;
	return 0;
}
JNIEXPORT jint JNICALL F(SCYBIOMTUninitialize)(JNIEnv *env, jobject o) {
	LOCK; bio_init = 0; UNLOCK;
	return 0;
}
/* Appends the value of key in "k=v,k=v" params (last one wins; missing → nothing) as JSON text. */
static void param_json(buf *j, const char *params, const char *key) {
	const char *v = NULL, *ve = NULL;
	size_t kl = strlen(key);
	for (const char *p = params; p && *p;) {
		const char *end = strchr(p, ','), *eq;
		if (!end) end = p + strlen(p);
		eq = memchr(p, '=', end - p);
		if (eq && (size_t)(eq - p) == kl && !memcmp(p, key, kl)) { v = eq + 1; ve = end; }
		p = *end ? end + 1 : end;
	}
	if (v) buf_json(j, v, ve - v);
}
static jint bio(JNIEnv *env, jstring params, long long bytes, jbyteArray dst, jint dstLen) {
	LOCK;
	int init = bio_init;
	UNLOCK;
	if (!init) return SE_NOT_INIT;
	jsize n = alen(env, dst, dstLen);
	if (n <= 0) return SE_BAD_PARAM;
	char *p = jutf8(env, params, NULL), num[48];
	buf j = {0};
	buf_str(&j, "{\"featureType\":\"");
	param_json(&j, p, "featureType");
	buf_str(&j, "\",\"operationType\":\"");
	param_json(&j, p, "operationType");
	snprintf(num, sizeof num, "\",\"bytes\":%lld}", bytes);
	buf_str(&j, num);
	if ((size_t)n > j.n + 1) n = j.n + 1;
	j.p[n - 1] = 0;
	(*env)->SetByteArrayRegion(env, dst, 0, n, (jbyte *)j.p);
	buf_free(&j); free(p);
	return 0;
}
JNIEXPORT jint JNICALL F(SCYBIOfaceoperation)(JNIEnv *env, jobject o, jstring params, jbyteArray data, jint len, jbyteArray dst, jint dstLen) {
	return bio(env, params, alen(env, data, len), dst, dstLen);
}
JNIEXPORT jint JNICALL F(SCYBIOvoiceoprfirst)(JNIEnv *env, jobject o, jstring params, jbyteArray dst, jint dstLen) {
	return bio(env, params, 0, dst, dstLen);
}
JNIEXPORT jint JNICALL F(SCYBIOvoiceoprsecond)(JNIEnv *env, jobject o, jstring params, jbyteArray data, jint len, jbyteArray dst, jint dstLen) {
	return bio(env, params, alen(env, data, len), dst, dstLen);
}
JNIEXPORT jint JNICALL F(SCYBIOfusionoprfirst)(JNIEnv *env, jobject o, jstring params, jbyteArray dst, jint dstLen) {
	return bio(env, params, 0, dst, dstLen);
}
JNIEXPORT jint JNICALL F(SCYBIOfusionoprsecond)(JNIEnv *env, jobject o, jstring params, jbyteArray first, jbyteArray second,
		jint firstLen, jint secondLen, jint mode, jbyteArray dst, jint dstLen) {
	return bio(env, params, (long long)alen(env, first, firstLen) + alen(env, second, secondLen), dst, dstLen);
}

/* ---- licence server: always refuses ---- */
JNIEXPORT jint JNICALL F(SCYMTAuthLogin)(JNIEnv *env, jobject o, jstring params, jbyteArray data) { return SE_LICENCE; }
JNIEXPORT jint JNICALL F(SCYMTAuthLogout)(JNIEnv *env, jobject o, jstring params, jbyteArray data) { return SE_LICENCE; }

/* ---- session ids ---- */
JNIEXPORT jstring JNICALL F(SCYMTInitSession)(JNIEnv *env, jobject o, jstring param, jstring csid, jintArray rc) {
	size_t n, cn;
	char *p = jutf8(env, param, &n), *c = jutf8(env, csid, &cn), id[32];
	free(p); free(c);
	if (!n) { setint(env, rc, SE_BAD_PARAM); return S(env, ""); }
	setint(env, rc, 0);
	if (cn) return csid;
	newid(0, "sid", id);
	return S(env, id);
}

/* ---- personal resources ---- */
JNIEXPORT jint JNICALL F(SCYMTPersLogin)(JNIEnv *env, jobject o, jstring uid, jbyteArray data) {
	size_t n;
	char *u = jutf8(env, uid, &n);
	free(u);
	return n ? 0 : SE_BAD_PARAM;
}
JNIEXPORT jint JNICALL F(SCYMTUploadData)(JNIEnv *env, jobject o, jstring id, jbyteArray data, jint length, jbyteArray extra) {
	size_t n;
	char *k = jutf8(env, id, &n);
	int r = !n ? SE_BAD_PARAM : !data ? SE_NO_DATA : length < 0 ? SE_BAD_PARAM : 0;
	if (!r) keep(env, PERS, k, data, alen(env, data, length));
	free(k);
	return r;
}
JNIEXPORT jbyteArray JNICALL F(SCYMTDownloadData)(JNIEnv *env, jobject o, jstring id, jintArray datalen, jintArray err, jbyteArray extra) {
	size_t n;
	char *k = jutf8(env, id, &n);
	jbyteArray r = NULL;
	jint got = 0;
	LOCK;
	ent *e = n ? find(PERS, k) : NULL;
	int ok = e != NULL;
	if (e && (r = (*env)->NewByteArray(env, got = e->a.n)) && got)
		(*env)->SetByteArrayRegion(env, r, 0, got, (jbyte *)e->a.p);
	UNLOCK;
	free(k);
	setint(env, datalen, got);
	setint(env, err, ok ? 0 : n ? SE_UNKNOWN : SE_BAD_PARAM);
	return r;
}

/* ---- NLP and translation ---- */
JNIEXPORT jstring JNICALL F(SCYMTNLPEx)(JNIEnv *env, jobject o, jstring params, jstring text, jint len, jintArray err, jbyteArray x) {
	size_t n;
	char *t = jutf8(env, text, &n), num[48];
	if (!n) { free(t); setint(env, err, SE_NO_DATA); return S(env, "{}"); }
	buf j = {0};
	buf_str(&j, "{\"text\":\"");
	buf_json(&j, t, n);
	snprintf(num, sizeof num, "\",\"length\":%zu}", n);
	buf_str(&j, num);
	jstring r = jnew(env, j.p, j.n);
	buf_free(&j); free(t);
	setint(env, err, 0);
	return r;
}
JNIEXPORT jstring JNICALL F(SCYMTTranslateEx)(JNIEnv *env, jobject o, jstring params, jstring text, jint len, jintArray ret, jbyteArray x) {
	if (!text || !(*env)->GetStringLength(env, text)) { setint(env, ret, SE_NO_DATA); return S(env, ""); }
	setint(env, ret, 0);
	return jreverse(env, text);
}
