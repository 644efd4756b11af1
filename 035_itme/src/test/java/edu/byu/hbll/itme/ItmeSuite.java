package edu.byu.hbll.itme;

import org.junit.runner.RunWith;

/** The suite of src/test/resources/itme.yml, run by ItmeTestRun. */
@RunWith(Itme.class)
@ItmeConfig("src/test/resources/itme.yml")
public class ItmeSuite {}
