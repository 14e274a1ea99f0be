package com.fast.clean.memory.booster.master;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

// The start: Robolectric plays the Android host. It launches the activity that the manifest's
// MAIN/LAUNCHER intent resolves to, lets its first scan finish and saves the screen to
// target/main-screen.png. Not part of the test run: `mvn test -Dtest=StartApp` runs it.
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
   @Test
   public void start() throws Exception {
      // The app's server is the stub server on this machine (README), unless -Dbooster.server names another.
      if (System.getProperty("booster.server") == null) {
         System.setProperty("booster.server", "http://127.0.0.1:8080");
      }
      // A device has an android_id; Robolectric's host leaves it unset.
      Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(),
            Settings.Secure.ANDROID_ID, "5f2b9c0e7a4d1e36");
      Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
            .setPackage(RuntimeEnvironment.getApplication().getPackageName());
      ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(launcher, 0);
      Class<? extends Activity> type = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
      Activity activity = Robolectric.buildActivity(type, launcher).setup().get();
      // The scan runs on its own thread and reports back through the main looper.
      for (int i = 0; i < 20; i++) {
         Thread.sleep(250);
         shadowOf(Looper.getMainLooper()).idle();
      }
      View root = activity.getWindow().getDecorView();
      root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
            View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
      root.layout(0, 0, 1080, 1920);
      Bitmap picture = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
      root.draw(new Canvas(picture));
      File out = new File("target/main-screen.png");
      try (FileOutputStream stream = new FileOutputStream(out)) {
         picture.compress(Bitmap.CompressFormat.PNG, 100, stream);
      }
      System.out.println("Saved " + out.getAbsolutePath());
   }
}
