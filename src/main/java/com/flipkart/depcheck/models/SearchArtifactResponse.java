/*
 * Gson-mapped search result with an artifact, store, requester, external download URL and sources
 * URL. Its fields match ArtRequest without classifier. It has no equals or hashCode override, so
 * instances compare by identity.
 */
package com.flipkart.depcheck.models;

import com.google.gson.annotations.SerializedName;

public class SearchArtifactResponse {

  /**
   * Deserialized as an Artifact, whose name comes from the nested package_name key.
   */
  private Artifact artifact;

  private String store;

  @SerializedName("requested_by")
  private String requestedBy;

  /**
   * Read from the JSON key external_download_url, like the matching field in ArtRequest.
   */
  @SerializedName("external_download_url")
  private String externalDownloadUrl;

  @SerializedName("sources_url")
  private String sourcesUrl;

  public Artifact getArtifact() {
    return this.artifact;
  }

  public String getStore() {
    return this.store;
  }

  public String getRequestedBy() {
    return this.requestedBy;
  }

  public String getExternalDownloadUrl() {
    return this.externalDownloadUrl;
  }

  public String getSourcesUrl() {
    return this.sourcesUrl;
  }

  public void setArtifact(Artifact artifact) { this.artifact = artifact; }

  public void setStore(String store) {
    this.store = store;
  }

  public void setRequestedBy(String requestedBy) {
    this.requestedBy = requestedBy;
  }

  public void setExternalDownloadUrl(String externalDownloadUrl) {
    this.externalDownloadUrl = externalDownloadUrl;
  }

  public void setSourcesUrl(String sourcesUrl) {
    this.sourcesUrl = sourcesUrl;
  }
}
