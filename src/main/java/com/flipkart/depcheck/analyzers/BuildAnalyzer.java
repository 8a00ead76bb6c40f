/*
 * Reads declared dependencies out of a Gradle build script's text with two regular expressions,
 * one for quoted group:name:version strings and one for group/name/version maps, without running
 * Gradle.
 */
package com.flipkart.depcheck.analyzers;

import com.flipkart.depcheck.models.Dependency;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class BuildAnalyzer {

    private static final Logger logger = LoggerFactory.getLogger(BuildAnalyzer.class);

    // configuration 'group:name:version' and configuration group: 'g', name: 'n', version: 'v'
    private static final Pattern STRING_NOTATION = Pattern.compile("\\w+\\s*\\(?\\s*['\"]([^'\":\\s]+):([^'\":\\s]+):([^'\":@\\s]+)");
    /**
     * Keys must come in the order group, name, version, each value quoted; any other order gives
     * no match.
     */
    private static final Pattern MAP_NOTATION = Pattern.compile(
            "group\\s*:\\s*['\"]([^'\"]+)['\"]\\s*,\\s*name\\s*:\\s*['\"]([^'\"]+)['\"]\\s*,\\s*version\\s*:\\s*['\"]([^'\"]+)['\"]");

    public List<Dependency> getAllDependencies(File buildFile) {
        List<Dependency> dependencies = new ArrayList<>();
        try {
            String content = new String(Files.readAllBytes(buildFile.toPath()));
            // All string-notation matches are added before any map-notation match, so the list
            // follows pattern order, not file order, and repeats are kept.
            for (Pattern pattern : new Pattern[]{STRING_NOTATION, MAP_NOTATION}) {
                Matcher matcher = pattern.matcher(content);
                while (matcher.find()) {
                    // The constructor takes vendor, product, version, so
                    // 'org.slf4j:slf4j-api:1.7.36' gives vendor slf4j-api and product org.slf4j.
                    dependencies.add(new Dependency(matcher.group(2), matcher.group(1), matcher.group(3)));
                }
            }
        } catch (IOException e) {
            logger.error("Cannot read {}", buildFile, e);
        }
        return dependencies;
    }
}
