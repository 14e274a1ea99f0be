package com.fast.clean.memory.booster.master.bgi;

import android.app.ActivityManager;
import android.app.usage.UsageEvents;
import android.app.usage.UsageStatsManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.os.Build;
import android.text.format.DateUtils;

import java.util.List;

public final class AppUsageHelper
{
  /**
   * The package of the app in front, or null when it can't be told: the last app moved to the
   * foreground in the usage events of the past day from API 21, the top running task before.
   */
  public static String getForegroundPackage(Context context)
  {
    String foregroundPackage = null;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP)
    {
      UsageStatsManager usageStatsManager = (UsageStatsManager)context.getSystemService(Context.USAGE_STATS_SERVICE);
      long now = System.currentTimeMillis();
      UsageEvents events = usageStatsManager.queryEvents(now - DateUtils.DAY_IN_MILLIS, now);
      UsageEvents.Event event = new UsageEvents.Event();
      while ((events != null) && (events.hasNextEvent()))
      {
        events.getNextEvent(event);
        if (event.getEventType() == UsageEvents.Event.MOVE_TO_FOREGROUND)
          foregroundPackage = event.getPackageName();
      }
      return foregroundPackage;
    }
    List tasks = ((ActivityManager)context.getSystemService(Context.ACTIVITY_SERVICE)).getRunningTasks(1);
    if ((tasks != null) && (!tasks.isEmpty()))
      foregroundPackage = ((ActivityManager.RunningTaskInfo)tasks.get(0)).topActivity.getPackageName();
    return foregroundPackage;
  }

  /**
   * True for no package, this app, the launcher and the packages in the list.
   */
  public static boolean isExcluded(Context context, String packageName, List list)
  {
    if ((packageName == null) || (packageName.equals(context.getPackageName())))
      return true;
    Intent homeIntent = new Intent(Intent.ACTION_MAIN);
    homeIntent.addCategory(Intent.CATEGORY_HOME);
    ResolveInfo home = context.getPackageManager().resolveActivity(homeIntent, PackageManager.MATCH_DEFAULT_ONLY);
    if ((home != null) && (home.activityInfo != null) && (packageName.equals(home.activityInfo.packageName)))
      return true;
    return (list != null) && (list.contains(packageName));
  }
}
