/*
 * Returns false for null or empty entity data, and otherwise returns the result of
 * ParseStrokeToolImpl.scaleEntPoints for the data and zoom factor.
 */
package com.galnolia.penengine.sdk.tool;

import android.text.TextUtils;

import com.galnolia.penengine.impl.natives.tool.ParseStrokeToolImpl;

public class EditEntDataHelper {
     public static boolean scaleEnt(String entData, float dZoom) {
          if(TextUtils.isEmpty(entData)){
               return false;
          }
          return ParseStrokeToolImpl.scaleEntPoints(entData,dZoom);
     }
}
