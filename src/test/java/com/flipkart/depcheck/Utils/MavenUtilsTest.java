/*
 * Checks splitEffectivePom on two inputs written to a temporary pom.xml: a plain POM behind an XML
 * declaration, and an effective POM wrapping two modules in <projects> with an XML comment between
 * them.
 */
package com.flipkart.depcheck.Utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class MavenUtilsTest {

    @Rule
    public TemporaryFolder folder = new TemporaryFolder();

    @Test
    public void plainPomIsOneProject() throws Exception {
        List<String> projects = split("<?xml version=\"1.0\"?>\n<project xmlns=\"http://maven.apache.org/POM/4.0.0\">\n"
                + "  <artifactId>one</artifactId>\n</project>\n");

        assertEquals(1, projects.size());
        // The match begins at <project with its attributes and stops at the closing tag, leaving
        // out the XML declaration and the trailing newline.
        assertTrue(projects.get(0).startsWith("<project xmlns") && projects.get(0).endsWith("</project>"));
    }

    @Test
    public void effectivePomOfTwoModulesIsTwoProjects() throws Exception {
        // Neither <projects> nor the word project inside the comment may start a match.
        List<String> projects = split("<projects>\n  <!-- Effective POM for project 'g:one:jar:1' -->\n"
                + "  <project>\n    <artifactId>one</artifactId>\n  </project>\n"
                + "  <project>\n    <artifactId>two</artifactId>\n  </project>\n</projects>\n");

        assertEquals(2, projects.size());
        // Each module's text must hold only its own artifactId, which holds only if the lazy match
        // stops at the first </project>.
        assertTrue(projects.get(0).contains("one") && !projects.get(0).contains("two"));
        assertTrue(projects.get(1).contains("two") && !projects.get(1).contains("one"));
    }

    private List<String> split(String content) throws Exception {
        // newFile throws if the name already exists, so split can run once per test; the rule
        // gives each test a new folder.
        File pom = folder.newFile("pom.xml");
        Files.write(pom.toPath(), content.getBytes());
        return new MavenUtils().splitEffectivePom(pom);
    }
}
