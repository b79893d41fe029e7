package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.common.db.parser.SS3Parser;
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;

/**
 * Holds the participant and annotator libraries last read from the XML repository (each one
 * merged from a global and a local file) and the request handler that turns a macro unit's
 * model into the utterance view.
 */
public class Manager {

	/**
	 * Both null until their first load; each load replaces the kept library rather than adding to
	 * it.
	 */
	private ParticipantsLibrary participantsLibrary = null;
	private ParticipantsLibrary annotatorsLibrary = null;
	/**
	 * Created with the Manager and never replaced, so all callers share one handler.
	 */
	private final RequestHandler requestHandler = new RequestHandler();

	/**
	 * Reads the participants library again from its global and local files and keeps it.
	 */
	public void loadParticipantsLibrary(String globalFile, String localFile) {
		// A fresh parser for each load; its result, null included, overwrites the previous
		// library.
		participantsLibrary = new SS3Parser().parseParticipantsLibrary(globalFile, localFile);
	}

	/**
	 * Reads the annotators library again from its global and local files and keeps it.
	 */
	public void loadAnnotatorsLibrary(String globalFile, String localFile) {
		annotatorsLibrary = new SS3Parser().parseAnnotatorsLibrary(globalFile, localFile);
	}

	/**
	 * @return the library read by the last {@link #loadParticipantsLibrary}, or null before
	 */
	public ParticipantsLibrary getLoadedParticipantsLibrary() {
		return participantsLibrary;
	}

	/**
	 * @return the library read by the last {@link #loadAnnotatorsLibrary}, or null before
	 */
	public ParticipantsLibrary getLoadedAnnotatorsLibrary() {
		return annotatorsLibrary;
	}

	/**
	 * @return the request handler; callers {@code init} it with the segment panel before use
	 */
	public RequestHandler getRequestHandler() {
		return requestHandler;
	}
}
