/*
 * Builds the list of repositories from YAML. The file comes from the path in the repoFile system
 * property, or from the classpath resource repos.yaml when that property is unset. The document
 * must be a top-level map whose "repos" key holds a list of maps, and each map's repoName and url
 * become one Repo.
 */
package com.flipkart.depcheck.constants;

import com.esotericsoftware.yamlbeans.YamlException;
import com.esotericsoftware.yamlbeans.YamlReader;
import com.flipkart.depcheck.models.Repo;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.HashMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class Constants {

    private static Logger logger = LoggerFactory.getLogger(Constants.class);

    public ArrayList<Repo> getRepos() {
        YamlReader reader = null;
        String repoFile = System.getProperty("repoFile");
        try {
            // Setting -DrepoFile=/path/to/repos.yaml reads that file instead of the bundled
            // resource.
            InputStream is = repoFile == null ? getClass().getClassLoader().getResourceAsStream("repos.yaml") : new FileInputStream(repoFile);
            BufferedReader bufferedReader = new BufferedReader(new InputStreamReader(is));
            reader = new YamlReader(bufferedReader);
        } catch (Exception e) {
            logger.error(e.getMessage());
            e.printStackTrace();
        }
        ArrayList<HashMap> repoEntries = null;
        ArrayList<Repo> repos = new ArrayList<Repo>();
        try {
            // The whole document is read at once, and the casts assume the map and list shape
            // described above.
            HashMap map = (HashMap) reader.read();
            repoEntries = (ArrayList) map.get("repos");
            for (HashMap repoEntry : repoEntries) {
                Repo repo = new Repo();
                repo.setRepoName((String) repoEntry.get("repoName"));
                repo.setUrl((String) repoEntry.get("url"));
                repos.add(repo);
            }
        } catch (YamlException e) {
            e.printStackTrace();
        }
        return repos;
    }

}
