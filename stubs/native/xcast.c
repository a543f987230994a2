/*
 * Stand-in for the cast SDK's native library xcast-lib, which can't be had.
 * Implements the JNI methods of com.rensazo.castsdk (CastSDK, Iperf3Client, TestNetwork,
 * MediaManage) for real on this machine:
 *  - Iperf3Client runs Debian's iperf3 (/usr/bin/iperf3) with the command's arguments plus -J.
 *  - TestNetwork runs a short iperf3 UDP test to ip:port and reports event, jitter_ms, lost_percent.
 *  - MediaManage sends the video/audio packets as UDP datagrams to the push URL's host:port and
 *    reports push status and measured bitrate through ICallBack from its own thread.
 * The packet format is a plain one of our own, NOT SRT (the srt:// URL only gives host and port).
 * Each datagram: 16-byte big-endian header + at most 1400 payload bytes:
 *   u8 type (1 video config, 2 video frame, 3 audio config, 4 audio frame),
 *   u8 flags (1 key frame, 2 last fragment), u16 fragment index, u32 whole packet length, i64 pts.
 * Fragment i carries bytes [i*1400, i*1400+1400) of the packet. Config payloads are one text line
 * ("video w=.. h=.." / "audio codec=.. rate=..") followed by the codec's extra data, if any.
 */
#define _GNU_SOURCE
#include <jni.h>
#include <errno.h>
#include <fcntl.h>
#include <netdb.h>
#include <pthread.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/socket.h>
#include <sys/wait.h>
#include <time.h>
#include <unistd.h>

#define IPERF3 "/usr/bin/iperf3"
#define HDR 16
#define MAXP 1400

static JavaVM *jvm;

JNIEXPORT jint JNICALL JNI_OnLoad(JavaVM *vm, void *r) { jvm = vm; return JNI_VERSION_1_6; }

static long long now_ms(void) {
    struct timespec t; clock_gettime(CLOCK_MONOTONIC, &t);
    return t.tv_sec * 1000LL + t.tv_nsec / 1000000;
}

/* ---- CastSDK ---- */
JNIEXPORT jboolean JNICALL Java_com_rensazo_castsdk_CastSDK_nativeInit(JNIEnv *env, jclass c, jobject ctx) {
    if (!jvm) (*env)->GetJavaVM(env, &jvm);
    return ctx != NULL && access(IPERF3, X_OK) == 0;
}

/* ---- iperf3: runs IPERF3 with argv (no shell) in dir, returns its stdout (malloc'd) ---- */
static char *run_iperf3(char **argv, const char *dir) {
    int p[2]; if (pipe2(p, O_CLOEXEC)) return NULL;
    pid_t pid = fork();
    if (pid == 0) {
        int nul = open("/dev/null", O_WRONLY);
        dup2(p[1], 1); dup2(nul, 2);
        if (dir && *dir && chdir(dir)) { /* stay in the current dir: the binary path is absolute */ }
        execv(IPERF3, argv); _exit(127);
    }
    close(p[1]);
    if (pid < 0) { close(p[0]); return NULL; }
    size_t n = 0, cap = 65536; char *out = malloc(cap); ssize_t r;
    while (out && (r = read(p[0], out + n, cap - n - 1)) > 0)
        if ((n += r) + 1 >= cap) out = realloc(out, cap *= 2);
    close(p[0]); waitpid(pid, NULL, 0);
    if (out) out[n] = 0;
    return out;
}

JNIEXPORT jstring JNICALL Java_com_rensazo_castsdk_Iperf3Client_nativeIperf3ClientRunCMD(JNIEnv *env, jclass c, jstring jcmd, jstring jdir) {
    const char *cmd = (*env)->GetStringUTFChars(env, jcmd, NULL), *dir = jdir ? (*env)->GetStringUTFChars(env, jdir, NULL) : NULL;
    char *buf = strdup(cmd), *argv[40], *sp, *t, *out = NULL; int n = 0;
    for (t = strtok_r(buf, " ", &sp); t && n < 38; t = strtok_r(NULL, " ", &sp)) argv[n++] = t;
    size_t l = n ? strlen(argv[0]) : 0;
    if (l >= 6 && !strcmp(argv[0] + l - 6, "iperf3")) {  /* "./iperf3 ...": Debian's iperf3 instead */
        argv[0] = "iperf3"; argv[n++] = "-J"; argv[n] = NULL;
        out = run_iperf3(argv, dir);
    }
    jstring res = (*env)->NewStringUTF(env, out ? out : "");
    free(out); free(buf);
    (*env)->ReleaseStringUTFChars(env, jcmd, cmd);
    if (dir) (*env)->ReleaseStringUTFChars(env, jdir, dir);
    return res;
}

/* ---- TestNetwork ---- */
typedef struct {
    char ip[256], port[16], dir[1024], result[128];
    int running, done;
    pthread_mutex_t mu; pthread_cond_t cv;
} tnet;

static double json_num(const char *from, const char *key, double dflt) {
    const char *p = from ? strstr(from, key) : NULL;
    return p ? strtod(p + strlen(key), NULL) : dflt;
}

/* Event codes (the app maps 0, 20, 30, 35, 80, 90 to its tips): a score of the link,
 * 0 = the test could not run (receiver unreachable), 20/30 = heavy loss, 35 = some loss or
 * high jitter, 80 = slight loss or jitter, 90 = good. */
static void *fast_test(void *a) {
    tnet *t = a;
    char *argv[] = {"iperf3", "-u", "-c", t->ip, "-p", t->port, "-b", "10M", "-t", "1",
                    "--connect-timeout", "1000", "-J", NULL};
    char *out = run_iperf3(argv, t->dir);
    const char *end = out ? strstr(out, "\"end\":") : NULL, *sum = end ? strstr(end, "\"sum\":") : NULL;
    double jit = json_num(sum, "\"jitter_ms\":", 0), lost = json_num(sum, "\"lost_percent\":", 100);
    int ev = !sum ? 0 : lost >= 20 ? 20 : lost >= 10 ? 30 : (lost >= 3 || jit >= 30) ? 35
           : (lost >= 1 || jit >= 10) ? 80 : 90;
    free(out);
    pthread_mutex_lock(&t->mu);
    snprintf(t->result, sizeof t->result, "{\"event\":%d,\"jitter_ms\":%.3f,\"lost_percent\":%.2f}", ev, jit, lost);
    t->running = 0; t->done = 1;
    pthread_cond_broadcast(&t->cv);
    pthread_mutex_unlock(&t->mu);
    return NULL;
}

JNIEXPORT jlong JNICALL Java_com_rensazo_castsdk_TestNetwork_nativeCreate(JNIEnv *env, jobject o, jstring ip, jint port, jstring dir) {
    tnet *t = calloc(1, sizeof *t);
    const char *s = ip ? (*env)->GetStringUTFChars(env, ip, NULL) : NULL, *d = dir ? (*env)->GetStringUTFChars(env, dir, NULL) : NULL;
    snprintf(t->ip, sizeof t->ip, "%s", s ? s : ""); snprintf(t->dir, sizeof t->dir, "%s", d ? d : "");
    snprintf(t->port, sizeof t->port, "%d", port);
    if (s) (*env)->ReleaseStringUTFChars(env, ip, s);
    if (d) (*env)->ReleaseStringUTFChars(env, dir, d);
    pthread_mutex_init(&t->mu, NULL); pthread_cond_init(&t->cv, NULL);
    return (jlong)(intptr_t)t;
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_TestNetwork_nativeFastTest(JNIEnv *env, jobject o, jlong h) {
    tnet *t = (tnet *)(intptr_t)h; pthread_t th;
    if (!t) return;
    pthread_mutex_lock(&t->mu);
    if (!t->running && !pthread_create(&th, NULL, fast_test, t)) { pthread_detach(th); t->running = 1; t->done = 0; }
    pthread_mutex_unlock(&t->mu);
}

/* Waits for the running test to finish and returns its event JSON (event -1: no test has run). */
JNIEXPORT jstring JNICALL Java_com_rensazo_castsdk_TestNetwork_nativeListenEvent(JNIEnv *env, jobject o, jlong h) {
    tnet *t = (tnet *)(intptr_t)h; char r[128] = "{\"event\":-1,\"jitter_ms\":0,\"lost_percent\":0}";
    if (t) {
        pthread_mutex_lock(&t->mu);
        while (t->running) pthread_cond_wait(&t->cv, &t->mu);
        if (t->done) strcpy(r, t->result);
        pthread_mutex_unlock(&t->mu);
    }
    return (*env)->NewStringUTF(env, r);
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_TestNetwork_nativeRelease(JNIEnv *env, jobject o, jlong h) {
    tnet *t = (tnet *)(intptr_t)h;
    if (!t) return;
    pthread_mutex_lock(&t->mu);
    while (t->running) pthread_cond_wait(&t->cv, &t->mu);
    pthread_mutex_unlock(&t->mu);
    pthread_mutex_destroy(&t->mu); pthread_cond_destroy(&t->cv); free(t);
}

/* ---- MediaManage ---- */
typedef struct {
    pthread_mutex_t mu; pthread_t th; int fd, bad, th_on, timeout_ms; volatile int stop;
    jobject cb;
    long long bytes, sent, errs;
    unsigned char *vcfg, acfg[256]; int vcfglen, acfglen;
} graph;

#define G ((graph *)(intptr_t)h)

static void put(unsigned char *b, unsigned long long v, int n) { while (n--) { b[n] = v & 0xff; v >>= 8; } }

/* Sends one packet as fragments; caller holds g->mu. */
static void send_pkt(graph *g, int type, int key, long long pts, const unsigned char *d, int len) {
    unsigned char b[HDR + MAXP]; int off = 0, i = 0;
    if (g->fd < 0) return;
    do {
        int c = len - off < MAXP ? len - off : MAXP;
        b[0] = type; b[1] = (key ? 1 : 0) | (off + c >= len ? 2 : 0);
        put(b + 2, i++, 2); put(b + 4, len, 4); put(b + 8, pts, 8);
        memcpy(b + HDR, d + off, c);
        if (send(g->fd, b, HDR + c, 0) < 0) g->errs++; else { g->bytes += HDR + c; g->sent++; }
        off += c;
    } while (off < len);
}

JNIEXPORT jlong JNICALL Java_com_rensazo_castsdk_MediaManage_nativeCreateMediaGraph(JNIEnv *env, jclass c, jint flags) {
    graph *g = calloc(1, sizeof *g);
    g->fd = -1; pthread_mutex_init(&g->mu, NULL);
    return (jlong)(intptr_t)g;
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeDestroyMediaGraph(JNIEnv *env, jclass c, jlong h) {
    graph *g = G;
    if (!g) return;
    g->stop = 1;
    if (g->th_on) pthread_join(g->th, NULL);
    if (g->fd >= 0) close(g->fd);
    if (g->cb) (*env)->DeleteGlobalRef(env, g->cb);
    pthread_mutex_destroy(&g->mu); free(g->vcfg); free(g);
}

/* Opens a UDP socket connected to the URL's host:port ("scheme://host:port?..."). */
JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendOutMuxParamSetAction(JNIEnv *env, jclass c, jlong h, jstring url, jstring format, jint proto, jint timeoutMs) {
    graph *g = G; char host[256] = "", port[16] = ""; struct addrinfo hints = {0}, *ai = NULL;
    if (!g || !url) return;
    const char *u = (*env)->GetStringUTFChars(env, url, NULL), *p = strstr(u, "://");
    sscanf(p ? p + 3 : u, "%255[^:/?]:%15[0-9]", host, port);
    (*env)->ReleaseStringUTFChars(env, url, u);
    hints.ai_socktype = SOCK_DGRAM;
    int fd = -1;
    if (*host && *port && !getaddrinfo(host, port, &hints, &ai)) {
        fd = socket(ai->ai_family, SOCK_DGRAM | SOCK_CLOEXEC, 0);
        if (fd >= 0 && connect(fd, ai->ai_addr, ai->ai_addrlen)) { close(fd); fd = -1; }
        freeaddrinfo(ai);
    }
    pthread_mutex_lock(&g->mu);
    if (g->fd >= 0) close(g->fd);
    g->fd = fd; g->bad = fd < 0; g->timeout_ms = timeoutMs;
    if (g->acfglen) send_pkt(g, 3, 0, 0, g->acfg, g->acfglen);
    if (g->vcfglen) send_pkt(g, 1, 0, 0, g->vcfg, g->vcfglen);
    pthread_mutex_unlock(&g->mu);
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendVideoMuxParamSetAction(JNIEnv *env, jclass c, jlong h, jint w, jint hgt, jint codec, jint bitrate, jint tbn, jint tbd, jint reorder, jint gop, jbyteArray extra, jint extraLen) {
    graph *g = G; char line[200];
    if (!g) return;
    if (!extra || extraLen < 0) extraLen = 0;
    if (extra && extraLen > (*env)->GetArrayLength(env, extra)) extraLen = (*env)->GetArrayLength(env, extra);
    int n = snprintf(line, sizeof line, "video w=%d h=%d codec=%d bitrate=%d timebase=%d/%d reorder=%d gop=%d extra=%d\n",
                     w, hgt, codec, bitrate, tbn, tbd, reorder, gop, extraLen);
    pthread_mutex_lock(&g->mu);
    free(g->vcfg); g->vcfg = malloc(n + extraLen); g->vcfglen = n + extraLen;
    memcpy(g->vcfg, line, n);
    if (extraLen) (*env)->GetByteArrayRegion(env, extra, 0, extraLen, (jbyte *)g->vcfg + n);
    send_pkt(g, 1, 0, 0, g->vcfg, g->vcfglen);
    pthread_mutex_unlock(&g->mu);
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendAudioEncodecParamSetAction(JNIEnv *env, jclass c, jlong h, jint codec, jint bitRate, jint rate, jint fmt, jlong layout, jint ch, jint frameSize, jint frameLen) {
    graph *g = G;
    if (!g) return;
    pthread_mutex_lock(&g->mu);
    g->acfglen = snprintf((char *)g->acfg, sizeof g->acfg, "audio codec=%d bitrate=%d rate=%d format=%d layout=%lld channels=%d frame_size=%d frame_length=%d\n",
                          codec, bitRate, rate, fmt, (long long)layout, ch, frameSize, frameLen);
    send_pkt(g, 3, 0, 0, g->acfg, g->acfglen);
    pthread_mutex_unlock(&g->mu);
}

static void send_array(JNIEnv *env, graph *g, int type, int key, jlong pts, jbyteArray data, jint len) {
    if (!g || !data) return;
    jsize al = (*env)->GetArrayLength(env, data);
    if (len < 0 || len > al) len = al;
    jbyte *d = (*env)->GetByteArrayElements(env, data, NULL);
    pthread_mutex_lock(&g->mu);
    if (key && g->vcfglen) send_pkt(g, 1, 0, pts, g->vcfg, g->vcfglen);  /* config ahead of each key frame */
    send_pkt(g, type, key, pts, (unsigned char *)d, len);
    pthread_mutex_unlock(&g->mu);
    (*env)->ReleaseByteArrayElements(env, data, d, JNI_ABORT);
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendVideoPacketAction(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint len, jlong pts, jint flags, jint pktFlags, jboolean key, jstring bytesLength) {
    send_array(env, G, 2, key, pts, data, len);
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendAudioFrameAction(JNIEnv *env, jclass c, jlong h, jbyteArray data, jint len, jlong pts, jint samples, jlong layout, jint ch, jint fmt, jint frameSize, jint frameLen) {
    send_array(env, G, 4, 0, pts, data, len);
}

/* Once a second: OnGetPushStreamBitrate(bits per second sent) and, when it changes,
 * OnPushStreamStatus(1 = pushing, 2 = push failed: URL unusable, or sends failing (e.g. the
 * receiver's port refuses) for pushTimeOutMs). */
static void *cb_loop(void *a) {
    graph *g = a; JNIEnv *env; int state = 0; long long t0 = now_ms(), err_since = 0;
    if ((*jvm)->AttachCurrentThread(jvm, (void **)&env, NULL)) return NULL;
    while (!g->stop) {
        for (int i = 0; i < 10 && !g->stop; i++) usleep(100000);
        if (g->stop) break;
        long long t = now_ms();
        pthread_mutex_lock(&g->mu);
        long long bytes = g->bytes, sent = g->sent, errs = g->errs; int st = state, open = g->fd >= 0;
        g->bytes = g->sent = g->errs = 0;
        if (g->bad) st = 2;
        else if (errs) { if (!err_since) err_since = t; if (t - err_since >= g->timeout_ms) st = 2; }
        else if (sent) { err_since = 0; st = 1; }
        jobject cb = (*env)->NewLocalRef(env, g->cb);
        pthread_mutex_unlock(&g->mu);
        jclass k = (*env)->GetObjectClass(env, cb);
        if (st != state)
            (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, k, "OnPushStreamStatus", "(I)V"), st);
        if (!(*env)->ExceptionCheck(env) && open)
            (*env)->CallVoidMethod(env, cb, (*env)->GetMethodID(env, k, "OnGetPushStreamBitrate", "(I)V"), (jint)(bytes * 8000 / (t - t0 ? t - t0 : 1)));
        if ((*env)->ExceptionCheck(env)) { (*env)->ExceptionDescribe(env); (*env)->ExceptionClear(env); }
        (*env)->DeleteLocalRef(env, k); (*env)->DeleteLocalRef(env, cb);
        state = st; t0 = t;
    }
    (*jvm)->DetachCurrentThread(jvm);
    return NULL;
}

JNIEXPORT void JNICALL Java_com_rensazo_castsdk_MediaManage_nativeSendCallBack(JNIEnv *env, jclass c, jlong h, jobject cb) {
    graph *g = G;
    if (!g || !cb) return;
    if (!jvm) (*env)->GetJavaVM(env, &jvm);
    pthread_mutex_lock(&g->mu);
    if (g->cb) (*env)->DeleteGlobalRef(env, g->cb);
    g->cb = (*env)->NewGlobalRef(env, cb);
    if (!g->th_on) g->th_on = !pthread_create(&g->th, NULL, cb_loop, g);
    pthread_mutex_unlock(&g->mu);
}
