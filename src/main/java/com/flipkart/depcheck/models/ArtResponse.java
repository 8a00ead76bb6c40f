/*
 * Gson-mapped reply with an id read from the JSON key art_id and a message.
 */
package com.flipkart.depcheck.models;

import com.google.gson.annotations.SerializedName;

public class ArtResponse {
  @SerializedName("art_id")
  private String artId;

  private String message;

  public String getArtId() {
    return this.artId;
  }

  public String getMessage() {
    return this.message;
  }

  public void setArtId(String artId) {
    this.artId = artId;
  }

  public void setMessage(String message) {
    this.message = message;
  }
}
