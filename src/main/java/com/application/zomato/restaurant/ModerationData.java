/*
 * Gson-mapped holder for an image's moderation details: the image's height and width, an image
 * string, and a numeric flag. Fields keep their initial values when the JSON omits them.
 */
package com.application.zomato.restaurant;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class ModerationData implements Serializable
{

  @Expose
  @SerializedName("image_height")
  int imageHeight = 0;
  @Expose
  @SerializedName("image_width")
  int imageWidth = 0;

  @Expose
  @SerializedName("moderation_image")
  String moderationImage = "";
  @Expose
  @SerializedName("is_being_moderated")
  int moderated = 0;

  public boolean isModerated()
  {
    // Only a value of exactly 1 counts as moderated; 0 and every other number read as false.
    return moderated==1;
  }

  public int getImageHeight()
  {
    return imageHeight;
  }

  public int getImageWidth()
  {
    return imageWidth;
  }

  public String getModerationImage()
  {
    return moderationImage;
  }
}
