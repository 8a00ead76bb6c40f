/*
 * Splits a POM file's text into the XML of each <project> element, so a plain POM gives one entry
 * and an effective POM gives one per module.
 */
package com.flipkart.depcheck.Utils;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class MavenUtils {

    /**
     * [\s>] after the name keeps <projects> from matching, and the lazy .*? with DOTALL ends each
     * match at the first </project>, across lines.
     */
    private static final Pattern PROJECT = Pattern.compile("<project[\\s>].*?</project>", Pattern.DOTALL);

    // An effective pom of a multi-module build holds one <project> a module inside <projects>
    public List<String> splitEffectivePom(File pomFile) throws IOException {
        List<String> projects = new ArrayList<>();
        Matcher matcher = PROJECT.matcher(new String(Files.readAllBytes(pomFile.toPath())));
        while (matcher.find()) {
            projects.add(matcher.group());
        }
        return projects;
    }
}
