/*
 * Client for an artifact service that turns dependency coordinates into ArtRequest payloads, posts
 * them to a create URL or queries a search URL, and parses the JSON replies into response models.
 * Each method reads the URL field it needs, so artCreateUrl or artSearchUrl must be set by
 * constructor or setter beforehand. Calls go out through HttpUtil.hit; a BadRequestException is
 * printed and the affected item or batch adds nothing to the result, and only createArtifacts
 * retries.
 */
package com.flipkart.depcheck.app;

import com.flipkart.depcheck.Utils.HttpUtil;
import com.flipkart.depcheck.exceptions.BadRequestException;
import com.flipkart.depcheck.models.ArtRequest;
import com.flipkart.depcheck.models.ArtResponse;
import com.flipkart.depcheck.models.Artifact;
import com.flipkart.depcheck.models.SearchArtifactResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.ws.rs.core.Response;

import lombok.AllArgsConstructor;
import lombok.Getter;
import lombok.NoArgsConstructor;
import lombok.Setter;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

@AllArgsConstructor
@NoArgsConstructor
@Getter
@Setter
public class QueryARTService {

    private String artCreateUrl;
    private String artSearchUrl;
    /**
     * serializeNulls makes null fields appear as explicit JSON nulls in every payload sent.
     */
    private Gson gson = new GsonBuilder().serializeNulls().create();
    private Logger logger = LoggerFactory.getLogger(QueryARTService.class);
    private Set<ArtRequest> artRequestSuperSet = new HashSet<>();

    /**
     * Keys are split on colons: the first two parts form the package name and the last part the
     * version, so "g:a:jar:1.0" gives package "g:a" and version "1.0"; each map value becomes the
     * external download URL. All requests go out in a single POST, and a BadRequestException
     * leaves the result empty.
     */
    public List<ArtResponse> createArtifact(HashMap<String, String> hashMap, String store) {
        List<ArtRequest> artRequestList = new ArrayList<>();
        List<ArtResponse> artResponseList = new ArrayList<>();
        hashMap.forEach((k, v) -> {
            Artifact artifact = new Artifact();
            String packageName = k.split(":")[0] + ":" + k.split(":")[1];
            String version = k.split(":")[k.split(":").length -1];
            artifact.setPackageName(packageName);
            artifact.setVersion(version);
            ArtRequest artRequest = new ArtRequest();
            artRequest.setArtifact(artifact);
            artRequest.setStore(store);
            artRequest.setExternalDownloadUrl(v);
            artRequestList.add(artRequest);
        });
        Response response;
        try {
            response = HttpUtil.hit(artCreateUrl, "POST", gson.toJson(artRequestList));
            logger.debug("Response from art service {}", response);
            // Arrays.asList returns a fixed-size view, so callers can read or copy the returned
            // list but not add to it.
            artResponseList = Arrays.asList(gson.fromJson(response.readEntity(String.class), ArtResponse[].class));
        } catch (BadRequestException e) {
            e.printStackTrace();
        }
        return artResponseList;
    }

    /**
     * Sends one GET per map entry and ignores the map values. artSearchUrl is a format string
     * filled with the package name and then the store, so key "g:a:1.0" with store MAVEN fills its
     * two placeholders with "g:a" and "MAVEN".
     */
    public List<SearchArtifactResponse> searchArtifact(HashMap<String, String> hashMap, String store) {
        List<SearchArtifactResponse> searchArtifactResponseList = new ArrayList<>();
        for (Map.Entry<String, String> e : hashMap.entrySet()) {
            String k = e.getKey();
            Artifact artifact = new Artifact();
            String packageName = k.split(":")[0] + ":" + k.split(":")[1];
            String version = k.split(":")[k.split(":").length -1];
            artifact.setPackageName(packageName);
            artifact.setVersion(version);
            Response response = null;
            try {
                String searchUrl = String.format(artSearchUrl, packageName, store);
                response = HttpUtil.hit(searchUrl, "GET", "");
                logger.debug("Response from art service for the artifact {} is {}", artifact, response);
                // A null response still yields an entry carrying the artifact and a not-found
                // message in the download URL field, so missing artifacts show up in the output.
                if (response != null) {
                    searchArtifactResponseList.addAll(Arrays.asList(gson.fromJson(response.readEntity(String.class), SearchArtifactResponse[].class)));
                } else {
                    SearchArtifactResponse searchArtifactResponse = new SearchArtifactResponse();
                    searchArtifactResponse.setArtifact(artifact);
                    searchArtifactResponse.setExternalDownloadUrl("Artifact not found in artifactory");
                    searchArtifactResponseList.add(searchArtifactResponse);
                    logger.error("Response from art service for the artifact {} is {}", artifact, response);
                }
            } catch (BadRequestException ex) {
                ex.printStackTrace();
            }
        }
        return searchArtifactResponseList;
    }

    /**
     * Same single batch POST as the map variant, but coordinates come from Aether artifacts as
     * groupId:artifactId and no external download URL is set.
     */
    public List<ArtResponse> createArtifact(Set<org.sonatype.aether.artifact.Artifact> artifactSet, String store) {
        List<ArtRequest> artRequestList = new ArrayList<>();
        List<ArtResponse> artResponseList = new ArrayList<>();
        for (Iterator<org.sonatype.aether.artifact.Artifact> iterator = artifactSet.iterator(); iterator.hasNext(); ) {
            org.sonatype.aether.artifact.Artifact artifact = iterator.next();
            Artifact artArtifact = new Artifact();
            artArtifact.setPackageName(artifact.getGroupId() + ":" + artifact.getArtifactId());
            artArtifact.setVersion(artifact.getVersion());
            ArtRequest artRequest = new ArtRequest();
            artRequest.setArtifact(artArtifact);
            artRequest.setStore(store);
            artRequestList.add(artRequest);
        }
        Response response;
        try {
            response = HttpUtil.hit(artCreateUrl, "POST", gson.toJson(artRequestList));
            logger.debug("Response from art service {}", response);
            artResponseList = Arrays.asList(gson.fromJson(response.readEntity(String.class), ArtResponse[].class));
        } catch (BadRequestException e) {
            e.printStackTrace();
        }

        return artResponseList;
    }

    /**
     * Posts each request separately as a one-element JSON array, so one failing artifact does not
     * block the others; results of successful requests are concatenated in the set's iteration
     * order.
     */
    public List<ArtResponse> createArtifacts(Set<ArtRequest> artRequestSet) {
        Iterator<ArtRequest> artRequestIterator = artRequestSet.iterator();
        List<ArtResponse> artResponseList = new ArrayList<>();
        while (artRequestIterator.hasNext()) {
            ArtRequest artRequest = artRequestIterator.next();
            String artResponse = null;
            Response response = null;

            // Up to four attempts per request, one second apart, until the service answers 200
            boolean retry = false;
            for (int i = 0; i < 4; i++) {
                // retry turns true after the first pass without a 200, so every one of the four
                // passes sends a fresh request.
                if (i == 0 || retry) {
                    try {
                        logger.info("Sending request to: {} with payload {}", artCreateUrl, gson.toJson(Arrays.asList(artRequest)));
                        response = HttpUtil.hit(artCreateUrl, "POST", gson.toJson(Arrays.asList(artRequest)));
                        artResponse = response.readEntity(String.class);
                    } catch (BadRequestException e) {
                        e.printStackTrace();
                    } catch (Exception e) {
                        logger.error("Error in Create artifact request. Payload {}: Response {} ", gson.toJson(Arrays.asList(artRequest)), artResponse);
                    }
                }
                if (response != null && response.getStatus() == 200) {
                    logger.info("Response {} from art service for request {}", artResponse, gson.toJson(Arrays.asList(artRequest)));
                    artResponseList.addAll(Arrays.asList(gson.fromJson(artResponse, ArtResponse[].class)));
                    break;
                }
                // The pause also follows the fourth failed pass, so a request that never gets a
                // 200 costs about four seconds and adds nothing to the list.
                retry = true;
                try {
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                logger.error("Error in Create artifact request. Payload {}: Response {} ", gson.toJson(Arrays.asList(artRequest)), artResponse);
            }
        }
        return artResponseList;
    }
}
