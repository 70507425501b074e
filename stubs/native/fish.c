/*
 * Stand-in for the native library "fish" behind com.garbelix.sdk.jni.Amplifier, which is not in
 * the tree. It treats every byte argument as opaque input (nothing in them is decoded) and answers
 * with a SHA-256 digest of that input as 64 lower-case hex characters.
 *
 * magnify(bif, sea, salt, fiber): digest over the four arguments, each framed by a presence byte
 * and its length, so that null, empty and moved bytes all give different answers.
 * spriteCtxS(sprit, fins, methodName): sprite contexts. sprit -1 opens a new context; every call
 * folds the (fins, methodName) pair into the context's running digest and returns its handle, or
 * -1 when the handle is unknown.
 */
#include <jni.h>
#include <stdint.h>
#include <string.h>
#include <pthread.h>

typedef struct {
    uint32_t h[8];
    uint64_t len;
    uint8_t buf[64];
    size_t used;
} sha256_ctx;

static const uint32_t K[64] = {
    0x428a2f98, 0x71374491, 0xb5c0fbcf, 0xe9b5dba5, 0x3956c25b, 0x59f111f1, 0x923f82a4, 0xab1c5ed5,
    0xd807aa98, 0x12835b01, 0x243185be, 0x550c7dc3, 0x72be5d74, 0x80deb1fe, 0x9bdc06a7, 0xc19bf174,
    0xe49b69c1, 0xefbe4786, 0x0fc19dc6, 0x240ca1cc, 0x2de92c6f, 0x4a7484aa, 0x5cb0a9dc, 0x76f988da,
    0x983e5152, 0xa831c66d, 0xb00327c8, 0xbf597fc7, 0xc6e00bf3, 0xd5a79147, 0x06ca6351, 0x14292967,
    0x27b70a85, 0x2e1b2138, 0x4d2c6dfc, 0x53380d13, 0x650a7354, 0x766a0abb, 0x81c2c92e, 0x92722c85,
    0xa2bfe8a1, 0xa81a664b, 0xc24b8b70, 0xc76c51a3, 0xd192e819, 0xd6990624, 0xf40e3585, 0x106aa070,
    0x19a4c116, 0x1e376c08, 0x2748774c, 0x34b0bcb5, 0x391c0cb3, 0x4ed8aa4a, 0x5b9cca4f, 0x682e6ff3,
    0x748f82ee, 0x78a5636f, 0x84c87814, 0x8cc70208, 0x90befffa, 0xa4506ceb, 0xbef9a3f7, 0xc67178f2
};

#define ROR(x, n) (((x) >> (n)) | ((x) << (32 - (n))))

static void sha256_block(sha256_ctx *c, const uint8_t *p) {
    uint32_t w[64], a, b, d, e, f, g, h, cc, t1, t2;
    int i;
    for (i = 0; i < 16; i++)
        w[i] = (uint32_t) p[4 * i] << 24 | (uint32_t) p[4 * i + 1] << 16 | (uint32_t) p[4 * i + 2] << 8 | p[4 * i + 3];
    for (i = 16; i < 64; i++)
        w[i] = w[i - 16] + (ROR(w[i - 15], 7) ^ ROR(w[i - 15], 18) ^ (w[i - 15] >> 3)) + w[i - 7]
               + (ROR(w[i - 2], 17) ^ ROR(w[i - 2], 19) ^ (w[i - 2] >> 10));
    a = c->h[0]; b = c->h[1]; cc = c->h[2]; d = c->h[3]; e = c->h[4]; f = c->h[5]; g = c->h[6]; h = c->h[7];
    for (i = 0; i < 64; i++) {
        t1 = h + (ROR(e, 6) ^ ROR(e, 11) ^ ROR(e, 25)) + ((e & f) ^ (~e & g)) + K[i] + w[i];
        t2 = (ROR(a, 2) ^ ROR(a, 13) ^ ROR(a, 22)) + ((a & b) ^ (a & cc) ^ (b & cc));
        h = g; g = f; f = e; e = d + t1; d = cc; cc = b; b = a; a = t1 + t2;
    }
    c->h[0] += a; c->h[1] += b; c->h[2] += cc; c->h[3] += d; c->h[4] += e; c->h[5] += f; c->h[6] += g; c->h[7] += h;
}

static void sha256_init(sha256_ctx *c) {
    static const uint32_t H0[8] = {0x6a09e667, 0xbb67ae85, 0x3c6ef372, 0xa54ff53a,
                                   0x510e527f, 0x9b05688c, 0x1f83d9ab, 0x5be0cd19};
    memcpy(c->h, H0, sizeof H0);
    c->len = 0;
    c->used = 0;
}

static void sha256_update(sha256_ctx *c, const uint8_t *p, size_t n) {
    c->len += n;
    while (n > 0) {
        size_t take = 64 - c->used < n ? 64 - c->used : n;
        memcpy(c->buf + c->used, p, take);
        c->used += take; p += take; n -= take;
        if (c->used == 64) {
            sha256_block(c, c->buf);
            c->used = 0;
        }
    }
}

static void sha256_final(sha256_ctx *c, uint8_t out[32]) {
    uint64_t bits = c->len * 8;
    uint8_t pad = 0x80, zero = 0, lenb[8];
    int i;
    sha256_update(c, &pad, 1);
    while (c->used != 56) sha256_update(c, &zero, 1);
    for (i = 0; i < 8; i++) lenb[i] = (uint8_t) (bits >> (56 - 8 * i));
    sha256_update(c, lenb, 8);
    for (i = 0; i < 8; i++) {
        out[4 * i] = c->h[i] >> 24; out[4 * i + 1] = c->h[i] >> 16;
        out[4 * i + 2] = c->h[i] >> 8; out[4 * i + 3] = c->h[i];
    }
}

/* Adds one argument: a presence byte, then (when present) its length and its bytes. */
static void add_framed(sha256_ctx *c, const uint8_t *p, uint32_t n, int present) {
    uint8_t head[5] = {(uint8_t) present, n >> 24, n >> 16, n >> 8, n};
    sha256_update(c, head, present ? 5 : 1);
    if (present) sha256_update(c, p, n);
}

static void add_array(JNIEnv *env, sha256_ctx *c, jbyteArray arr) {
    if (arr == NULL) {
        add_framed(c, NULL, 0, 0);
        return;
    }
    jsize n = (*env)->GetArrayLength(env, arr);
    jbyte *p = (*env)->GetByteArrayElements(env, arr, NULL);
    add_framed(c, (const uint8_t *) p, (uint32_t) n, 1);
    (*env)->ReleaseByteArrayElements(env, arr, p, JNI_ABORT);
}

static void add_string(JNIEnv *env, sha256_ctx *c, jstring s) {
    if (s == NULL) {
        add_framed(c, NULL, 0, 0);
        return;
    }
    const char *p = (*env)->GetStringUTFChars(env, s, NULL);
    add_framed(c, (const uint8_t *) p, (uint32_t) strlen(p), 1);
    (*env)->ReleaseStringUTFChars(env, s, p);
}

JNIEXPORT jstring JNICALL Java_com_garbelix_sdk_jni_Amplifier_magnify(
        JNIEnv *env, jclass cls, jbyteArray bif, jbyteArray sea, jbyteArray salt, jbyteArray fiber) {
    static const char hex[] = "0123456789abcdef";
    sha256_ctx c;
    uint8_t digest[32];
    char out[65];
    int i;
    (void) cls;
    sha256_init(&c);
    add_array(env, &c, bif);
    add_array(env, &c, sea);
    add_array(env, &c, salt);
    add_array(env, &c, fiber);
    sha256_final(&c, digest);
    for (i = 0; i < 32; i++) {
        out[2 * i] = hex[digest[i] >> 4];
        out[2 * i + 1] = hex[digest[i] & 15];
    }
    out[64] = 0;
    return (*env)->NewStringUTF(env, out);
}

#define MAX_SPRITES 64

static sha256_ctx sprites[MAX_SPRITES];
static int sprite_handles[MAX_SPRITES];
static int next_handle = 1;
static pthread_mutex_t sprite_lock = PTHREAD_MUTEX_INITIALIZER;

JNIEXPORT jint JNICALL Java_com_garbelix_sdk_jni_Amplifier_spriteCtxS(
        JNIEnv *env, jclass cls, jint sprit, jstring fins, jstring methodName) {
    int slot = -1, handle = -1;
    (void) cls;
    pthread_mutex_lock(&sprite_lock);
    if (sprit == -1) {
        /* A new context takes the slot of the oldest one once all slots are in use. */
        handle = next_handle++;
        slot = handle % MAX_SPRITES;
        sprite_handles[slot] = handle;
        sha256_init(&sprites[slot]);
    } else if (sprit > 0 && sprite_handles[sprit % MAX_SPRITES] == sprit) {
        handle = sprit;
        slot = sprit % MAX_SPRITES;
    }
    if (slot >= 0) {
        add_string(env, &sprites[slot], fins);
        add_string(env, &sprites[slot], methodName);
    }
    pthread_mutex_unlock(&sprite_lock);
    return handle;
}
