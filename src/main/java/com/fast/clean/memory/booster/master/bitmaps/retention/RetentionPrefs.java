/*
 * Reads and writes the retention_zg_sp preferences: the stored uuid, the flag set once device info
 * was accepted, and the per-event reported flags.
 */
package com.fast.clean.memory.booster.master.bitmaps.retention;

import android.content.Context;
import android.content.SharedPreferences;

public final class RetentionPrefs {
   static SharedPreferences.Editor getEditor(Context context) {
      return context.getSharedPreferences("retention_zg_sp", Context.MODE_PRIVATE).edit();
   }

   public static boolean isUuidSent(Context context) {
      return context.getSharedPreferences("retention_zg_sp", Context.MODE_PRIVATE).getBoolean("is_uuid_sent", false);
   }

   // Preference key that marks an event as already reported
   static String prefKey(String key) {
      return "ose" + "___" + key;
   }

   public static String getUuid(Context context) {
      // Returns an empty string until RetentionReporter.getUuid saves an id.
      return context.getSharedPreferences("retention_zg_sp", Context.MODE_PRIVATE).getString("uuid", "");
   }
}
