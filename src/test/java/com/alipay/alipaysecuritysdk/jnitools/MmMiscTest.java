/*
 * Runs mmMisc against Robolectric's application and checks two things: that it treats the test
 * process as the main one, and that getPath returns the absolute files directory.
 */
package com.alipay.alipaysecuritysdk.jnitools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class MmMiscTest
{
  @Test
  public void mainProcessAndFilesPath()
  {
    Application app = RuntimeEnvironment.getApplication();
    assertTrue(mmMisc.isMainProcess(app));
    assertEquals(app.getFilesDir().getAbsolutePath(), mmMisc.getPath(app));
  }
}
