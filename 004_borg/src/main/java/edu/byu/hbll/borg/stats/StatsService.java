package edu.byu.hbll.borg.stats;

import java.util.Map;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.web.bind.annotation.GetMapping;
import org.springframework.web.bind.annotation.PathVariable;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RestController;

@RestController
@RequestMapping("{institution}/stats")
public class StatsService {
    @Autowired
    Stats stats;

    /**
     * The institution path segment must exactly match a configured institution name, because the
     * handler is found by map lookup.
     */
    @GetMapping(produces = "application/json")
    public Map<String, StatsHandler.Data> getStats(@PathVariable String institution) {
        return stats.getHandler(institution).snapshot();
    }

}
