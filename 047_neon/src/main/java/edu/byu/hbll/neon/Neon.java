package edu.byu.hbll.neon;

import com.fasterxml.jackson.databind.JsonNode;

import edu.byu.hbll.neon.core.NeonRegistry;

import javax.ejb.Singleton;
import javax.inject.Inject;
import javax.naming.NamingException;

/**
 * one instance per application; both setters hand a configuration to the registry.
 */
@Singleton
public class Neon {
    @Inject
    private NeonRegistry neonRegistry;

    /**
     * set neon configuration.
     * 
     * @param config
     *            config
     */
    public void set(NeonConfiguration config) {
        neonRegistry.set(config);
    }

    /**
     * set neon configuration.
     * 
     * @param config
     *            config
     * @throws ClassNotFoundException
     *             class
     * @throws IllegalAccessException
     *             access
     * @throws InstantiationException
     *             exception
     * @throws NamingException
     *             naming
     */
    public void set(JsonNode config) throws ClassNotFoundException, InstantiationException, IllegalAccessException,
            NamingException {
        // the JSON is parsed and every processor built first, so a bad config throws before the
        // registry is called.
        neonRegistry.set(new NeonConfiguration(config));
    }

}
