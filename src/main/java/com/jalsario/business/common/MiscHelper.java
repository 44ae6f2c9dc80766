/*
 * Bundles several unrelated helpers in one class whose payload field holds a different object
 * depending on how it was built. That object can be a map or deque, Resources for Glide
 * transcoding, a view overlay, a Glide ArrayPool for stream encoding, a Context for identifier
 * queries, or a Toast. Each method casts payload to the type it needs, so an instance has to be
 * used through the methods that match its constructor; the type field itself is read only by
 * toString. getInstance builds a shared instance with no payload, which showToast fills with a
 * Toast on first use.
 */
package com.jalsario.business.common;

import android.content.Context;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.util.Log;
import android.view.View;
import android.view.ViewOverlay;
import android.widget.Toast;

import com.jalsario.business.MakeupApp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayDeque;
import java.util.HashMap;
import java.util.Locale;

public class MiscHelper implements com.bumptech.glide.load.Encoder, com.bumptech.glide.load.resource.transcode.ResourceTranscoder, com.google.android.material.internal.ViewOverlayImpl {

   /**
    * volatile so the double-checked locking in getInstance hands other threads a fully built
    * instance.
    */
   public static volatile MiscHelper instance;
   public final int type;
   /**
    * Its runtime type must match what the calling method casts it to: HashMap, ArrayDeque,
    * Resources, ViewOverlay, ArrayPool, Context, Toast or String.
    */
   public Object payload;

   public MiscHelper(int type) {
      this.type = type;
      // Types 2 and 3 get maps, with 3 nesting a map per outer key as getFloatValue expects; every
      // other type, including 0, gets an empty ArrayDeque.
      switch (type) {
         case 2:
            payload = new HashMap<String, float[]>();
            break;
         case 3:
            payload = new HashMap<String, HashMap<String, float[]>>();
            break;
         default:
            payload = new ArrayDeque();
            break;
      }
   }

   /**
    * caller only tells this constructor apart from MiscHelper(int); it is not read.
    */
   public MiscHelper(int type, Void caller) {
      this.type = type;
   }

   public MiscHelper(Resources resources) {
      this.type = 5;
      this.payload = resources;
   }

   /**
    * Accepts any payload unchanged, so this is the constructor that can supply the Context,
    * ArrayPool, Toast or String that some methods cast to.
    */
   public MiscHelper(Object payload, int type) {
      this.type = type;
      this.payload = payload;
   }

   public MiscHelper(View view) {
      this.type = 7;
      this.payload = view.getOverlay();
   }

   /**
    * Returns a single instance of the class
    *
    * @return a single instance of the class
    */
   public static MiscHelper getInstance() {
      // The outer check skips locking once the instance exists; the inner check stops two threads
      // that both saw null from each building one.
      if (instance == null) {
         synchronized (MiscHelper.class) {
            if (instance == null) {
               // The (int, Void) constructor leaves payload null, so the shared instance starts
               // without a Toast.
               instance = new MiscHelper(0, null);
            }
         }
      }
      return instance;
   }

   /**
    * 用来获取Vivo的设备标识
    *
    * @return String
    */
   public String getVivoId(int type, String pkgName) {

      String idType = null;
      // Types outside 0 to 5 leave idType null, and the method then returns null without querying.
      switch (type) {
         case 0:
            idType = "content://com.vivo.vms.IdProvider/IdentifierId/OAID";
            break;

         case 1:
            idType = "content://com.vivo.vms.IdProvider/IdentifierId/VAID_" + pkgName;
            break;

         case 2:
            idType = "content://com.vivo.vms.IdProvider/IdentifierId/AAID_" + pkgName;
            break;

         case 3:
            idType = "content://com.vivo.vms.IdProvider/IdentifierId/UDID";
            break;

         case 4:
            idType = "content://com.vivo.vms.IdProvider/IdentifierId/OAIDSTATUS_" + pkgName;
            break;

         case 5:
            idType = "content://com.vivo.abe.exidentifier/guid";
            break;
      }
      Uri uri = idType == null ? null : Uri.parse(idType);
      if (uri == null) {
         return null;
      }
      String oaid = null;
      Cursor cursor = null;
      try {
         // payload must be a Context here. Only the first row is read, from its value column.
         cursor = ((Context) payload).getContentResolver().query(uri, null, null, null, null);
         if (cursor != null) {
            if (cursor.moveToNext()) {
               oaid = cursor.getString(cursor.getColumnIndex("value"));
            }
         } else {
            Log.d("VMS_SDK_DB", "return cursor is null,return");
         }
      } catch (Exception e) {
         // Any failure, including a missing value column, ends with null returned and the cursor
         // closed in finally.
         Log.e("VMS_SDK_DB", "return cursor is error");
      } finally {
         if (cursor != null) {
            cursor.close();
         }
      }
      return oaid;
   }

   /*
   transcode
    */
   @Override
   public com.bumptech.glide.load.engine.Resource transcode(com.bumptech.glide.load.engine.Resource toTranscode, com.bumptech.glide.load.Options options) {
      // payload must be the Resources stored by the type 5 constructor.
      return com.bumptech.glide.load.resource.bitmap.LazyBitmapDrawableResource.obtain((Resources) payload, toTranscode);
   }

   /**
    * Type 7: adds the drawable to the view overlay held in payload.
    */
   @Override
   public void add(Drawable drawable) {
      ((ViewOverlay) payload).add(drawable);
   }

   /**
    * Type 7: removes the drawable from the view overlay held in payload.
    */
   @Override
   public void remove(Drawable drawable) {
      ((ViewOverlay) payload).remove(drawable);
   }

   /**
    * Encodes the given data to the output stream provided, returning True if we should save the
    * file and False if we should abort the save
    *
    * @param data    The data to encode
    * @param file    The file to write the encoded data to
    * @param options The set of options to apply when encoding
    */
   @Override
   public boolean encode(Object data, File file, com.bumptech.glide.load.Options options) {
      InputStream input = (InputStream) data;
      // A 65536-byte buffer borrowed from the pool; the finally block always gives it back.
      byte[] buffer = ((com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) payload).get(64 * 1024, byte[].class);
      boolean success = false;
      OutputStream os = null;
      try {
         os = new FileOutputStream(file);
         int n;
         while ((n = input.read(buffer)) != -1) {
            os.write(buffer, 0, n);
         }
         // Closing inside try makes a failure on close count as a failed encode; the second close
         // in finally then does nothing.
         os.close();
         success = true;
      } catch (IOException e) {
         // On IOException the result stays false, and the file may hold a partial copy.
         if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
            Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", e);
         }
      } finally {
         if (os != null) {
            try {
               os.close();
            } catch (IOException e) {
               // Do nothing.
            }
         }
         ((com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool) payload).put(buffer);
      }
      return success;
   }

   /**
    * show toast
    *
    * @param messageResId string resource
    */
   public void showToastResource(int messageResId) {
      // Without the application instance there is no context for the string lookup, so nothing is
      // shown.
      if (MakeupApp.instance == null) {
         return;
      }
      showToast(MakeupApp.instance.getString(messageResId), Toast.LENGTH_LONG);
   }

   /**
    * show toast
    *
    * @param message  toast content
    * @param duration toast duration
    */
   public void showToast(String message, int duration) {
      // The first call creates the Toast and keeps it in payload; later calls reuse that object
      // and only change its text and duration.
      if (payload == null) {
         if (MakeupApp.instance == null) {
            String.format(Locale.getDefault(), "toast {content=%s ,duration=%d } was ignored.cause no IResource implement was find",
                    message, duration);
            return;
         }
         payload = Toast.makeText(MakeupApp.instance, message, duration);
      } else {
         ((Toast) payload).setDuration(duration);
         ((Toast) payload).setText(message);
      }
      ((Toast) payload).show();
   }

   @Override
   public String toString() {
      switch (type) {
         case 8:
            // Type 8 wraps a String payload in angle brackets, so a payload of abc prints as
            // <abc>.
            return "<" + (String) payload + ">";
         default:
            return super.toString();
      }
   }

   public float getFloatValue(Object text, String key, int i) {
      // payload is the type 3 nested map. Example: with {a: {k: [0.5, 1.0]}}, the arguments (a, k,
      // 1) give 1.0, while index 2 or a missing key gives NaN.
      if (!((HashMap) payload).containsKey(text)) {
         return Float.NaN;
      }
      HashMap keyValues = (HashMap) ((HashMap) payload).get(text);
      if (!keyValues.containsKey(key)) {
         return Float.NaN;
      }
      float[] values = (float[]) keyValues.get(key);
      if (values.length > i) {
         return values[i];
      }
      return Float.NaN;
   }

}
