package edu.byu.hbll.illgenerator;

import edu.byu.hbll.illgenerator.config.Configuration;
import edu.byu.hbll.illgenerator.exception.InsufficientParamsException;
import edu.byu.hbll.illgenerator.exception.InvalidISBNException;
import edu.byu.hbll.illgenerator.exception.InvalidISSNException;

import java.io.FileNotFoundException;
import java.net.URI;
import java.net.URISyntaxException;

public class App {

    private static URI illLink;

    /**
     * Entry point that sets up sample book params and a builder, then prints the ILLiad link it
     * builds from config/config.yaml; the args array is not read.
     */
    public static void main(final String[] args)
            throws URISyntaxException, InsufficientParamsException, InvalidISBNException, InvalidISSNException,
            FileNotFoundException {
        String institution = "ldsbc";

        OpenUrlParams params = new OpenUrlParams();
        params.setTitle("Testing");
        params.setEdition("Testing");
        params.setType("book");

        OpenUrlLinkBuilder builder = new OpenUrlLinkBuilder();
        illLink = builder.buildIlliadLink(institution, params, Configuration.getInstance().getConfig());

        System.out.println(illLink);
    }

}
