package edu.byu.hbll.emailutils;

import com.fasterxml.jackson.databind.JsonNode;
import com.fasterxml.jackson.databind.ObjectMapper;

import edu.byu.hbll.config.YamlLoader;

import java.io.IOException;
import java.nio.file.Path;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * This class holds the config yaml values to be used when sending a message.
 *
 */
public class EmailConfig {

  private static final Logger logger = LoggerFactory.getLogger(EmailConfig.class);

  private JsonNode config;

  private EmailUtils utils;

  /**
   * Load config from one or more yaml files.
   *
   * @param configFiles The file path(s) to a yaml configuration.
   *
   * @throws IOException if a configuration file can't be read or mapped.
   */
  public void loadConfigFrom(Path... configFiles) throws IOException {
    YamlLoader yamlLoader = new YamlLoader();
    config = yamlLoader.load(configFiles);
    loadConfigFromJsonNode(config);
  }

  /**
   * Loads the configuration settings through a configuration object parsed to a JsonNode.
   *
   * @param config The configuration settings.
   *
   * @throws IOException if the email settings can't be mapped to {@link EmailUtils}.
   */
  public void loadConfigFromJsonNode(JsonNode config) throws IOException {
    // The field is set before validation, so a rejected null or empty node still replaces any
    // earlier configuration.
    this.config = config;
    ObjectMapper objectMapper = new ObjectMapper();
    // A null node and a node with no entries are both rejected, and with an unchecked exception
    // rather than IOException.
    if (config == null || config.size() == 0) {
      logger.warn("configuration is empty");
      throw new RuntimeException("configuration is empty");
    } else {
      // path() never returns null, so an absent "email" key gives a missing node here.
      JsonNode emailConfig = config.path("email");
      utils = objectMapper.treeToValue(emailConfig, EmailUtils.class);
    }
  }

  /**
   * Returns the {@link EmailUtils} built from the email configuration settings.
   *
   * @return EmailUtils
   */
  public EmailUtils getEmailUtils() {
    // Null until a load succeeds.
    return utils;
  }

  /**
   * Get the subject of the message.
   *
   * @return String - The subject.
   */
  public String getSubject() {
    // A missing key gives an empty string, not null, here and in the other getters. Before any
    // load, config is null and this throws NullPointerException.
    return config.path("subject").asText("");
  }

  /**
   * Get the from email address.
   *
   * @return String - The from email address.
   */
  public String getFromWhom() {
    return config.path("fromWhom").asText("");
  }

  /**
   * Get the intended recipient email address.
   *
   * @return String - The intended recipient email address.
   */
  public String getToWhom() {
    return config.path("toWhom").asText("");
  }

  /**
   * Get the message text.
   *
   * @return String - The message text.
   */
  public String getMessageText() {
    return config.path("messageText").asText("");
  }
}
