package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.common.db.parser.SS3Parser;
import edu.bu.signstream.common.db.parser.SignBankParser;
import edu.bu.signstream.common.db.parser.SignBankWriter;
import edu.bu.signstream.common.files.FilesLocation;
import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.common.util.ErrorMessages;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingSchemeCollection;
import edu.bu.signstream.common.util.vo.ss3.db.SS3DatabaseCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapesImageManager_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationsImageManager_XYZ;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.grepresentation.view.mediaControl.MediaToolBar;
import edu.bu.signstream.media.MediaPlayer;
import edu.bu.signstream.media.gstreamer.GstMediaPlayer;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.io.File;

/**
 * Static access point to the objects shared by the whole application: the main window, the media
 * player and its controls, the loaded collection and coding scheme, the shared dialogs and
 * managers. Every shared object except the main window and the media toolbar is created on its
 * first request and kept for the rest of the run.
 */
public class SS3Singleton {

	/**
	 * Null until the main window registers itself; nothing here creates it.
	 */
	private static SS3SignStreamApplication application = null;
	private static ErrorMessages errorMessages = null;
	private static ApplicationStateController stateController = null;
	/**
	 * Never created without a segment panel, since the toolbar is built for one.
	 */
	private static MediaToolBar mediaToolBar = null;
	private static MediaPlayer mediaPlayer = null;
	private static VideoControlManager videoControlManager = null;
	private static Manager manager = null;
	private static FilesLocation filesLocation = null;
	private static LocationConfig locationConfig = null;
	private static SignBankParser signBankParser = null;
	private static SignBankWriter signBankWriter = null;
	private static NonManuelFieldDialogs nonManuelFieldDialogs = null;
	private static NonManuelFieldDialogs_XYZ nonManuelFieldDialogs_XYZ = null;
	private static HandShapesImageManager_XYZ handShapesImageManager = null;
	private static OrientationsImageManager_XYZ orientationsImageManager = null;
	private static SS3CodingSchemeCollection codingSchemeCollection = null;
	private static SS3DatabaseCollection databaseCollection = null;

	/** Range of the loaded video(s); null until a macro unit with video is loaded. */
	private static TimeRange videoTimeRange = null;
	/** Range of the loaded audio(s); null when the macro unit has no audio. */
	private static TimeRange audioTimeRange = null;

	/**
	 * No instances; everything is static.
	 */
	private SS3Singleton() {
	}

	/**
	 * Registers the main window. Called once by its constructor, after the segment panel exists.
	 */
	public static void loadSignStreamApplication(SS3SignStreamApplication app) {
		application = app;
	}

	public static SS3SignStreamApplication getSignStreamApplication() {
		return application;
	}

	/**
	 * The lazy getters are synchronized so that callers racing on first use still share a single
	 * instance.
	 */
	public static synchronized ErrorMessages getErrorMessages() {
		if (errorMessages == null)
			errorMessages = new ErrorMessages();
		return errorMessages;
	}

	/**
	 * @return holder of the "collection has unsaved changes" flag
	 */
	public static synchronized ApplicationStateController getApplicationStateController() {
		if (stateController == null)
			stateController = new ApplicationStateController();
		return stateController;
	}

	/**
	 * Replaces any toolbar registered before; getMediaToolBar(panel) then returns this one.
	 */
	public static void setMediaToolBar(MediaToolBar toolBar) {
		mediaToolBar = toolBar;
	}

	/**
	 * @return the media toolbar registered by the segment panel, or null before it exists
	 */
	public static MediaToolBar getMediaToolBar() {
		return mediaToolBar;
	}

	/**
	 * Returns the registered media toolbar. When none is registered yet and a panel is given, a
	 * toolbar is built for that panel and registered; with a null panel this is the same as
	 * {@link #getMediaToolBar()}.
	 */
	public static MediaToolBar getMediaToolBar(SignStreamSegmentPanel segmentPanel) {
		// Once registered, the toolbar is returned for any later panel, including a different one.
		if (mediaToolBar == null && segmentPanel != null)
			mediaToolBar = new MediaToolBar(segmentPanel);
		return mediaToolBar;
	}

	/**
	 * @return the one media player of the application (a GStreamer player, which several callers
	 *         cast to)
	 */
	public static synchronized MediaPlayer getMediaPlayer() {
		if (mediaPlayer == null)
			mediaPlayer = new GstMediaPlayer();
		return mediaPlayer;
	}

	/**
	 * @return the range of the loaded video, or the absolute range while no video range is set,
	 *         so that callers can always convert times
	 */
	public static TimeRange getVideoTimeRange() {
		// Callers that need to know whether a video range is set use getRealVideoTimeRange, since
		// ABSOLUTE hides the difference.
		return videoTimeRange != null ? videoTimeRange : TimeRange.ABSOLUTE;
	}

	/**
	 * @return the range of the loaded video as set, or null while none is set
	 */
	public static TimeRange getRealVideoTimeRange() {
		return videoTimeRange;
	}

	public static void setVideoTimeRange(TimeRange range) {
		// Passing null clears the range; getVideoTimeRange then falls back to ABSOLUTE.
		videoTimeRange = range;
	}

	/**
	 * @return the range of the loaded audio, or null when there is none
	 */
	public static TimeRange getAudioTimeRange() {
		return audioTimeRange;
	}

	public static void setAudioTimeRange(TimeRange range) {
		audioTimeRange = range;
	}

	/**
	 * @return holder of the movie controller, slider, zoomer and video control panels
	 */
	public static synchronized VideoControlManager getVideoControlManager() {
		if (videoControlManager == null)
			videoControlManager = new VideoControlManager();
		return videoControlManager;
	}

	/**
	 * @return holder of the participant and annotator libraries and of the request handler
	 */
	public static synchronized Manager getManager() {
		if (manager == null)
			manager = new Manager();
		return manager;
	}

	public static synchronized FilesLocation getFilesLocation() {
		if (filesLocation == null)
			filesLocation = new FilesLocation();
		return filesLocation;
	}

	public static synchronized LocationConfig getLocationConfig() {
		if (locationConfig == null) {
			locationConfig = new LocationConfig();
			// Filled only once, from the default scheme current at first request; a later scheme
			// change leaves the location types as they were. The nested getter takes the same
			// class lock, which Java allows re-entrantly.
			LocationType.addLocationTypes(locationConfig, getSS3CodingSchemeCollection().getDefaultCodingScheme());
		}
		return locationConfig;
	}

	public static synchronized SignBankParser getSignBankParser() {
		if (signBankParser == null)
			signBankParser = new SignBankParser();
		return signBankParser;
	}

	public static synchronized SignBankWriter getSignBankWriter() {
		if (signBankWriter == null)
			signBankWriter = new SignBankWriter();
		return signBankWriter;
	}

	/**
	 * @return the shared gloss and non-manual popup menus and dialogs (IPA keyboard,
	 *         morphological/phonological info dialog)
	 */
	public static synchronized NonManuelFieldDialogs getNonManuelFieldDialogs() {
		if (nonManuelFieldDialogs == null)
			nonManuelFieldDialogs = new NonManuelFieldDialogs();
		return nonManuelFieldDialogs;
	}

	/**
	 * @return the shared gesture popup menu and gesture info dialog holder
	 */
	public static synchronized NonManuelFieldDialogs_XYZ getNonManuelFieldDialogs_XYZ() {
		if (nonManuelFieldDialogs_XYZ == null)
			nonManuelFieldDialogs_XYZ = new NonManuelFieldDialogs_XYZ();
		return nonManuelFieldDialogs_XYZ;
	}

	/**
	 * Hand-shape images are the same for every track, so this returns the same cache as
	 * {@link #getHandShapesImageManager_XYZ()}.
	 */
	public static HandShapesImageManager_XYZ getHandShapesImageManager() {
		return getHandShapesImageManager_XYZ();
	}

	public static synchronized HandShapesImageManager_XYZ getHandShapesImageManager_XYZ() {
		if (handShapesImageManager == null)
			handShapesImageManager = new HandShapesImageManager_XYZ();
		return handShapesImageManager;
	}

	public static synchronized OrientationsImageManager_XYZ getOrientationsImageManager_XYZ() {
		if (orientationsImageManager == null)
			orientationsImageManager = new OrientationsImageManager_XYZ();
		return orientationsImageManager;
	}

	/**
	 * @return the coding scheme collection; its default scheme is the one the segment panel
	 *         loaded last (the shipped default merged with the loaded macro unit's local scheme).
	 *         Until a macro unit is loaded, the shipped default scheme (defCodingScheme.xml in the
	 *         XML folder) is read on request.
	 */
	public static synchronized SS3CodingSchemeCollection getSS3CodingSchemeCollection() {
		if (codingSchemeCollection == null)
			codingSchemeCollection = new SS3CodingSchemeCollection();
		// Checked on every call, not only at creation, so whenever the collection has no default
		// scheme the shipped file is read again. The parse runs under the class lock, so the other
		// synchronized getters wait meanwhile.
		if (codingSchemeCollection.getDefaultCodingScheme() == null)
			codingSchemeCollection.loadDefaultCodingScheme(new SS3Parser().parseSS3CodingScheme(
					SS3Resources.xmlPath + File.separator + "defCodingScheme.xml"));
		return codingSchemeCollection;
	}

	/**
	 * @return the macro units of the open collection
	 */
	public static synchronized SS3DatabaseCollection getSS3DatabaseCollection() {
		if (databaseCollection == null)
			databaseCollection = new SS3DatabaseCollection();
		return databaseCollection;
	}
}
