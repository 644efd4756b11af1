/*
 * Defines a Maven goal named "hello" that writes one info-level log line greeting the artifact id
 * of the project it runs in.
 */
package edu.byu.hbll.maven.plugin;

import org.apache.maven.plugin.AbstractMojo;
import org.apache.maven.plugin.MojoExecutionException;
import org.apache.maven.plugins.annotations.Component;
import org.apache.maven.plugins.annotations.Mojo;
import org.apache.maven.project.MavenProject;

/**
 * Logs a greeting that names the current project's artifact id.
 */
@Mojo(name = "hello")
public class HelloWorld extends AbstractMojo {

  /**
   * Maven injects this before execute runs; execute reads it directly.
   */
  @Component private MavenProject project;

  @Override
  public void execute() throws MojoExecutionException {
    // For artifact id "demo", this logs "Hello demo and world!".
    getLog().info("Hello " + project.getArtifactId() + " and world!");
  }
}
