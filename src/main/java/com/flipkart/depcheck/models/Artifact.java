/*
 * JPA entity for table artifacts that names a package by name and version. Lombok generates its
 * constructors and accessors, and Gson reads the name from package_name.
 */
package com.flipkart.depcheck.models;

import com.google.gson.annotations.SerializedName;

import java.util.Objects;

import javax.persistence.Entity;
import javax.persistence.Table;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@Entity
@Table(name = "artifacts")
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Artifact {

  @SerializedName("package_name")
  private String packageName;

  private String version;

  @Override
  public boolean equals(Object obj) {
    Artifact ob = (Artifact) obj;
    // Both fields compare ignoring case, so ("Guava", "1.0") equals ("guava", "1.0").
    return ob.getPackageName().equalsIgnoreCase(this.packageName)
        && ob.getVersion().equalsIgnoreCase(this.version);
  }

  @Override
  public int hashCode() {
    return Objects.hash(packageName, version);
  }

  @Override
  public String toString() {
    return "Artifact(packageName=" + this.getPackageName() + ", version=" + this.getVersion()
        + ")";
  }
}
