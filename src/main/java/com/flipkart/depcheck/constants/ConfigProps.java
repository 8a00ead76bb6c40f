/*
 * Loads a classpath properties file named by the caller and exposes three settings through getters
 * and setters. Only outputDir has a fallback; the other two stay null when their keys are absent.
 */
package com.flipkart.depcheck.constants;

import java.io.IOException;
import java.io.InputStream;
import java.util.Properties;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ConfigProps {

  private String artSearchUrl;
  private String artCreateUrl;
  private String outputDir;

  private static Logger logger = LoggerFactory.getLogger(ConfigProps.class);

  public ConfigProps(String filename) {
    Properties prop = new Properties();
    try {
      InputStream is = getClass().getClassLoader().getResourceAsStream(filename);
      prop.load(is);
    } catch (IOException e) {
      // A read failure is only printed, and construction still finishes, so the settings are then
      // taken from an empty Properties.
      e.printStackTrace();
    }
    this.artSearchUrl = prop.getProperty("artSearchUrl");
    this.artCreateUrl = prop.getProperty("artCreateUrl");
    // If the key is missing, this falls back to the JVM's current working directory.
    this.outputDir = prop.getProperty("outputDir", System.getProperty("user.dir"));
  }

  public String getArtSearchUrl() {
    return this.artSearchUrl;
  }

  public String getArtCreateUrl() {
    return this.artCreateUrl;
  }

  public String getOutputDir() {
    return this.outputDir;
  }

  public void setArtSearchUrl(String artSearchUrl) {
    this.artSearchUrl = artSearchUrl;
  }

  public void setArtCreateUrl(String artCreateUrl) {
    this.artCreateUrl = artCreateUrl;
  }

  public void setOutputDir(String outputDir) {
    this.outputDir = outputDir;
  }
}
