/*
 * Mutable record; Lombok's all-args constructor takes fields in order: vendor, product, version.
 */
package com.flipkart.depcheck.models;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Dependency {
  private String vendor;

  private String product;

  private String version;
}
