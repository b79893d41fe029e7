/*
 * Stores short warning texts under string keys and shows them in Swing windows that are built once
 * and then reused. The constructor fills a per-instance table from the public key constants.
 * showErrorMessage looks up a key and, on its first successful lookup, builds a modal dialog with
 * four labels and an OK button; it then puts the four stored lines into those labels and shows the
 * dialog near a view of the application window. showSaveCollectionErrorMessage follows the same
 * build-once pattern for a popup menu. The popup shows lines passed in by the caller, with a fixed
 * list of collection naming rules beneath them. The dialog, popup and labels belong to one
 * instance, so reuse happens only within that instance.
 */
package edu.bu.signstream.common.util;

import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Dimension;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.util.Hashtable;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JPopupMenu;
import javax.swing.SwingUtilities;

/**
 * Class that shows an error message.
 */


public class ErrorMessages
{
	/**
	 * Message keys. Callers pass one of these constants to showErrorMessage, and the constructor
	 * stores each text under the same constant. Lookup compares the strings exactly. A key with no
	 * entry in the table makes showErrorMessage return without showing anything. The fields are
	 * not final, so the table uses whatever values they hold when an instance is constructed;
	 * changing one later does not move its entry.
	 */
	public static String EVENT_START_TIME_PRECEDE_END_TIME  = "0";
	public static String EVENT_END_TIME_FOLLOW_START_TIME   = "1";
	public static String CHAINS_CANNOT_OVERLAP				= "2";
	public static String GLOSS_CHAINS_CANNOT_OVERLAP		= "5";

	
	/**
	 * Keys for utterance boundaries checked against the movie's start and end. The constructor
	 * stores identical wording under both keys.
	 */
	public static String UTTERANCE_START_BEFORE_MOVIE_START = "6";	
	public static String UTTERANCE_END_AFTER_MOVIE_END      = "7";
	/**
	 * Keys for an utterance boundary checked against the events in its dependent segment tiers.
	 * The start key covers the start time and the end key covers the end time.
	 */
	public static String UTTERANCE_MAXIMAL_START_TIME		= "8";
	public static String UTTERANCE_MINIMAL_END_TIME			= "9";
	
	/**
	 * Because keys are compared as strings, "05" is a different key from "5", so the gesture and
	 * gloss overlap texts stay separate entries.
	 */
	public static String GESTURE_CHAINS_CANNOT_OVERLAP		= "05";	
	/**
	 * Keys for rejected start-boundary moves among onset, initial hold, value, final hold and
	 * offset. Each entry's text states which phase must start before which.
	 */
	public static String SET_START_INITIAL_HOLD_CANT_DELETE_ONSET = "11";
	public static String SET_START_VALUE__CANT_DELETE_INITIAL_HOLD = "12";
	public static String SET_START_VALUE_CANT_DELETE_ONSET = "13";
	public static String SET_START_FINAL_HOLD_CANT_DELETE_VALUE = "14";
	public static String SET_START_OFFSET_CANT_DELETE_VALUE = "15";
	public static String SET_START_OFFSET_CANT_DELETE_FINAL_HOLD = "16";


	
	/**
	 * Three-digit start-boundary keys for the gesture phases: preparation, pre-stroke hold, value,
	 * post-stroke hold, retraction and relaxed. Their texts follow the same pattern as the
	 * two-digit series above.
	 */
	public static String SET_START_PRESTROKE_HOLD_CANT_DELETE_PREPARATION   = "111";
	public static String SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD        = "112";
	public static String SET_START_VALUE_CANT_DELETE_PREPARATION            = "113";
	public static String SET_START_POSTSTROKE_HOLD_CANT_DELETE_VALUE        = "114";
	public static String SET_START_RETRACTION_CANT_DELETE_VALUE             = "115";
	public static String SET_START_RETRACTION_CANT_DELETE_POSTSTROKE_HOLD  = "116";
	public static String SET_START_RELAXED_CANT_DELETE_VALUE                = "117";
	public static String SET_START_RELAXED_CANT_DELETE_POSTSTROKE_HOLD     = "118";
	public static String SET_START_RELAXED_CANT_DELETE_RETRACTION           = "119";
	

	/**
	 * End-boundary keys for the onset/hold/value/offset phases. Each text states which phase must
	 * end before which.
	 */
	public static String SET_END_ONSET_CANT_DELETE_INITIAL_HOLD = "17";
	public static String SET_END_INITIAL_HOLD_CANT_DELETE_VALUE = "18";
	public static String SET_END_ONSET_CANT_DELETE_VALUE        = "19";
	public static String SET_END_VALUE_CANT_DELETE_FINAL_HOLD   = "20";
	public static String SET_END_VALUE_CANT_DELETE_OFFSET       = "21";
	public static String SET_END_FINAL_HOLD_CANT_DELETE_OFFSET  = "22";

	
	
	/**
	 * Three-digit end-boundary keys for the gesture phases, matching the start series above but
	 * for end times.
	 */
	public static String SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD = "217";
	public static String SET_END_PREPARATION_CANT_DELETE_VALUE = "218";
	public static String SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE = "219";
	public static String SET_END_VALUE_CANT_DELETE_POSTSTROKE_HOLD = "220";
	public static String SET_END_VALUE_CANT_DELETE_RETRACTION = "221";
	public static String SET_END_VALUE_CANT_DELETE_RELAXED = "222";
	public static String SET_END_POSTSTROKE_HOLD_CANT_DELETE_RETRACTION  = "223";
	public static String SET_END_POSTSTROKE_HOLD_CANT_DELETE_RELAXED  = "224";
	public static String SET_END_RETRACTION_CANT_DELETE_RELAXED  = "225";

	

	/**
	 * Keys used when a hold cannot be added around an adjacent phase's boundary. The three-digit
	 * keys below are the gesture-phase versions.
	 */
	public static String ADD_FINAL_HOLD_CANT_ADJUST_OFFSET = "23";
	public static String ADD_INITIAL_HOLD_CANT_ADJUST_ONSET = "24";
	
	
	public static String ADD_POSTSTROKE_HOLD_CANT_ADJUST_RETRACTION = "323";
	public static String ADD_POSTSTROKE_HOLD_CANT_ADJUST_RELAXED = "324";
	public static String ADD_PRESTROKE_HOLD_CANT_ADJUST_PREPARATION = "325";

	
	public static String CANT_CREATE_GLOSS_WRONG_ORDER     = "25";
	public static String SELECT_VALID_VIDEO_FILE            = "26";
	
	public static String CANT_CREATE_GESTURE_WRONG_ORDER     = "425";

	
	public static String CANT_LOCK_GLOSSES                  = "27";
	public static String CANT_LOCK_GESTURES	                = "27";

	
	public static String UNLOCK_GLOSS_PHON_ALIGNMENTS       = "28";
	public static String UNLOCK_RIGHT_LEFT_HAND_ALIGNMENTS  = "29";
	
	public static String UNLOCK_GESTURE_PHON_ALIGNMENTS       = "528";
	public static String UNLOCK_GESTURE_RIGHT_LEFT_HAND_ALIGNMENTS  = "529";

	public static String FUNCTIONALITY_NOT_YET_IMPLEMENTED  = "30";
	public static String EVENT_NOT_SELECTED		= "31";
	public static String CANT_EDIT_NON_SEGMENT_TIER         = "32";
	public static String CANT_SELECT_DISPLAY_TIME_PERIOD    = "33";
		
	/**
	 * Keys for handshape and orientation selection on one-frame and two-handed glosses. The 63x
	 * and 64x keys below are the gesture versions.
	 */
	public static String SET_ONE_FRAME_GLOSS_DIFF_HANDSHAPES= "34";
	public static String SELECT_HANDSHAPES_MULTIPLE 		= "35";
	public static String SELECT_HANDSHAPES_EXACTLY_ONE		= "36";
	public static String CANT_SET_DIF_START_END_ONE_FRAME   = "37";
	public static String CANT_EDIT_NON_TEMPORAL_PARTITION   = "38";
	public static String SET_ONE_FRAME_GESTURE_DIFF_HANDSHAPES= "634";
	public static String SELECT_GESTURE_HANDSHAPES_MULTIPLE = "635";
	public static String SELECT_GESTURE_HANDSHAPES_EXACTLY_ONE = "636";
	public static String GESTURE_CANT_SET_DIF_START_END_ONE_FRAME   = "637";
	public static String GESTURE_SELECT_HANDSHAPES_ORIENTATIONS   = "639";
	public static String GESTURE_EMPTY_HANDSHAPES_ORIENTATIONS   = "640";
	public static String GESTURE_CANNOT_SELECT_ONLY_NONE   = "641";
	
	public static String GLOSS_EMPTY_HANDSHAPES_ORIENTATIONS   = "40";
	
	/**
	 * Keys for text-entry and collection checks, and for apex bounds on gestures.
	 */
	public static String TEXT_CONTAINS_SEGMENT_TIER_SEPARATOR = "50";
	public static String ADD_DUPLICATE_ANNOTATOR     = "51";
	public static String APEX_EXTENDS_PAST_GESTURE = "752";
	
	public static String GESTURE_APEX_BOUNDS = "753";


	
	
	
	/**
	 * One label per message line, reused by every showErrorMessage call. The dialog's layout holds
	 * these exact objects. Each call therefore changes their text rather than replacing them; new
	 * label objects would not appear in the dialog.
	 */
	private JLabel msgLabel1 = new JLabel();
	private JLabel msgLabel2 = new JLabel();
	private JLabel msgLabel3 = new JLabel();
	private JLabel msgLabel4 = new JLabel();
	
	
	/**
	 * Null until the first showErrorMessage call whose key is found. It is then kept for all later
	 * calls on this instance.
	 */
	private JDialog dialog = null;
	/**
	 * Maps a key constant to its display lines. Hashtable does not accept null, so passing a null
	 * key to get throws NullPointerException rather than returning null.
	 */
	Hashtable<String, String[]> messages = new Hashtable<>();
	
	/**
	 * Fills the table for this instance. Every entry is a four-element array because
	 * showErrorMessage reads indices 0 to 3 with no length check. Shorter texts are padded with
	 * empty strings, which show as blank label rows.
	 */
	public ErrorMessages()
	{

		String[] glossChainsCannotOverlap = 
		{
				"Warning: The gloss chain cannot overlap",
				"with another gloss chain. You must",
				"adjust the boundaries of the adjacent",
				"gloss chain and then try again."
		};
	 		
		messages.put(GLOSS_CHAINS_CANNOT_OVERLAP, glossChainsCannotOverlap); 		
		
		
		String[] gestureChainsCannotOverlap = 
		{
			"Warning: The gesture chain cannot overlap",
			"with another gesture chain. You must",
			"adjust the boundaries of the adjacent",
			"gesture chain and then try again."				
		};
		messages.put(GESTURE_CHAINS_CANNOT_OVERLAP, gestureChainsCannotOverlap);		
		
	
		String[] chainsCannotOverlap = 
		{
				"Warning: The events chain cannot overlap",
				"with another events chain. You must",
				"adjust the boundaries of the adjacent",
				"events chain and then try again."
		};
    	messages.put(CHAINS_CANNOT_OVERLAP, chainsCannotOverlap); 
    
    	String[] eventStartTimePrecedeEndTime = 
		{
				"Warning: The event's start time ",
				"must precede the event's end time. ",
				"You must manually adjust that ",
				"end time and then try again. "
		};

    	messages.put(EVENT_START_TIME_PRECEDE_END_TIME, eventStartTimePrecedeEndTime);		

		String[] eventEndTimeFollowsStartTime = 
		{
				"Warning: The event's end time ",
				"cannot be earlier than its start time.",
				"You must manually adjust that ",
				"start time and then try again. "
		};

		messages.put(EVENT_END_TIME_FOLLOW_START_TIME, eventEndTimeFollowsStartTime);	
		
		// The start key gets this array. An array with the same lines is stored under the end key
		// just below, so both violations show the same wording.
		String[] utteranceStartBeforeMovieStart = 
		{
				"Warning: The utterance cannot extend beyond ",
				"the start or end time of the movie.",
				"You must adjust the boundary of the ",
				"utterance and then try again."
		};

		messages.put(UTTERANCE_START_BEFORE_MOVIE_START, utteranceStartBeforeMovieStart);	
			

		//UTTERANCE_END_AFTER_MOVIE_END
		String[] utteranceEndAfterMovieEnd = 
		{
				"Warning: The utterance cannot extend beyond ",
				"the start or end time of the movie.",
				"You must adjust the boundary of the ",
				"utterance and then try again."
		};

		messages.put(UTTERANCE_END_AFTER_MOVIE_END, utteranceEndAfterMovieEnd);	
		
		
		String[] utteranceMaximalStartTime=
		{
				"Warning: The utterance start time cannot come after ",
				"any start time of any manual/nonmanual/translation event ",
				"contained in any of its dependent segment tiers. ",
				"Delete and/or shorten any events necessary and try again. "
		};

		messages.put(UTTERANCE_MAXIMAL_START_TIME, utteranceMaximalStartTime);			
		
		
		String[] utteranceMinimalEndTime=
		{
				"Warning: The utterance end time cannot come before ",
				"any end time of any manual/nonmanual/translation event ",
				"contained in any of its dependent segment tiers. ",
				"Delete and/or shorten any events necessary and try again. "
		};

		messages.put(UTTERANCE_MINIMAL_END_TIME, utteranceMinimalEndTime);		
		
		
		// The trailing empty string pads this three-line text to the four entries that
		// showErrorMessage reads.
		String[] setStartInitialHoldCantDeleteOnset=
		{
				"Warning: The onset must start",
				"before the initial hold starts.",
				"Please modify the onset and try again.",
				""
		};
		
		messages.put(SET_START_INITIAL_HOLD_CANT_DELETE_ONSET, setStartInitialHoldCantDeleteOnset);			
		

		// Gesture version of the previous entry, keyed in the three-digit series. Preparation and
		// pre-stroke hold take the places of onset and initial hold.
		String[] setStartPrestrokelHoldCantDeletePreparation=
		{
			"Warning: The preparation must start",
			"before the prestroke hold starts.",
			"Please modify the preparation and try again.",
			""
		};

		messages.put(SET_START_PRESTROKE_HOLD_CANT_DELETE_PREPARATION, setStartPrestrokelHoldCantDeletePreparation);			
		
		String[] setStartValueCantDeleteInitialHold=
		{
				"Warning: The initial hold must start",
				"before the value starts. Please modify",
				"the initial hold and try again.",
				""
		};
		messages.put(SET_START_VALUE__CANT_DELETE_INITIAL_HOLD, setStartValueCantDeleteInitialHold);		

		String[] setStartValueCantDeletePrestrokeHold=
		{
			"Warning: The pre-stroke hold must start",
			"before the value starts. Please modify",
			"the pre-stroke hold and try again.",
			""
		};

		messages.put(SET_START_VALUE__CANT_DELETE_PRESTROKE_HOLD, setStartValueCantDeletePrestrokeHold);			
		
		
		String[] setStartValueCantDeleteOnset =
		{
			"Warning: The onset must start before",
			"the value starts.",
			"Please modify the onset and try again.",
			""
		};
		messages.put(SET_START_VALUE_CANT_DELETE_ONSET, setStartValueCantDeleteOnset);		
		
		
		String[] setStartValueCantDeletePreparation =
		{
			"Warning: The preparation must start before",
			"the value starts.",
			"Please modify the preparation and try again.",
			""
		};
		messages.put(SET_START_VALUE_CANT_DELETE_PREPARATION, setStartValueCantDeletePreparation);			
		
		

		String[] setStartFinalHoldCantDeleteValue =
    	{
			"Warning: The value must start",
			"before the final hold starts.",
			"Please modify the value and ",
			"try again."
    	};
		messages.put(SET_START_FINAL_HOLD_CANT_DELETE_VALUE, setStartFinalHoldCantDeleteValue);		
		
		

		String[] setStartPoststrokeHoldCantDeleteValue =
    	{
			"Warning: The value must start",
			"before the post-stroke hold starts.",
			"Please modify the value and ",
			"try again."
    	};
		messages.put(SET_START_POSTSTROKE_HOLD_CANT_DELETE_VALUE, setStartPoststrokeHoldCantDeleteValue);			

		
		
		
		String[] setStartOffsetCantDeleteValue =
    	{
			"Warning: The value must start",
			"before the offset starts.",
			"Please modify the value and ",
			"try again."
    	};
		messages.put(SET_START_OFFSET_CANT_DELETE_VALUE, setStartOffsetCantDeleteValue);		

		String[] setStartRetractionCantDeleteValue =
    	{
			"Warning: The value must start",
			"before the retraction starts.",
			"Please modify the value and ",
			"try again."
    	};
		messages.put(SET_START_RETRACTION_CANT_DELETE_VALUE, setStartRetractionCantDeleteValue);		

		
		
		
		String[] setStartOffsetCantDeleteFinalHold=
    	{
			"Warning: The final hold must start",
			"before the offset starts.",
			"Please modify the final hold and",
			"try again."
    	};
		messages.put(SET_START_OFFSET_CANT_DELETE_FINAL_HOLD, setStartOffsetCantDeleteFinalHold);			
		

		String[] setStartRetractionCantDeletePoststrokeHold=
    	{
			"Warning: The post-stroke hold must start",
			"before the retraction starts.",
			"Please modify the post-stroke hold and",
			"try again."
    	};
		messages.put(SET_START_RETRACTION_CANT_DELETE_POSTSTROKE_HOLD, setStartRetractionCantDeletePoststrokeHold);			

		
		
		String[] setStartRelaxedCantDeleteValue=
    	{
			"Warning: The value must start",
			"before the relaxed starts.",
			"Please modify the value and",
			"try again."
    	};
		messages.put(SET_START_RELAXED_CANT_DELETE_VALUE, setStartRelaxedCantDeleteValue);			
			
		String[] setStartRelaxedCantDeletePoststrokeHold=
	    	{
				"Warning: The post-stroke hold must start",
				"before the relaxed starts.",
				"Please modify the post-stroke hold and",
				"try again."
	    	};
		messages.put(SET_START_RELAXED_CANT_DELETE_POSTSTROKE_HOLD, setStartRelaxedCantDeletePoststrokeHold);			
			
		
		String[] setStartRelaxedCantDeleteRetraction=
		    	{
					"Warning: The retraction must start",
					"before the relaxed starts.",
					"Please modify the retraction and",
					"try again."
		    	};
		messages.put(SET_START_RELAXED_CANT_DELETE_RETRACTION, setStartRelaxedCantDeleteRetraction);			
		
		
		
		// End-boundary texts from here on. Some ask the user to modify the earlier phase and some
		// the later one, according to each message.
		String[] setEndOnsetCantDeleteInitialHold=
    	{
			"Warning: The onset must end before",
			"the initial hold ends.",
			"Please modify the initial hold and",
			"try again."
    	};		
		messages.put(SET_END_ONSET_CANT_DELETE_INITIAL_HOLD, setEndOnsetCantDeleteInitialHold);			
		
		

		String[] setEndPreparationCantDeletePrestrokeHold=
		{
			"Warning: The preparation must end before",
			"the pre-stroke hold ends.",
			"Please modify the pre-stroke hold and",
			"try again."
		};	
		
		messages.put(SET_END_PREPARATION_CANT_DELETE_PRESTROKE_HOLD, setEndPreparationCantDeletePrestrokeHold);			
		
		
		
		String[] setEndInitialHoldCantDeleteValue=
    	{
			"Warning: The initial hold must",
			"end before the value ends.",
			"Please modify the initial hold",
			"and try again."
    	};

		messages.put(SET_END_INITIAL_HOLD_CANT_DELETE_VALUE, setEndInitialHoldCantDeleteValue);			
		

		String[] setEndPrestrokeHoldCantDeleteValue =
		{
			"Warning: The pre-stroke hold must",
			"end before the value ends.",
			"Please modify the pre-stroke hold",
			"and try again."
		};

		messages.put(SET_END_PRESTROKE_HOLD_CANT_DELETE_VALUE, setEndPrestrokeHoldCantDeleteValue);			
		
		
		
		String[] setEndOnsetCantDeleteValue=
    	{
			"Warning: The onset must end before",
			"the value ends.",
			"Please modify the value and try again.",
			""
    	};		
		
		messages.put(SET_END_ONSET_CANT_DELETE_VALUE, setEndOnsetCantDeleteValue);		
		
		String[] setEndPreparationCantDeleteValue=
		{
			"Warning: The preparation must end before",
			"the value ends.",
			"Please modify the value and try again.",
			""
		};
		
		messages.put(SET_END_PREPARATION_CANT_DELETE_VALUE, setEndPreparationCantDeleteValue);			
		

		String[] setEndValueCantDeleteFinalHold=
    	{
			"Warning: The value must end before",
			"the final hold ends.",
			"Please modify the final hold and",
			"try again."
    	};
		
		messages.put(SET_END_VALUE_CANT_DELETE_FINAL_HOLD, setEndValueCantDeleteFinalHold);			
		
		
		
		
		String[] setEndValueCantDeletePoststrokeHold=
    	{
			"Warning: The value must end before",
			"the post-stroke hold ends.",
			"Please modify the post-stroke hold and",
			"try again."
    	};

		messages.put(SET_END_VALUE_CANT_DELETE_POSTSTROKE_HOLD, setEndValueCantDeletePoststrokeHold);			

		
		String[] setEndValueCantDeleteOffset=
    	{
			"Warning: The value must end ",
			"before the offset ends.",
			"Please modify the offset and",
			"try again."
    	};

		messages.put(SET_END_VALUE_CANT_DELETE_OFFSET, setEndValueCantDeleteOffset);			
		
		String[] setEndValueCantDeleteRetraction=
		{
			"Warning: The value must end ",
			"before the retraction ends.",
			"Please modify the retraction and",
			"try again."
		};

		messages.put(SET_END_VALUE_CANT_DELETE_RETRACTION, setEndValueCantDeleteRetraction);			

		
		
		String[] setEndFinalHoldDeleteOffset=
    	{
			"Warning: The final hold must end",
			"before the offset ends.",
			"Please modify the offset and",
			"try again."
    	};
		
		
		messages.put(SET_END_FINAL_HOLD_CANT_DELETE_OFFSET, setEndFinalHoldDeleteOffset);	

		String[] setEndPoststrokeHoldDeleteRetraction=
	    	{
				"Warning: The post-stroke hold must end",
				"before the retraction ends.",
				"Please modify the retraction and",
				"try again."
	    	};
		
		
		messages.put(SET_END_POSTSTROKE_HOLD_CANT_DELETE_RETRACTION, setEndPoststrokeHoldDeleteRetraction);			
		
		
		String[] setEndValueDeleteRelaxed=
    	{
			"Warning: The value must end",
			"before the relaxed ends.",
			"Please modify the relaxed and",
			"try again."
    	};
		
		
		messages.put(SET_END_VALUE_CANT_DELETE_RELAXED, setEndValueDeleteRelaxed);			
		
		String[] setEndPoststrokeDeleteRelaxed=
    	{
				"Warning: The post-stroke hold must end",
				"before the relaxed ends.",
				"Please modify the relaxed and",
				"try again."
    	};
		
		messages.put(SET_END_POSTSTROKE_HOLD_CANT_DELETE_RELAXED, setEndPoststrokeDeleteRelaxed);			

		String[] setEndRetractionDeleteRelaxed=
	    	{
					"Warning: The retraction must end",
					"before the relaxed ends.",
					"Please modify the relaxed and",
					"try again."
	    	};
			
			messages.put(SET_END_RETRACTION_CANT_DELETE_RELAXED, setEndRetractionDeleteRelaxed);			

		
		
		// Texts for holds that cannot be added. The user is told to adjust the named phase's time
		// by hand.
		String[] addFinalHoldCantAdjustOffset =
    	{
			"Warning: The chained event's final hold",
			"object cannot be added to accommodate ",
			"offset's end time. You must manually adjust",
			"offset's end time and then try again."
    	};
		
		messages.put(ADD_FINAL_HOLD_CANT_ADJUST_OFFSET, addFinalHoldCantAdjustOffset);		
		

		String[] addPoststrokeHoldCantAdjustRetraction =
    	{
			"Warning: The chained event's post-stroke hold",
			"object cannot be added to accommodate ",
			"retraction's end time. You must manually adjust",
			"retraction's end time and then try again."
    	};
		messages.put(ADD_POSTSTROKE_HOLD_CANT_ADJUST_RETRACTION, addPoststrokeHoldCantAdjustRetraction);			

		
		String[] addPoststrokeHoldCantAdjustRelaxed =
	    	{
				"Warning: The chained event's post-stroke hold",
				"object cannot be added to accommodate ",
				"relaxed's end time. You must manually adjust",
				"relaxed's end time and then try again."
	    	};
		messages.put(ADD_POSTSTROKE_HOLD_CANT_ADJUST_RELAXED, addPoststrokeHoldCantAdjustRelaxed);			
		
		
		String[] addInitialHoldCantAdjustOnset =
		{
				"Warning: The entity's initial hold object",
				"cannot be added to accommodate onset's ",
				"start time. You must manually adjust onset's",
				"start time and then try again."
		};	
		messages.put(ADD_INITIAL_HOLD_CANT_ADJUST_ONSET, addInitialHoldCantAdjustOnset);		
		

		String[] addPrestrokeHoldCantAdjustPreparation =
		{
				"Warning: The entity's pre-stroke hold object",
				"cannot be added to accommodate preparation's ",
				"start time. You must manually adjust preparation's",
				"start time and then try again."
		};	
		messages.put(ADD_PRESTROKE_HOLD_CANT_ADJUST_PREPARATION, addPrestrokeHoldCantAdjustPreparation);		
		
		
		//CANT_CREATE_GLOSS_WRONG_ORDER     = "25";
		String[] cantCreateGlossWrongOrder= 
				{
					"Warning: Can't create gloss in that order.",
			    	"",
					"s",
			    	""
				}; 

		messages.put(CANT_CREATE_GLOSS_WRONG_ORDER, cantCreateGlossWrongOrder);		
		
		//CANT_CREATE_GESTURE_WRONG_ORDER     = "425";
		String[] cantCreateGestureWrongOrder= 
				{
					"Warning: Can't create gesture in that order.",
					"",
					"s",
					""
				}; 

		messages.put(CANT_CREATE_GESTURE_WRONG_ORDER, cantCreateGestureWrongOrder);

		//SELECT_VALID_VIDEO_FILE = "26";
		String[] selectValidVideoFile=
		{
			"Warning: Please select at least",
			"one valid and available video",
			"file and try again.",
			""
		};
		messages.put(SELECT_VALID_VIDEO_FILE, selectValidVideoFile);		
	
		//CANT_LOCK_GLOSSES                  = "27";
		String[] cantLockGlosses =
		{
			"Warning: This operation cannot be completed",
			"because it would create overlap with",
			"surrounding gloss items. Please readjust", 
			"the adjacent glosses and try again."
		};
			
		messages.put(CANT_LOCK_GLOSSES, cantLockGlosses);			
		
		
		//CANT_LOCK_GESTURES                  = "27";
		String[] cantLockGestures =
		{
			"Warning: This operation cannot be completed",
			"because it would create overlap with",
			"surrounding gesture items. Please readjust", 
			"the adjacent gestures and try again."
		};
			
		messages.put(CANT_LOCK_GESTURES, cantLockGestures);			
		
		//UNLOCK_GLOSS_PHON_ALIGNMENTS       = "28";
		String[] unlockGlossPhoneAlignments =
		{
			"Warning: This operation cannot",
			"be completed. You may wish to",
			"unlock Hand alignments", 
			"for the gloss and try again."		
		};
		messages.put(UNLOCK_GLOSS_PHON_ALIGNMENTS, unlockGlossPhoneAlignments);
		
		
		// Gesture version of the gloss alignment text above, stored under its own three-digit key.
		String[] unlockGesturePhoneAlignments =
		{
			"Warning: This operation cannot",
			"be completed. You may wish to",
			"unlock Hand alignments", 
			"for the gesture and try again."		
		};
		messages.put(UNLOCK_GESTURE_PHON_ALIGNMENTS, unlockGesturePhoneAlignments);		
		
		
		//UNLOCK_RIGHT_LEFT_HAND_ALIGNMENTS  = "29";
		String[] unlockLeftRightAlignments =
		{
			"Warning: This operation cannot be",
			"completed. You may wish to unlock",
			"the alignments between the glosses", 
			"for the two hands and try again."
		};			
		
		messages.put(UNLOCK_RIGHT_LEFT_HAND_ALIGNMENTS, unlockLeftRightAlignments);	

		
		String[] unlockGestureLeftRightAlignments =
		{
			"Warning: This operation cannot be",
			"completed. You may wish to unlock",
			"the alignments between the gestures", 
			"for the two hands and try again."
		};			
		
		messages.put(UNLOCK_GESTURE_RIGHT_LEFT_HAND_ALIGNMENTS, unlockGestureLeftRightAlignments);			
		
		// A two-line text padded with two empty strings. The dialog shows two blank rows below it.
		String[] functionalityNotImplemented=
		{
			"Warning: This functionality",
			"is not yet implemented.",
			"",
			""
		};			
					
		messages.put(FUNCTIONALITY_NOT_YET_IMPLEMENTED, functionalityNotImplemented);	

		
		
		//EVENT_NOT_SELECTED	= "31";
		String[] eventNotSelected=
		{
			"Warning: This operation cannot be",
			"completed. You may wish to select", 
			"an event or a text and try again.", 
			""
		};			
					
		messages.put(EVENT_NOT_SELECTED, eventNotSelected);	

		String[] cantEditNonSegmentTier=
		{
			"You cannot rename/delete a", 
			"Display Time Period layer", 
			"or a Temporal Partition", 
			""
		};			
					
		messages.put(CANT_EDIT_NON_SEGMENT_TIER, cantEditNonSegmentTier);			
		
		String[] cantSelectDisplayTimePeriod=
		{
			"Please first select either", 
			"a Temporal Partition to add under", 
			"or a Segment to add after", 
			""
		};			
					
		messages.put(CANT_SELECT_DISPLAY_TIME_PERIOD, cantSelectDisplayTimePeriod);			
		
	
		
		//SET_ONE_FRAME_GLOSS_DIFF_HANDSHAPES= "34";
		String[] setOneFrameGlossDiffHandshapes = 
		{
				"Warning: If you want to",
				"create a one-frame gloss", 
				"then both hands must have", 
				"the same start/end handshapes."
		};
		
		messages.put(SET_ONE_FRAME_GLOSS_DIFF_HANDSHAPES, setOneFrameGlossDiffHandshapes);
		

		String[] setOneFrameGestureDiffHandshapes = 
		{
				"Warning: If you want to create",
				"a one-frame gesture then", 
				"both hands must have the same", 
				"start/end handshapes and orientations."
		};
		
		messages.put(SET_ONE_FRAME_GESTURE_DIFF_HANDSHAPES, setOneFrameGestureDiffHandshapes);		
		
		//SELECT_HANDSHAPES_MULTIPLE = "35";
		String[] selectHandshapesMultiple = 
		{
				"You must select more than one",
				"handshape since this gloss", 
				"is currently set to", 
				"dif start/end handshapes."
		};
		
		messages.put(SELECT_HANDSHAPES_MULTIPLE, selectHandshapesMultiple);

		String[] selectGestureHandshapesMultiple = 
		{
				"You must select more than one",
				"handshape since this gesture", 
				"is currently set to", 
				"dif start/end handshapes."
		};
		
		messages.put(SELECT_GESTURE_HANDSHAPES_MULTIPLE, selectGestureHandshapesMultiple);		
		
		
		//SELECT_HANDSHAPES_EXACTLY_ONE	= "36";
		String[] selectHandshapesOnlyOne = 		
		{
				"You must select exactly one",
				"handshape since this gloss is",
				"exactly one frame long.",
				""
		};
		
		messages.put(SELECT_HANDSHAPES_EXACTLY_ONE, selectHandshapesOnlyOne);		
		

		String[] selectGestureHandshapesOnlyOne = 		
				{
						"You must select exactly one",
						"handshape since this gesture is",
						"exactly one frame long.",
						""
				};
				
				messages.put(SELECT_GESTURE_HANDSHAPES_EXACTLY_ONE, selectGestureHandshapesOnlyOne);	
		
		//CANT_SET_DIF_START_END_ONE_FRAME   = "37";
		String[] cantSetDifStartEndOneFrame= 
		{
			"This is currently a one-frame gloss.",
			"If you want to switch to", 
			"diff start/end handshapes,", 
			"you must first extend the gloss."
		};
		
		messages.put(CANT_SET_DIF_START_END_ONE_FRAME, cantSetDifStartEndOneFrame);	


		String[] gestureCantSetDifStartEndOneFrame= 
				{
					"This is currently a one-frame gesture.",
					"If you want to switch to", 
					"diff start/end handshapes,", 
					"you must first extend the gesture."
				};
				
				messages.put(GESTURE_CANT_SET_DIF_START_END_ONE_FRAME, gestureCantSetDifStartEndOneFrame);
				
				
				
				
		String[] selectHandshapesOrientations = 
		{
			"You must select the same",
			"number of handshape and", 
			"orientation representations.", 
			""
		};
		
		messages.put(GESTURE_SELECT_HANDSHAPES_ORIENTATIONS, selectHandshapesOrientations);	
		
		
		String[] emptyHandshapesOrientations = 
				{
					"You must select some",
					"handshapes and orientations", 
					"on both hands for this", 
					"two-handed gesture."
				};
				
				messages.put(GESTURE_EMPTY_HANDSHAPES_ORIENTATIONS, emptyHandshapesOrientations);				
				
		// The escaped quotes make the label show the word none inside double quotes.
		String[] gestureCannotSelectOnlyNone = 
				{
						"You cannot choose only the",
						"\"none\" icon for a given",
						"selection of handshapes", 
						"or orienations."
				};
						
			messages.put(GESTURE_CANNOT_SELECT_ONLY_NONE, gestureCannotSelectOnlyNone);					
		
		String[] emptyHandshapes = 
		{
			"You must select some",
			"handshapes on both hands", 
			"for this two-handed gloss.", 
			""
		};
		
		messages.put(GLOSS_EMPTY_HANDSHAPES_ORIENTATIONS, emptyHandshapes);	
		
		
		//CANT_EDIT_NON_TEMPORAL_PARTITION   = "38";
		String[] cantEditNonTemporalPartition= 
		{
			"You cannot rename/delete a",
			"Display Time Period layer", 
			"", 
			""
		};	
		
		messages.put(CANT_EDIT_NON_TEMPORAL_PARTITION, cantEditNonTemporalPartition);			
		

		//TEXT_CONTAINS_SEGMENT_TIER_SEPARATOR = "50";
		String[] textContainsSegmentTierSeparator= 
		{
			"Warning: The text you have entered",
			"cannot contain a colon (\":\") character", 
			"", 
			""
		};	
		
		messages.put(TEXT_CONTAINS_SEGMENT_TIER_SEPARATOR, textContainsSegmentTierSeparator);			
		
		//ADD_DUPLICATE_ANNOTATOR = "51";
		String[] addDuplicateAnnotator= 
		{
			"Error: This annotator/participant has already",
			"been added to the collection. Please select a", 
			"different annotator/participant to add.", 
			""
		};
		messages.put(ADD_DUPLICATE_ANNOTATOR, addDuplicateAnnotator);		
	
		//APEX_EXTENDS_PAST_GESTURE = "752";
		String[] apexExtendsPastGesture= 
		{
			"Error: This action would make the apex",
			"entity extend past the gesture value", 
			"event. Adjust apex times and try again.", 
			""
		};
		messages.put(APEX_EXTENDS_PAST_GESTURE, apexExtendsPastGesture);		
		
		
		//GESTURE_APEX_BOUNDS = "753";
		String[] gestureApexBounds= 
		{
			"Error: This action could not be taken",
			"due to the apex start/end times", 
			"Adjust apex times and try again.", 
			""
		};
		messages.put(GESTURE_APEX_BOUNDS, gestureApexBounds);			
	}
	
	/**
	 * Shows the text stored under messageKey in the dialog. An unknown key returns before anything
	 * is built, so only a found key triggers construction. The dialog is modal, so
	 * setVisible(true) at the end blocks the caller until OK hides it. A caller on the event
	 * thread resumes only after the user dismisses the warning. Later calls skip construction and
	 * only change the label text.
	 */
	public void showErrorMessage(String messageKey)
	{
		String[] msg = messages.get(messageKey);
		if (msg == null)
		{
			return;
		}
		// The one-time build step, guarded by the null check so the layout, listener and size are
		// set up only once per instance.
		if (dialog == null)
		{
			// initial text gives the labels a size before the dialog is laid out
			msgLabel1.setText("Warning: The gloss chain cannot extend beyond");
			msgLabel2.setText("the start or end time of the utterance.");
			msgLabel3.setText("You must adjust the boundary of the utterance");
			msgLabel4.setText("and then try again.");
			// Styling is applied before the panel's preferred size is read at the end of this
			// block, so that size is measured with the styled labels.
			UserInterfaceUtil.setLabelLNF(msgLabel1);
			UserInterfaceUtil.setLabelLNF(msgLabel2);
			UserInterfaceUtil.setLabelLNF(msgLabel3);
			UserInterfaceUtil.setLabelLNF(msgLabel4);

			// The dialog is owned by the application window and is modal (the true argument).
			// While shown, it blocks input to that window.
			dialog  = new JDialog(SS3Singleton.getSignStreamApplication(), true);
			dialog.setTitle("Warning message");
			final JButton okBtn = new JButton("OK");
			
		

			// Rows 0 to 3 hold the four message labels, each spanning three columns and anchored
			// west. Row 4 is a blank spacer label.
			JPanel msgPanel =  new JPanel();
			GridBagConstraints gbc = new GridBagConstraints();
			msgPanel.setLayout(new GridBagLayout());
			
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 3;
			gbc.gridx = 0;
			gbc.gridy = 0;
			msgPanel.add(msgLabel1, gbc);
			gbc.gridy = 1;
			gbc.gridx = 0;
			msgPanel.add(msgLabel2, gbc);	
			gbc.gridy = 2;
			gbc.gridx = 0;
			msgPanel.add(msgLabel3, gbc);	
			gbc.gridy = 3;
			gbc.gridx = 0;
			msgPanel.add(msgLabel4, gbc);
			gbc.gridy = 4;
			gbc.gridx = 0;
			msgPanel.add(new JLabel(" "), gbc);	
			

			// Switches to one-cell constraints anchored east for the button row. A blank label
			// sits in column 0 and OK in column 2, which keeps the button toward the right edge.
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;

			gbc.gridy = 5;
			gbc.gridx = 0;
			msgPanel.add(new JLabel(" "), gbc);
			
			gbc.gridx = 2;
			msgPanel.add(okBtn, gbc);
			
			// Hiding the dialog rather than disposing of it keeps it for the next call. It also
			// ends the blocking setVisible(true) call in whichever showErrorMessage is waiting.
			okBtn.addActionListener(new  ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					dialog.setVisible(false);
				}
			});	
			
			// Queues the focus request on the event thread instead of making it during
			// construction.
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					okBtn.requestFocus();
				}
			});	
			
			// The size is taken once, from the placeholder text, with fixed margins. For example,
			// a panel preferring 320x90 gives a 380x160 minimum and preferred size. Later messages
			// only change label text, so this size is not recomputed for them.
			Dimension d = new Dimension();
			int width = msgPanel.getPreferredSize().width + 60;
			int height = msgPanel.getPreferredSize().height + 70;
			d.setSize(width, height);
			dialog.setMinimumSize(d);
			dialog.setPreferredSize(d);
			dialog.getContentPane().add(msgPanel);
			
		}
		
		// Indices 0 to 3 are read unconditionally. Every entry the constructor stores has four
		// lines.
		msgLabel1.setText(msg[0]);
		msgLabel2.setText(msg[1]);
		msgLabel3.setText(msg[2]);
		msgLabel4.setText(msg[3]);
		UserInterfaceUtil.setLabelLNF(msgLabel1);
		UserInterfaceUtil.setLabelLNF(msgLabel2);
		UserInterfaceUtil.setLabelLNF(msgLabel3);
		UserInterfaceUtil.setLabelLNF(msgLabel4);

		// The view the dialog is placed against. It is the utterance view by default and the
		// database view when the media toolbar's selected field is a PresentationField.
		JPanel panel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView();
	
		if (SS3Singleton.getMediaToolBar(null).selectedField() instanceof
	                PresentationField) {
	        panel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getDatabaseView();

	    }
		// setLocationRelativeTo runs after setLocation, so it decides the final position. A null
		// panel centers the dialog on the screen.
		dialog.setLocation(250, 250);
		dialog.setLocationRelativeTo(panel);
		dialog.setVisible(true);
	}
	
	/**
	 * Null until showSaveCollectionErrorMessage first runs with a non-null array. The popup is
	 * then kept for later calls.
	 */
	private JPopupMenu saveCollectionPopup = null;
	

	/**
	 * A separate set of four labels for the popup's top lines, so the popup and the dialog never
	 * share components.
	 */
	private JLabel cMsgLabel1 = new JLabel();
	private JLabel cMsgLabel2 = new JLabel();
	private JLabel cMsgLabel3 = new JLabel();
	private JLabel cMsgLabel4 = new JLabel();

	
	
	/**
	 * Shows caller-supplied lines in a popup menu above a fixed list of collection naming rules. A
	 * null array returns before anything is built. Otherwise msg must hold at least four elements,
	 * or the setText calls throw ArrayIndexOutOfBoundsException. A popup menu is not modal, so
	 * this method returns right after showing it.
	 */
	public void showSaveCollectionErrorMessage(String[] msg)
	{
		if (msg == null)
		{
			return;
		}
		if (saveCollectionPopup == null)
		{
			// The rule lines are fixed text added to the popup once. Only the four top labels
			// change from call to call.
			String collectionNameRule ="Use any character for a collection name, except for the following:";					
			String reservedCharsRule ="- reserved characters: < > : \" / \\| ? *";	
			String zeroValueRule ="- integer value zero";	
			String reservedNamesRule ="- Do not use the following reserved device names:";	
			String reservedNamesLine1 ="CON, PRN, AUX, NUL, COM1, COM2, COM3, COM4, COM5,";
			String reservedNamesLine2 ="COM6, COM7, COM8, COM9, LPT1, LPT2, LPT3, LPT4,";
			String reservedNamesLine3 ="LPT5, LPT6, LPT7, LPT8, and LPT9";
			
			// initial text gives the labels a size before the popup is laid out
			cMsgLabel1.setText("Warning: The gloss chain cannot extend beyond");
			cMsgLabel2.setText("the start or end time of the utterance.");
			cMsgLabel3.setText("You must adjust the boundary of the utterance");
			cMsgLabel4.setText("and then try again.");
			
			UserInterfaceUtil.setLabelLNF(cMsgLabel1);
			UserInterfaceUtil.setLabelLNF(cMsgLabel2);
			UserInterfaceUtil.setLabelLNF(cMsgLabel3);
			UserInterfaceUtil.setLabelLNF(cMsgLabel4);

			JLabel l1 = new JLabel(collectionNameRule);
			JLabel l2 = new JLabel(reservedCharsRule);
			JLabel l3 = new JLabel(zeroValueRule);
			JLabel l4 = new JLabel(reservedNamesRule);
			JLabel l5 = new JLabel(reservedNamesLine1);
			JLabel l6 = new JLabel(reservedNamesLine2);
			JLabel l7 = new JLabel(reservedNamesLine3);
			
			
			UserInterfaceUtil.setLabelLNF(l1);
			UserInterfaceUtil.setLabelLNF(l2);
			UserInterfaceUtil.setLabelLNF(l3);
			UserInterfaceUtil.setLabelLNF(l4);
			UserInterfaceUtil.setLabelLNF(l5);
			UserInterfaceUtil.setLabelLNF(l6);
			UserInterfaceUtil.setLabelLNF(l7);
			
			
			saveCollectionPopup = new JPopupMenu();	
			final JButton okBtn = new JButton("OK");
			
		
	
			JPanel msgPanel =  new JPanel();
			GridBagConstraints gbc = new GridBagConstraints();
			msgPanel.setLayout(new GridBagLayout());
			
			// Rows 0 to 3 hold the caller's lines and row 4 is a spacer. Rows 5 to 11 hold the
			// seven rule labels. This is the dialog's layout with the rules inserted before the
			// button row.
			gbc.anchor = GridBagConstraints.WEST;
			gbc.gridwidth = 3;
			gbc.gridx = 0;
			gbc.gridy = 0;
			msgPanel.add(cMsgLabel1, gbc);
			
			gbc.gridy = 1;
			gbc.gridx = 0;
			msgPanel.add(cMsgLabel2, gbc);	
			gbc.gridy = 2;
			gbc.gridx = 0;
			msgPanel.add(cMsgLabel3, gbc);	
			gbc.gridy = 3;
			gbc.gridx = 0;
			msgPanel.add(cMsgLabel4, gbc);
			
			gbc.gridy = 4;
			gbc.gridx = 0;
			msgPanel.add(new JLabel(" "), gbc);	
			
			gbc.gridy = 5;
			gbc.gridx = 0;
			msgPanel.add(l1, gbc);		
			gbc.gridy = 6;
			gbc.gridx = 0;
			msgPanel.add(l2, gbc);		
			gbc.gridy = 7;
			gbc.gridx = 0;
			msgPanel.add(l3, gbc);		
			gbc.gridy = 8;
			gbc.gridx = 0;
			msgPanel.add(l4, gbc);		
			gbc.gridy = 9;
			gbc.gridx = 0;
			msgPanel.add(l5, gbc);		
			gbc.gridy = 10;
			gbc.gridx = 0;
			msgPanel.add(l6, gbc);			
			gbc.gridy = 11;
			gbc.gridx = 0;
			msgPanel.add(l7, gbc);			
			
			
			
			// Same button-row constraints as the dialog: a blank label in column 0 and OK in
			// column 2, anchored east, now on row 12.
			gbc.gridwidth = 1;
			gbc.anchor = GridBagConstraints.EAST;
	
			gbc.gridy = 12;
			gbc.gridx = 0;
			msgPanel.add(new JLabel(" "), gbc);
			
			gbc.gridx = 2;
			msgPanel.add(okBtn, gbc);
			
			// Hiding the popup keeps it for the next call rather than building it again.
			okBtn.addActionListener(new  ActionListener()
			{
				public void actionPerformed(ActionEvent e)
				{
					saveCollectionPopup.setVisible(false);
				}
			});	
			
			SwingUtilities.invokeLater(new Runnable()
			{
				public void run()
				{
					okBtn.requestFocus();
				}
			});	
			
			// The popup size is fixed from the placeholder and rule text, with smaller margins
			// than the dialog. For example, a 400x260 panel gives a 430x280 popup. It is not
			// recomputed when later calls change the top labels.
			Dimension d = new Dimension();
			int width = msgPanel.getPreferredSize().width + 30;
			int height = msgPanel.getPreferredSize().height + 20;
			d.setSize(width, height);
			saveCollectionPopup.add(msgPanel);
			saveCollectionPopup.setPopupSize(d);
			
		}
		
		// Puts the caller's first four lines into the reused labels. Any elements past index 3 are
		// ignored.
		cMsgLabel1.setText(msg[0]);
		cMsgLabel2.setText(msg[1]);
		cMsgLabel3.setText(msg[2]);
		cMsgLabel4.setText(msg[3]);
		UserInterfaceUtil.setLabelLNF(msgLabel1);
		UserInterfaceUtil.setLabelLNF(msgLabel2);
		UserInterfaceUtil.setLabelLNF(msgLabel3);
		UserInterfaceUtil.setLabelLNF(msgLabel4);
	
		JPanel panel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView();
		if(panel != null)
		{
			panel = SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getDatabaseView();
		}
		// show takes coordinates in the given component's space, so 250,250 is an offset from that
		// view's top-left corner, not from the screen.
		saveCollectionPopup.show(panel, 250, 250);
		saveCollectionPopup.setVisible(true);
	}

}
