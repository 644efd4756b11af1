package edu.byu.hbll.illgenerator.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

/**
 * Handles all configuration relevant items
 */
public class Configuration {
    private static Configuration configuration = null;
    private Yaml yaml;
    private Map<String, Object> config;
    private final String ILLIAD_KEY = "illiad";
    private final String SFX_KEY = "sfx";
    private String configFilePath = "config/config.yaml";

    protected Configuration() throws FileNotFoundException {
        initYaml();
    }

    /**
     * Sets up the configuration service.
     *
     * @return Configuration
     * @throws FileNotFoundException
     */
    public static Configuration getInstance() throws FileNotFoundException {
        // Built once, from the default path, on the first call.
        if (configuration == null) {
            configuration = new Configuration();
        }
        return configuration;
    }

    /**
     * Initializes the Yaml service
     *
     * @throws FileNotFoundException
     */
    private void initYaml() throws FileNotFoundException {
        yaml = new Yaml();
        // A relative path resolves against the process working directory.
        InputStream ios = new FileInputStream(new File(configFilePath));
        try {
            // An empty file leaves config null.
            config = yaml.load(ios);
        } finally {
            try {
                ios.close();
            } catch (IOException e) {
                // The configuration is already loaded; nothing more to do.
            }
        }
    }

    /**
     * @return the config
     */
    public Map<String, Object> getConfig() {
        return config;
    }

    /**
     * @return Illiad Config
     */
    public Map<String, Object> getIlliad() {
        // Returns null when the key is absent; the cast fails if the section is not a mapping.
        return (Map<String, Object>) config.get(this.ILLIAD_KEY);
    }

    /**
     * @return SFX Config
     */
    public Map<String, Object> getSfx() {
        return (Map<String, Object>) config.get(this.SFX_KEY);
    }

    /**
     * @return the configFilePath
     */
    public String getConfigFilePath() {
        return configFilePath;
    }

    /**
     * @param configFilePath the configFilePath to set
     * @throws FileNotFoundException
     */
    public void setConfigFilePath(String configFilePath) throws FileNotFoundException {
        this.configFilePath = configFilePath;
        // The path is stored before loading, so if the new file is missing, the new path stays set
        // while the previously loaded map is kept.
        this.initYaml();

    }
}
