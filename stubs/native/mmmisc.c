/*
 * Stand-in for the native library of the security SDK's mmMisc bindings
 * (com.alipay.alipaysecuritysdk.jnitools.mmMisc), which can't be had.
 * What the method names say plainly is computed for real (random bytes and
 * strings, process name, files folder); the reporting and remote calls, which
 * talk to the SDK maker's service, only log their arguments to stderr and
 * answer "" where a String is expected.
 */
#include <jni.h>
#include <stdio.h>
#include <stdlib.h>

#define FN(name) JNICALL Java_com_alipay_alipaysecuritysdk_jnitools_mmMisc_##name

static void throw_(JNIEnv *env, const char *cls, const char *msg)
{
  jclass c = (*env)->FindClass(env, cls);
  if (c) (*env)->ThrowNew(env, c, msg);
}

/* Opens /dev/urandom after checking n; NULL (with an exception pending) on failure. */
static FILE *urandom(JNIEnv *env, jint n)
{
  FILE *f = NULL;
  if (n < 0) throw_(env, "java/lang/NegativeArraySizeException", "length < 0");
  else if (!(f = fopen("/dev/urandom", "rb"))) throw_(env, "java/lang/IllegalStateException", "cannot open /dev/urandom");
  return f;
}

/* o.name() for a method returning an object; throws NullPointerException if o is null. */
static jobject call(JNIEnv *env, jobject o, const char *name, const char *sig)
{
  jmethodID m;
  if ((*env)->ExceptionCheck(env)) return NULL;
  if (!o) { throw_(env, "java/lang/NullPointerException", name); return NULL; }
  m = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, o), name, sig);
  o = m ? (*env)->CallObjectMethod(env, o, m) : NULL;
  return (*env)->ExceptionCheck(env) ? NULL : o;
}

/* Android's name for this process: Application.getProcessName() (API 28+), else the
   manifest's ctx.getApplicationInfo().processName. */
static jstring process_name(JNIEnv *env, jobject ctx)
{
  jclass app = (*env)->FindClass(env, "android/app/Application");
  jmethodID m = app ? (*env)->GetStaticMethodID(env, app, "getProcessName", "()Ljava/lang/String;") : NULL;
  jobject name = m ? (*env)->CallStaticObjectMethod(env, app, m) : NULL;
  jobject info;
  if (!m) (*env)->ExceptionClear(env); /* older API level: no such method */
  if (name || (*env)->ExceptionCheck(env)) return name;
  info = call(env, ctx, "getApplicationInfo", "()Landroid/content/pm/ApplicationInfo;");
  if (!info) return NULL;
  return (*env)->GetObjectField(env, info, (*env)->GetFieldID(env,
      (*env)->GetObjectClass(env, info), "processName", "Ljava/lang/String;"));
}

/* Appends " <s>" (or " null") to the current stderr line. */
static void put(JNIEnv *env, jstring s)
{
  const char *c = s ? (*env)->GetStringUTFChars(env, s, NULL) : NULL;
  fprintf(stderr, " %s", c ? c : "null");
  if (c) (*env)->ReleaseStringUTFChars(env, s, c);
}

#define LOG(name) fputs("mmMisc." #name ":", stderr)
#define EMPTY (*env)->NewStringUTF(env, "")

JNIEXPORT jbyteArray FN(generateRandomSequence)(JNIEnv *env, jclass cls, jint n)
{
  FILE *f = urandom(env, n);
  jbyteArray out = f ? (*env)->NewByteArray(env, n) : NULL;
  jbyte *p = out ? (*env)->GetByteArrayElements(env, out, NULL) : NULL;
  size_t got = p ? fread(p, 1, n, f) : 0;
  if (p) (*env)->ReleaseByteArrayElements(env, out, p, 0);
  if (f) fclose(f);
  if (p && got != (size_t) n) { throw_(env, "java/lang/IllegalStateException", "short read from /dev/urandom"); return NULL; }
  return out;
}

JNIEXPORT jstring FN(generateUniqueString)(JNIEnv *env, jclass cls, jint n)
{
  static const char abc[] = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789";
  FILE *f = urandom(env, n);
  char *s = f ? malloc((size_t) n + 1) : NULL;
  jstring out = NULL;
  int i = 0, c;
  for (i = 0; s && i < n; i++) {
    do c = getc(f); while (c >= 248); /* 248 = 4 * 62: keeps the choice uniform */
    if (c == EOF) break;
    s[i] = abc[c % 62];
  }
  if (f) fclose(f);
  if (s && i < n) throw_(env, "java/lang/IllegalStateException", "short read from /dev/urandom");
  else if (s) { s[n] = 0; out = (*env)->NewStringUTF(env, s); }
  free(s);
  return out;
}

JNIEXPORT jstring FN(getCurrentProcessName)(JNIEnv *env, jclass cls, jobject ctx)
{ return process_name(env, ctx); }

JNIEXPORT jboolean FN(isMainProcess)(JNIEnv *env, jclass cls, jobject ctx)
{
  jstring name = process_name(env, ctx);
  jobject pkg = call(env, ctx, "getPackageName", "()Ljava/lang/String;");
  jmethodID eq;
  if (!name || !pkg) return JNI_FALSE;
  eq = (*env)->GetMethodID(env, (*env)->GetObjectClass(env, name), "equals", "(Ljava/lang/Object;)Z");
  return (*env)->CallBooleanMethod(env, name, eq, pkg);
}

JNIEXPORT jstring FN(getPath)(JNIEnv *env, jclass cls, jobject ctx)
{ return call(env, call(env, ctx, "getFilesDir", "()Ljava/io/File;"), "getAbsolutePath", "()Ljava/lang/String;"); }

JNIEXPORT void FN(burnedPoint)(JNIEnv *env, jclass cls, jstring message)
{ LOG(burnedPoint); put(env, message); fputs("\n", stderr); }

JNIEXPORT void FN(recordError)(JNIEnv *env, jclass cls, jstring condition, jstring response, jint status)
{ LOG(recordError); put(env, condition); put(env, response); fprintf(stderr, " %d\n", (int) status); }

JNIEXPORT jstring FN(processFeature)(JNIEnv *env, jclass cls)
{ LOG(processFeature); fputs("\n", stderr); return EMPTY; }

JNIEXPORT jstring FN(uploadCustomFile)(JNIEnv *env, jclass cls, jstring content)
{ LOG(uploadCustomFile); put(env, content); fputs("\n", stderr); return EMPTY; }

JNIEXPORT jstring FN(uploadCustomData)(JNIEnv *env, jclass cls, jstring content, jstring response, jint status, jint priority)
{ LOG(uploadCustomData); put(env, content); put(env, response); fprintf(stderr, " %d %d\n", (int) status, (int) priority); return EMPTY; }

JNIEXPORT jstring FN(mmDoubleCheck)(JNIEnv *env, jclass cls, jstring content, jint status)
{ LOG(mmDoubleCheck); put(env, content); fprintf(stderr, " %d\n", (int) status); return EMPTY; }

JNIEXPORT jstring FN(getFatalSwitch)(JNIEnv *env, jclass cls, jobject ctx, jint status)
{ LOG(getFatalSwitch); fprintf(stderr, " %d\n", (int) status); return EMPTY; }

JNIEXPORT jstring FN(sendSerializedData)(JNIEnv *env, jclass cls, jobject ctx, jstring content)
{ LOG(sendSerializedData); put(env, content); fputs("\n", stderr); return EMPTY; }
