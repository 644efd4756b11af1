/*
 * Keeps one StatsHandler per institution name taken from the Spring bean qualified as
 * institutions, building them once after injection so later lookups by name share the same
 * handler.
 */
package edu.byu.hbll.borg.stats;

import jakarta.annotation.PostConstruct;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.beans.factory.annotation.Qualifier;
import org.springframework.stereotype.Component;

@Component
public class Stats {

    private Map<String, StatsHandler> stats = new HashMap<>();

    @Autowired
    @Qualifier("institutions")
    private List<String> institutions;

    @PostConstruct
    public void postConstruct() {
        for (String institution : institutions) {
            stats.put(institution, new StatsHandler());
        }
    }

    public StatsHandler getHandler(String institution) {
        // Returns null for any institution not in the injected list, so callers must handle that
        // case.
        return stats.get(institution);
    }
}
