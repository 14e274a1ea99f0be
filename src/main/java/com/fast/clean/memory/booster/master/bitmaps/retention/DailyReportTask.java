/*
 * Sends the daily retention request with code 1002 and the encoded uuid, then records the given
 * day under last_resume_day.
 */
package com.fast.clean.memory.booster.master.bitmaps.retention;

import android.content.Context;
import android.content.SharedPreferences;

public final class DailyReportTask implements Runnable {
   final String day;
   final String uuid;
   final Context context;

   public DailyReportTask(String uuid, Context context, String day) {
      this.uuid = uuid;
      this.context = context;
      this.day = day;
   }

   /**
    * The day is stored whether or not the request reached the server, since HttpFetcher.fetch
    * catches its errors and returns null without a network.
    */
   public final void run() {
      String postUrl = "&uuid=" + RetentionReporter.encode(this.uuid);
      int code = 1002;
      postUrl = HttpFetcher.serverBase() + "/retention/" + this.context.getPackageName() + ".php?code=" + code + postUrl;

      HttpFetcher.fetch(this.context, postUrl);

      SharedPreferences.Editor editor = RetentionPrefs.getEditor(context);
      editor.putString("last_resume_day", day);
      editor.apply();
   }
}
