/*
 * Turns a group of source documents into a result that copies the id and document of the first one
 * unchanged; any others are ignored.
 */
package edu.byu.hbll.neon.impl;

import edu.byu.hbll.neon.Processor;
import edu.byu.hbll.neon.ResultDocument;
import edu.byu.hbll.neon.SourceDocument;
import edu.byu.hbll.neon.SourceDocuments;

public class PassthroughProcessor implements Processor {

  @Override
  public ResultDocument process(SourceDocuments sourceDocuments) {

    SourceDocument sourceDocument = sourceDocuments.getFirst();

    ResultDocument result =
        new ResultDocument(sourceDocument.getId(), sourceDocument.getDocument());

    return result;
  }
}
