/*
 * JAXB wrapper that exposes a list of StatisticRepresentation entries as the "statistics" element
 * and stores the given list as is.
 */
package edu.byu.hbll.dacapo.common.statistics;

import java.util.List;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;

public class StatisticsRepresentation {

    @XmlElement(nillable = true)
    @Getter
    private List<StatisticRepresentation> statistics;

    // Required by JAXB
    private StatisticsRepresentation() {}

    public StatisticsRepresentation(List<StatisticRepresentation> statistics) {
        this.statistics = statistics;
    }
}
