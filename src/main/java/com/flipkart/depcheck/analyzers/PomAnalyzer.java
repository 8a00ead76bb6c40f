/*
 * Works on one POM: reads it with the Maven model reader, gathers remote repositories from its
 * <repositories> plus those Constants lists, and resolves its declared dependencies with their
 * transitive ones through an Aether repository system into a local repository under user.home. The
 * resolved artifacts become Dependency records, or are sent as a set to the ART create URL through
 * QueryARTService. checkDependency separately probes one repository for a dependency's .pom by URL
 * and records where it was found.
 */
package com.flipkart.depcheck.analyzers;

import com.flipkart.depcheck.app.QueryARTService;
import com.flipkart.depcheck.constants.ConfigProps;
import com.flipkart.depcheck.constants.Constants;
import com.flipkart.depcheck.models.ArtResponse;
import com.flipkart.depcheck.models.Dependency;
import com.flipkart.depcheck.models.Repo;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.maven.RepositoryUtils;
import org.apache.maven.artifact.repository.ArtifactRepository;
import org.apache.maven.artifact.repository.ArtifactRepositoryPolicy;
import org.apache.maven.artifact.repository.MavenArtifactRepository;
import org.apache.maven.artifact.repository.layout.DefaultRepositoryLayout;
import org.apache.maven.model.Model;
import org.apache.maven.model.Repository;
import org.apache.maven.model.io.xpp3.MavenXpp3Reader;
import org.apache.maven.repository.internal.MavenRepositorySystemSession;
import org.apache.maven.repository.internal.MavenServiceLocator;
import org.apache.maven.wagon.Wagon;
import org.apache.maven.wagon.providers.http.LightweightHttpWagon;
import org.apache.maven.wagon.providers.http.LightweightHttpWagonAuthenticator;
import org.codehaus.plexus.util.xml.pull.XmlPullParserException;
import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.sonatype.aether.RepositorySystem;
import org.sonatype.aether.artifact.Artifact;
import org.sonatype.aether.collection.CollectRequest;
import org.sonatype.aether.connector.file.FileRepositoryConnectorFactory;
import org.sonatype.aether.connector.wagon.WagonProvider;
import org.sonatype.aether.connector.wagon.WagonRepositoryConnectorFactory;
import org.sonatype.aether.repository.LocalRepository;
import org.sonatype.aether.resolution.ArtifactResult;
import org.sonatype.aether.resolution.DependencyRequest;
import org.sonatype.aether.resolution.DependencyResolutionException;
import org.sonatype.aether.spi.connector.RepositoryConnectorFactory;

public class PomAnalyzer {

    private static final Logger logger = LoggerFactory.getLogger(PomAnalyzer.class);

    /**
     * POM repositories come first, then every one Constants lists; nothing removes duplicates, so
     * the same URL can appear twice.
     */
    public List<ArtifactRepository> getRemoteArtifactRepositories(File pomFile) {
        List<ArtifactRepository> repositories = new ArrayList<>();
        try {
            for (Repository repository : readModel(pomFile).getRepositories()) {
                repositories.add(newRepository(repository.getId(), repository.getUrl()));
            }
        } catch (IOException | XmlPullParserException e) {
            // A file that is not a POM, such as a build.gradle, only loses its own repositories:
            // the failure is logged at debug level and the Constants repositories are still added.
            logger.debug("No repositories read from {}", pomFile, e);
        }
        for (Repo repo : new Constants().getRepos()) {
            repositories.add(newRepository(repo.getRepoName(), repo.getUrl()));
        }
        return repositories;
    }

    public List<Dependency> getAllDependencies(File pomFile) throws IOException, XmlPullParserException, DependencyResolutionException {
        List<Dependency> dependencies = new ArrayList<>();
        for (Artifact artifact : resolveDependencies(pomFile)) {
            // artifactId goes to vendor and groupId to product, matching the constructor's vendor,
            // product, version order.
            dependencies.add(new Dependency(artifact.getArtifactId(), artifact.getGroupId(), artifact.getVersion()));
        }
        return dependencies;
    }

    // Adds group:artifact:version -> repository url when the dependency's pom is in that repository
    public Map<String, String> checkDependency(Dependency dependency, ArtifactRepository artifactRepository, HashMap<String, String> hashMap) {
        // Product holds the group and vendor the artifact, so the key reads
        // group:artifact:version, e.g. com.example.depcheck:a:1.0.
        String key = dependency.getProduct() + ":" + dependency.getVendor() + ":" + dependency.getVersion();
        // A key already present returns before any request, so the first repository checked that
        // has the pom keeps the entry.
        if (hashMap.containsKey(key)) {
            return hashMap;
        }
        // Maven layout: product com.example.depcheck, vendor a, version 1.0 gives
        // com/example/depcheck/a/1.0/a-1.0.pom.
        String path = dependency.getProduct().replace('.', '/') + "/" + dependency.getVendor() + "/" + dependency.getVersion()
                + "/" + dependency.getVendor() + "-" + dependency.getVersion() + ".pom";
        // Stripping one trailing slash keeps a URL such as file:/tmp/repo/ from doubling it;
        // opening the stream is the whole check, so any IOException, a missing file or an HTTP
        // 404, leaves the map unchanged.
        try (InputStream stream = new URL(artifactRepository.getUrl().replaceAll("/$", "") + "/" + path).openStream()) {
            // The stored value is the repository URL as given, trailing slash included.
            hashMap.put(key, artifactRepository.getUrl());
        } catch (IOException e) {
            logger.debug("{} is not in {}", key, artifactRepository.getUrl());
        }
        // The map passed in is changed in place and returned.
        return hashMap;
    }

    public List<ArtResponse> createArtifacts(File pomFile) throws IOException, XmlPullParserException, DependencyResolutionException {
        QueryARTService queryArtService = new QueryARTService();
        // config.properties is read again on every call to get the create URL.
        queryArtService.setArtCreateUrl(new ConfigProps("config.properties").getArtCreateUrl());
        // The HashSet drops equal artifacts before sending and keeps no order.
        Set<Artifact> artifactSet = new HashSet<>(resolveDependencies(pomFile));
        return queryArtService.createArtifact(artifactSet, "MAVEN");
    }

    private List<Artifact> resolveDependencies(File pomFile) throws IOException, XmlPullParserException, DependencyResolutionException {
        // MavenXpp3Reader gives the raw model, without parent inheritance or property
        // interpolation.
        Model model = readModel(pomFile);
        RepositorySystem system = newRepositorySystem();
        MavenRepositorySystemSession session = new MavenRepositorySystemSession();
        // user.home is read at call time; resolved files stay in this folder between calls.
        File localRepository = new File(System.getProperty("user.home"), ".m2/repository");
        session.setLocalRepositoryManager(system.newLocalRepositoryManager(new LocalRepository(localRepository)));
        CollectRequest collectRequest = new CollectRequest();
        // Reads the POM a second time, now for its repositories.
        collectRequest.setRepositories(RepositoryUtils.toRepos(getRemoteArtifactRepositories(pomFile)));
        // Only the direct dependencies are added; no root is set, so the POM's own artifact is not
        // resolved.
        for (org.apache.maven.model.Dependency dependency : model.getDependencies()) {
            collectRequest.addDependency(RepositoryUtils.toDependency(dependency, session.getArtifactTypeRegistry()));
        }
        List<Artifact> artifacts = new ArrayList<>();
        // The null filter keeps every node of the graph, so transitive dependencies come back too;
        // any artifact that cannot be resolved makes this throw DependencyResolutionException.
        for (ArtifactResult result : system.resolveDependencies(session, new DependencyRequest(collectRequest, null)).getArtifactResults()) {
            artifacts.add(result.getArtifact());
        }
        return artifacts;
    }

    private Model readModel(File pomFile) throws IOException, XmlPullParserException {
        try (Reader reader = new FileReader(pomFile)) {
            return new MavenXpp3Reader().read(reader);
        }
    }

    private ArtifactRepository newRepository(String id, String url) {
        // Default layout, with default policies for both snapshots and releases.
        return new MavenArtifactRepository(id, url, new DefaultRepositoryLayout(), new ArtifactRepositoryPolicy(), new ArtifactRepositoryPolicy());
    }

    private RepositorySystem newRepositorySystem() {
        MavenServiceLocator locator = new MavenServiceLocator();
        // The file connector serves file: repository URLs and the Wagon connector remote ones;
        // both are registered before getService builds the system.
        locator.addService(RepositoryConnectorFactory.class, FileRepositoryConnectorFactory.class);
        locator.addService(RepositoryConnectorFactory.class, WagonRepositoryConnectorFactory.class);
        // Each lookup returns a new LightweightHttpWagon whatever the role hint, and release does
        // nothing.
        locator.setServices(WagonProvider.class, new WagonProvider() {
            public Wagon lookup(String roleHint) {
                LightweightHttpWagon wagon = new LightweightHttpWagon();
                wagon.setAuthenticator(new LightweightHttpWagonAuthenticator());
                return wagon;
            }

            public void release(Wagon wagon) {
            }
        });
        return locator.getService(RepositorySystem.class);
    }
}
