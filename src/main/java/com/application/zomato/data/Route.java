/*
 * Holds one travel option between two places: a travel mode, distance and duration as display
 * text, and the same two as numbers. It has no Gson annotations, so its values come from the
 * five-argument constructor.
 */
package com.application.zomato.data;

import java.io.Serializable;

public class Route implements Serializable {
   TravelMode mode;
   String distanceText;
   String durationText;
   /**
    * Boxed, so these stay null when the no-argument constructor is used.
    */
   Integer distanceValue;
   Integer durationValue;

   public Route() {
   }

   public Integer getDistanceValue() {
      return this.distanceValue;
   }

   public Route(TravelMode mode, String distanceText, String durationText, Integer distanceValue, Integer durationValue) {
      this.mode = mode;
      this.distanceText = distanceText;
      this.durationText = durationText;
      this.distanceValue = distanceValue;
      this.durationValue = durationValue;
   }

   public TravelMode getMode() {
      return this.mode;
   }

   public String getDistanceText() {
      return this.distanceText;
   }

   public static enum TravelMode {
      DRIVING,
      WALKING,
      TRANSIT;

      private TravelMode() {
      }
   }
}
