package edu.byu.hbll.byuws.model.identity.personsummary;

import edu.byu.hbll.byuws.client.model.identity.PersonSummaryNames;

/** The names of a person summary (complete and preferred name). */
@SuppressWarnings("deprecation")
public class Names extends PersonSummaryNames {}
