package edu.byu.hbll.dacapo.common.statistics;

import lombok.Data;

/** A count of transactions in one period of an aggregation (e.g. period "2024-01", value 12). */
@Data
public class Statistic {
  private String period;
  private int value;
}
