/*
 * Checks an OpenUrlParams before a link is built. Two methods throw InsufficientParamsException
 * when the title or type is null. The other two run the Apache Commons ISBN or ISSN routine, skip
 * a null value and throw on a failed check. The only state is the two validator objects, so one
 * instance can be reused across calls.
 */
package edu.byu.hbll.illgenerator.validate;

import edu.byu.hbll.illgenerator.OpenUrlParams;
import edu.byu.hbll.illgenerator.exception.InsufficientParamsException;
import edu.byu.hbll.illgenerator.exception.InvalidISBNException;
import edu.byu.hbll.illgenerator.exception.InvalidISSNException;

import org.apache.commons.validator.routines.ISBNValidator;
import org.apache.commons.validator.routines.ISSNValidator;

public class ParamValidator {

    // validators used to check params
    private ISBNValidator isbnValidator = new ISBNValidator();
    private ISSNValidator issnValidator = new ISSNValidator();

    public void ensureTitleParams(final OpenUrlParams params) throws InsufficientParamsException {
        // Only null is rejected, so an empty or blank title passes.
        if (params.getTitle() == null) {
            throw new InsufficientParamsException("No 'title' passed in with params.");
        }
    }

    public void ensureTypeParams(final OpenUrlParams params) throws InsufficientParamsException {
        if (params.getType() == null) {
            throw new InsufficientParamsException("No 'type' passed in with params.");
        }
    }

    /**
     * Performs validation on the ISBN.
     * 
     * @throws InvalidISBNException
     */
    public void validateISBN(final OpenUrlParams params) throws InvalidISBNException {
        // A null ISBN counts as acceptable, because the field is optional and OpenUrlLinkBuilder
        // only adds rft.isbn when it is set.
        if (params.getIsbn() == null) {
            return;
        }
        // ISBNValidator accepts both the 10-digit and 13-digit forms, and the stored value is only
        // checked, never reformatted.
        if (!isbnValidator.isValid(params.getIsbn())) {
            throw new InvalidISBNException("The ISBN given is not valid");
        }
    }

    /**
     * Performs validation on the ISSN.
     * 
     * @throws InvalidISSNException
     */
    public void validateISSN(final OpenUrlParams params) throws InvalidISSNException {
        if (params.getIssn() == null) {
            return;
        }
        if (!issnValidator.isValid(params.getIssn())) {
            throw new InvalidISSNException("The ISSN given is not valid");
        }
    }
}
