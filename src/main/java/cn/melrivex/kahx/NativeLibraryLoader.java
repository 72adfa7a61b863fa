/*
 * Loads a native library at most once per process, guarded by a synchronized flag.
 */
package cn.melrivex.kahx;

/** Loads the native side of {@code mmMisc} (library {@code mmmisc}). */
public class NativeLibraryLoader
{
  /**
   * Set only after loadLibrary returns, so a load that throws leaves it false and a later call
   * tries again.
   */
  private static boolean loaded;

  /** Loads the {@code mmmisc} native library; later calls do nothing. */
  public static synchronized void load()
  {
    if (!loaded)
    {
      System.loadLibrary("mmmisc");
      loaded = true;
    }
  }
}
