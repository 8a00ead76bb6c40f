/*
 * Writes one Gradle dependencies block mixing plain, parenthesised and map notations plus a
 * coordinate without version, then checks which three dependencies are parsed and in what order.
 */
package com.flipkart.depcheck.analyzers;

import static org.junit.Assert.assertEquals;

import com.flipkart.depcheck.models.Dependency;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class BuildAnalyzerTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void readsStringAndMapNotationsAndLeavesOutThoseWithoutVersion() throws Exception {
        File buildFile = folder.newFile("build.gradle");
        Files.write(buildFile.toPath(), ("dependencies {\n"
                + "    implementation 'org.slf4j:slf4j-api:1.7.36'\n"
                + "    testCompile(\"junit:junit:4.13.2\")\n"
                + "    compile group: 'com.google.code.gson', name: 'gson', version: '2.10.1'\n"
                + "    implementation 'org.example:no-version'\n"
                + "}\n").getBytes());

        List<Dependency> dependencies = new BuildAnalyzer().getAllDependencies(buildFile);

        // 'org.example:no-version' has two parts only, and STRING_NOTATION needs a third, so it is
        // skipped.
        assertEquals(3, dependencies.size());
        assertEquals("org.slf4j slf4j-api 1.7.36", describe(dependencies.get(0)));
        assertEquals("junit junit 4.13.2", describe(dependencies.get(1)));
        // The map-notation entry comes last because its pattern runs after the string one, not
        // because it is written last.
        assertEquals("com.google.code.gson gson 2.10.1", describe(dependencies.get(2)));
    }

    private static String describe(Dependency dependency) {
        // Prints product before vendor, here group before artifact name, e.g. org.slf4j slf4j-api
        // 1.7.36.
        return dependency.getProduct() + " " + dependency.getVendor() + " " + dependency.getVersion();
    }
}
