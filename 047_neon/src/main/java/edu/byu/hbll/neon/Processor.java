package edu.byu.hbll.neon;

/**
 * A processor of document dependencies.
 * 
 * A processor is used as part of the Neon workflow and can be replaced by a class implementing this
 * interface and providing it to Neon via dependency injection or the {@link NeonConfiguration}.
 * 
 * 
 */
public interface Processor extends NeonConfigurable {

	/**
	 * Processes the given {@link SourceDocuments} and returns a {@link ResultDocument}.
	 * 
	 * @param sourceDocuments
	 *            to process
	 * @return the result of processing
	 */
	ResultDocument process(SourceDocuments sourceDocuments);

}
