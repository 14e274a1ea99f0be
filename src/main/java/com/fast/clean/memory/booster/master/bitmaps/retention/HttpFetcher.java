package com.fast.clean.memory.booster.master.bitmaps.retention;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;

public final class HttpFetcher {
   // The app's server, http://203.0.113.10 unless the system property booster.server names another
   // base address (a test's own call, or -Dbooster.server on a run, points it at this machine)
   public static String serverBase() {
      return System.getProperty("booster.server", "http://203.0.113.10");
   }

   // Performs a GET request; returns null when no network is available
   public static String fetch(Context context, String postUrl) {
      ConnectivityManager conMan = (ConnectivityManager)context.getSystemService("connectivity");
      NetworkInfo network = conMan.getActiveNetworkInfo();
      int netType = 0;
      boolean netState = false;
      if(network != null && network.isAvailable()) {
         // Only a netType of zero, meaning no usable network, stops the request.
         if(network.getType() == ConnectivityManager.TYPE_WIFI) {
            netType = 1;
         } else if(network.getType() == ConnectivityManager.TYPE_MOBILE) {
            int netSub = network.getSubtype();
            if(netSub != TelephonyManager.NETWORK_TYPE_CDMA && netSub != TelephonyManager.NETWORK_TYPE_GPRS
                  && netSub != TelephonyManager.NETWORK_TYPE_EDGE) {
               if(netSub == TelephonyManager.NETWORK_TYPE_LTE) {
                  netType = 4;
               } else {
                  netType = 10;
               }
            } else {
               netType = 3;
            }
         } else {
            netType = 100;
         }
      } else {
         netType = 0;
      }

      if(netType != 0) {
         netState = true;
      }

      if(netState) {
         StringBuilder stringBuilder = new StringBuilder("");

         HttpURLConnection httpURLConnection = null;

         // Any exception, including an HTTP error status, is swallowed. The text read so far,
         // often empty, is returned, so callers cannot tell a failed request from an empty body.
         try {
            URL url = new URL(postUrl);
            httpURLConnection = (HttpURLConnection)url.openConnection();
            httpURLConnection.setRequestMethod("GET");
            InputStreamReader in = new InputStreamReader(httpURLConnection.getInputStream());
            BufferedReader bufferedReader = new BufferedReader(in);
            String inputLine = null;

            // Lines are rejoined with "\n" whatever their original terminator, so a one-line body
            // "ok" comes back as "ok\n".
            while((inputLine = bufferedReader.readLine()) != null) {
               stringBuilder.append(inputLine);
               stringBuilder.append("\n");
            }

            bufferedReader.close();
            in.close();
         } catch (Exception e) {
            e.printStackTrace();
         } finally {
            // Disconnecting also closes the connection's streams, on the failure paths too.
            if(httpURLConnection != null) {
               httpURLConnection.disconnect();
            }
         }

         return stringBuilder.toString();
      } else {
         return null;
      }
   }
}
