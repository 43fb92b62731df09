/* Stand-in for the SDK's native engines (not the real engines): shared error codes and small
 * helpers (growable byte buffer, UTF-8 <-> Java string, JSON escaping) for mt_scylla.c,
 * local_trans.c and ocr.c. */
#ifndef STANDIN_H
#define STANDIN_H
#define _GNU_SOURCE
#include <jni.h>
#include <pthread.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>

#define SE_BAD_PARAM   20001 /* null, empty or out-of-range argument */
#define SE_UNKNOWN     20002 /* unknown session, handle, instance or id */
#define SE_NOT_INIT    20003 /* engine not initialised */
#define SE_NO_DATA     20004 /* empty text, audio, image or resource data */
#define SE_NOT_FOUND   20005 /* model / config file or home directory does not exist */
#define SE_NO_RESOURCE 20006 /* wake-up started without an IVW_KEYWORD resource */
#define SE_LICENCE     20007 /* licence server refused (always) */

typedef struct { char *p; size_t n, cap; } buf;

static inline void buf_add(buf *b, const void *d, size_t n) {
	if (b->n + n + 1 > b->cap) {
		b->cap = (b->n + n + 1) * 2;
		if (!(b->p = realloc(b->p, b->cap))) abort();
	}
	memcpy(b->p + b->n, d, n);
	b->n += n;
	b->p[b->n] = 0;
}
static inline void buf_str(buf *b, const char *s) { buf_add(b, s, strlen(s)); }
static inline void buf_free(buf *b) { free(b->p); b->p = NULL; b->n = b->cap = 0; }

/* Appends s (n bytes) as the inside of a JSON string. */
static inline void buf_json(buf *b, const char *s, size_t n) {
	char esc[8];
	for (size_t i = 0; i < n; i++) {
		unsigned char c = s[i];
		if (c == '"' || c == '\\') { esc[0] = '\\'; esc[1] = c; buf_add(b, esc, 2); }
		else if (c < 0x20) { snprintf(esc, sizeof esc, "\\u%04x", c); buf_add(b, esc, 6); }
		else buf_add(b, &c, 1);
	}
}

static inline void setint(JNIEnv *env, jintArray a, jint v) {
	if (a && (*env)->GetArrayLength(env, a) > 0) (*env)->SetIntArrayRegion(env, a, 0, 1, &v);
}

/* The string as standard UTF-8 in a new NUL-terminated buffer (NULL for a null string); *n = bytes. */
static inline char *jutf8(JNIEnv *env, jstring s, size_t *n) {
	if (n) *n = 0;
	if (!s) return NULL;
	jsize len = (*env)->GetStringLength(env, s);
	const jchar *u = (*env)->GetStringChars(env, s, NULL);
	char *o = malloc((size_t)len * 3 + 1), *q = o;
	if (!o || !u) abort();
	for (jsize i = 0; i < len; i++) {
		unsigned long c = u[i];
		if (c >= 0xD800 && c < 0xDC00 && i + 1 < len && u[i + 1] >= 0xDC00 && u[i + 1] < 0xE000)
			c = 0x10000 + ((c - 0xD800) << 10) + (u[++i] - 0xDC00);
		else if (c >= 0xD800 && c < 0xE000) c = 0xFFFD; /* lone surrogate */
		if (c < 0x80) *q++ = c;
		else if (c < 0x800) { *q++ = 0xC0 | c >> 6; *q++ = 0x80 | (c & 63); }
		else if (c < 0x10000) { *q++ = 0xE0 | c >> 12; *q++ = 0x80 | (c >> 6 & 63); *q++ = 0x80 | (c & 63); }
		else { *q++ = 0xF0 | c >> 18; *q++ = 0x80 | (c >> 12 & 63); *q++ = 0x80 | (c >> 6 & 63); *q++ = 0x80 | (c & 63); }
	}
	(*env)->ReleaseStringChars(env, s, u);
	*q = 0;
	if (n) *n = q - o;
	return o;
}

/* A Java string from n bytes of UTF-8; each invalid byte becomes U+FFFD. */
static inline jstring jnew(JNIEnv *env, const char *s, size_t n) {
	static const unsigned long minv[4] = { 0, 0x80, 0x800, 0x10000 };
	const unsigned char *p = (const unsigned char *)s;
	jchar *u = malloc(n * sizeof(jchar) + 1);
	size_t k = 0;
	if (!u) abort();
	for (size_t i = 0; i < n;) {
		unsigned long c = p[i];
		int m = c < 0x80 ? 0 : c >= 0xC0 && c < 0xE0 ? 1 : c >= 0xE0 && c < 0xF0 ? 2 : c >= 0xF0 && c < 0xF8 ? 3 : -1;
		if (m > 0) {
			c &= 0x3F >> m;
			for (int j = 1; j <= m; j++) {
				if (i + j >= n || (p[i + j] & 0xC0) != 0x80) { m = -1; break; }
				c = c << 6 | (p[i + j] & 63);
			}
			if (m > 0 && (c < minv[m] || c > 0x10FFFF || (c >= 0xD800 && c < 0xE000))) m = -1;
		}
		if (m < 0) { u[k++] = 0xFFFD; i++; continue; }
		if (c >= 0x10000) { u[k++] = 0xD800 + ((c - 0x10000) >> 10); u[k++] = 0xDC00 + (c & 0x3FF); }
		else u[k++] = c;
		i += m + 1;
	}
	jstring r = (*env)->NewString(env, u, k);
	free(u);
	return r;
}

/* The string reversed by code point (surrogate pairs kept whole); NULL for null. */
static inline jstring jreverse(JNIEnv *env, jstring s) {
	jsize n = (*env)->GetStringLength(env, s);
	const jchar *u = (*env)->GetStringChars(env, s, NULL);
	jchar *o = malloc((size_t)n * sizeof(jchar) + 1);
	if (!o || !u) abort();
	for (jsize i = n - 1, k = 0; i >= 0; i--) {
		if (i > 0 && u[i] >= 0xDC00 && u[i] < 0xE000 && u[i - 1] >= 0xD800 && u[i - 1] < 0xDC00) {
			o[k++] = u[i - 1]; o[k++] = u[i]; i--;
		} else o[k++] = u[i];
	}
	(*env)->ReleaseStringChars(env, s, u);
	jstring r = (*env)->NewString(env, o, n);
	free(o);
	return r;
}

static inline int is_file(const char *p) { struct stat st; return p && *p && !stat(p, &st) && S_ISREG(st.st_mode); }
static inline int is_dir(const char *p) { struct stat st; return p && *p && !stat(p, &st) && S_ISDIR(st.st_mode); }

#endif
