package edu.byu.hbll.dacapo.client.model;

import lombok.Data;

/** The number of transactions in a period (the whole range when not aggregated). */
@Data
public class Statistics {
  private String period;
  private int value;
}
