/*
 * Holds a user read by Gson from the JSON keys name, profile_image, id and zomato_handle. The
 * nested UserResponse wraps one user under the user key.
 */
package com.application.zomato.user;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zomato.model2.UserProfile;
import com.zomato.util.TextUtils2;

import java.io.Serializable;

public class User2 implements Serializable {
  @Expose @SerializedName("name") String name = "";
  @Expose @SerializedName("profile_image") UserProfile.ProfileImage profileImage;
  @Expose @SerializedName("id") int id = 0;
  @Expose @SerializedName("zomato_handle") String zomatoHandle = "";
  private String extra = "";

  public String getName() {
    // The stored name may contain HTML, so it is converted to plain text on every call.
    return TextUtils2.fromHtmlToText(name);
  }

  public int getId() {
    return id;
  }

  public String getProfileImageUrl() {
    // Returns an empty string rather than null when no profile image was given.
    return profileImage != null ? profileImage.getThumb() : "";
  }

  public static class UserResponse implements Serializable {
    @Expose @SerializedName("user") User2 user;

    public User2 getUser() {
      return user;
    }
  }
}
