/*
 * Stand-in for the native "audiomixer" library (libaudiomixer.so) that the player, recorder and
 * mixer classes of com.lorvalio.ysmplayer load. It is not the vendor's library: it does the audio
 * jobs on 16-bit PCM WAV files only.
 *  - FlySoxReceiver: plays a WAV file as 44100 Hz stereo PCM (channels mapped, rate converted by
 *    nearest sample); with a writer it also writes what it plays, before its volume, to a WAV file.
 *  - FlyFilePublisher: writes the PCM it is sent to a WAV file (video is dropped).
 *  - FlyMixerAdaptor: mixes a voice WAV and a music WAV, for playback or into an output file
 *    (WAV, or the frames the Java AAC encoder hands back when hardware encoding is on); reads file
 *    durations from WAV headers.
 *  - FlyAudioResampler: converts channels and rate.
 * Video encoding and RTMP answer as a machine without such a device would: creating a writer or
 * a publisher fails (-1); an RTMP player is created but, with no stream host, does not start; the
 * other calls do nothing.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <stdint.h>
#include <pthread.h>

#define MAX_OBJ 32
#define OUT_RATE 44100
#define OUT_CH 2

/* ---------- WAV reading and writing ---------- */

typedef struct {
    FILE *f;
    int rate, ch;
    long dataStart, dataBytes, pos; /* pos in source frames */
} WavIn;

static uint32_t rd32(const unsigned char *p) { return p[0] | (p[1] << 8) | (p[2] << 16) | ((uint32_t)p[3] << 24); }
static uint16_t rd16(const unsigned char *p) { return p[0] | (p[1] << 8); }

static int wav_open(WavIn *w, const char *path) {
    unsigned char h[12], c[8], fmt[16];
    memset(w, 0, sizeof(*w));
    w->f = fopen(path, "rb");
    if (!w->f) return -1;
    if (fread(h, 1, 12, w->f) != 12 || memcmp(h, "RIFF", 4) || memcmp(h + 8, "WAVE", 4)) goto fail;
    int haveFmt = 0;
    while (fread(c, 1, 8, w->f) == 8) {
        uint32_t len = rd32(c + 4);
        if (!memcmp(c, "fmt ", 4)) {
            if (len < 16 || fread(fmt, 1, 16, w->f) != 16) goto fail;
            if (rd16(fmt) != 1 || rd16(fmt + 14) != 16) goto fail; /* PCM 16-bit only */
            w->ch = rd16(fmt + 2);
            w->rate = (int)rd32(fmt + 4);
            haveFmt = 1;
            fseek(w->f, (long)(len - 16 + (len & 1)), SEEK_CUR);
        } else if (!memcmp(c, "data", 4)) {
            if (!haveFmt || w->ch <= 0 || w->rate <= 0) goto fail;
            w->dataStart = ftell(w->f);
            fseek(w->f, 0, SEEK_END);
            long avail = ftell(w->f) - w->dataStart;
            w->dataBytes = (len == 0 || (long)len > avail) ? avail : (long)len;
            fseek(w->f, w->dataStart, SEEK_SET);
            return 0;
        } else {
            fseek(w->f, (long)(len + (len & 1)), SEEK_CUR);
        }
    }
fail:
    fclose(w->f);
    w->f = NULL;
    return -1;
}

static void wav_close(WavIn *w) { if (w->f) fclose(w->f); w->f = NULL; }

static long wav_frames(const WavIn *w) { return w->dataBytes / (2 * w->ch); }

static long wav_duration_ms(const char *path) {
    WavIn w;
    if (wav_open(&w, path)) return -1;
    long ms = (long)((long long)wav_frames(&w) * 1000 / w.rate);
    wav_close(&w);
    return ms;
}

/* Reads up to n output frames (OUT_RATE, OUT_CH) starting at output frame outPos; returns count. */
static int wav_read_out(WavIn *w, long outPos, int16_t *out, int n) {
    int i, k;
    long total = wav_frames(w);
    int16_t *src = malloc(sizeof(int16_t) * w->ch);
    for (i = 0; i < n; i++) {
        long sf = (long)((long long)(outPos + i) * w->rate / OUT_RATE);
        if (sf >= total) break;
        if (sf != w->pos || i == 0) fseek(w->f, w->dataStart + sf * 2 * w->ch, SEEK_SET);
        unsigned char b[2 * 16];
        int chs = w->ch > 16 ? 16 : w->ch;
        if (fread(b, 2, chs, w->f) != (size_t)chs) break;
        if (w->ch > chs) fseek(w->f, 2 * (w->ch - chs), SEEK_CUR);
        for (k = 0; k < chs; k++) src[k] = (int16_t)rd16(b + 2 * k);
        w->pos = sf + 1;
        out[2 * i] = src[0];
        out[2 * i + 1] = w->ch > 1 ? src[1] : src[0];
    }
    free(src);
    return i;
}

typedef struct {
    FILE *f;
    int rate, ch;
    long bytes;
} WavOut;

static void wr32(unsigned char *p, uint32_t v) { p[0] = v; p[1] = v >> 8; p[2] = v >> 16; p[3] = v >> 24; }
static void wr16(unsigned char *p, uint16_t v) { p[0] = v; p[1] = v >> 8; }

static void wav_header(WavOut *w) {
    unsigned char h[44];
    memcpy(h, "RIFF", 4); wr32(h + 4, 36 + w->bytes); memcpy(h + 8, "WAVEfmt ", 8);
    wr32(h + 16, 16); wr16(h + 20, 1); wr16(h + 22, w->ch); wr32(h + 24, w->rate);
    wr32(h + 28, w->rate * w->ch * 2); wr16(h + 32, w->ch * 2); wr16(h + 34, 16);
    memcpy(h + 36, "data", 4); wr32(h + 40, w->bytes);
    fseek(w->f, 0, SEEK_SET);
    fwrite(h, 1, 44, w->f);
    fseek(w->f, 0, SEEK_END);
}

static int wavout_open(WavOut *w, const char *path, int rate, int ch) {
    w->f = fopen(path, "wb");
    if (!w->f) return -1;
    w->rate = rate; w->ch = ch; w->bytes = 0;
    wav_header(w);
    return 0;
}

static void wavout_write(WavOut *w, const void *data, long len) {
    if (!w->f || len <= 0) return;
    fwrite(data, 1, len, w->f);
    w->bytes += len;
}

static void wavout_close(WavOut *w) {
    if (!w->f) return;
    wav_header(w);
    fclose(w->f);
    w->f = NULL;
}

static int16_t clip16(int v) { return v > 32767 ? 32767 : (v < -32768 ? -32768 : v); }

static void event(JNIEnv *env, jobject obj, const char *method, int type, int val) {
    jclass cls = (*env)->GetObjectClass(env, obj);
    jmethodID mid = (*env)->GetMethodID(env, cls, method, "(II)V");
    if (mid) (*env)->CallVoidMethod(env, obj, mid, type, val);
    else (*env)->ExceptionClear(env);
}

static jbyteArray to_java(JNIEnv *env, const void *data, int len) {
    jbyteArray a = (*env)->NewByteArray(env, len);
    (*env)->SetByteArrayRegion(env, a, 0, len, (const jbyte *)data);
    return a;
}

/* ---------- FlySoxReceiver: file player ---------- */

typedef struct {
    int used, writer, paused, firstDone, running, volume, pitch;
    WavIn in;
    WavOut out;
    long outPos; /* output frames handed out */
} Player;
static Player players[MAX_OBJ];

#define SOX(name) Java_com_lorvalio_ysmplayer_player_FlySoxReceiver_##name

static int new_slot(void *arr, size_t size) {
    int i;
    for (i = 0; i < MAX_OBJ; i++) {
        int *used = (int *)((char *)arr + i * size);
        if (!*used) { memset(used, 0, size); *used = 1; return i; }
    }
    return -1;
}
#define VALID(arr, id) ((id) >= 0 && (id) < MAX_OBJ && arr[id].used)

JNIEXPORT jint JNICALL SOX(n_1CreatePlayer)(JNIEnv *e, jobject o) {
    int id = new_slot(players, sizeof(Player));
    if (id >= 0) players[id].volume = 100;
    return id;
}
JNIEXPORT jint JNICALL SOX(n_1CreatePlayerWithWriter)(JNIEnv *e, jobject o, jint rate, jint ch) {
    int id = SOX(n_1CreatePlayer)(e, o);
    if (id >= 0) players[id].writer = 1;
    return id;
}
static void player_close(Player *p) {
    wav_close(&p->in);
    wavout_close(&p->out);
    p->running = 0;
}
JNIEXPORT void JNICALL SOX(n_1DestroySoxPlayer)(JNIEnv *e, jobject o, jint id) {
    if (VALID(players, id)) { player_close(&players[id]); players[id].used = 0; }
}
static jint player_start(JNIEnv *e, jobject o, jint id, jstring file, jstring outFile) {
    if (!VALID(players, id)) return -1;
    Player *p = &players[id];
    player_close(p);
    const char *path = (*e)->GetStringUTFChars(e, file, NULL);
    int r = wav_open(&p->in, path);
    (*e)->ReleaseStringUTFChars(e, file, path);
    if (r) { event(e, o, "playerEventCallback", 2, -1); return -1; }
    if (outFile) {
        const char *op = (*e)->GetStringUTFChars(e, outFile, NULL);
        r = wavout_open(&p->out, op, OUT_RATE, OUT_CH);
        (*e)->ReleaseStringUTFChars(e, outFile, op);
        if (r) { wav_close(&p->in); return -2; }
    }
    p->outPos = 0; p->paused = 0; p->firstDone = 0; p->running = 1;
    event(e, o, "playerEventCallback", 1, 0);
    return 0;
}
JNIEXPORT jint JNICALL SOX(n_1StartPlay)(JNIEnv *e, jobject o, jint id, jstring file, jint mode) {
    return player_start(e, o, id, file, NULL);
}
JNIEXPORT jint JNICALL SOX(n_1StartPlayWithOutput)(JNIEnv *e, jobject o, jint id, jstring file, jstring out, jint mode) {
    return player_start(e, o, id, file, out);
}
JNIEXPORT jbyteArray JNICALL SOX(n_1GetAudioData)(JNIEnv *e, jobject o, jint id, jint size) {
    if (!VALID(players, id) || size <= 0) return NULL;
    Player *p = &players[id];
    int frames = size / 4, i;
    int16_t *buf = calloc(frames * 2 > 0 ? frames * 2 : 1, sizeof(int16_t));
    int got = 0;
    if (p->running && !p->paused && p->in.f) {
        got = wav_read_out(&p->in, p->outPos, buf, frames);
        /* the file keeps the music as read: the mixer applies its volume when mixing */
        wavout_write(&p->out, buf, (long)got * 4);
        for (i = 0; i < got * 2; i++) buf[i] = clip16(buf[i] * p->volume / 100);
        p->outPos += got;
        if (got > 0) p->firstDone = 1;
    }
    jbyteArray a = to_java(e, buf, frames * 4);
    free(buf);
    if (p->running && !p->paused && got < frames) { /* end of file */
        player_close(p);
        event(e, o, "playerEventCallback", 0, 0);
    }
    return a;
}
JNIEXPORT jint JNICALL SOX(n_1GetAudioPts)(JNIEnv *e, jobject o, jint id) {
    return VALID(players, id) ? (jint)(players[id].outPos * 1000 / OUT_RATE) : 0;
}
JNIEXPORT jintArray JNICALL SOX(n_1GetAudioVideoInfo)(JNIEnv *e, jobject o, jint id) {
    jint v[4] = { OUT_RATE, OUT_CH, 0, 0 };
    jintArray a = (*e)->NewIntArray(e, 4);
    (*e)->SetIntArrayRegion(e, a, 0, 4, v);
    return a;
}
JNIEXPORT jlong JNICALL SOX(n_1GetFileDuration)(JNIEnv *e, jclass c, jstring file) {
    const char *path = (*e)->GetStringUTFChars(e, file, NULL);
    long ms = wav_duration_ms(path);
    (*e)->ReleaseStringUTFChars(e, file, path);
    return ms;
}
JNIEXPORT jlong JNICALL SOX(n_1GetPlayingFileDuration)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(players, id) || !players[id].in.f) return 0;
    return (jlong)wav_frames(&players[id].in) * 1000 / players[id].in.rate;
}
JNIEXPORT jboolean JNICALL SOX(n_1IsFirstAudioPktProcessed)(JNIEnv *e, jobject o, jint id) {
    return VALID(players, id) && players[id].firstDone;
}
JNIEXPORT jint JNICALL SOX(n_1Pause)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(players, id)) return -1;
    players[id].paused = 1;
    event(e, o, "playerEventCallback", 3, 0);
    return 0;
}
JNIEXPORT jint JNICALL SOX(n_1Resume)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(players, id)) return -1;
    players[id].paused = 0;
    event(e, o, "playerEventCallback", 4, 0);
    return 0;
}
JNIEXPORT void JNICALL SOX(n_1SeekTo)(JNIEnv *e, jobject o, jint id, jlong ms) {
    if (VALID(players, id)) players[id].outPos = (long)(ms * OUT_RATE / 1000);
}
JNIEXPORT void JNICALL SOX(n_1SetOutputVideoSize)(JNIEnv *e, jobject o, jint id, jint w, jint h) {}
JNIEXPORT void JNICALL SOX(n_1SetPlayerPitchLevel)(JNIEnv *e, jobject o, jint id, jint level) {
    if (VALID(players, id)) players[id].pitch = level; /* kept; this stand-in does not shift pitch */
}
JNIEXPORT void JNICALL SOX(n_1SetPlayerVolume)(JNIEnv *e, jobject o, jint id, jint vol) {
    if (VALID(players, id)) players[id].volume = vol;
}
JNIEXPORT jint JNICALL SOX(n_1StopPlay)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(players, id)) return -1;
    if (players[id].running) {
        player_close(&players[id]);
        event(e, o, "playerEventCallback", 0, 0);
    }
    return 0;
}

/* ---------- FlyFilePublisher: PCM to WAV file ---------- */

typedef struct {
    int used, rate, ch, writeFlag, paused, ignoreBytes, bitrate, quality;
    WavOut out;
} Publisher;
static Publisher pubs[MAX_OBJ];

#define PUB(name) Java_com_lorvalio_ysmplayer_recorder_FlyFilePublisher_##name

JNIEXPORT jint JNICALL PUB(n_1CreatePublisher)(JNIEnv *e, jobject o, jint pre) {
    int id = new_slot(pubs, sizeof(Publisher));
    if (id >= 0) { pubs[id].rate = 44100; pubs[id].ch = 1; pubs[id].writeFlag = 1; }
    return id;
}
JNIEXPORT void JNICALL PUB(n_1DestroyPublisher)(JNIEnv *e, jobject o, jint id) {
    if (VALID(pubs, id)) { wavout_close(&pubs[id].out); pubs[id].used = 0; }
}
JNIEXPORT jboolean JNICALL PUB(n_1CanWrite)(JNIEnv *e, jobject o, jint id) {
    return VALID(pubs, id) && pubs[id].out.f != NULL;
}
JNIEXPORT jboolean JNICALL PUB(n_1CanWriteVideo)(JNIEnv *e, jobject o, jint id) { return JNI_FALSE; }
JNIEXPORT jint JNICALL PUB(n_1OpenFile)(JNIEnv *e, jobject o, jint id, jstring file) {
    if (!VALID(pubs, id)) return -1;
    Publisher *p = &pubs[id];
    wavout_close(&p->out);
    const char *path = (*e)->GetStringUTFChars(e, file, NULL);
    int r = wavout_open(&p->out, path, p->rate, p->ch);
    (*e)->ReleaseStringUTFChars(e, file, path);
    p->paused = 0;
    return r;
}
JNIEXPORT void JNICALL PUB(n_1SetCodecInfo)(JNIEnv *e, jobject o, jint id, jint rate, jint ch, jint w, jint h, jint fps, jint kfi, jboolean pts) {
    if (VALID(pubs, id)) { pubs[id].rate = rate > 0 ? rate : 44100; pubs[id].ch = ch > 0 ? ch : 1; }
}
JNIEXPORT void JNICALL PUB(n_1SendAudioData)(JNIEnv *e, jobject o, jint id, jbyteArray data, jint len) {
    if (!VALID(pubs, id)) return;
    Publisher *p = &pubs[id];
    if (!p->out.f || p->paused || !p->writeFlag || len <= 0) return;
    jbyte *b = (*e)->GetByteArrayElements(e, data, NULL);
    int skip = p->ignoreBytes < len ? p->ignoreBytes : len;
    /* the stream loses exactly n bytes, so an even n keeps samples whole */
    p->ignoreBytes -= skip;
    wavout_write(&p->out, b + skip, len - skip);
    (*e)->ReleaseByteArrayElements(e, data, b, JNI_ABORT);
}
JNIEXPORT void JNICALL PUB(n_1SendVideoData)(JNIEnv *e, jobject o, jint id, jbyteArray y, jbyteArray u, jbyteArray v, jint rot, jint src) {}
JNIEXPORT void JNICALL PUB(n_1SendVideoDataNV21)(JNIEnv *e, jobject o, jint id, jbyteArray d, jint f, jint w, jboolean r, jint t) {}
JNIEXPORT void JNICALL PUB(n_1SendVideoDataRGBA)(JNIEnv *e, jobject o, jint id, jbyteArray d, jint w, jint h, jint r, jboolean hook) {}
JNIEXPORT void JNICALL PUB(n_1Resume)(JNIEnv *e, jobject o, jint id, jlong pre) { if (VALID(pubs, id)) pubs[id].paused = 0; }
JNIEXPORT void JNICALL PUB(n_1Pause)(JNIEnv *e, jobject o, jint id) { if (VALID(pubs, id)) pubs[id].paused = 1; }
JNIEXPORT void JNICALL PUB(n_1SetWriteFlag)(JNIEnv *e, jobject o, jint id, jint flag) { if (VALID(pubs, id)) pubs[id].writeFlag = flag; }
JNIEXPORT jlong JNICALL PUB(n_1GetVideoStartTime)(JNIEnv *e, jobject o, jint id) { return 0; }
JNIEXPORT jlong JNICALL PUB(n_1GetWriterAudioPts)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(pubs, id)) return 0;
    return (jlong)pubs[id].out.bytes * 1000 / (2L * pubs[id].ch * pubs[id].rate);
}
JNIEXPORT jint JNICALL PUB(n_1GetFps)(JNIEnv *e, jobject o, jint id) { return 0; }
JNIEXPORT jdouble JNICALL PUB(n_1GetBandwidth)(JNIEnv *e, jobject o, jint id) { return 0; }
JNIEXPORT void JNICALL PUB(n_1SetAudioBitrate)(JNIEnv *e, jobject o, jint id, jint b) { if (VALID(pubs, id)) pubs[id].bitrate = b; }
JNIEXPORT void JNICALL PUB(n_1SetAudioIgnoreBytes)(JNIEnv *e, jobject o, jint id, jint n) { if (VALID(pubs, id)) pubs[id].ignoreBytes = n; }
JNIEXPORT void JNICALL PUB(n_1CloseFile)(JNIEnv *e, jobject o, jint id) { if (VALID(pubs, id)) wavout_close(&pubs[id].out); }
JNIEXPORT void JNICALL PUB(n_1SetVideoQuality)(JNIEnv *e, jobject o, jint id, jint q) { if (VALID(pubs, id)) pubs[id].quality = q; }
JNIEXPORT void JNICALL PUB(n_1WriteH264VideoHead)(JNIEnv *e, jobject o, jint id, jbyteArray s, jint sl, jbyteArray p, jint pl) {}
JNIEXPORT void JNICALL PUB(n_1WriteCompressedVideoData)(JNIEnv *e, jobject o, jint id, jbyteArray d, jint l, jlong t, jboolean k) {}

/* ---------- FlyMixerAdaptor: voice + music ---------- */

typedef struct {
    int used, hw, video, paused, playing, ignoreBytes, voiceOffsetMs, effect, effectLevel;
    int vol[2];
    WavIn voice, music;
    long pos;
    FILE *out; /* output while saving with the hardware encoder */
} Mixer;
static Mixer mixers[MAX_OBJ];
/* n_Stop comes on the screen's thread while the player's thread may be reading the inputs in n_GetAudioData */
static pthread_mutex_t mixLock = PTHREAD_MUTEX_INITIALIZER;

#define MIX(name) Java_com_lorvalio_ysmplayer_mixer_FlyMixerAdaptor_##name

JNIEXPORT jint JNICALL MIX(n_1CreateMixer)(JNIEnv *e, jobject o) {
    int id = new_slot(mixers, sizeof(Mixer));
    if (id >= 0) { mixers[id].vol[0] = 100; mixers[id].vol[1] = 100; }
    return id;
}
static void mixer_close(Mixer *m) {
    wav_close(&m->voice);
    wav_close(&m->music);
    if (m->out) fclose(m->out);
    m->out = NULL;
    m->playing = 0;
}
JNIEXPORT void JNICALL MIX(n_1DestroyMixer)(JNIEnv *e, jobject o, jint id) {
    if (VALID(mixers, id)) { mixer_close(&mixers[id]); mixers[id].used = 0; }
}
JNIEXPORT void JNICALL MIX(n_1EnableHardwareEncoder)(JNIEnv *e, jobject o, jint id, jboolean on) { if (VALID(mixers, id)) mixers[id].hw = on; }
JNIEXPORT void JNICALL MIX(n_1EnableVideo)(JNIEnv *e, jobject o, jint id, jboolean on) { if (VALID(mixers, id)) mixers[id].video = on; }

/* Mixes n frames at output frame pos; returns the frames that either input still had. */
static int mix_frames(Mixer *m, long pos, int16_t *out, int n) {
    int16_t *v = calloc(n * 2, sizeof(int16_t)), *mu = calloc(n * 2, sizeof(int16_t));
    long shift = (long)m->voiceOffsetMs * OUT_RATE / 1000; /* positive: the voice later (voice frame p - shift plays at mix frame p) */
    int lead = shift - pos <= 0 ? 0 : (shift - pos < n ? (int)(shift - pos) : n); /* frames before the voice starts */
    int gv = 0, gm = 0, i;
    if (m->voice.f) gv = lead + wav_read_out(&m->voice, pos + lead - shift, v + 2 * lead, n - lead);
    if (m->music.f) gm = wav_read_out(&m->music, pos, mu, n);
    for (i = 0; i < n * 2; i++) out[i] = clip16((v[i] * m->vol[0] + mu[i] * m->vol[1]) / 100);
    free(v);
    free(mu);
    return gv > gm ? gv : gm;
}
static int open_inputs(JNIEnv *e, Mixer *m, jstring voice, jstring music) {
    const char *vp = voice ? (*e)->GetStringUTFChars(e, voice, NULL) : NULL;
    const char *mp = music ? (*e)->GetStringUTFChars(e, music, NULL) : NULL;
    int okV = vp && !wav_open(&m->voice, vp);
    int okM = mp && !wav_open(&m->music, mp);
    if (vp) (*e)->ReleaseStringUTFChars(e, voice, vp);
    if (mp) (*e)->ReleaseStringUTFChars(e, music, mp);
    return okV || okM;
}
JNIEXPORT jboolean JNICALL MIX(n_1StartPlay)(JNIEnv *e, jobject o, jint id, jstring voice, jstring music) {
    if (!VALID(mixers, id)) return JNI_FALSE;
    Mixer *m = &mixers[id];
    mixer_close(m);
    if (!open_inputs(e, m, voice, music)) return JNI_FALSE;
    m->pos = 0; m->paused = 0; m->playing = 1;
    event(e, o, "mixerEventCallback", 1, 0);
    return JNI_TRUE;
}
JNIEXPORT jbyteArray JNICALL MIX(n_1GetAudioData)(JNIEnv *e, jobject o, jint id, jint size) {
    if (!VALID(mixers, id) || size <= 0) return NULL;
    Mixer *m = &mixers[id];
    int frames = size / 4, got = 0;
    int16_t *buf = calloc(frames * 2 > 0 ? frames * 2 : 1, sizeof(int16_t));
    pthread_mutex_lock(&mixLock);
    if (m->playing && !m->paused) {
        got = mix_frames(m, m->pos, buf, frames);
        m->pos += frames;
    }
    int ended = m->playing && !m->paused && got == 0;
    if (ended) mixer_close(m);
    pthread_mutex_unlock(&mixLock);
    jbyteArray a = to_java(e, buf, frames * 4);
    free(buf);
    if (ended) event(e, o, "mixerEventCallback", 0, 0);
    return a;
}
JNIEXPORT jlong JNICALL MIX(n_1GetAudioPts)(JNIEnv *e, jobject o, jint id) {
    return VALID(mixers, id) ? (jlong)mixers[id].pos * 1000 / OUT_RATE : 0;
}
JNIEXPORT jlong JNICALL MIX(n_1GetFileDuration)(JNIEnv *e, jclass c, jstring file) {
    return SOX(n_1GetFileDuration)(e, c, file);
}
JNIEXPORT jlong JNICALL MIX(n_1GetVideoFileH264Level)(JNIEnv *e, jclass c, jstring file) { return -1; }
JNIEXPORT jint JNICALL MIX(n_1GetVideoFps)(JNIEnv *e, jobject o, jint id) { return 0; }
JNIEXPORT jint JNICALL MIX(n_1GetVolume)(JNIEnv *e, jobject o, jint id, jint stream) {
    return VALID(mixers, id) && (stream == 0 || stream == 1) ? mixers[id].vol[stream] : -1;
}
JNIEXPORT jboolean JNICALL MIX(n_1Pause)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(mixers, id) || !mixers[id].playing) return JNI_FALSE;
    mixers[id].paused = 1;
    return JNI_TRUE;
}
JNIEXPORT jboolean JNICALL MIX(n_1Resume)(JNIEnv *e, jobject o, jint id) {
    if (!VALID(mixers, id) || !mixers[id].playing) return JNI_FALSE;
    mixers[id].paused = 0;
    return JNI_TRUE;
}
/* Mixes the whole of voice and music into outFile, reporting start and stop. */
JNIEXPORT jboolean JNICALL MIX(n_1SaveToFile)(JNIEnv *e, jobject o, jint id, jstring voice, jstring music, jstring outFile) {
    if (!VALID(mixers, id)) return JNI_FALSE;
    Mixer *m = &mixers[id];
    mixer_close(m);
    if (!open_inputs(e, m, voice, music)) return JNI_FALSE;
    const char *op = (*e)->GetStringUTFChars(e, outFile, NULL);
    WavOut wav = { 0 };
    int r;
    if (m->hw) { m->out = fopen(op, "wb"); r = m->out ? 0 : -1; }
    else r = wavout_open(&wav, op, OUT_RATE, OUT_CH);
    (*e)->ReleaseStringUTFChars(e, outFile, op);
    if (r) { mixer_close(m); return JNI_FALSE; }
    event(e, o, "mixerEventCallback", 1, 0);
    jclass cls = (*e)->GetObjectClass(e, o);
    jmethodID pcm = m->hw ? (*e)->GetMethodID(e, cls, "onReceivePcmAudioData", "([BIJ)V") : NULL;
    enum { CHUNK = 1024 };
    int16_t buf[CHUNK * 2];
    long pos = 0;
    for (;;) {
        int got = mix_frames(m, pos, buf, CHUNK);
        if (got <= 0) break;
        if (pcm) {
            jbyteArray a = to_java(e, buf, got * 4);
            (*e)->CallVoidMethod(e, o, pcm, a, got * 4, (jlong)(pos * 1000 / OUT_RATE));
            (*e)->DeleteLocalRef(e, a);
            if ((*e)->ExceptionCheck(e)) break;
        } else {
            wavout_write(&wav, buf, (long)got * 4);
        }
        pos += got;
    }
    m->pos = pos;
    wavout_close(&wav);
    mixer_close(m);
    event(e, o, "mixerEventCallback", 0, 0);
    return JNI_TRUE;
}
JNIEXPORT jint JNICALL MIX(n_1WriteCompressedAudioData)(JNIEnv *e, jobject o, jint id, jbyteArray data, jint size, jlong ts) {
    if (!VALID(mixers, id) || !mixers[id].out) return -1;
    jbyte *b = (*e)->GetByteArrayElements(e, data, NULL);
    fwrite(b, 1, size, mixers[id].out);
    (*e)->ReleaseByteArrayElements(e, data, b, JNI_ABORT);
    return 0;
}
JNIEXPORT void JNICALL MIX(n_1SeekTo)(JNIEnv *e, jobject o, jint id, jlong ms) {
    if (VALID(mixers, id)) mixers[id].pos = (long)(ms * OUT_RATE / 1000);
}
JNIEXPORT void JNICALL MIX(n_1SetAudioIgnoreBytes)(JNIEnv *e, jobject o, jint id, jint n) { if (VALID(mixers, id)) mixers[id].ignoreBytes = n; }
JNIEXPORT jboolean JNICALL MIX(n_1SetEffect)(JNIEnv *e, jobject o, jint id, jint type, jint level) {
    if (!VALID(mixers, id)) return JNI_FALSE;
    mixers[id].effect = type; /* kept; this stand-in applies no effect */
    mixers[id].effectLevel = level;
    return JNI_TRUE;
}
JNIEXPORT void JNICALL MIX(n_1SetVoiceOffset)(JNIEnv *e, jobject o, jint id, jint ms) { if (VALID(mixers, id)) mixers[id].voiceOffsetMs = ms; }
/* stream 0 is the voice, 1 the music; level in percent. */
JNIEXPORT jint JNICALL MIX(n_1SetVolume)(JNIEnv *e, jobject o, jint id, jint stream, jint level) {
    if (!VALID(mixers, id) || (stream != 0 && stream != 1)) return -1;
    mixers[id].vol[stream] = level;
    return 0;
}
JNIEXPORT void JNICALL MIX(n_1Stop)(JNIEnv *e, jobject o, jint id) {
    pthread_mutex_lock(&mixLock);
    int was = VALID(mixers, id) && mixers[id].playing;
    if (was) mixer_close(&mixers[id]);
    pthread_mutex_unlock(&mixLock);
    if (was) event(e, o, "mixerEventCallback", 0, 0);
}

/* ---------- FlyAudioResampler ---------- */

typedef struct { int used, sCh, sSr, dCh, dSr; } Resampler;
static Resampler resamplers[MAX_OBJ];
#define RES(name) Java_com_lorvalio_ysmplayer_player_FlyAudioResampler_##name

JNIEXPORT jint JNICALL RES(n_1InitResampler)(JNIEnv *e, jobject o, jint sCh, jint sSr, jint dCh, jint dSr) {
    if (sCh <= 0 || dCh <= 0 || sSr <= 0 || dSr <= 0) return -1;
    int id = new_slot(resamplers, sizeof(Resampler));
    if (id >= 0) { resamplers[id].sCh = sCh; resamplers[id].sSr = sSr; resamplers[id].dCh = dCh; resamplers[id].dSr = dSr; }
    return id;
}
JNIEXPORT void JNICALL RES(n_1DestroyResampler)(JNIEnv *e, jobject o, jint id) { if (VALID(resamplers, id)) resamplers[id].used = 0; }
JNIEXPORT jint JNICALL RES(n_1Resample)(JNIEnv *e, jobject o, jint id, jbyteArray src, jint srcSize, jbyteArray dst, jint dstSize) {
    if (!VALID(resamplers, id)) return -1;
    Resampler *r = &resamplers[id];
    jbyte *s = (*e)->GetByteArrayElements(e, src, NULL);
    jbyte *d = (*e)->GetByteArrayElements(e, dst, NULL);
    long inFrames = srcSize / (2 * r->sCh);
    long outFrames = inFrames * r->dSr / r->sSr, i;
    if (outFrames > dstSize / (2 * r->dCh)) outFrames = dstSize / (2 * r->dCh);
    int16_t *si = (int16_t *)s, *di = (int16_t *)d;
    for (i = 0; i < outFrames; i++) {
        long sf = i * r->sSr / r->dSr;
        int c;
        for (c = 0; c < r->dCh; c++) di[i * r->dCh + c] = si[sf * r->sCh + (c < r->sCh ? c : r->sCh - 1)];
    }
    (*e)->ReleaseByteArrayElements(e, src, s, JNI_ABORT);
    (*e)->ReleaseByteArrayElements(e, dst, d, 0);
    return (jint)(outFrames * 2 * r->dCh);
}

/* ---------- No video encoder, no RTMP network: creation fails (a player's does not), the rest does nothing ---------- */
/* These ignore their arguments, so they take only env and object. */
#define ABSENT(cls, name, type, value) JNIEXPORT type JNICALL Java_com_lorvalio_ysmplayer_##cls##_##name(JNIEnv *e, jobject o) { return value; }
#define ABSENT_V(cls, name) JNIEXPORT void JNICALL Java_com_lorvalio_ysmplayer_##cls##_##name(JNIEnv *e, jobject o) {}

ABSENT(player_FlyRtmpReceiver, n_1CreatePlayer, jint, 0)
ABSENT_V(player_FlyRtmpReceiver, n_1DestroyPlayer)
ABSENT(player_FlyRtmpReceiver, n_1GetAudioData, jbyteArray, NULL)
ABSENT(player_FlyRtmpReceiver, n_1GetAudioVideoInfo, jintArray, NULL)
ABSENT_V(player_FlyRtmpReceiver, n_1SetHwAudioPlayerBufferSize)
ABSENT_V(player_FlyRtmpReceiver, n_1SetOutputVideoSize)
ABSENT_V(player_FlyRtmpReceiver, n_1SetPlayerBufferTimes)
ABSENT_V(player_FlyRtmpReceiver, n_1SetVolume)
ABSENT(player_FlyRtmpReceiver, n_1StartPlay, jint, -1)
ABSENT(player_FlyRtmpReceiver, n_1StopPlay, jint, -1)

ABSENT(recorder_AvcEncoder, n_1CreateVideoFileWriter, jint, -1)
ABSENT_V(recorder_AvcEncoder, n_1DestroyWriter)
ABSENT(recorder_AvcEncoder, n_1GetFps, jint, 0)
ABSENT_V(recorder_AvcEncoder, n_1SetCodecInfo)
ABSENT(recorder_AvcEncoder, n_1OpenFile, jint, -1)
ABSENT_V(recorder_AvcEncoder, n_1WriteCompressedVideoData)
ABSENT_V(recorder_AvcEncoder, n_1CloseFile)

#define RTMP_PUB(cls) \
    ABSENT(cls, n_1CreatePublisher, jint, -1) \
    ABSENT(cls, n_1DestroyPublisher, jint, -1) \
    ABSENT(cls, n_1ConnectToServer, jint, -1) \
    ABSENT_V(cls, n_1DisConnectFromServer) \
    ABSENT_V(cls, n_1SetCodecInfo) \
    ABSENT_V(cls, n_1SendAudioData) \
    ABSENT_V(cls, n_1SendVideoData) \
    ABSENT_V(cls, n_1SendVideoDataWithScale) \
    ABSENT_V(cls, n_1SendVideoDataRGBA) \
    ABSENT_V(cls, n_1SendCompressedVideoData) \
    ABSENT_V(cls, n_1SendH264VideoHead) \
    ABSENT(cls, n_1StartSaveToFile, jboolean, JNI_FALSE) \
    ABSENT(cls, n_1StopSaveToFile, jint, -1) \
    ABSENT(cls, n_1IsSavingToFile, jboolean, JNI_FALSE) \
    ABSENT(cls, n_1GetVideoStartTime, jlong, 0) \
    ABSENT_V(cls, n_1SetVideoQuality) \
    ABSENT_V(cls, n_1SetAudioBitrate) \
    ABSENT_V(cls, n_1SetHardwareEncoding) \
    ABSENT(cls, n_1GetBandwidth, jdouble, 0) \
    ABSENT(cls, n_1GetFps, jint, 0) \
    ABSENT_V(cls, n_1MuteAudio) \
    ABSENT_V(cls, n_1MuteVideo)

RTMP_PUB(recorder_FlyRtmpPublisher)
ABSENT(recorder_FlyRtmpPublisher, n_1StartSendingThread, jint, -1)
ABSENT_V(recorder_FlyRtmpPublisher, n_1SetEnableBandwidthLimit)

RTMP_PUB(recorder_FlyRtmpPublisher2)
ABSENT(recorder_FlyRtmpPublisher2, n_1InitAudioCodec, jint, -1)
ABSENT(recorder_FlyRtmpPublisher2, n_1InitVideoCodec, jint, -1)
ABSENT_V(recorder_FlyRtmpPublisher2, n_1UninitCodecs)
ABSENT_V(recorder_FlyRtmpPublisher2, n_1SetAudioOnly)
ABSENT_V(recorder_FlyRtmpPublisher2, n_1SetSaveAudioToSeparateFile)
ABSENT_V(recorder_FlyRtmpPublisher2, n_1SendCompressedAudioData)
ABSENT(recorder_FlyRtmpPublisher2, n_1PauseSavingToFile, jboolean, JNI_FALSE)
ABSENT(recorder_FlyRtmpPublisher2, n_1ResumeSavingToFile, jboolean, JNI_FALSE)
