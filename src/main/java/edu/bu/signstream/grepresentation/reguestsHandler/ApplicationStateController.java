package edu.bu.signstream.grepresentation.reguestsHandler;

/**
 * Keeps the state of the open collection that the main window needs to decide whether to ask
 * "Do you want to save the changes you made to Collection?": every edit marks the collection
 * updated, a save, a new or an opened collection clears the mark.
 */
public class ApplicationStateController {

	/**
	 * Starts false, so nothing prompts for a save until the first edit sets it.
	 */
	private boolean loadedCollectionUpdated = false;

	/**
	 * @return true when the open collection has changes that have not been saved
	 */
	public boolean isLoadedCollectionUpdated() {
		return loadedCollectionUpdated;
	}

	public void setLoadedCollectionUpdated(boolean updated) {
		this.loadedCollectionUpdated = updated;
	}
}
