/*
 * Stand-in for the native game engine, libGameJni.so, which is not rebuilt here.
 * It holds every native method that the Java side declares; each one only reports its
 * call and arguments through android.util.Log with the tag "engine", as
 * "Class.Method arg1 arg2 ...", and calls nothing else back.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
	char msg[1024];
	va_list args;
	va_start(args, fmt);
	vsnprintf(msg, sizeof(msg), fmt, args);
	va_end(args);

	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID v = (*env)->GetStaticMethodID(env, log, "v", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "engine");
	jstring text = (*env)->NewStringUTF(env, msg);
	(*env)->CallStaticIntMethod(env, log, v, tag, text);
	(*env)->DeleteLocalRef(env, text);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Reports name and one string argument. */
static void report_str(JNIEnv *env, const char *name, jstring arg)
{
	const char *s = (*env)->GetStringUTFChars(env, arg, NULL);
	report(env, "%s %s", name, s);
	(*env)->ReleaseStringUTFChars(env, arg, s);
}

/* com.braromex.game.GameJni */
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_Init(JNIEnv *env, jclass c, jint w, jint h)
{ report(env, "GameJni.Init %d %d", w, h); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_Destroy(JNIEnv *env, jclass c)
{ report(env, "GameJni.Destroy"); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_Pause(JNIEnv *env, jclass c)
{ report(env, "GameJni.Pause"); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_Resume(JNIEnv *env, jclass c)
{ report(env, "GameJni.Resume"); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_RefreshGPS(JNIEnv *env, jclass c, jdouble longitude, jdouble latitude, jdouble altitude)
{ report(env, "GameJni.RefreshGPS %g %g %g", longitude, latitude, altitude); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_MainLoop(JNIEnv *env, jclass c, jint dt)
{ report(env, "GameJni.MainLoop %d", dt); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_Resize(JNIEnv *env, jclass c, jint w, jint h)
{ report(env, "GameJni.Resize %d %d", w, h); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_KeyEvent(JNIEnv *env, jclass c, jint key, jboolean down)
{ report(env, "GameJni.KeyEvent %d %s", key, down ? "true" : "false"); }
JNIEXPORT void JNICALL Java_com_braromex_game_GameJni_FingerEvent(JNIEnv *env, jclass c, jint finger, jint x, jint y, jint state)
{ report(env, "GameJni.FingerEvent %d %d %d %d", finger, x, y, state); }

/* com.braromex.lib.core.Core */
JNIEXPORT void JNICALL Java_com_braromex_lib_core_Core_Init(JNIEnv *env, jclass c)
{ report(env, "Core.Init"); }

/* com.braromex.lib.fancy.Device */
JNIEXPORT void JNICALL Java_com_braromex_lib_fancy_Device_Init(JNIEnv *env, jclass c, jstring packageName,
	jstring deviceType, jstring firmware, jstring uuid, jstring language, jstring country)
{
	jstring args[] = { packageName, deviceType, firmware, uuid, language, country };
	const char *s[6];
	for (int i = 0; i < 6; i++)
		s[i] = (*env)->GetStringUTFChars(env, args[i], NULL);
	report(env, "Device.Init %s %s %s %s %s %s", s[0], s[1], s[2], s[3], s[4], s[5]);
	for (int i = 0; i < 6; i++)
		(*env)->ReleaseStringUTFChars(env, args[i], s[i]);
}

/* com.braromex.lib.nogame.ads.BannerAdmob */
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdmob_Init(JNIEnv *env, jclass c)
{ report(env, "BannerAdmob.Init"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdmob_Layout(JNIEnv *env, jclass c)
{ report(env, "BannerAdmob.Layout"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdmob_OnOperation(JNIEnv *env, jclass c, jstring oper)
{ report_str(env, "BannerAdmob.OnOperation", oper); }

/* com.braromex.lib.nogame.ads.BannerAdsMogo */
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdsMogo_Init(JNIEnv *env, jclass c)
{ report(env, "BannerAdsMogo.Init"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdsMogo_Layout(JNIEnv *env, jclass c)
{ report(env, "BannerAdsMogo.Layout"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_BannerAdsMogo_OnOperation(JNIEnv *env, jclass c, jstring oper)
{ report_str(env, "BannerAdsMogo.OnOperation", oper); }

/* com.braromex.lib.nogame.ads.InterstitialAdmob */
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_InterstitialAdmob_Init(JNIEnv *env, jclass c)
{ report(env, "InterstitialAdmob.Init"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_ads_InterstitialAdmob_OnOperation(JNIEnv *env, jclass c, jstring oper)
{ report_str(env, "InterstitialAdmob.OnOperation", oper); }

/* com.braromex.lib.nogame.flurry.Flurry */
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_flurry_Flurry_Init(JNIEnv *env, jclass c)
{ report(env, "Flurry.Init"); }

/* com.braromex.lib.nogame.iap.GooglePlayIAP */
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_iap_GooglePlayIAP_Init(JNIEnv *env, jclass c)
{ report(env, "GooglePlayIAP.Init"); }
JNIEXPORT void JNICALL Java_com_braromex_lib_nogame_iap_GooglePlayIAP_OnPurchased(JNIEnv *env, jclass c, jstring productID, jint quantity)
{
	const char *s = (*env)->GetStringUTFChars(env, productID, NULL);
	report(env, "GooglePlayIAP.OnPurchased %s %d", s, quantity);
	(*env)->ReleaseStringUTFChars(env, productID, s);
}
