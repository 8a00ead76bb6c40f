/*
 * Command-line entry point that reads a build file, resolves its dependencies and, depending on
 * the flags, searches an artifact service for them, asks that service to create them, or only
 * lists them, writing each result as JSON into the configured output directory. main parses the
 * options and dispatches to searchArtifact, createArtifact and listDependencies, which share no
 * state beyond the ConfigProps loaded from config.properties. Maven files go through PomAnalyzer
 * and Gradle files through BuildAnalyzer, chosen by a substring test on the file path, and
 * QueryARTService makes the calls to the service.
 */
package com.flipkart.depcheck.app;

import com.flipkart.depcheck.Utils.MavenUtils;
import com.flipkart.depcheck.analyzers.BuildAnalyzer;
import com.flipkart.depcheck.analyzers.PomAnalyzer;
import com.flipkart.depcheck.constants.ConfigProps;
import com.flipkart.depcheck.exceptions.InvalidScanPathException;
import com.flipkart.depcheck.exceptions.NothingToScanException;
import com.flipkart.depcheck.models.ArtRequest;
import com.flipkart.depcheck.models.ArtResponse;
import com.flipkart.depcheck.models.Artifact;
import com.flipkart.depcheck.models.Dependency;
import com.flipkart.depcheck.models.SearchArtifactResponse;
import com.google.gson.Gson;
import com.google.gson.JsonArray;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.lang.reflect.InvocationTargetException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.ExecutionException;

import org.apache.commons.cli.CommandLine;
import org.apache.commons.cli.CommandLineParser;
import org.apache.commons.cli.DefaultParser;
import org.apache.commons.cli.Options;
import org.apache.commons.cli.ParseException;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.aether.resolution.DependencyResolutionException;

public class DependencyClient {

    private static final Logger logger = LoggerFactory.getLogger(DependencyClient.class);

    /**
     * Several actions can be given in one run; they execute in the fixed order search, create,
     * list whatever the argument order, and nothing runs unless -buildFile is present.
     */
    public static void main(String[] args) throws ExecutionException, IOException, InvocationTargetException, InstantiationException, InterruptedException, IllegalAccessException, ParseException, NothingToScanException, InvalidScanPathException {

        DependencyClient client = new DependencyClient();
        // Supplies the search and create URLs and the output directory that the actions below
        // read.
        ConfigProps configProps = new ConfigProps("config.properties");

        Options options = new Options();
        options.addOption("buildFile", true, "Pom/build file path");
        options.addOption("search", false, "Use this option to search artifact in art service");
        options.addOption("create", false, "To create the artiacts");
        options.addOption("list", false, "To list all the transitive dependencies for given pom file");
        options.addOption("repoFile", true, "The path to the repo file");
        CommandLineParser commandLineParser = new DefaultParser();
        CommandLine commandLine = commandLineParser.parse(options, args);
        try {
            // getOptionValue returns null when -repoFile is absent and System.setProperty rejects
            // a null value, so the resulting exception lands in the catch and only a warning is
            // logged.
            System.setProperty("repoFile", commandLine.getOptionValue("repoFile"));
        } catch (Exception e) {
            logger.warn("Repo File is not Set");
        }

        File file = null;
        if (commandLine.hasOption("buildFile")) {
            String pomFilePath = commandLine.getOptionValue("buildFile");
            file = new File(pomFilePath);
            if (commandLine.hasOption("search"))
                client.searchArtifact(file, configProps);
            if (commandLine.hasOption("create"))
                client.createArtifact(file, configProps);
            if (commandLine.hasOption("list"))
                client.listDependencies(file, configProps);
        }

    }

    /**
     * Builds the map that QueryARTService later splits into coordinates: for a path containing
     * ".gradle" the dependency list comes from BuildAnalyzer, otherwise PomAnalyzer resolves it,
     * while the remote repositories are always read through PomAnalyzer. Each dependency is
     * checked against every repository with checkDependency and the returned entries are merged
     * into one map.
     */
    private HashMap<String, String> getDependencies(File pomFile) {
        List<Dependency> allDependencies = null;
        HashMap<String, String> hashMap = new HashMap<>();
        // Substring test on the absolute path, so a ".gradle" directory anywhere in the path also
        // selects the Gradle branch.
        if (pomFile.getAbsolutePath().contains(".gradle")) {
            BuildAnalyzer buildAnalyzer = new BuildAnalyzer();
            allDependencies = buildAnalyzer.getAllDependencies(pomFile);
            for (Dependency dependency : allDependencies) {
                if (dependency.getVersion().contains("SNAPSHOT")) {
                    Artifact artifact = new Artifact();
                    artifact.setPackageName(dependency.getVendor() + ":" + dependency.getProduct());
                    artifact.setVersion(dependency.getVersion());
                }
            }
        }

        PomAnalyzer analyzer = new PomAnalyzer();
        List<ArtifactRepository> artifactRepositoryList = analyzer.getRemoteArtifactRepositories(pomFile);
        // Reached only when the Gradle branch did not run; exceptions from PomAnalyzer are printed
        // and not rethrown.
        if (allDependencies == null) {
            try {
                analyzer.getAllDependencies(pomFile);
            } catch (IOException e) {
                e.printStackTrace();
            } catch (XmlPullParserException e) {
                e.printStackTrace();
            } catch (DependencyResolutionException e) {
                e.printStackTrace();
            }
            try {
                allDependencies = analyzer.getAllDependencies(pomFile);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }

        for (Dependency dependency : allDependencies) {
            for (ArtifactRepository artifactRepository : artifactRepositoryList) {
                hashMap.putAll(analyzer.checkDependency(dependency, artifactRepository, hashMap));
            }
            // Stops scanning once the map holds as many entries as there are dependencies; with 3
            // dependencies, if the first two already yield 3 entries, the third is never checked.
            if (hashMap.size() == allDependencies.size()) {
                break;
            }
        }

        return hashMap;
    }

    /**
     * Resolves the dependencies, queries the service once per map entry with store MAVEN, and
     * writes the responses as one JSON array to depsSearch.json in the output directory, replacing
     * any earlier file.
     */
    private void searchArtifact(File file, ConfigProps configProps) throws IOException, ParseException {
        QueryARTService queryArtService = new QueryARTService();
        queryArtService.setArtSearchUrl(configProps.getArtSearchUrl());
        List<SearchArtifactResponse> responseList = queryArtService.searchArtifact(getDependencies(file), "MAVEN");
        File tempFile = new File(configProps.getOutputDir() + "/depsSearch.json");
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(tempFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonArray jsonArray = new JsonArray();
        try {
            for (SearchArtifactResponse response : responseList) {
                jsonArray.add(new Gson().toJsonTree(response, SearchArtifactResponse.class) );
            }
            fileWriter.write(jsonArray.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileWriter.close();
        logger.info("The dependencies are listed in the file: {}", tempFile.getAbsolutePath());

    }

    /**
     * Returns the BuildAnalyzer dependencies for a path containing ".gradle" and null for any
     * other path.
     */
    private List<Dependency> getDependenciesList(File pomFile) {
        List<Dependency> allDependencies = null;
        if (pomFile.getAbsolutePath().contains(".gradle")) {
            BuildAnalyzer buildAnalyzer = new BuildAnalyzer();
            allDependencies = buildAnalyzer.getAllDependencies(pomFile);
            for (Dependency dependency : allDependencies) {
                if (dependency.getVersion().contains("SNAPSHOT")) {
                    Artifact artifact = new Artifact();
                    artifact.setPackageName(dependency.getVendor() + ":" + dependency.getProduct());
                    artifact.setVersion(dependency.getVersion());
                }
            }
        }
        return allDependencies;
    }

    /**
     * Writes the resolved dependency list as JSON; when Maven resolution throws, the list stays
     * null and Gson writes the literal null into the file.
     */
    private void listDependencies(File buildFile, ConfigProps configProps) throws IOException {
        List<Dependency> dependencyList = null;
        try {
            dependencyList = buildFile.getAbsolutePath().contains(".gradle") ? getDependenciesList(buildFile) : new PomAnalyzer().getAllDependencies(buildFile);
        } catch (XmlPullParserException | DependencyResolutionException e) {
            e.printStackTrace();
        }
        // Same file name as the Gradle branch of createArtifact uses; when both flags are given,
        // list runs afterwards and its content replaces that one.
        File tempList = new File(configProps.getOutputDir() + "/dependencyList.json");
        FileWriter fileWriter = new FileWriter(tempList);
        fileWriter.write(new Gson().toJson(dependencyList));
        fileWriter.close();
        logger.info("The dependencies are listed in the file: {}", tempList.getAbsolutePath());
    }

    /**
     * Paths containing "pom" are split into their effective-POM projects, each handed to
     * PomAnalyzer.createArtifacts; any other path is read as a Gradle build whose dependencies
     * become one ArtRequest each, sent through QueryARTService.createArtifacts. Both routes end by
     * writing all collected responses to depsCreate.json.
     */
    private void createArtifact(File buildFile, ConfigProps configProps) throws IOException {
        QueryARTService queryArtService = new QueryARTService();
        queryArtService.setArtCreateUrl(configProps.getArtCreateUrl());
        List<ArtResponse> responseList = new ArrayList<>();
        if (buildFile.getAbsolutePath().contains("pom")) {
            PomAnalyzer pomAnalyzer = new PomAnalyzer();
            MavenUtils mavenUtils = new MavenUtils();
            List<String> mavenProjectList = mavenUtils.splitEffectivePom(buildFile);
            for (String project : mavenProjectList) {
                // Every project reuses tempPom.pom in the working directory, so each write
                // replaces the previous project and createArtifacts must finish reading it before
                // the next iteration writes again.
                File newFile = new File("tempPom.pom");
                FileWriter fileWriter = new FileWriter(newFile);
                fileWriter.write(project);
                fileWriter.close();
                try {
                    responseList.addAll(pomAnalyzer.createArtifacts(newFile));
                } catch (XmlPullParserException e) {
                    e.printStackTrace();
                } catch (DependencyResolutionException e) {
                    e.printStackTrace();
                }
            }
        } else {
            List<Dependency> dependencyList = getDependenciesList(buildFile);
            File tempList = new File(configProps.getOutputDir() + "/dependencyList.json");
            FileWriter fileWriter = new FileWriter(tempList);
            fileWriter.write(new Gson().toJson(dependencyList));
            fileWriter.close();
            // Requests are gathered in a HashSet and createArtifacts posts them one at a time in
            // the set's iteration order.
            Set<ArtRequest> artRequestSet = new HashSet<>();
            for (Dependency dependency : dependencyList) {
                ArtRequest artRequest = new ArtRequest();
                artRequest.setArtifact(new Artifact(dependency.getProduct() + ":" + dependency.getVendor(), dependency.getVersion()));
                artRequest.setStore("MAVEN");
                // Products whose name contains either substring get the first hard-coded
                // repository URL; every other product points at the public Maven Central
                // repository.
                if (dependency.getProduct().contains("flipkart") || dependency.getProduct().contains("fk")) {
                    artRequest.setExternalDownloadUrl("http://artifactory.internal.example:8081/artifactory/libs-releases-local");
                } else {
                    artRequest.setExternalDownloadUrl("http://repo1.maven.org/maven2/");
                }
                artRequestSet.add(artRequest);
            }
            responseList.addAll(queryArtService.createArtifacts(artRequestSet));
        }
        File tempFile = new File(configProps.getOutputDir() + "/depsCreate.json");
        FileWriter fileWriter = null;
        try {
            fileWriter = new FileWriter(tempFile.getAbsolutePath());
        } catch (IOException e) {
            e.printStackTrace();
        }
        JsonArray jsonArray = new JsonArray();
        try {
            for (ArtResponse response : responseList) {
                jsonArray.add(new Gson().toJsonTree(response, ArtResponse.class) );
            }
            fileWriter.write(jsonArray.toString());
        } catch (IOException e) {
            e.printStackTrace();
        }
        fileWriter.close();
        logger.info("The dependencies are listed in the file: {}", tempFile.getAbsolutePath());
    }
}
