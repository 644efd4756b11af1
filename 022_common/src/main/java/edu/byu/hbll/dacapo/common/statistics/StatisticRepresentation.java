/*
 * Converts a Statistic to and from a JAXB-serialisable form by copying its period and count. The
 * private constructor exists for JAXB unmarshalling.
 */
package edu.byu.hbll.dacapo.common.statistics;

import javax.xml.bind.annotation.XmlElement;

import lombok.Getter;

public class StatisticRepresentation {

    @XmlElement(nillable = true)
    @Getter
    private String period;

    @XmlElement(nillable = true)
    @Getter
    private int value = 0;

    // Required by JAXB
    private StatisticRepresentation() {}

    public StatisticRepresentation(Statistic statistic) {
        period = statistic.getPeriod();
        value = statistic.getValue();
    }

    public Statistic toModel() {
        Statistic model = new Statistic();
        model.setPeriod(period);
        model.setValue(value);

        return model;
    }
}
