/*
 * Runs the DependencyClient jobs -search, -create and -list end to end on POM, effective-POM and
 * Gradle inputs, and calls HttpUtil directly for its status handling. All tests share one
 * class-level temporary folder, the file: repository and repos.yaml written once in
 * writeRepository, and a redirected user.home, while each test gets a freshly started ART process
 * on port 18080 whose in-memory entries start empty. Results are read back as JSON from files
 * under target.
 */
package com.flipkart.depcheck.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.flipkart.depcheck.Utils.HttpUtil;
import com.flipkart.depcheck.exceptions.BadRequestException;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.net.Socket;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

// Runs the jobs through DependencyClient.main against the ART stand-in (stubs/ArtService.java, port 18080 as in the
// test config.properties) and a Maven-layout repository in a temporary folder, where artifact a depends on b.
public class DependencyClientTest {

    /**
     * Class-level, so written files persist across tests and a later write of the same name, such
     * as pom.xml, overwrites them.
     */
    @ClassRule
    public static TemporaryFolder folder = new TemporaryFolder();

    /**
     * Replacing >a< with >b< turns this into a dependency on b, since >a< occurs only in the
     * artifactId.
     */
    private static final String DEPENDENCY_ON_A = "<dependencies><dependency><groupId>com.example.depcheck</groupId>"
            + "<artifactId>a</artifactId><version>1.0</version></dependency></dependencies>";
    private static File repoFile;
    private static String repositoryUrl;
    private Process artService;

    @BeforeClass
    public static void writeRepository() throws IOException {
        // Set before any run so the Maven local repository lands in the temporary folder; it holds
        // for the rest of the JVM, so artifacts resolved in one test stay cached for later ones.
        System.setProperty("user.home", folder.newFolder("home").getPath());
        File repository = folder.newFolder("repository");
        // The folder exists, so toURI gives a file: URL ending in a slash.
        repositoryUrl = repository.toURI().toString();
        // a's POM depends on b and b's has none, so resolving a yields exactly a and b.
        writeArtifact(repository, "a", DEPENDENCY_ON_A.replace(">a<", ">b<"));
        writeArtifact(repository, "b", "");
        repoFile = write("repos.yaml", "repos:\n  - repoName: test\n    url: " + repositoryUrl + "\n");
    }

    @Before
    public void startArtService() throws Exception {
        // Removing earlier outputs keeps a test from passing on another test's results.
        new File("target/depsSearch.json").delete();
        new File("target/depsCreate.json").delete();
        // Runs the server source file directly with the test classpath, which supplies Gson; the
        // relative stubs/ path, like target/, expects the project root as working directory.
        artService = new ProcessBuilder("java", "-cp", System.getProperty("java.class.path"), "stubs/ArtService.java", "18080")
                .inheritIO().start();
        // Polls up to 300 times, 100 ms apart, about 30 seconds; the first successful connection
        // means the server is listening.
        for (int i = 0; i < 300; i++) {
            try (Socket socket = new Socket("localhost", 18080)) {
                return;
            } catch (IOException e) {
                Thread.sleep(100);
            }
        }
        fail("the ART stand-in did not start");
    }

    @After
    public void stopArtService() throws InterruptedException {
        artService.destroy();
        // Waiting for the process to end frees port 18080 for the next test's server.
        artService.waitFor();
    }

    @Test
    public void searchOnPomGivesArtEntriesAndNotFoundOnes() throws Exception {
        // Registers a in ART first, so the search finds a while b, reached only through a, is
        // reported not found.
        HttpUtil.hit("http://localhost:18080/artifacts", "POST",
                "[{\"artifact\":{\"package_name\":\"com.example.depcheck:a\",\"version\":\"1.0\"},\"store\":\"MAVEN\"}]");
        File pom = write("pom.xml", pom("app", "<repositories><repository><id>test</id><url>" + repositoryUrl
                + "</url></repository></repositories>" + DEPENDENCY_ON_A));

        run(pom, "-search");

        List<String> entries = readEntries("depsSearch.json");
        assertEquals(2, entries.size());
        assertTrue(entries.get(0).contains("\"package_name\":\"com.example.depcheck:a\"") && entries.get(0).contains("\"store\":\"MAVEN\""));
        assertTrue(entries.get(1).contains("com.example.depcheck:b") && entries.get(1).contains("Artifact not found in artifactory"));
    }

    @Test
    public void searchOnGradleLooksInRepoFileRepositories() throws Exception {
        PrintStream err = System.err;
        ByteArrayOutputStream errors = new ByteArrayOutputStream();
        // Stderr is captured during the run and restored in finally even if run throws;
        // build.gradle is not XML, and no XmlPullParserException may be printed.
        System.setErr(new PrintStream(errors));
        try {
            run(write("build.gradle", "dependencies {\n    implementation 'com.example.depcheck:a:1.0'\n}\n"), "-search");
        } finally {
            System.setErr(err);
        }

        assertFalse(errors.toString().contains("XmlPullParserException"));

        List<String> entries = readEntries("depsSearch.json");
        // One entry means only the declared a is searched, not its dependency b; the fresh server
        // holds nothing, so a is not found.
        assertEquals(1, entries.size());
        assertTrue(entries.get(0).contains("com.example.depcheck:a") && entries.get(0).contains("Artifact not found in artifactory"));
    }

    @Test
    public void createOnEffectivePomCreatesEachProjectsDependencies() throws Exception {
        // m1 depends on a, m2 on b; m1 resolves to a and b and m2 to b, so b is sent twice and its
        // second creation reports already exists, three responses in all.
        File pom = write("effective-pom.xml", "<projects>\n" + pom("m1", DEPENDENCY_ON_A) + "\n"
                + pom("m2", DEPENDENCY_ON_A.replace(">a<", ">b<")) + "\n</projects>");

        run(pom, "-create");

        List<String> entries = readEntries("depsCreate.json");
        assertEquals(3, entries.size());
        assertEquals(1, entries.stream().filter(entry -> entry.contains("already exists")).count());
    }

    @Test
    public void createOnGradleListsAndCreatesDeclaredDependencies() throws Exception {
        run(write("build.gradle", "dependencies {\n    implementation 'com.example.depcheck:a:1.0'\n"
                + "    testImplementation group: 'com.example.depcheck', name: 'b', version: '1.0'\n}\n"), "-create");

        String list = new String(Files.readAllBytes(new File("target/dependencyList.json").toPath()));
        // vendor holds the artifact name and product the group.
        assertTrue(list.contains("{\"vendor\":\"a\",\"product\":\"com.example.depcheck\",\"version\":\"1.0\"}"));
        assertTrue(list.contains("{\"vendor\":\"b\",\"product\":\"com.example.depcheck\",\"version\":\"1.0\"}"));
        // A fresh server numbers entries from 1; List.toString joins with a comma and space, hence
        // the expected spacing.
        assertEquals("[{\"art_id\":\"1\",\"message\":\"created\"}, {\"art_id\":\"2\",\"message\":\"created\"}]",
                readEntries("depsCreate.json").toString());
    }

    @Test
    public void listOnPomWritesTransitiveDependencies() throws Exception {
        // @Before leaves this file in place, so it is deleted here to make sure this run writes
        // it.
        new File("target/dependencyList.json").delete();

        run(write("pom.xml", pom("app", DEPENDENCY_ON_A)), "-list");

        String list = new String(Files.readAllBytes(new File("target/dependencyList.json").toPath()));
        // b is listed though only a is declared, so the -list job on a POM includes transitive
        // dependencies.
        assertTrue(list.contains("\"vendor\":\"a\"") && list.contains("\"vendor\":\"b\""));
    }

    @Test
    public void hitGivesNullOn404AndThrowsOn400() throws Exception {
        // No entry exists for none:none, so the server answers 404 and hit returns null.
        assertNull(HttpUtil.hit("http://localhost:18080/artifacts/search?package_name=none:none&store=MAVEN", "GET", ""));
        try {
            // An item without version gets a 400 whose body names the missing field and becomes
            // the exception message.
            HttpUtil.hit("http://localhost:18080/artifacts", "POST", "[{\"artifact\":{\"package_name\":\"g:a\"}}]");
            fail("400 must throw");
        } catch (BadRequestException e) {
            assertTrue(e.getMessage().contains("version"));
        }
    }

    private static void run(File buildFile, String job) throws Exception {
        DependencyClient.main(new String[]{"-buildFile", buildFile.getPath(), job, "-repoFile", repoFile.getPath()});
    }

    private static List<String> readEntries(String outputFile) throws IOException {
        List<String> entries = new ArrayList<>();
        // Each element is re-serialized compactly and the list sorted, so assertions depend on
        // neither output order nor spacing.
        for (JsonElement entry : JsonParser.parseString(new String(Files.readAllBytes(new File("target", outputFile).toPath()))).getAsJsonArray()) {
            entries.add(entry.getAsJsonObject().toString());
        }
        Collections.sort(entries);
        return entries;
    }

    private static String pom(String artifactId, String body) {
        return "<project><modelVersion>4.0.0</modelVersion><groupId>com.example.depcheck</groupId><artifactId>" + artifactId
                + "</artifactId><version>1.0</version>" + body + "</project>";
    }

    private static void writeArtifact(File repository, String artifactId, String body) throws IOException {
        // e.g. b goes to com/example/depcheck/b/1.0/b-1.0.pom and b-1.0.jar.
        File directory = new File(repository, "com/example/depcheck/" + artifactId + "/1.0");
        directory.mkdirs();
        Files.write(new File(directory, artifactId + "-1.0.pom").toPath(), pom(artifactId, body).getBytes());
        // A jar is written beside each pom because dependencies resolve to type jar by default; it
        // holds only two bytes.
        Files.write(new File(directory, artifactId + "-1.0.jar").toPath(), new byte[]{'P', 'K'});
    }

    private static File write(String name, String content) throws IOException {
        File file = new File(folder.getRoot(), name);
        Files.write(file.toPath(), content.getBytes());
        return file;
    }
}
