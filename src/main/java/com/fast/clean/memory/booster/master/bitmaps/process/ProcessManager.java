/*
 * Builds the list of running apps with memory sizes, picks random installed apps, kills background
 * processes and opens an app's system settings page. getRunningApps first tries
 * collectRunningApps, which reads processes through the AndroidProcesses library, and walks
 * ActivityManager's running processes only when that yields nothing. Both paths skip protected
 * packages, add each measured size to the static freedBytes, build entries with buildAppInfo and
 * pass the user and system lists to mergeAppLists. The stored whitelist from WhiteListPrefs feeds
 * the protected set, the installed-app splits and the kill filters.
 */
package com.fast.clean.memory.booster.master.bitmaps.process;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.net.Uri;
import android.os.Debug;
import android.text.format.Formatter;

import com.fast.clean.memory.booster.master.prefs.WhiteListPrefs;
import com.fast.clean.memory.booster.master.services.BoostAccessibilityService;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.jaredrummler.android.processes.models.Statm;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

public final class ProcessManager {
   /**
    * Total bytes measured by the latest scan, reset at the start of each one; it also counts
    * processes left out of the returned list, such as unresolved packages and system apps beyond
    * the merge count.
    */
   private static long freedBytes = 0L;

   public static long getFreedBytes() {
      return freedBytes;
   }

   /**
    * Returns the merged, size-sorted list of running apps; the ActivityManager scan below runs
    * only when collectRunningApps returns an empty list.
    */
   public static List getRunningApps(Context context) {
      List collected = collectRunningApps(context);
      if(collected != null && collected.size() > 0) {
         return collected;
      }
      // collectRunningApps may already have added sizes for processes it could not list, so the
      // total restarts here to hold only this scan.
      freedBytes = 0L;
      PackageManager pm = context.getPackageManager();
      ActivityManager activityManager = (ActivityManager)context.getSystemService("activity");
      ArrayList userRunningApps = new ArrayList();
      ArrayList systemRunningApps = new ArrayList();
      ArrayList unifySortedListRunningApps = new ArrayList();
      // Names already listed, kept in step with unifySortedListRunningApps so that repeats add to
      // the existing entry instead of creating a new one.
      ArrayList existPkgName = new ArrayList();
      List whiteList = getProtectedPackages(context);
      List systemAppPkgName = getSystemPackageNames(context);
      List<ActivityManager.RunningAppProcessInfo> runningAppProcessInfo = activityManager.getRunningAppProcesses();
      if(runningAppProcessInfo != null) {

         for (ActivityManager.RunningAppProcessInfo info : runningAppProcessInfo) {
            // This keeps foreground processes and every less important one.
            if (info.importance >= ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND) {
               String[] package_names = info.pkgList;
               // The process is attributed to the first package in its pkgList.
               final String pkgName = package_names[0];
               for (int w = 0; w < package_names.length; w++) {
                  if (!whiteList.contains(pkgName)) {
                     long size = 0;
                     Debug.MemoryInfo[] memoryInfoArray = activityManager.getProcessMemoryInfo(new int[]{info.pid});
                     if (memoryInfoArray != null && memoryInfoArray.length > 0) {
                        // getTotalPss is in kilobytes, so 20480 kB becomes 20971520 bytes.
                        size = (long) (memoryInfoArray[0].getTotalPss() * 1024);
                     }

                     // A process measuring under 1 KB, including one with no memory info, leaves
                     // the inner loop without being counted.
                     if (size < 1024L) {
                        break;
                     }
                     freedBytes += size;
                     boolean isSysApp = systemAppPkgName.contains(pkgName);
                     // A second process of an already listed package adds its size to that entry.
                     if (existPkgName.contains(pkgName)) {
                        AppInfo appInfo = findAppByPackage(unifySortedListRunningApps, pkgName);
                        appInfo.memoryBytes += size;
                     } else {
                        // A package that cannot be resolved is left out of the list, though its
                        // size already went into freedBytes.
                        AppInfo appInfo = buildAppInfo(pm, pkgName);
                        if (appInfo != null) {
                           appInfo.system = isSysApp;
                           appInfo.memoryBytes = size;
                           appInfo.memoryText = Formatter.formatFileSize(context, size);
                           existPkgName.add(pkgName);
                           unifySortedListRunningApps.add(appInfo);
                           if (isSysApp) {
                              systemRunningApps.add(appInfo);
                           } else {
                              userRunningApps.add(appInfo);
                           }
                        }
                     }

                  }
                  // The memory is the process's own, so it is counted once, under its first package.
                  break;
               }
            }
         }
      }

      return mergeAppLists(userRunningApps, systemRunningApps);

   }

   /**
    * Returns up to five distinct apps picked at random from the installed apps not on the
    * whitelist, in the HashSet's iteration order; an empty source list gives an empty result.
    */
   public static List getRandomApps(Context context) {
      List noWhiteListAppList = getNonWhitelistApps(context);
      List result = new ArrayList();
      HashSet randomNumberSet = new HashSet();
      fillRandomIndices(noWhiteListAppList.size(), 5, randomNumberSet);
      Iterator iterator = randomNumberSet.iterator();

      while(iterator.hasNext()) {
         int i = ((Integer)iterator.next()).intValue();
         if(i >= noWhiteListAppList.size()) {
            break;
         }

         result.add(noWhiteListAppList.get(i));
      }

      return result;
   }

   // Adds random indices in [0, maxNumer) to the set, retrying with the shortfall
   private static void fillRandomIndices(int maxNumer, int itemCount, HashSet selectedRandPos) {
      // pos stays 0, so the check below stops the loop only when maxNumer is negative.
      int pos = 0;
      // Each round is checked against the whole count wanted, which cannot pass the maxNumer
      // distinct values there are.
      int wanted = Math.min(itemCount, maxNumer);

      // The loop runs only while itemCount is at most maxNumer + 1: asking for 5 with 3 apps adds
      // nothing, while with 4 apps it draws until all four indices are present.
      while(itemCount <= maxNumer + 1) {
         if(maxNumer < pos) {
            break;
         }

         for(int i = 0; i < itemCount; ++i) {
            // Math.random is in [0, 1), so each value lies in [0, maxNumer).
            int randValue = (int)(Math.random() * maxNumer);
            selectedRandPos.add(Integer.valueOf(randValue));
         }

         int selectPosSize = selectedRandPos.size();
         if(selectPosSize >= wanted) {
            break;
         }

         // The next round draws only the shortfall: wanting 5 and holding 3 distinct values, it
         // draws 2 more, which may again repeat.
         itemCount = wanted - selectPosSize;
      }

   }


   /**
    * Scans processes through the AndroidProcesses library, treating each process name as a package
    * name, and builds the same user and system split and merge as getRunningApps.
    */
   private static List collectRunningApps(Context context) {
      freedBytes = 0L;

      PackageManager pm = context.getPackageManager();
      List whiteList = getProtectedPackages(context);
      List systemAppPkgName = getSystemPackageNames(context);
      ArrayList userRunningApps = new ArrayList();
      ArrayList systemRunningApps = new ArrayList();
      ArrayList unifySortedListRunningApps = new ArrayList();
      ArrayList existPkgName = new ArrayList();

      for (AndroidAppProcess proc : AndroidProcesses.getRunningAppProcesses()) {
         long size = 0;
         try {
            // Size is the second field of the process's statm figures multiplied by 1024; results
            // under 1024 bytes are skipped.
            size += Long.parseLong(Statm.get(proc.pid).fields[1]) * 1024L;
            if (size < 1024L) continue;
         } catch (IOException e) {
            // A process whose statistics cannot be read, one that exited during the scan for
            // example, is skipped like one under 1 KB.
            e.printStackTrace();
            continue;
         }
         // A process name with a suffix such as com.example.app:remote does not resolve in
         // buildAppInfo, so it is counted in freedBytes but not listed, and it is grouped apart
         // from its main process.
         String pkgName = proc.name;
         if (!whiteList.contains(pkgName)) {
            freedBytes += size;
            boolean isSysApp = systemAppPkgName.contains(pkgName);
            if (existPkgName.contains(pkgName)) {
               AppInfo appInfo = findAppByPackage(unifySortedListRunningApps, pkgName);
               appInfo.memoryBytes += size;
            } else {
               AppInfo appInfo = buildAppInfo(pm, pkgName);
               if (appInfo != null) {
                  appInfo.system = isSysApp;
                  appInfo.memoryBytes = size;
                  appInfo.memoryText = Formatter.formatFileSize(context, size);
                  existPkgName.add(pkgName);
                  unifySortedListRunningApps.add(appInfo);
                  if (isSysApp) {
                     systemRunningApps.add(appInfo);
                  } else {
                     userRunningApps.add(appInfo);
                  }
               }
            }
         }

      }

      return mergeAppLists(userRunningApps, systemRunningApps);
   }

   /**
    * Kills every running process except the home app, this app and the stored whitelist; unlike
    * the scans, it does not spare the fixed system packages in getProtectedPackages.
    */
   public static void killBackgroundApps(Context context) {
      ActivityManager am = (ActivityManager)context.getSystemService("activity");
      List whiteList = getDefaultProtected(context);
      String[] allTheWhiteList = WhiteListPrefs.getWhiteList(context);
      if(allTheWhiteList != null) {
         for(int i = 0; i < allTheWhiteList.length; ++i) {
            whiteList.add(allTheWhiteList[i]);
         }
      }

      for (AndroidAppProcess runningAppProcessInfo : AndroidProcesses.getRunningAppProcesses()) {
         String processName = runningAppProcessInfo.name;
         if (processName != null) {
            // The whole process name is compared, so a whitelisted package still has its suffixed
            // processes, such as pkg:service, killed.
            if (!whiteList.contains(processName)) {
               am.killBackgroundProcesses(processName);
            }
         }
      }

   }

   /**
    * Returns installed apps whose package is on the stored whitelist, in whitelist order;
    * whitelisted packages that are not installed are skipped, and a null whitelist gives an empty
    * list.
    */
   public static List getWhitelistApps(Context context) {
      ArrayList mWhiteListApps = new ArrayList();
      String[] whiteApps = WhiteListPrefs.getWhiteList(context);
      if(whiteApps != null) {
         List allApps = getInstalledAppInfos(context);
         for(int i = 0; i < whiteApps.length; ++i) {
            for(int j = 0; j < allApps.size(); ++j) {
               AppInfo appInfo = (AppInfo)allApps.get(j);
               if(whiteApps[i].equals(appInfo.packageName)) {
                  mWhiteListApps.add(appInfo);
                  break;
               }
            }
         }
      }

      return mWhiteListApps;
   }

   /**
    * Returns the installed apps after removing those whose package appears in the stored
    * whitelist.
    */
   public static List getNonWhitelistApps(Context context) {
      List mNonWhiteListApps = getInstalledAppInfos(context);
      String[] whiteApps = WhiteListPrefs.getWhiteList(context);
      if(whiteApps != null) {
         for(int i = 0; i < whiteApps.length; ++i) {
            String pkg = whiteApps[i];
            for(int j = 0; j < mNonWhiteListApps.size(); ++j) {
               AppInfo appInfo = (AppInfo)mNonWhiteListApps.get(j);
               if(appInfo.packageName.equals(pkg)) {
                  mNonWhiteListApps.remove(j);
               }
            }
         }
      }

      return mNonWhiteListApps;
   }


   /**
    * Finds the entry whose trimmed package name equals the trimmed pkgName, and returns null for
    * an empty list, a null name or no match. The scans call it only after existPkgName shows the
    * name is listed.
    */
   private static AppInfo findAppByPackage(List apps, String pkgName) {
      if(apps.size() != 0 && pkgName != null) {
         Iterator iterator = apps.iterator();

         while(iterator.hasNext()) {
            AppInfo app = (AppInfo)iterator.next();
            if(pkgName.trim().equals(app.packageName.trim())) {
               return app;
            }
         }

         return null;
      } else {
         return null;
      }
   }

   // Appends a random number of system apps to the user apps and sorts by memory, largest first
   private static List mergeAppLists(List userApps, List systemApps) {
      ArrayList dstApps = new ArrayList();
      dstApps.addAll(userApps);
      Random random = new Random();
      int systemAppCount;
      // Fewer than 5 user apps bring 5 to 8 system apps, otherwise 3 to 6; with 2 user apps and
      // nextInt giving 2, 7 system apps are added.
      if (userApps.size() < 5) {
         systemAppCount = random.nextInt(4) + 5;
      } else {
         systemAppCount = random.nextInt(4) + 3;
      }
      // The count is capped at the number of system apps found, so the loop below never reads past
      // the list.
      if (systemAppCount >= systemApps.size()) {
         systemAppCount = systemApps.size();
      }

      // The first entries in discovery order are taken, not the largest ones.
      for(int i = 0; i < systemAppCount; ++i) {
         dstApps.add(systemApps.get(i));
      }

      if(!dstApps.isEmpty()) {
         Collections.sort(dstApps, new Comparator() {
            public final int compare(Object lhs, Object rhs) {
               AppInfo l = (AppInfo)lhs;
               AppInfo r = (AppInfo)rhs;
               // Comparing the sign of the long difference avoids casting it to int; a larger
               // memoryBytes sorts first, and equal sizes keep their order because
               // Collections.sort is stable.
               long result = l.memoryBytes - r.memoryBytes;
               return result > 0L?-1:(result < 0L?1:0);
            }
         });
      }

      return dstApps;
   }

   /**
    * Creates an entry with package and label only, or returns null when the package is not
    * installed; the caller sets the memory fields and AppInfo.loadIcon loads the icon.
    */
   private static AppInfo buildAppInfo(PackageManager pm, String pkg) {
      try {
         ApplicationInfo app = pm.getPackageInfo(pkg, 0).applicationInfo;
         String label = pm.getApplicationLabel(app).toString();
         AppInfo appInfo = new AppInfo();
         appInfo.packageName = pkg;
         appInfo.label = label;
         return appInfo;
      } catch (PackageManager.NameNotFoundException e) {
         return null;
      }
   }

   /**
    * Lists every installed application as an AppInfo with its label, package name and a system
    * flag taken from FLAG_SYSTEM.
    */
   private static List getInstalledAppInfos(Context context) {
      ArrayList allApps = new ArrayList();
      // Calls that share the same Context object run one at a time.
      synchronized(context) {
         PackageManager pm = context.getPackageManager();
         Iterator iterator = pm.getInstalledApplications(0).iterator();

         while(iterator.hasNext()) {
            ApplicationInfo app = (ApplicationInfo)iterator.next();
            AppInfo appInfo = new AppInfo();
            appInfo.label = app.loadLabel(pm).toString();
            appInfo.packageName = app.packageName;
            if((app.flags & ApplicationInfo.FLAG_SYSTEM) == 0) {
               appInfo.system = false;
            } else {
               appInfo.system = true;
            }

            allApps.add(appInfo);
         }

         return allApps;
      }
   }

   /**
    * Package names of installed apps flagged as system; each scan builds this list again from
    * getInstalledAppInfos.
    */
   private static List getSystemPackageNames(Context context) {
      ArrayList systemApps = new ArrayList();
      Iterator iterator = getInstalledAppInfos(context).iterator();

      while(iterator.hasNext()) {
         AppInfo app = (AppInfo)iterator.next();
         if(app.system) {
            systemApps.add(app.packageName);
         }
      }

      return systemApps;
   }

   /**
    * Packages the running-app scans skip: the home app and this app, a fixed set of core system
    * packages, and the stored whitelist. Duplicates do no harm because the list is only queried
    * with contains.
    */
   private static List getProtectedPackages(Context context) {
      List whiteList = getDefaultProtected(context);
      whiteList.add("android");
      whiteList.add("com.android.systemui");
      whiteList.add("com.android.settings");
      whiteList.add("com.android.mms");
      whiteList.add("com.android.phone");
      whiteList.add("com.android.providers.telephony");
      whiteList.add("com.android.server.telecom");
      whiteList.add("com.android.dialer");
      whiteList.add("com.android.stk");
      whiteList.add("com.google.android.gms");
      whiteList.add("com.android.defcontainer");
      whiteList.add("com.android.providers.settings");
      String[] protectedApps = WhiteListPrefs.getWhiteList(context);
      if(protectedApps != null) {
         for(int i = 0; i < protectedApps.length; ++i) {
            whiteList.add(protectedApps[i]);
         }
      }

      return whiteList;
   }

   /**
    * Starts a mutable list with the home package and this app's package; the home entry is null
    * when getHomePackage finds none.
    */
   private static List getDefaultProtected(Context context) {
      ArrayList list = new ArrayList();
      String launcher = getHomePackage(context);
      list.add(launcher);
      String myPkgName = context.getPackageName();
      list.add(myPkgName);
      return list;
   }

   private static String getHomePackage(Context context) {
      Intent startupIntent = new Intent("android.intent.action.MAIN");
      startupIntent.addCategory("android.intent.category.HOME");
      PackageManager pm = context.getPackageManager();
      ResolveInfo ri = pm.resolveActivity(startupIntent, 0);
      // Returns null when no home activity resolves or when it resolves to the framework package
      // android.
      return ri != null && ri.activityInfo != null && !ri.activityInfo.packageName.equals("android")?ri.activityInfo.packageName:null;
   }

   /**
    * Opens the system details page for pkg with request code 213, so the result returns to this
    * activity's onActivityResult.
    */
   public static void openAppSettings(Activity context, String pkg) {
      Intent intent = new Intent("android.settings.APPLICATION_DETAILS_SETTINGS");
      intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
      intent.setData(Uri.parse("package:" + pkg));

      try {
         context.startActivityForResult(intent, 213);
      } catch (ActivityNotFoundException e) {
         // Without a settings activity, a broadcast goes out instead, delivered only to receivers
         // holding BoostAccessibilityService.BROADCAST_PERMISSION.
         Intent ai = new Intent("com.nevergiveup.doit.appkilled");
         ai.putExtra("pname", "com.nevergiveup.doit.onekilled");
         context.sendBroadcast(ai, BoostAccessibilityService.BROADCAST_PERMISSION);
      }

   }

   /**
    * Kills the package of every running process except the home app, with no whitelist applied.
    */
   public static void killAllBackgroundExceptHome(Context context) {
      ActivityManager am = (ActivityManager)context.getSystemService("activity");
      String homePackageName = getHomePackage(context);

      for (AndroidAppProcess runningAppProcessInfo : AndroidProcesses.getRunningAppProcesses()) {
         String processName = runningAppProcessInfo.name;
         if (processName != null) {
            // A process name like com.example.app:remote is cut to com.example.app, so the kill
            // targets its package.
            if (processName.contains(":")) {
               processName = processName.split(":")[0];
            }

            // Blank names are skipped; if getHomePackage returned null, no process is spared.
            if (processName != null && !"".equals(processName.trim()) && !processName.equals(homePackageName)) {
               am.killBackgroundProcesses(processName);
            }
         }
      }

   }
}
