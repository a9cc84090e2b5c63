/*
 * libsyrario stand-in: the JNI library that com.syrario.core.PacketDigest loads with
 * System.loadLibrary("syrario") (and AndroidVideoApi5JniWrapper with it). The original is a closed
 * native library; this one is written from the Java callers, in plain C, and is built by
 * build/android-prep.sh with gcc for the machine it runs on.
 *
 * There is NO cipher and no compression: the encrypt type is carried in the frame and nothing
 * is encrypted. The frame (all integers big-endian, shared with the server stand-in):
 *
 *   offset size  field
 *   0      1     type: the EncryptTypes value passed to encode (DES=1, DEFAULT_DES=2, PLAIN=3;
 *                server replies use 1); never 0
 *   1      8     token: user id as a signed 64-bit integer (client: the saved auth's user id for
 *                the clientId, 0 if none; server: the recipient's user id, 0 if not logged in)
 *   9      4     L = length of everything after offset 13 (i32) = 12 + body length
 *   13     2     command (i16)
 *   15     2     code (i16; 0)
 *   17     4     msgIdUserId (i32)
 *   21     4     msgIdRndId (i32)
 *   25     L-12  body
 *
 * decode gives back com.syrario.core.Packet {msgIdUserId, msgIdRndId, command, code,
 * userId (= token as int), bytes (the body; an empty array, never null)}, or null for a frame it
 * cannot read. Bytes after the frame's end are ignored.
 *
 * The auth (saveAuth/clearAuth/isLogined/getUserId/getWebToken) is kept in memory per clientId,
 * under a mutex. getWebToken gives the record PacketDigest.getWebToken() reads: three groups of
 * (2 ASCII chars, 1 length byte, data) and 2 closing chars:
 *   'u' 'i' len <user id in decimal ASCII>
 *   'a' 'c' len <auth code bytes, at most 127>
 *   'l' 't' 2   <login type, i16>
 *   '#' '#'
 * so the web token (md5 of "ui" + id + "ac" + hex(auth code) + "lt" + hex(login type) + "##")
 * stays the same for one login. With no auth saved the id and login type are 0, the code empty.
 *
 * The camera, player, recorder and RTMP natives are a device: plain stand-ins that keep their
 * state and return plausible values (a recording's length is 0; nothing is recorded or played).
 * convertVideo copies the file unchanged (no transcoding).
 */
#include <jni.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

#define HEADER_LEN 13
#define FIXED_LEN 12
#define MAX_AUTH_CODE 127

struct auth {
	char *client_id;
	jint user_id;
	jshort login_type;
	unsigned char *code;
	int code_len;
	struct auth *next;
};

static struct auth *auths = NULL;
static pthread_mutex_t auth_lock = PTHREAD_MUTEX_INITIALIZER;

static int log_level = 0;
static int android_sdk_version = 0;

/* device state: nothing is captured, played or pushed */
static int playing = 0;
static int capturing = 0;
static int recording = 0;
static int audio_on = 0;
static int mic_muted = 0;
static int camera_index = 0;

static void logd(const char *what)
{
	if (log_level > 0) {
		fprintf(stderr, "syrario: %s\n", what);
	}
}

static void put_i16(unsigned char *p, int v)
{
	p[0] = (unsigned char) ((v >> 8) & 0xff);
	p[1] = (unsigned char) (v & 0xff);
}

static void put_i32(unsigned char *p, int32_t v)
{
	uint32_t u = (uint32_t) v;
	p[0] = (unsigned char) (u >> 24);
	p[1] = (unsigned char) (u >> 16);
	p[2] = (unsigned char) (u >> 8);
	p[3] = (unsigned char) u;
}

static void put_i64(unsigned char *p, int64_t v)
{
	uint64_t u = (uint64_t) v;
	int i;
	for (i = 0; i < 8; i++) {
		p[i] = (unsigned char) (u >> (56 - 8 * i));
	}
}

static int16_t get_i16(const unsigned char *p)
{
	return (int16_t) (((uint16_t) p[0] << 8) | p[1]);
}

static int32_t get_i32(const unsigned char *p)
{
	return (int32_t) (((uint32_t) p[0] << 24) | ((uint32_t) p[1] << 16) | ((uint32_t) p[2] << 8) | p[3]);
}

static int64_t get_i64(const unsigned char *p)
{
	uint64_t u = 0;
	int i;
	for (i = 0; i < 8; i++) {
		u = (u << 8) | p[i];
	}
	return (int64_t) u;
}

/* the entry of a clientId; call with auth_lock held */
static struct auth *find_auth(const char *client_id)
{
	struct auth *a;
	if (client_id == NULL) {
		return NULL;
	}
	for (a = auths; a != NULL; a = a->next) {
		if (strcmp(a->client_id, client_id) == 0) {
			return a;
		}
	}
	return NULL;
}

static void free_auth(struct auth *a)
{
	free(a->client_id);
	free(a->code);
	free(a);
}

/* the user id saved for clientId, 0 if none */
static jint user_id_of(JNIEnv *env, jstring clientId)
{
	const char *cid;
	struct auth *a;
	jint id = 0;
	if (clientId == NULL) {
		return 0;
	}
	cid = (*env)->GetStringUTFChars(env, clientId, NULL);
	if (cid == NULL) {
		return 0;
	}
	pthread_mutex_lock(&auth_lock);
	a = find_auth(cid);
	if (a != NULL) {
		id = a->user_id;
	}
	pthread_mutex_unlock(&auth_lock);
	(*env)->ReleaseStringUTFChars(env, clientId, cid);
	return id;
}

/* ---- com.syrario.core.PacketDigest: frame ---- */

JNIEXPORT jbyteArray JNICALL Java_com_syrario_core_PacketDigest_encode(JNIEnv *env, jobject self,
		jbyte id, jshort seq, jint cmd, jint session, jbyteArray params, jstring clientId)
{
	jsize body_len = params == NULL ? 0 : (*env)->GetArrayLength(env, params);
	jsize total = HEADER_LEN + FIXED_LEN + body_len;
	unsigned char *buf;
	jbyteArray out;

	buf = (unsigned char *) malloc((size_t) total);
	if (buf == NULL) {
		return NULL;
	}
	buf[0] = (unsigned char) id;
	put_i64(buf + 1, (int64_t) user_id_of(env, clientId));
	put_i32(buf + 9, FIXED_LEN + body_len);
	put_i16(buf + 13, seq);  /* command */
	put_i16(buf + 15, 0);    /* code */
	put_i32(buf + 17, cmd);  /* msgIdUserId */
	put_i32(buf + 21, session); /* msgIdRndId */
	if (body_len > 0) {
		(*env)->GetByteArrayRegion(env, params, 0, body_len, (jbyte *) (buf + HEADER_LEN + FIXED_LEN));
	}
	out = (*env)->NewByteArray(env, total);
	if (out != NULL) {
		(*env)->SetByteArrayRegion(env, out, 0, total, (const jbyte *) buf);
	}
	free(buf);
	return out;
}

JNIEXPORT jobject JNICALL Java_com_syrario_core_PacketDigest_decode(JNIEnv *env, jobject self,
		jbyteArray bytes, jstring clientId)
{
	jsize len;
	unsigned char head[HEADER_LEN + FIXED_LEN];
	int32_t l;
	jsize body_len;
	jclass cls;
	jmethodID ctor;
	jobject packet;
	jbyteArray body;

	if (bytes == NULL) {
		return NULL;
	}
	len = (*env)->GetArrayLength(env, bytes);
	if (len < HEADER_LEN + FIXED_LEN) {
		return NULL;
	}
	(*env)->GetByteArrayRegion(env, bytes, 0, HEADER_LEN + FIXED_LEN, (jbyte *) head);
	l = get_i32(head + 9);
	if (l < FIXED_LEN || l > len - HEADER_LEN) {
		return NULL;
	}
	body_len = (jsize) (l - FIXED_LEN);

	cls = (*env)->FindClass(env, "com/syrario/core/Packet");
	if (cls == NULL) {
		return NULL;
	}
	ctor = (*env)->GetMethodID(env, cls, "<init>", "()V");
	if (ctor == NULL) {
		return NULL;
	}
	packet = (*env)->NewObject(env, cls, ctor);
	if (packet == NULL) {
		return NULL;
	}
	body = (*env)->NewByteArray(env, body_len);
	if (body == NULL) {
		return NULL;
	}
	if (body_len > 0) {
		jbyte *tmp = (jbyte *) malloc((size_t) body_len);
		if (tmp == NULL) {
			return NULL;
		}
		(*env)->GetByteArrayRegion(env, bytes, HEADER_LEN + FIXED_LEN, body_len, tmp);
		(*env)->SetByteArrayRegion(env, body, 0, body_len, tmp);
		free(tmp);
	}
	(*env)->SetIntField(env, packet, (*env)->GetFieldID(env, cls, "msgIdUserId", "I"), get_i32(head + 17));
	(*env)->SetIntField(env, packet, (*env)->GetFieldID(env, cls, "msgIdRndId", "I"), get_i32(head + 21));
	(*env)->SetShortField(env, packet, (*env)->GetFieldID(env, cls, "command", "S"), get_i16(head + 13));
	(*env)->SetShortField(env, packet, (*env)->GetFieldID(env, cls, "code", "S"), get_i16(head + 15));
	(*env)->SetIntField(env, packet, (*env)->GetFieldID(env, cls, "userId", "I"), (jint) get_i64(head + 1));
	(*env)->SetObjectField(env, packet, (*env)->GetFieldID(env, cls, "bytes", "[B"), body);
	return packet;
}

/* ---- com.syrario.core.PacketDigest: auth ---- */

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_setLog(JNIEnv *env, jobject self, jint level)
{
	log_level = level;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_saveAuth(JNIEnv *env, jobject self,
		jint userId, jshort loginType, jbyteArray authCode, jstring clientId)
{
	const char *cid;
	struct auth *a;
	jsize code_len;
	unsigned char *code = NULL;
	char *cid_copy;

	if (clientId == NULL) {
		return;
	}
	code_len = authCode == NULL ? 0 : (*env)->GetArrayLength(env, authCode);
	if (code_len > 0) {
		code = (unsigned char *) malloc((size_t) code_len);
		if (code == NULL) {
			return;
		}
		(*env)->GetByteArrayRegion(env, authCode, 0, code_len, (jbyte *) code);
	}
	cid = (*env)->GetStringUTFChars(env, clientId, NULL);
	if (cid == NULL) {
		free(code);
		return;
	}
	pthread_mutex_lock(&auth_lock);
	a = find_auth(cid);
	if (a == NULL) {
		cid_copy = strdup(cid);
		a = (struct auth *) calloc(1, sizeof(struct auth));
		if (a == NULL || cid_copy == NULL) {
			free(a);
			free(cid_copy);
			free(code);
			pthread_mutex_unlock(&auth_lock);
			(*env)->ReleaseStringUTFChars(env, clientId, cid);
			return;
		}
		a->client_id = cid_copy;
		a->next = auths;
		auths = a;
	} else {
		free(a->code);
	}
	a->user_id = userId;
	a->login_type = loginType;
	a->code = code;
	a->code_len = code_len;
	pthread_mutex_unlock(&auth_lock);
	(*env)->ReleaseStringUTFChars(env, clientId, cid);
	logd("auth saved");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_clearAuth(JNIEnv *env, jobject self)
{
	struct auth *a;
	pthread_mutex_lock(&auth_lock);
	while (auths != NULL) {
		a = auths;
		auths = a->next;
		free_auth(a);
	}
	pthread_mutex_unlock(&auth_lock);
	logd("auth cleared");
}

JNIEXPORT jboolean JNICALL Java_com_syrario_core_PacketDigest_isLogined(JNIEnv *env, jobject self, jstring clientId)
{
	const char *cid;
	jboolean logined;
	if (clientId == NULL) {
		return JNI_FALSE;
	}
	cid = (*env)->GetStringUTFChars(env, clientId, NULL);
	if (cid == NULL) {
		return JNI_FALSE;
	}
	pthread_mutex_lock(&auth_lock);
	logined = find_auth(cid) != NULL ? JNI_TRUE : JNI_FALSE;
	pthread_mutex_unlock(&auth_lock);
	(*env)->ReleaseStringUTFChars(env, clientId, cid);
	return logined;
}

JNIEXPORT jint JNICALL Java_com_syrario_core_PacketDigest_getUserId(JNIEnv *env, jobject self, jstring clientId)
{
	return user_id_of(env, clientId);
}

JNIEXPORT jbyteArray JNICALL Java_com_syrario_core_PacketDigest_getWebToken(JNIEnv *env, jobject self, jstring clientId)
{
	unsigned char code[MAX_AUTH_CODE];
	unsigned char buf[3 + 11 + 3 + MAX_AUTH_CODE + 3 + 2 + 2];
	char id_text[12];
	int n = 0;
	int id_len;
	int code_len = 0;
	jint user_id = 0;
	jshort login_type = 0;
	const char *cid = NULL;
	struct auth *a;
	jbyteArray out;

	if (clientId != NULL) {
		cid = (*env)->GetStringUTFChars(env, clientId, NULL);
	}
	pthread_mutex_lock(&auth_lock);
	a = cid == NULL ? NULL : find_auth(cid);
	if (a != NULL) {
		user_id = a->user_id;
		login_type = a->login_type;
		code_len = a->code_len > MAX_AUTH_CODE ? MAX_AUTH_CODE : a->code_len;
		if (code_len > 0) {
			memcpy(code, a->code, (size_t) code_len);
		}
	}
	pthread_mutex_unlock(&auth_lock);
	if (cid != NULL) {
		(*env)->ReleaseStringUTFChars(env, clientId, cid);
	}

	id_len = snprintf(id_text, sizeof(id_text), "%d", (int) user_id);
	buf[n++] = 'u';
	buf[n++] = 'i';
	buf[n++] = (unsigned char) id_len;
	memcpy(buf + n, id_text, (size_t) id_len);
	n += id_len;
	buf[n++] = 'a';
	buf[n++] = 'c';
	buf[n++] = (unsigned char) code_len;
	if (code_len > 0) {
		memcpy(buf + n, code, (size_t) code_len);
		n += code_len;
	}
	buf[n++] = 'l';
	buf[n++] = 't';
	buf[n++] = 2;
	put_i16(buf + n, login_type);
	n += 2;
	buf[n++] = '#';
	buf[n++] = '#';

	out = (*env)->NewByteArray(env, n);
	if (out != NULL) {
		(*env)->SetByteArrayRegion(env, out, 0, n, (const jbyte *) buf);
	}
	return out;
}

/* ---- com.syrario.core.PacketDigest: video, audio, recorder (a device) ---- */

JNIEXPORT jint JNICALL Java_com_syrario_core_PacketDigest_convertVideo(JNIEnv *env, jobject self,
		jstring path, jstring savePath)
{
	const char *src;
	const char *dst;
	FILE *in = NULL;
	FILE *out = NULL;
	char chunk[8192];
	size_t r;
	int result = -1;

	if (path == NULL || savePath == NULL) {
		return -1;
	}
	src = (*env)->GetStringUTFChars(env, path, NULL);
	dst = (*env)->GetStringUTFChars(env, savePath, NULL);
	if (src != NULL && dst != NULL) {
		if (strcmp(src, dst) == 0) {
			in = fopen(src, "rb");
			result = in != NULL ? 0 : -1;
		} else {
			in = fopen(src, "rb");
			out = in != NULL ? fopen(dst, "wb") : NULL;
			if (in != NULL && out != NULL) {
				result = 0;
				while ((r = fread(chunk, 1, sizeof(chunk), in)) > 0) {
					if (fwrite(chunk, 1, r, out) != r) {
						result = -1;
						break;
					}
				}
				if (ferror(in)) {
					result = -1;
				}
			}
		}
	}
	if (in != NULL) {
		fclose(in);
	}
	if (out != NULL && fclose(out) != 0) {
		result = -1;
	}
	if (src != NULL) {
		(*env)->ReleaseStringUTFChars(env, path, src);
	}
	if (dst != NULL) {
		(*env)->ReleaseStringUTFChars(env, savePath, dst);
	}
	return result;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_setVideoWindows(JNIEnv *env, jobject self, jobject window)
{
	logd("video window set");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_setVideoPreviewWindowId(JNIEnv *env, jobject self, jobject window)
{
	logd("preview window set");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startPhoneVideo(JNIEnv *env, jobject self,
		jstring ip, jstring roomId)
{
	capturing = 1;
	playing = 1;
	logd("phone video started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_stopPhonevideo(JNIEnv *env, jobject self)
{
	capturing = 0;
	playing = 0;
	logd("phone video stopped");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startVideo(JNIEnv *env, jobject self,
		jstring ip, jstring domainName, jstring title, jstring desc)
{
	capturing = 1;
	logd("video push started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_stopVideo(JNIEnv *env, jobject self)
{
	capturing = 0;
	logd("video push stopped");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startRoomPlay(JNIEnv *env, jobject self, jstring ip)
{
	playing = 1;
	logd("room play started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_switchVCapture(JNIEnv *env, jobject self)
{
	camera_index = !camera_index;
	logd("camera switched");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startRoomPlay2(JNIEnv *env, jobject self,
		jstring domainName, jint rate)
{
	playing = 1;
	logd("room play started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startRVideoPlay(JNIEnv *env, jobject self,
		jstring domainName, jint rate, jint rotation)
{
	playing = 1;
	logd("video play started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_stopRoomPlay(JNIEnv *env, jobject self)
{
	playing = 0;
	logd("play stopped");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_openAVSingleRecord(JNIEnv *env, jobject self,
		jstring videoFilePath, jstring audioFilePath)
{
	recording = 0;
	logd("recorder opened");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startAVSingleRecord(JNIEnv *env, jobject self)
{
	recording = 1;
	logd("recording started");
}

/* the recorded length in seconds: nothing is recorded, so 0 */
JNIEXPORT jdouble JNICALL Java_com_syrario_core_PacketDigest_stopAVSingleRecord(JNIEnv *env, jobject self)
{
	recording = 0;
	logd("recording stopped");
	return 0.0;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_muteMic(JNIEnv *env, jobject self, jint stop)
{
	mic_muted = stop != 0;
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_startAudio(JNIEnv *env, jobject self,
		jstring ip, jstring domainName)
{
	audio_on = 1;
	logd("audio started");
}

JNIEXPORT void JNICALL Java_com_syrario_core_PacketDigest_stopAudio(JNIEnv *env, jobject self)
{
	audio_on = 0;
	logd("audio stopped");
}

/* ---- com.syrario.core.AndroidVideoApi5JniWrapper ---- */

JNIEXPORT void JNICALL Java_com_syrario_core_AndroidVideoApi5JniWrapper_setAndroidSdkVersion(JNIEnv *env,
		jclass cls, jint version)
{
	android_sdk_version = version;
}
