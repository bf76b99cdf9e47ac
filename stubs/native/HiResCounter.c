/* Stand-in for the absent native HiResCounter library (see README): a monotonic counter in
 * microseconds, so its frequency is 1000 ticks per millisecond. */
#include <jni.h>
#include <time.h>

JNIEXPORT jlong JNICALL Java_com_pelvera_utils_HiResCounter_getCount(JNIEnv *env, jclass cls)
{
	struct timespec ts;
	clock_gettime(CLOCK_MONOTONIC, &ts);
	return (jlong) ts.tv_sec * 1000000 + ts.tv_nsec / 1000;
}

JNIEXPORT jlong JNICALL Java_com_pelvera_utils_HiResCounter_getFrequency(JNIEnv *env, jclass cls)
{
	return 1000;
}
