/*
 * Carries an encrypted payload parsed from JSON: build turns a JSON string into an instance, each
 * getter decodes its stored string field from URL-safe Base64 into bytes, and toString writes the
 * fields back out as JSON.
 */
package com.heytap.omas.wb.been;

import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;

import androidx.annotation.Keep;

import com.oplus.omes.pcc.proguard.GsonHolder;

@Keep
public class WbEncryptPack {
   private String aad;
   private String encryptedData;
   private String iv;
   private String tag;

   public static WbEncryptPack build(String json) {
      // Only a non-empty string containing both braces is parsed; anything else is logged and
      // rejected.
      if (!TextUtils.isEmpty(json) && json.contains("{") && json.contains("}")) {
         WbEncryptPack pack;
         try {
            pack = GsonHolder.GSON.fromJson(json, WbEncryptPack.class);
         } catch (Exception e) {
            Log.e("pcc-sdk", e.getMessage());
            // Parser failures are logged and rethrown as IllegalArgumentException carrying the
            // same message.
            throw new IllegalArgumentException(e.getMessage());
         }

         return pack;
      } else {
         StringBuilder message = new StringBuilder();
         message.append("not a valid json data:");
         message.append(json);
         Log.e("pcc-sdk", message.toString());
         throw new IllegalArgumentException("not json format");
      }
   }

   public byte[] getAad() {
      return Base64.decode(this.aad, 8);
   }

   public byte[] getEncryptedData() {
      return Base64.decode(this.encryptedData, 8);
   }

   public byte[] getIv() {
      return Base64.decode(this.iv, 8);
   }

   public byte[] getTag() {
      return Base64.decode(this.tag, 8);
   }

   @Override
   public String toString() {
      return GsonHolder.GSON.toJson(this);
   }
}
