package edu.byu.hbll.borg.record.green;

import edu.byu.hbll.marcholdings.Holding;

/** One end of a {@link MarcHoldingSpan}: a MARC holding (volume, issue, dates) as 042 parses it. */
public class MarcHoldingEdge extends Holding {
  private static final long serialVersionUID = 1L;

  @Override
  public MarcHoldingEdge clone() {
    return (MarcHoldingEdge) super.clone();
  }
}
