/*
 * A serializable record of one ad's cover and icon bytes, its title, body, call-to-action text and
 * save time, stored with Java serialization in an app-private file. save stamps savedTime and
 * writes the object, and load reads it back. Both close every stream they opened and print checked
 * exceptions instead of throwing them. Runtime exceptions and errors are thrown again after the
 * streams are closed.
 */
package com.fast.clean.memory.booster.master.ads;

import android.content.Context;

import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.OutputStream;
import java.io.Serializable;

public final class AdSnapshot implements Serializable {
   public byte[] iconData;
   public byte[] imageData;
   public String title;
   public String description;
   public String actionText;
   public long savedTime;

   /**
    * Returns the stored snapshot, or null when the file is missing, unreadable or holds an unknown
    * class.
    */
   public static AdSnapshot load(Context context, String fileName) {
      Exception exception = null;
      ObjectInputStream ois = null;
      FileInputStream fin = null;
      try {
         // A missing file throws FileNotFoundException, which is an IOException, so the caller
         // gets null.
         fin = context.openFileInput(fileName);
         ois = new ObjectInputStream(fin);
         // A file holding another type fails this cast with ClassCastException, a
         // RuntimeException, which is thrown again after closing.
         AdSnapshot adSnapshot = (AdSnapshot) ois.readObject();
         if (fin != null) {
            try {
               fin.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         try {
            ois.close();
            return adSnapshot;
         } catch (IOException e) {
            e.printStackTrace();
            return adSnapshot;
         }
      } catch (IOException e) {
         exception = e;
      } catch (ClassNotFoundException e) {
         exception = e;
      } catch (RuntimeException | Error e) {
         if (fin != null) {
            try {
               fin.close();
            } catch (IOException e1) {
               e1.printStackTrace();
            }
         }

         if (ois != null) {
            try {
               ois.close();
            } catch (IOException e1) {
               e1.printStackTrace();
            }
         }

         throw e;
      }

      // Reached only after an IOException or ClassNotFoundException; the cause is printed and null
      // is returned once the streams are closed.
      if (exception != null) {
         exception.printStackTrace();
      }

      if (fin != null) {
         try {
            fin.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      if (ois != null) {
         try {
            ois.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      }

      return null;
   }

   public static void save(Context context, AdSnapshot adSnapshot, String fileName) {
      IOException ioException = null;
      FileOutputStream fout = null;
      OutputStream ostream = null;
      ObjectOutputStream oos = null;
      // The time is set on the caller's object before writing, so it is both saved in the file and
      // visible to the caller.
      adSnapshot.savedTime = System.currentTimeMillis();
      try {
         // MODE_PRIVATE replaces any earlier snapshot with the same file name.
         fout = context.openFileOutput(fileName, Context.MODE_PRIVATE);
         ostream = fout;
         oos = new ObjectOutputStream(ostream);
         oos.writeObject(adSnapshot);
         if (ostream != null) {
            try {
               fout.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         try {
            oos.close();
         } catch (IOException e) {
            e.printStackTrace();
         }
      } catch (IOException e) {
         ioException = e;
         ostream = fout;
      } catch (RuntimeException | Error e) {
         if (fout != null) {
            try {
               fout.close();
            } catch (IOException e1) {
               e1.printStackTrace();
            }
         }

         if (oos != null) {
            try {
               oos.close();
            } catch (IOException e1) {
               e1.printStackTrace();
            }
         }

         throw e;
      }

      // On a write failure, the error is printed and the opened streams are closed; the caller
      // gets no sign of the failure.
      if (ioException != null) {
         ioException.printStackTrace();
         if (ostream != null) {
            try {
               fout.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }

         if (oos != null) {
            try {
               oos.close();
            } catch (IOException e) {
               e.printStackTrace();
            }
         }
      }

   }
}
