package edu.byu.hbll.neon;

import java.util.ArrayList;
import java.util.List;

/**
 * A client of the document source with direct content access.
 * 
 * A direct client is used as part of the Neon workflow and can be replaced by a class implementing
 * this interface and providing it to Neon via dependency injection or the
 * {@link NeonConfiguration}.
 * 
 * 
 */
public interface DirectClient extends NeonConfigurable {

	/**
	 * Gets the {@link SourceDocument} with the given id.
	 * 
	 * @param id
	 *            of the {@link SourceDocument} to get
	 * @return the {@link SourceDocument} with the given id or {@code null} if it cannot be found
	 * @throws Exception
	 *             if an unrecoverable exception occurs
	 */
	SourceDocument get(String id) throws Exception;

	/**
	 * Gets the {@link SourceDocument}s with the given ids.
	 * 
	 * @param ids
	 *            of the {@link SourceDocument}s to get
	 * @return the {@link SourceDocument}s with the given ids or {@code null} if they cannot be
	 *         found
	 * @throws Exception
	 *             if an unrecoverable exception occurs
	 */
	default List<SourceDocument> get(List<String> ids) throws Exception {
		// Calls get(id) once per id, so results keep the order of ids. An id that cannot be found
		// adds a null entry rather than being dropped, so the sizes match. Any exception aborts
		// the whole batch.
		List<SourceDocument> items = new ArrayList<>();
		for (String id : ids) {
			items.add(get(id));
		}
		return items;
	}

}
