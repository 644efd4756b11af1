/*
 * Serves GET requests on {institution}/stats as JSON, returning that institution's per-task
 * statistics snapshot from the shared Stats registry.
 */
package edu.byu.hbll.borg.stats;

import java.util.Map;
import java.util.Optional;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.http.HttpStatus;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;
import org.springframework.web.server.ResponseStatusException;

@RestController
@RequestMapping("{institution}/stats")
public class StatsService {
    @Autowired
    Stats stats;

    @GetMapping(produces = "application/json")
    public Map<String, StatsHandler.Data> getStats(@PathVariable String institution) {
        // An unknown institution gives a null handler, which becomes a 404 response; otherwise the
        // result is a map sorted by task name.
        return Optional.ofNullable(stats.getHandler(institution))
                .orElseThrow(() -> new ResponseStatusException(HttpStatus.NOT_FOUND))
                .snapshot();
    }

}
