/*
 * Declares two static native methods backed by a JNI library.
 */
package com.pelvera.utils;

public class HiResCounter
{
   public static native long getCount();
   public static native long getFrequency();

   static
   {
      // Loads once at class initialization, before either native method runs.
      System.loadLibrary("HiResCounter");
   }   
}
