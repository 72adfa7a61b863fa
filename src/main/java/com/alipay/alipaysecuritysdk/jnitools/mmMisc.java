/*
 * Declares static methods whose bodies are in native code, so Java supplies only their signatures.
 * The JVM initializes the class before any static method runs, so the static initializer's library
 * load comes before every native call.
 */
package com.alipay.alipaysecuritysdk.jnitools;

import android.content.Context;

import cn.melrivex.kahx.NativeLibraryLoader;

public class mmMisc
{
  private static final int SLEEP_SECTION = 50;
  private static final String MM_STORAGE_KEY = "MM_STORAGE_0";

  /**
   * Length is handed straight to native code with no range check on the Java side.
   */
  private static native byte[] generateRandomSequence(int length);

  private static native String generateUniqueString(int length);

  /**
   * Each Context argument here and below is passed to native code unchanged.
   */
  private static native String getCurrentProcessName(Context environment);

  public static native boolean isMainProcess(Context environment);

  public static native String getPath(Context environment);

  public static native void burnedPoint(String message);

  public static native void recordError(String condition, String response, int status);

  public static native String processFeature();

  public static native String uploadCustomFile(String content);

  public static native String uploadCustomData(String content, String response, int status, int priorityLevel);

  public static native String mmDoubleCheck(String content, int status);

  public static native String getFatalSwitch(Context environment, int status);

  public static native String sendSerializedData(Context environment, String content);

  static
  {
    // Prepares the native side before any of the native methods above is used.
    NativeLibraryLoader.load();
  }
}
