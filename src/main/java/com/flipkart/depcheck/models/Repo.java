/*
 * Repository entry with a name and URL, filled from YAML by Constants.getRepos; Jackson uses the
 * field names as keys.
 */
package com.flipkart.depcheck.models;

import com.fasterxml.jackson.annotation.JsonProperty;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class Repo {
    @JsonProperty
    private String repoName;

    @JsonProperty
    private String url;
}
