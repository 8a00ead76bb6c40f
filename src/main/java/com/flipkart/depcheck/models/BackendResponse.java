/*
 * Jackson-mapped response with a flag and a list of dependencies; unknown JSON fields are skipped
 * instead of failing deserialization.
 */
package com.flipkart.depcheck.models;

import com.fasterxml.jackson.annotation.JsonIgnoreProperties;

import java.util.List;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@JsonIgnoreProperties(ignoreUnknown = true)
@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class BackendResponse {
  private boolean hasNonWhiteListedDependencies;
  private List<Dependency> nonWhiteListedDependencies;
}
