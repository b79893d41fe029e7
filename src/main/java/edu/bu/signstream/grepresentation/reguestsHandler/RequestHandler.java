/*
 * Builds the tree of labelled field rows that the segment panel draws for one gloss-window
 * segment. Each coding-scheme field's track is read from the database and wrapped by the fields
 * factory, and the entities of related fields are then wired to each other. The entry point is
 * convertItemsToSegment: it reuses a segment already held for the same parent field, or else
 * builds a new tree with getCodingSchemaAsTreeNode, which adds graph, non-manual, custom, gloss
 * and gesture rows and then runs the linking helpers. Linking turns stored dependent-entity IDs
 * into object references, building missing entities from database tracks or synthesizing recovered
 * ones. It also removes hand shape, orientation and hand entities that cannot be tied to a gloss
 * or gesture. init must run before any conversion, because it supplies the database, the panel and
 * the factory that every later call uses.
 */
package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.common.graph.Graph;
import edu.bu.signstream.common.util.Util;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.Event;
import edu.bu.signstream.grepresentation.fields.EventsEntity;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.GraphFileRow;
import edu.bu.signstream.grepresentation.fields.Segment;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEvent;
import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.apexField.ApexFieldWrapper;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEvent;
import edu.bu.signstream.grepresentation.fields.apexField.ChainedApexEventsCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeSubEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEntity_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationEvent_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.GestureTypeEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZEvent;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZField;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEvent;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.glossField.GlossChainedEventsEntityCollection;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationInfo;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.LocationType;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.locations.Region;
import edu.bu.signstream.grepresentation.fields.graphField.GraphFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeEntity;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeSubEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEntity;
import edu.bu.signstream.grepresentation.fields.locationField.LocationEvent;
import edu.bu.signstream.grepresentation.fields.locationField.LocationFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsCollection;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.rightLeftField.RightLeftHandFieldWrapper;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignType;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEntity;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeEvent;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeField;
import edu.bu.signstream.grepresentation.view.LabelObject;
import edu.bu.signstream.grepresentation.view.RootLabelObject;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;
import edu.bu.signstream.ui.SS3SignStreamApplication;

import java.awt.geom.Line2D;
import java.io.BufferedReader;
import java.io.FileReader;
import java.io.IOException;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Comparator;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;

/**
 * class responsible for communication between db model and graphic view
 *
 */

public class RequestHandler {

	/** database module **/
	private SS3Database database;
	
	/** panel that represents info as lines segments and fields **/
	private SignStreamSegmentPanel segmentPanel;
	
	/** factory that creates different fields **/
	private FieldsFactory factory;
	
	/**
	 * Set to true whenever linking has to synthesize a recovered hand shape or orientation entity.
	 * Only init resets it, so callers read it after a conversion to decide whether to warn.
	 */
	private boolean displayWarningDialog;
	/**
	 * Takes the database from the panel itself, so the database and the panel always belong
	 * together; a fresh factory is made on every init.
	 */
	public void init(SignStreamSegmentPanel segmentPanel){
		this.segmentPanel = segmentPanel;
		this.factory = new FieldsFactory();
		database = segmentPanel.getSS3Database();
		displayWarningDialog = false;
	}

	/**
	 * Reports whether any conversion since the last init produced a recovered entity.
	 */
	public boolean displayWarningDialog(){
		return displayWarningDialog;
	}
	
	/**
	 * make loaded utterance visible on the screen
	 */
	public void loadPredefinedPanelSelection(){
		// Hands the panel's own current segment list back to it, so segments must already have
		// been added through the convert-and-add methods.
		segmentPanel.loadUtterance(segmentPanel.getSegments());
	}
	
	/**
	 * Converts the segment tier, then appends whatever convertItemsToSegment returns to the end of
	 * the panel's segment list.
	 */
	public Segment convertMultipleItemsAndAddToSegmentPanel(SS3GlossWindowSegment segmentTier, PresentationField parentField){
		Segment segment = convertItemsToSegment(segmentTier, parentField);
		segmentPanel.getSegments().add(segment);
		return segment;
	}
	
	public Segment convertMultipleItemsAndAddToSegmentPanelAtIndex(SS3GlossWindowSegment segmentTier, PresentationField parentField, int indexToInsert){
		
		Segment segment = convertItemsToSegment(segmentTier, parentField);
		// Accepts positions from 0 to size inclusive, and size means append. With 3 segments,
		// index 3 appends, while -1 or 4 leaves the list unchanged; the segment is still built and
		// returned in that case.
		if(indexToInsert > -1 && indexToInsert <= segmentPanel.getSegments().size()){
		    segmentPanel.getSegments().add(indexToInsert, segment);
		}
		return segment;
		
	}
	
	/**
	 * Looks up an existing segment by parent-field equality and returns the first match; otherwise
	 * it builds a new one. A newly built segment is not added to the panel's list here, which is
	 * left to the two methods above.
	 */
	public Segment convertItemsToSegment(SS3GlossWindowSegment segmentTier, PresentationField parentField){

		if (!segmentPanel.getSegments().isEmpty()){
			for (Segment seg : segmentPanel.getSegments()){
				if (seg.getParentField().equals(parentField)){
					return seg;
				}
			}
		}
		
		// The label tree is built before the segment exists, so every field wrapper is created
		// with the panel, not with this segment.
		RootLabelObject root = getCodingSchemaAsTreeNode(segmentTier, parentField);
		
		Segment segment = new Segment(segmentPanel, parentField);
		segment.setSS3GlossWindowItems(segmentTier.getSS3GlossWindowItems());
		segment.setRootLabelObject(root);

		return segment;
	}
	
	/**
	 * Creates the five group rows, fills them from the default coding scheme and the selected
	 * graph files, and then links gloss and gesture entities to their hand, hand shape, location,
	 * orientation, apex and sign-type entities. The order of the steps below matters, because
	 * later linking passes read references that earlier passes set.
	 */
	private RootLabelObject getCodingSchemaAsTreeNode(SS3GlossWindowSegment segmentTier, PresentationField parentField){
        RootLabelObject root = new RootLabelObject();
		
		// Group rows have empty IDs and labels; each field row below is attached as a child of one
		// of them, or of a hand row.
		LabelObject nonManObject = new LabelObject("", "");
		LabelObject glossNRelatedObject = new LabelObject("", "");
		LabelObject graphObject = new LabelObject("", "");
		LabelObject gestureObject = new LabelObject("", "");
		LabelObject customObject = new LabelObject("", "");

		root.setNonManuelLabelObject(nonManObject);
		root.setGlossNRelatedLabelObject(glossNRelatedObject);
		root.setGraphLabelObject(graphObject);
		root.setGestureNRelatedLabelObject(gestureObject);
		root.setCustomLabelObject(customObject);
		
		// All fields come from the default coding scheme of the shared singleton collection, not
		// from a scheme tied to the segment.
		SS3CodingScheme schema = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
		
		// Fields of type GPH are the candidates that graph file columns are matched against by ID.
		List<SS3Field> graphFields = schema.getFields("GPH");
		
		for (final Graph graph : database.getGraphs()) {
			// A graph is loaded only when some selected participant's graph file ID equals the
			// graph's name; graphs of unselected participants add no rows.
			if(database.getSelectedParticipants().stream().noneMatch(p -> graph.name().equals(p.getGraphFileID()))){
				continue;
			}
			final Map<String, List<GraphFileRow>> fields = parseGraphFileToRawFormat(graph);
			// Takes the latest row time over all columns. If the file gave no parsable rows, it
			// falls back to the range start, which makes the duration set below zero.
			final Time max = fields.values().stream()
					.flatMap(Collection::stream)
					.map(r -> r.time)
					.max(Time::compareTo).orElse(graph.range().start());
			// stretch the graph range so that it ends at the latest row time
			graph.range().duration(max.subtract(graph.range().start()));
			// Each column ID is matched, trimmed and case-insensitive, against the GPH fields, and
			// the first match wins because of the break. Columns with no matching field are
			// dropped.
			for(Map.Entry<String, List<GraphFileRow>> entry : fields.entrySet()) {
				final String id = entry.getKey();
				final List<GraphFileRow> rows = entry.getValue();
				for (SS3Field gf : graphFields) {
					if(gf.getId().trim().equalsIgnoreCase(id.trim())) {
						// Graph rows use the graph's own stretched range instead of the video
						// range that the other rows default to.
						LabelObject label = addField(gf, graphObject, false, segmentTier, parentField, graph.range());
						// The cast relies on the factory producing a GraphFieldWrapper for GPH
						// tracks; the parsed rows and the graph name are then given to that
						// wrapper.
						GraphFieldWrapper wrapper = (GraphFieldWrapper) label.getWrapper();
						wrapper.setRawGraphList(rows);
						wrapper.setGraphFileID(graph.name());
						// its data are the file's rows, not track entities: shown like a field with data
						label.setVisible(true);
						wrapper.setVisible(true);
						break;
					}
				}
			}
		}
		
		// Non-manual fields of both listed types are attached under the non-manual group; addField
		// shows each one only when its track has entities.
		ArrayList<SS3Field> nmFields = schema.getFields("NMN", "NMNFRT");
		for (SS3Field nmField : nmFields) {
			addField(nmField, nonManObject, false, segmentTier, parentField);
		}

		ArrayList<SS3Field> customFields = schema.getFields("CSTL", "CSTP", "CSTS");

		// Custom fields use the audio range when one is set, and the video range otherwise.
		TimeRange customRange = SS3Singleton.getAudioTimeRange() != null ? SS3Singleton.getAudioTimeRange() : SS3Singleton.getVideoTimeRange();
		for (SS3Field customField : customFields) {
			addField(customField, customObject, false, segmentTier, parentField, customRange);
		}
		
		// Field codes are turned into IDs by getFieldID; addField returns null when the scheme has
		// no such field.
		SS3Field domGlsField = schema.getField(schema.getFieldID("DGLS"));
		SS3Field ndomGlsField = schema.getField(schema.getFieldID("NGLS"));
		
		LabelObject domGlsObj = addField(domGlsField, glossNRelatedObject, false, segmentTier, parentField);
		LabelObject ndomGlsObj = addField(ndomGlsField, glossNRelatedObject, false, segmentTier, parentField);
		
		// The gloss wrappers are kept because the later linking passes need the gloss collections
		// directly.
		GlossFieldWrapper domGlsWrapper = (GlossFieldWrapper)domGlsObj.getWrapper();
		GlossFieldWrapper ndomGlsWrapper = (GlossFieldWrapper)ndomGlsObj.getWrapper();
		
		//clear the non-dom text track when its only item contains a space
		SS3Field ndLtField = schema.getField(schema.getFieldID("NTXT"));
		SS3Track track = database.getTrack(ndLtField.getId(), segmentTier);
		ArrayList<SS3Entity> entities = track.getEntities();
		// The track is cleared only in the exact case of one entity holding one item.
		if(entities.size() == 1){
		    SS3Entity ent = entities.get(0);
		    ArrayList<SS3Item> entItems = ent.getItems();
		    if(entItems.size() == 1){
		        SS3Item itm = entItems.get(0);
		        String text = itm.getText();
		        // indexOf greater than 0 needs a space after the first character. "a b" gives 1
		        // and is cleared, while " ab" gives 0 and is kept.
		        if(text.indexOf(" ") > 0){
		            // The clear happens before the NTXT row is added below, so that row's wrapper
		            // is built after the clear and starts hidden.
		            track.clear();
		        }
		    }
		}
		// the part-of-speech and literal-translation tracks of both glosses (hidden while empty)
		for (String code : new String[] {"DPOS", "NPOS", "DTXT", "NTXT"})
			addField(schema.getField(schema.getFieldID(code)), glossNRelatedObject, false, segmentTier, parentField);
		
		
		// Pairs each dominant gloss with the non-dominant gloss named by its dependent-gloss ID,
		// in both directions. IDs that name no non-dominant entity leave the dominant gloss
		// unpaired.
		if(domGlsWrapper != null && ndomGlsWrapper != null){
			GlossField glsField = (GlossField)domGlsWrapper.getField();
			GlossChainedEventsEntityCollection collection = glsField.getGlossChainedEventsEntityCollection();
			ArrayList<GlossChainedEventsEntity> glsEntities = collection.getEntities();
			for(GlossChainedEventsEntity cEntity : glsEntities){
				String entID = cEntity.getDependentGlossEntityID();
				GlossField glsFld = ndomGlsWrapper.getGlossField();
				GlossChainedEventsEntityCollection glsCollection = glsFld.getGlossChainedEventsEntityCollection();
				GlossChainedEventsEntity ndEntity = glsCollection.getEntity(entID);
				if(ndEntity != null){
				    cEntity.setDependentGlossEntity(ndEntity);
				    ndEntity.setDependentGlossEntity(cEntity);
				}
			}
		}
		
		SS3Field domHField = schema.getField(schema.getFieldID("DHND"));
		SS3Field domHShapeField = schema.getField(schema.getFieldID("DHSH"));
		SS3Field domLocField = schema.getField(schema.getFieldID("DLOC"));
		SS3Field domSignTypeField = schema.getField(schema.getFieldID("DSGN"));
		
		SS3Field ndomHField = schema.getField(schema.getFieldID("NHND"));
		SS3Field ndomHShapeField = schema.getField(schema.getFieldID("NHSH"));
		SS3Field ndomLocField = schema.getField(schema.getFieldID("NLOC"));
		SS3Field ndomSignTypeField = schema.getField(schema.getFieldID("NSGN"));
		
		// Hand-shape rows are children of their hand rows, and addDependentWrapper is true, so the
		// hand wrapper also registers the shape wrapper as dependent. The dominant shape uses
		// TimeRange.ABSOLUTE; the non-dominant one uses the video range through the deprecated
		// overload.
		LabelObject domHObj = addField(domHField, glossNRelatedObject, false, segmentTier, parentField);
		LabelObject domHShapeObj = addField(domHShapeField, domHObj, true, segmentTier, parentField, TimeRange.ABSOLUTE);
		
		LabelObject ndomHObj = addField(ndomHField, glossNRelatedObject, false, segmentTier, parentField);
		LabelObject ndomHShapeObj = addField(ndomHShapeField, ndomHObj, true, segmentTier, parentField);
		
		LabelObject domLocLabelObj = addField(domLocField, glossNRelatedObject, false, segmentTier, parentField);
		LabelObject ndomLocLabelObj = addField(ndomLocField, glossNRelatedObject, false, segmentTier, parentField);
		
		LabelObject domSignTypeLabelObj = addField(domSignTypeField, glossNRelatedObject, false, segmentTier, parentField);
		LabelObject ndomSignTypeLabelObj = addField(ndomSignTypeField, glossNRelatedObject, false, segmentTier, parentField);
		
		// These labels replace the scheme label that addField used when it created each row.
		domHObj.setLabel("dom hand");
		domHShapeObj.setLabel("dom hshape");
		ndomHObj.setLabel("ndom hand");
		ndomHShapeObj.setLabel("ndom hshape");
		domLocLabelObj.setLabel("dom loc");
		ndomLocLabelObj.setLabel("ndom loc");
		domSignTypeLabelObj.setLabel("dom sign type");
		ndomSignTypeLabelObj.setLabel("ndom sign type");
		
		
		// The casts rely on the factory returning these wrapper kinds for the hand, shape,
		// location and sign-type tracks.
		RightLeftHandFieldWrapper domHWrapper = (RightLeftHandFieldWrapper)domHObj.getWrapper();
		HandShapeFieldWrapper domHsWrapper = (HandShapeFieldWrapper)domHShapeObj.getWrapper();
		
		RightLeftHandFieldWrapper ndomHWrapper = (RightLeftHandFieldWrapper)ndomHObj.getWrapper();
		HandShapeFieldWrapper ndomHsWrapper = (HandShapeFieldWrapper)ndomHShapeObj.getWrapper();

		LocationFieldWrapper domLocationWrp =(LocationFieldWrapper)domLocLabelObj.getWrapper();
		LocationFieldWrapper ndomLocationWrp =(LocationFieldWrapper)ndomLocLabelObj.getWrapper();

		SignType_XYZFieldWrapper domSignTypeWrp = (SignType_XYZFieldWrapper)(domSignTypeLabelObj.getWrapper());
		SignType_XYZFieldWrapper ndomSignTypeWrp = (SignType_XYZFieldWrapper)(ndomSignTypeLabelObj.getWrapper());
		
		// Runs for each gloss side with the other side as partner, dominant first. It creates hand
		// entities whose ref ID is the gloss ID, and setDependency below relies on that to find
		// glosses again.
		setGlossAndRelated(domGlsWrapper, ndomGlsWrapper, domHWrapper, domHsWrapper, domLocationWrp, domSignTypeWrp);
		
		setGlossAndRelated(ndomGlsWrapper, domGlsWrapper, ndomHWrapper, ndomHsWrapper, ndomLocationWrp, ndomSignTypeWrp);
		
		
        // The free-text row goes under the gloss group after the gloss rows, so it appears below
        // them.
        SS3Field etField = schema.getField(Util.FREE_TEXT_FIELD_ID);
        addField(etField, glossNRelatedObject, false, segmentTier, parentField);
		
		// Must follow setGlossAndRelated, because pruning keeps only the shapes and hands that can
		// be traced to a gloss through the references set there.
		setDependency(domGlsWrapper, ndomGlsWrapper, domHWrapper, ndomHWrapper, domHsWrapper, ndomHsWrapper);

		// Runs last for glosses, so that new sign-type entities are made only for glosses left
		// without one after stored IDs were resolved.
		addSignTypeDependencies(domGlsWrapper, ndomGlsWrapper, domSignTypeWrp, ndomSignTypeWrp);
		
		// The gesture block mirrors the gloss block, adding apex and orientation rows and per-hand
		// gesture-type category rows.
		SS3Field domGesField = schema.getField(schema.getFieldID("DGES"));
		SS3Field ndomGesField = schema.getField(schema.getFieldID("NGES"));
		
		LabelObject domGesObj = addField(domGesField, gestureObject, false, segmentTier, parentField);
		LabelObject ndomGesObj = addField(ndomGesField, gestureObject, false, segmentTier, parentField);
		
		GestureFieldWrapper domGesWrapper = (GestureFieldWrapper)domGesObj.getWrapper();
		GestureFieldWrapper ndomGesWrapper = (GestureFieldWrapper)ndomGesObj.getWrapper();

		SS3Field domApexField = schema.getField(schema.getFieldID("DAPX"));
		SS3Field domHField_XYZ = schema.getField(schema.getFieldID("DGHD"));
		SS3Field domHShapeField_XYZ = schema.getField(schema.getFieldID("DGHS"));
		SS3Field domOrientField_XYZ = schema.getField(schema.getFieldID("DORN"));
		SS3Field domSignTypeField_XYZ = schema.getField(schema.getFieldID("DGST"));
		
		
		SS3Field ndomApexField = schema.getField(schema.getFieldID("NAPX"));
		schema.getField(schema.getFieldID("DGLOC"));
		SS3Field ndomHField_XYZ = schema.getField(schema.getFieldID("NGHD"));
		SS3Field ndomHShapeField_XYZ = schema.getField(schema.getFieldID("NGHS"));
		SS3Field ndomOrientField_XYZ = schema.getField(schema.getFieldID("NORN"));
		SS3Field ndomSignTypeField_XYZ = schema.getField(schema.getFieldID("NGST"));

		schema.getField(schema.getFieldID("NGLOC"));

		LabelObject domApexObj = addField(domApexField, gestureObject, false, segmentTier, parentField);
		LabelObject ndomApexObj = addField(ndomApexField, gestureObject, false, segmentTier, parentField);
				
		LabelObject domHObj_XYZ = addField(domHField_XYZ, gestureObject, false, segmentTier, parentField);
		// The dominant hand shape and orientation rows use TimeRange.ABSOLUTE, while the
		// non-dominant ones below use the video range; both kinds are dependents of their hand
		// row.
		LabelObject domHShapeObj_XYZ = addField(domHShapeField_XYZ, domHObj_XYZ, true, segmentTier, parentField, TimeRange.ABSOLUTE);
		LabelObject domOrientObj_XYZ = addField(domOrientField_XYZ, domHObj_XYZ, true, segmentTier, parentField, TimeRange.ABSOLUTE);

		LabelObject ndomHObj_XYZ = addField(ndomHField_XYZ, gestureObject, false, segmentTier, parentField);
		LabelObject ndomHShapeObj_XYZ = addField(ndomHShapeField_XYZ, ndomHObj_XYZ, true, segmentTier, parentField);
		LabelObject ndomOrientObj_XYZ = addField(ndomOrientField_XYZ, ndomHObj_XYZ, true, segmentTier, parentField);
		
		LabelObject domSignTypeLabelObj_XYZ = addField(domSignTypeField_XYZ, gestureObject, false, segmentTier, parentField);
		LabelObject ndomSignTypeLabelObj_XYZ = addField(ndomSignTypeField_XYZ, gestureObject, false, segmentTier, parentField);

		ArrayList<SS3Field> domGestureTypeCategoryFields = schema.getFields(
				"DGCAT");
		// Category fields are sorted by numeric ID, so "10" follows "9" instead of preceding it as
		// it would in a string sort. An ID that is not an integer makes Integer.parseInt throw
		// NumberFormatException.
		domGestureTypeCategoryFields.sort(new Comparator<SS3Field>() {

			@Override
			public int compare(SS3Field f1, SS3Field f2) {
				Integer aid = Integer.parseInt(f1.getId());
				Integer bid = Integer.parseInt(f2.getId());
				return aid.compareTo(bid);
			}
		});
		ArrayList<LabelObject> domGestureTypeCategoryLabelObjects = new ArrayList<LabelObject>();
		for (SS3Field gestureTypeCategoryField : domGestureTypeCategoryFields) {
			// Category rows hang under the gesture sign-type row as dependents. The list of them
			// is kept so that the gesture setDependencies can attach category entities to
			// sign-type entities.
			LabelObject obj = addField(gestureTypeCategoryField, domSignTypeLabelObj_XYZ, true, segmentTier, parentField);
			domGestureTypeCategoryLabelObjects.add(obj);
		}
		ArrayList<SS3Field> ndomGestureTypeCategoryFields = schema.getFields(
				"NGCAT");
		ndomGestureTypeCategoryFields.sort(new Comparator<SS3Field>() {

			@Override
			public int compare(SS3Field f1, SS3Field f2) {
				Integer aid = Integer.parseInt(f1.getId());
				Integer bid = Integer.parseInt(f2.getId());
				return aid.compareTo(bid);
			}
		});
		ArrayList<LabelObject> ndomGestureTypeCategoryLabelObjects = new ArrayList<LabelObject>();
		for (SS3Field gestureTypeCategoryField : ndomGestureTypeCategoryFields) {
			LabelObject obj = addField(gestureTypeCategoryField, ndomSignTypeLabelObj_XYZ, true, segmentTier, parentField);
			ndomGestureTypeCategoryLabelObjects.add(obj);
		}

		ApexFieldWrapper domApexWrapper = (ApexFieldWrapper)domApexObj.getWrapper();
		
		ApexFieldWrapper ndomApexWrapper = (ApexFieldWrapper)ndomApexObj.getWrapper();
		
		RightLeftHandField_XYZWrapper domHWrapper_XYZ = (RightLeftHandField_XYZWrapper)domHObj_XYZ.getWrapper();
		HandShapeField_XYZWrapper domHsWrapper_XYZ = (HandShapeField_XYZWrapper)domHShapeObj_XYZ.getWrapper();
		OrientationField_XYZWrapper domOrientWrapper_XYZ = (OrientationField_XYZWrapper)domOrientObj_XYZ.getWrapper();

		RightLeftHandField_XYZWrapper ndomHWrapper_XYZ = (RightLeftHandField_XYZWrapper)ndomHObj_XYZ.getWrapper();
		HandShapeField_XYZWrapper ndomHsWrapper_XYZ = (HandShapeField_XYZWrapper)ndomHShapeObj_XYZ.getWrapper();
		OrientationField_XYZWrapper ndomOrientWrapper_XYZ = (OrientationField_XYZWrapper)ndomOrientObj_XYZ.getWrapper();

		SignType_XYZFieldWrapper domSignTypeWrp_XYZ = (SignType_XYZFieldWrapper)(domSignTypeLabelObj_XYZ.getWrapper());
		SignType_XYZFieldWrapper ndomSignTypeWrp_XYZ = (SignType_XYZFieldWrapper)(ndomSignTypeLabelObj_XYZ.getWrapper());
		
		// Runs for the dominant side first, then the non-dominant side, each with the other as
		// partner and with its own category rows; no location wrapper is passed to the gesture
		// side.
		setGestureAndRelated(domGesWrapper, ndomGesWrapper, domApexWrapper, domHWrapper_XYZ, domHsWrapper_XYZ, domOrientWrapper_XYZ, null, domSignTypeWrp_XYZ, domGestureTypeCategoryLabelObjects);

		setGestureAndRelated(ndomGesWrapper, domGesWrapper, ndomApexWrapper, ndomHWrapper_XYZ, ndomHsWrapper_XYZ, ndomOrientWrapper_XYZ, null, ndomSignTypeWrp_XYZ, ndomGestureTypeCategoryLabelObjects);

		// Prunes gesture hand shapes, orientations and hands that cannot be traced to a gesture,
		// and then pairs the two gesture sides.
		setDependency(domGesWrapper, ndomGesWrapper, domHWrapper_XYZ, ndomHWrapper_XYZ, domHsWrapper_XYZ, ndomHsWrapper_XYZ, domOrientWrapper_XYZ, ndomOrientWrapper_XYZ);
		
		return root;
	}
	
	/**
	 * For every entity in the first gloss field, links the partner gloss in the second wrapper,
	 * then resolves the hand, shape, location and sign-type IDs. A null collection does nothing.
	 */
	private void setGlossAndRelated(GlossFieldWrapper glsWrp1, GlossFieldWrapper glsWrp2, RightLeftHandFieldWrapper handWrp, HandShapeFieldWrapper handShapeWrp, LocationFieldWrapper locationWrp, SignType_XYZFieldWrapper signTypeWrp){
		
		GlossChainedEventsEntityCollection glsCollection = glsWrp1.getGlossField().getGlossChainedEventsEntityCollection();
		if(glsCollection != null){
			ArrayList<GlossChainedEventsEntity> handGlosses = glsCollection.getEntities();
			for(GlossChainedEventsEntity gloss : handGlosses){
				setDependentGlossEntity(gloss, glsWrp2);
				// The gloss field's ID is passed so that setDependencies can tell a dominant gloss
				// from a non-dominant one when choosing reference glosses.
				setDependencies(gloss, glsWrp1.getGlossField().getFieldID(), handWrp, handShapeWrp, locationWrp, signTypeWrp);
			}	
		}
	}

	/**
	 * Gesture counterpart of setGlossAndRelated: it links the partner gesture and resolves apex,
	 * hand, shape, orientation and sign-type IDs for each gesture entity.
	 */
	private void setGestureAndRelated(GestureFieldWrapper glsWrp1, GestureFieldWrapper glsWrp2, ApexFieldWrapper apexFieldWrp, RightLeftHandField_XYZWrapper handWrp, HandShapeField_XYZWrapper handShapeWrp, OrientationField_XYZWrapper orientationWrp, Location_XYZFieldWrapper locationWrp, SignType_XYZFieldWrapper signTypeWrp, ArrayList<LabelObject> gestureTypeCategoryLabelObjects){
		
		GestureEventsEntityCollection glsCollection = (glsWrp1.getGestureField()).getGestureEventsEntityCollection();
		if(glsCollection != null){
			ArrayList<GestureEventsEntity> handGlosses = glsCollection.getEntities();
			for(GestureEventsEntity gloss : handGlosses){
				setDependentGestureEntity(gloss, glsWrp2);
				setDependencies(gloss, glsWrp1.getGestureField().getFieldID(), apexFieldWrp, handWrp, handShapeWrp, orientationWrp, locationWrp, signTypeWrp, gestureTypeCategoryLabelObjects);
			}	
		}
	}

	
	/**
	 * Each of the four stored IDs is processed only when it is non-null and non-empty. Hand
	 * entities are taken from the field if present, then rebuilt from the database track, and
	 * synthesized from the gloss only as a last resort.
	 */
	private void setDependencies(GlossChainedEventsEntity gloss, String glossFieldID, RightLeftHandFieldWrapper handWrp, HandShapeFieldWrapper handShapeWrp, LocationFieldWrapper locationWrp, SignType_XYZFieldWrapper signTypeWrp){

		String depHandID = gloss.getDependentHandEntityID();
		String depHandShapeID = gloss.getDependentHandShapeEntityID();
		String depLocationID = gloss.getDependentLocationEntityID();
		String depSignTypeID = gloss.getDependentSignTypeEntityID();
		
		if(depHandID != null && !depHandID.isEmpty()){
			
			EventsEntity hndEnt = handWrp.getField().getEntity(depHandID);
			if(hndEnt != null){
				ChainedEventsEntity hndEntity = (ChainedEventsEntity)hndEnt;
				// The hand's ref ID becomes the gloss ID; getGlossEntity later looks glosses up by
				// this ref ID.
				hndEnt.setRefEntityId(gloss.getID());
				gloss.setDependentHandEntity(hndEntity);
			}else{
				String fieldID = handWrp.getField().getFieldID();
				SS3Track hndTrack = database.getTrack(fieldID);
				ChainedEventsEntity handEntity = null;
				// The stored track is searched by the dependent ID, and createTrackEntity rebuilds
				// the entity with its stored onset, offset and holds.
				SS3Entity handSS3Entity = hndTrack.getSS3Entity(depHandID);
				if(handSS3Entity != null){
					handEntity = createTrackEntity(handSS3Entity, handWrp.getField());
				}
				if(handEntity == null){
					// A synthesized hand entity gets a clone of the gloss's text-value event, the
					// gloss's ID, its lock flag and its start and end times.
					ChainedEventsCollection collection = new ChainedEventsCollection();
					GlossChainedEvent glossTextValueEvent = (GlossChainedEvent)gloss.getTextValue();
					collection.setTextValueEvent(glossTextValueEvent.cloneGlossChainedEvent());
					handEntity = new ChainedEventsEntity(collection, segmentPanel, handWrp.getField());
					
					handEntity.setID(depHandID);
					handEntity.setField(handWrp.getField());
	           		 handEntity.determineParentEntity();
	           		 boolean isLockedGlossPhonAlignments = gloss.isLockedGlossPhonAlignments();
            		 handEntity.setLockedGlossPhonAlignments(isLockedGlossPhonAlignments);
            		 
            		handEntity.setStartTimeInfo(gloss.getStartTimeInfo());
					handEntity.setEndTimeInfo(gloss.getEndTimeInfo());
	           		 
				}
				// Both newly built paths add the entity to the hand wrapper before the
				// back-references are set, so later lookups in the field can find it.
				handWrp.addEventsEntity(handEntity);
				handEntity.setRefEntityId(gloss.getID());
				gloss.setDependentHandEntity(handEntity);
			}
		}
		
		if(depHandShapeID != null && !depHandShapeID.isEmpty()){
			
			EventsEntity hndShapeEnt = handShapeWrp.getHandShapeField().getEntity(depHandShapeID);
			if(hndShapeEnt != null){
				HandShapeEntity hndShapeEntity = (HandShapeEntity)hndShapeEnt;
				// The shape's ref ID names the gloss's hand entity, not the gloss, and becomes
				// null when no hand was resolved above; the hand branch must therefore run first.
				hndShapeEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
				
				gloss.setDependentHandShapeEntity(hndShapeEntity);
			}else{
				
	            String fieldID = handShapeWrp.getField().getFieldID();
				SS3Track handShapeTrack = database.getTrack(fieldID);
	        	HandShapeEntity handShapeEntity = null;
	        	
	            SS3Entity handShapeSS3Entity = handShapeTrack.getSS3Entity(depHandShapeID);
	            if(handShapeSS3Entity != null){
	            	 // An entity rebuilt from the stored track keeps its stored ref ID only until
	            	 // the line that follows addEventsEntity below overwrites it.
	            	 handShapeEntity = new HandShapeEntity(fieldID, handShapeSS3Entity, segmentPanel, handShapeWrp.getHandShapeField());
	            	 handShapeEntity.setField(handShapeWrp.getField());
	            	 handShapeEntity.setID(handShapeSS3Entity.getID());
	            	 handShapeEntity.setRefEntityId(handShapeSS3Entity.getRefEntityId());
	            	 handShapeEntity.determineParentEntity();
	            }
	            
				if(handShapeEntity == null){
					
		            //create a placeholder hshape entity spanning the gloss and add it to the field
					handShapeEntity = new HandShapeEntity(segmentPanel, handShapeWrp.getHandShapeField());
					// The recovered shape reuses the missing ID, so the gloss's stored reference
					// stays valid.
					handShapeEntity.setID(depHandShapeID);		
					handShapeEntity.setField(handShapeWrp.getHandShapeField());
					
					HandShapeSubEntity subEntity = new HandShapeSubEntity(segmentPanel, handShapeWrp.getHandShapeField());
					subEntity.setID(handShapeEntity.getID());
					
					// The single sub-entity holds one event built from an item with ID 94 that
					// spans the gloss's times.
					SS3Item item = new SS3Item();
					item.setId("94");
					
					item.setStartTimeInfo(gloss.getStartTimeInfo());
					item.setEndTimeInfo(gloss.getEndTimeInfo());					
					
					ChainedEvent textvalue = gloss.getTextValue();
					// The prefix goes onto the gloss's own text-value event, so the gloss itself
					// is marked as recovered; each recovery adds another prefix.
					textvalue.setText("(recovered) " + textvalue.getText());
					
					HandShapeEvent_XYZ hsEvent = new HandShapeEvent_XYZ(item, segmentPanel);
					subEntity.addHandShape(hsEvent);
					handShapeEntity.addHandShapeSubEntity(subEntity);
					
					handShapeEntity.determineParentEntity();
					
					// Reported through displayWarningDialog once conversion ends.
					displayWarningDialog = true;
	            }
				
				handShapeWrp.addEventsEntity(handShapeEntity);
				handShapeEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
				gloss.setDependentHandShapeEntity(handShapeEntity);

			}
			
			

		}
		
		if(depLocationID != null && !depLocationID.isEmpty()){
			// Location entities are taken only from the field; there is no database fallback as
			// there is for hands.
			LocationEntity locEntity = (LocationEntity)locationWrp.getField().getEntity(depLocationID);
			if(locEntity != null){
			    
			    HashMap<LocationType, Region>  locations = new HashMap<LocationType, Region>();
		        LocationInfo parsedInfo = null;
			    
		        // For each configured location type, the first event of that type is kept; types
		        // with no event are left out of the map.
		        for(LocationType locationType: SS3Singleton.getLocationConfig().getLocationTypes()){
		            for(LocationEvent event: locEntity.getEvents()){
		                if(event.getLocationType().equals(locationType)){
		                    locations.put(locationType, event.getLocation());
		                    break;
		                }
		            }
		        }

		        parsedInfo = new LocationInfo(locations);
		        // An entity with no usable location is deleted from the field and is not linked to
		        // the gloss.
		        if(parsedInfo.isEmpty()){
		            //delete invalid entity
		            locationWrp.getField().deleteEntity(locEntity);
		        }else{
		            gloss.getGlossEntityProperties().setLocationInfo(parsedInfo);
			    
		            gloss.setDependentLocationEntity(locEntity);
		            GlossChainedEventsEntity depGlsEntity = gloss.getDependentGlossEntity();
		            if(depGlsEntity != null){
		                // A location is shared by both hands of a paired gloss, so the partner
		                // gets the same reference.
		                depGlsEntity.setDependentLocationEntity(locEntity);
		            }
		            
		            // A dominant gloss is always the location's reference; a non-dominant gloss
		            // defers to its dominant partner when one is linked. Only an unpaired
		            // non-dominant gloss references itself.
		            if(glossFieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
		                locEntity.setRefGlossEntity(gloss);
		            }else if(depGlsEntity != null){
		                locEntity.setRefGlossEntity(depGlsEntity);
		            }else{
		                locEntity.setRefGlossEntity(gloss);
		            }
				
		            // The location's times are reset to the gloss's times, so it always spans the
		            // gloss.
		            locEntity.setStartTimeInfo(gloss.getStartTimeInfo());
		            locEntity.setEndTimeInfo(gloss.getEndTimeInfo());
		        }

			}else{
				// An ID that names no entity is cleared on the gloss.
				gloss.setDependentLocationEntityID(null);
			}
		}
		
		// Sign types are resolved only from the field; the reference-gloss choice follows the same
		// rule as locations.
		if(depSignTypeID != null && !depSignTypeID.isEmpty()){
			SignTypeEntity signTypeEntity = (SignTypeEntity)signTypeWrp.getField().getEntity(depSignTypeID);
			if(signTypeEntity != null){
				
				gloss.setDependentSignTypeEntity(signTypeEntity);
				GlossChainedEventsEntity depGlsEntity = gloss.getDependentGlossEntity();
	            if(depGlsEntity != null){
	            	depGlsEntity.setDependentSignTypeEntity(signTypeEntity);
	            }
	            
	            if(glossFieldID.equals(Util.DOM_GLOSS_FIELD_ID)){
					signTypeEntity.setRefGlossEntity(gloss);
				}else if(depGlsEntity != null){
					signTypeEntity.setRefGlossEntity(depGlsEntity);
				}else{
					signTypeEntity.setRefGlossEntity(gloss);
				}
	            
	            // The sign type and the name-sign flag are taken from the gloss again, so the
	            // gloss's properties override the stored values.
	            signTypeEntity.getEvent().setSignType(SignType.getSignTypeFromGloss(gloss));
	            signTypeEntity.getEvent().setNameSign(gloss.getGlossEntityProperties().isNameSign());
				
			}
			else{
				// Leaving the entity null lets addSignTypeDependencies create a new one for this
				// gloss.
				gloss.setDependentSignTypeEntity(null);
			}
		}
	
	}

	/**
	 * Gesture counterpart of the gloss setDependencies, handling apex, hand, shape, orientation
	 * and sign type in that order. Shapes and orientations take their ref ID from the hand entity
	 * resolved just before them.
	 */
	private void setDependencies(GestureEventsEntity gloss, String glossFieldID, ApexFieldWrapper apexFieldWrp, RightLeftHandField_XYZWrapper handWrp, HandShapeField_XYZWrapper handShapeWrp, OrientationField_XYZWrapper orientationWrp, Location_XYZFieldWrapper locationWrp, SignType_XYZFieldWrapper signTypeWrp, ArrayList<LabelObject> gestureTypeCategoryLabelObjects){
		String depApexID = gloss.getDependentApexEntityID();
		String depHandID = gloss.getDependentHandEntityID();
		String depHandShapeID = gloss.getDependentHandShapeEntityID();
		String depOrientationID = gloss.getDependentOrientationEntityID();
		gloss.getDependentLocationEntityID();
		String depSignTypeID = gloss.getDependentSignTypeEntityID();

		if(depApexID != null && !depApexID.isEmpty()){
			
			EventsEntity apexEnt = apexFieldWrp.getField().getEntity(depApexID);
			if(apexEnt != null){
				ApexChainedApexEventsEntity apexEntity = (ApexChainedApexEventsEntity)apexEnt;
				// The apex's ref ID is the gesture ID, so each apex points back to its gesture.
				apexEnt.setRefEntityId(gloss.getID());
				gloss.setDependentApexEntity(apexEntity);
			}else{
				String fieldID = apexFieldWrp.getField().getFieldID();
				SS3Track apexTrack = database.getTrack(fieldID);
				ApexChainedApexEventsEntity apexEntity = null;
				SS3Entity apexSS3Entity = apexTrack.getSS3Entity(depApexID);
				if(apexSS3Entity != null){
					apexEntity = createTrackApexEntity(apexSS3Entity, apexFieldWrp.getField());
				}
				// A synthesized apex gets the text "apex", the gesture's lock flag and a span
				// inside the gesture value. Its field is set to the apex field after construction.
				if(apexEntity == null){
					ChainedApexEventsCollection collection = new ChainedApexEventsCollection();
					ApexChainedApexEvent textValueEvent = new ApexChainedApexEvent(segmentPanel);
					textValueEvent.setText("apex");
					collection.setTextValueEvent(textValueEvent);
					apexEntity = new ApexChainedApexEventsEntity(collection, segmentPanel, handWrp.getField());
					
					apexEntity.setID(depApexID);
					apexEntity.setField(apexFieldWrp.getField());
	           		 apexEntity.determineParentEntity();
	           		 boolean isLockedGesturePhonAlignments = gloss.isLockedGesturePhonAlignments();
            		 apexEntity.setLockedApexPhonAlignments(isLockedGesturePhonAlignments);
            		 // apex spans the middle half of the gesture value
            		 Time start = gloss.getValueOrTextValueEvent().getStartTimeInfo();
            		 Time end = gloss.getValueOrTextValueEvent().getEndTimeInfo();
            		 // For a gesture value from 100 to 200, the distance is 100 and the quarter is
            		 // 25, which gives an apex from 125 to 175.
            		 Duration quarter = (end.distance(start)).divide(4.0d);
            		 apexEntity.setStartTimeInfo(start.add(quarter));
            		 apexEntity.setEndTimeInfo(end.subtract(quarter));

				}

				// Rebuilt and synthesized apexes are both added to the apex wrapper before the
				// back-references are set.
				apexFieldWrp.addEventsEntity(apexEntity);
				apexEntity.setRefEntityId(gloss.getID());
				gloss.setDependentApexEntity(apexEntity);

			}
		}
		
		if(depHandID != null && !depHandID.isEmpty()){
			
			// The hand resolution mirrors the gloss version, using gesture entity types and
			// createTrackEntity_XYZ.
			EventsEntity hndEnt = handWrp.getField().getEntity(depHandID);
			if(hndEnt != null){
				GestureChainedEventsEntity hndEntity = (GestureChainedEventsEntity)hndEnt;
				hndEnt.setRefEntityId(gloss.getID());
				gloss.setDependentHandEntity(hndEntity);
			}else{
				String fieldID = handWrp.getField().getFieldID();
				SS3Track hndTrack = database.getTrack(fieldID);
				GestureChainedEventsEntity handEntity = null;
				SS3Entity handSS3Entity = hndTrack.getSS3Entity(depHandID);
				if(handSS3Entity != null){
					handEntity = createTrackEntity_XYZ(handSS3Entity, handWrp.getField());
				}
				if(handEntity == null){
					GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
					// A synthesized gesture hand clones the gesture's text-value event and copies
					// the gesture's ID, lock flag and times.
					GestureEvent glossTextValueEvent = (GestureEvent)gloss.getTextValue();
					collection.setTextValueEvent(glossTextValueEvent.cloneGestureEvent());
					handEntity = new GestureChainedEventsEntity(collection, segmentPanel, handWrp.getField());
					
					handEntity.setID(depHandID);
					handEntity.setField(handWrp.getField());
	           		 handEntity.determineParentEntity();
	           		 boolean isLockedGesturePhonAlignments = gloss.isLockedGesturePhonAlignments();
            		 handEntity.setLockedGesturePhonAlignments(isLockedGesturePhonAlignments);
            		 
            		handEntity.setStartTimeInfo(gloss.getStartTimeInfo());
					handEntity.setEndTimeInfo(gloss.getEndTimeInfo());
	           		 
				}
				handWrp.addEventsEntity(handEntity);
				handEntity.setRefEntityId(gloss.getID());
				gloss.setDependentHandEntity(handEntity);
			}
		}
		
		if(depHandShapeID != null && !depHandShapeID.isEmpty()){
			
			EventsEntity hndShapeEnt = handShapeWrp.getHandShapeField_XYZ().getEntity(depHandShapeID);
			if(hndShapeEnt != null){
				HandShapeEntity_XYZ hndShapeEntity = (HandShapeEntity_XYZ)hndShapeEnt;
				hndShapeEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
                                
                                gloss.setDependentHandShapeEntity(hndShapeEntity);
                                // Unlike the gloss version, the shape also keeps a reference to
                                // its gesture.
                                hndShapeEntity.setRefGestureEntity(gloss);
			}else{
                                String fieldID = handShapeWrp.getField().getFieldID();
				SS3Track handShapeTrack = database.getTrack(fieldID);
	        	HandShapeEntity_XYZ handShapeEntity = null;
	        	
	            SS3Entity handShapeSS3Entity = handShapeTrack.getSS3Entity(depHandShapeID);
	            if(handShapeSS3Entity != null){
	            	 handShapeEntity = new HandShapeEntity_XYZ(fieldID, handShapeSS3Entity, segmentPanel, handShapeWrp.getHandShapeField_XYZ());
	            	 handShapeEntity.setField(handShapeWrp.getField());
	            	 handShapeEntity.setID(handShapeSS3Entity.getID());
	            	 handShapeEntity.setRefEntityId(handShapeSS3Entity.getRefEntityId());
	            	 handShapeEntity.determineParentEntity();
	            }
				if(handShapeEntity == null){
					// A recovered shape is built like the gloss case, with an item with ID 94, a
					// "(recovered)" prefix on the gesture text and the warning flag set.
					handShapeEntity = new HandShapeEntity_XYZ(segmentPanel, handShapeWrp.getHandShapeField_XYZ());
					handShapeEntity.setID(depHandShapeID);
					handShapeEntity.setField(handShapeWrp.getHandShapeField_XYZ());
					HandShapeSubEntity_XYZ subEntity = new HandShapeSubEntity_XYZ(segmentPanel, handShapeWrp.getHandShapeField_XYZ());
					subEntity.setID(handShapeEntity.getID());

					SS3Item item = new SS3Item();
					item.setId("94");

					item.setStartTimeInfo(gloss.getStartTimeInfo());
					item.setEndTimeInfo(gloss.getEndTimeInfo());

					GestureChainedEvent textvalue = gloss.getTextValue();
					textvalue.setText("(recovered) " + textvalue.getText());

					HandShapeEvent_XYZ hsEvent = new HandShapeEvent_XYZ(item, segmentPanel);
					subEntity.addHandShape(hsEvent);
					handShapeEntity.addHandShapeSubEntity_XYZ(subEntity);
					handShapeEntity.determineParentEntity();
					displayWarningDialog = true;
				}

				handShapeWrp.addEventsEntity(handShapeEntity);
				handShapeEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
                                
                                gloss.setDependentHandShapeEntity(handShapeEntity);
                                handShapeEntity.setRefGestureEntity(gloss);			

			}
                    
		}
		
		if(depOrientationID != null && !depOrientationID.isEmpty()){
			// Orientation resolution follows the hand-shape pattern: field first, then the stored
			// track, then a recovered entity.
			EventsEntity orientationEnt = orientationWrp.getOrientationField_XYZ().getEntity(depOrientationID);
			if(orientationEnt != null){
				OrientationEntity_XYZ orientationEntity = (OrientationEntity_XYZ)orientationEnt;
				orientationEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
				
				gloss.setDependentOrientationEntity(orientationEntity);
                orientationEntity.setRefGestureEntity(gloss);
            }else{
                String fieldID = orientationWrp.getField().getFieldID();
				SS3Track orientationTrack = database.getTrack(fieldID);
	        	OrientationEntity_XYZ orientationEntity = null;
	        	
	            SS3Entity orientationSS3Entity = orientationTrack.getSS3Entity(depOrientationID);
	            if(orientationSS3Entity != null){
	            	 orientationEntity = new OrientationEntity_XYZ(fieldID, orientationSS3Entity, segmentPanel, orientationWrp.getOrientationField_XYZ());
	            	 orientationEntity.setField(orientationWrp.getField());
	            	 orientationEntity.setID(orientationSS3Entity.getID());
	            	 orientationEntity.setRefEntityId(orientationSS3Entity.getRefEntityId());
	            	 orientationEntity.determineParentEntity();
	            }
				if(orientationEntity == null){
					// A recovered orientation has an outer entity plus an inner
					// OrientationEntity_XYZ that holds one event spanning the gesture's times.
					orientationEntity = new OrientationEntity_XYZ(segmentPanel, orientationWrp.getOrientationField_XYZ());
					orientationEntity.setID(depOrientationID);
					orientationEntity.setField(orientationWrp.getOrientationField_XYZ());
					OrientationEntity_XYZ subEntity = new OrientationEntity_XYZ(segmentPanel, orientationWrp.getOrientationField_XYZ());
					subEntity.setID(orientationEntity.getID());

					SS3Item item = new SS3Item();
					item.setId("94");

					item.setStartTimeInfo(gloss.getStartTimeInfo());
					item.setEndTimeInfo(gloss.getEndTimeInfo());

					GestureChainedEvent textvalue = gloss.getTextValue();
					textvalue.setText("(recovered) " + textvalue.getText());

					OrientationEvent_XYZ hsEvent = new OrientationEvent_XYZ(item, segmentPanel);
					subEntity.addOrientation(hsEvent);
					orientationEntity.addOrientationSubEntity_XYZ(subEntity);
					orientationEntity.determineParentEntity();
					displayWarningDialog = true;
				}

				orientationWrp.addEventsEntity(orientationEntity);
				// As with shapes, the orientation's ref ID is the resolved hand's ID, or null when
				// no hand was found.
				orientationEntity.setRefEntityId((gloss.getDependentHandEntity() != null) ? gloss.getDependentHandEntityID() : null);
                
                gloss.setDependentOrientationEntity(orientationEntity);
                orientationEntity.setRefGestureEntity(gloss);			

			}
		}
		
		if(depSignTypeID != null && !depSignTypeID.isEmpty()){
			// Sign-type entities come only from the field; unknown IDs are cleared below.
			GestureTypeEntity signTypeEntity = (GestureTypeEntity)signTypeWrp.getField().getEntity(depSignTypeID);
			if(signTypeEntity != null){
				
				gloss.setDependentSignTypeEntity(signTypeEntity);
				GestureEventsEntity depGlsEntity = gloss.getDependentGestureEntity();
	            if(depGlsEntity != null){
	            	depGlsEntity.setDependentSignTypeEntity(signTypeEntity);
	            }
	            
	            // The dominant gesture references itself. A non-dominant gesture defers to its
	            // dominant partner when one is linked, and a gesture from any other field
	            // references itself.
	            if(glossFieldID.equals(Util.DOM_GESTURE_FIELD_ID)){
					signTypeEntity.setRefGestureEntity(gloss);
				}else if(glossFieldID.equals(Util.NDOM_GESTURE_FIELD_ID)){
					if (depGlsEntity != null) {
						signTypeEntity.setRefGestureEntity(depGlsEntity);
					} else {
						signTypeEntity.setRefGestureEntity(gloss);
					}
				}else{
					signTypeEntity.setRefGestureEntity(gloss);
				}
	            
				// Every entity in each category row whose ref ID matches this sign-type ID,
				// case-insensitive, is attached to it as a dependent gesture-type entity.
				if (gestureTypeCategoryLabelObjects != null && !gestureTypeCategoryLabelObjects.isEmpty()) {
					String gestureTypeID = signTypeEntity.getID();
					for (LabelObject labelObject : gestureTypeCategoryLabelObjects) {
						ArrayList<EventsEntity> entities = labelObject.getWrapper().getField().getEntities();
						for (EventsEntity entity : entities) {
							String entityRefID = entity.getRefEntityId();
							if (gestureTypeID.equalsIgnoreCase(entityRefID)) {
								signTypeEntity.addDependentGestureTypeEntity((GestureTypeEntity) entity);
							}
						}
					}
				}
				
			}
			else{
				gloss.setDependentSignTypeEntity(null);
			}
		}
	
	}
	
	
	/**
	 * Rebuilds a hand entity from a stored entity in two passes over its items. The first pass
	 * sets the value event, or the text-value event for hand fields, from each item whose ID is
	 * not a marker. The second pass fills onset, offset and holds, which depend on the value times
	 * set in the first pass.
	 */
	private ChainedEventsEntity createTrackEntity(SS3Entity entity, edu.bu.signstream.grepresentation.fields.Field field){
		
		String fieldID = field.getFieldID();
		ChainedEventsCollection collection = new ChainedEventsCollection();
		ArrayList<SS3Item> items = entity.getItemsAsList();
		for(SS3Item vItem : items){
        	String vID = vItem.getId();
        	
        	// Items with IDs 400000, 400001 or 400002 are never used as value events.
        	if(vID.equalsIgnoreCase("400001") || vID.equalsIgnoreCase("400002") || vID.equalsIgnoreCase("400000")){
        		;
        	}else{
        		// For the dominant and non-dominant hand fields the items become text-value
        		// events; for any other field they become plain value events.
        		if(fieldID.equalsIgnoreCase(Util.DOM_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_HAND_FIELD_ID)){
        			collection.setTextValueEvent(new GlossChainedEvent(vItem, segmentPanel));
        		}else{
        			collection.setValueEvent(new ChainedEvent(vItem, segmentPanel));
        		}
        	}
        }
		for(SS3Item item : items){
			String id = item.getId();
			// An item with ID 400001 becomes the onset and one with ID 400002 becomes the offset;
			// every other item is checked against the value's times as a possible hold.
			if(id.equalsIgnoreCase("400001")){
				collection.setOnsetEvent(new ChainedEvent(item, segmentPanel));
			}else if(id.equalsIgnoreCase("400002")){
				collection.setOffsetEvent(new ChainedEvent(item, segmentPanel));
			}else{
				
				if(collection.getValueEvent() == null){
				}
				
				ChainedEvent valueEvent = collection.getValueEvent();
				// Hand fields set only a text-value event, so the hold test falls back to its
				// times.
				if(valueEvent == null){
					valueEvent = collection.getTextValueEvent();
				}
				
				Time startTimeInfo = valueEvent.getStartTimeInfo();
				Time endTimeInfo = valueEvent.getEndTimeInfo();
				
				// Holds are detected only for a value of non-zero length. For a value from 10 to
				// 20, an item from 20 to 25 becomes the final hold and an item from 5 to 10
				// becomes the initial hold.
				if(!startTimeInfo.equals(endTimeInfo)){
					
					if(item.getStartTimeInfo().equals(endTimeInfo)){
						collection.setFinalHoldEvent(new ChainedEvent(item, segmentPanel));
					}else if(item.getEndTimeInfo().equals(startTimeInfo)){
						collection.setInitialHoldEvent(new ChainedEvent(item, segmentPanel));
					}
				}
			}
		}
		
		// The entity keeps the stored ID and ref ID, so references from other entities still
		// resolve to it.
		ChainedEventsEntity cEntity = new ChainedEventsEntity(collection, segmentPanel, field);
		cEntity.setID(entity.getID());
		cEntity.setField(field);
		cEntity.setRefEntityId(entity.getRefEntityId());
		cEntity.determineParentEntity();
		//carry over the gloss/phonetic alignment lock of the stored entity
		boolean isLockedGlossPhonAlignments = entity.isLockedGlossPhoneAlignments();
		cEntity.setLockedGlossPhonAlignments(isLockedGlossPhonAlignments);
		return cEntity;
	}

	/**
	 * Gesture counterpart of createTrackEntity: 400001 becomes preparation, 400002 becomes
	 * retraction, and holds become pre-stroke and post-stroke holds, using the same time tests.
	 */
	private GestureChainedEventsEntity createTrackEntity_XYZ(SS3Entity entity, edu.bu.signstream.grepresentation.fields.Field field){
		
		String fieldID = field.getFieldID();
		GestureChainedEventsCollection collection = new GestureChainedEventsCollection();
		ArrayList<SS3Item> items = entity.getItemsAsList();
		for(SS3Item vItem : items){
        	String vID = vItem.getId();
        	
        	if(vID.equalsIgnoreCase("400001") || vID.equalsIgnoreCase("400002") || vID.equalsIgnoreCase("400000")){
        		;
        	}else{
        		if(fieldID.equalsIgnoreCase(Util.DOM_GESTURE_HAND_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_GESTURE_HAND_FIELD_ID)){
        			collection.setTextValueEvent(new GestureEvent(vItem, segmentPanel));
        		}else{
        			collection.setValueEvent(new GestureChainedEvent(vItem, segmentPanel));
        		}
        	}
        }
		for(SS3Item item : items){
			String id = item.getId();
			if(id.equalsIgnoreCase("400001")){
				collection.setPreparationEvent(new GestureChainedEvent(item, segmentPanel));
			}else if(id.equalsIgnoreCase("400002")){
				collection.setRetractionEvent(new GestureChainedEvent(item, segmentPanel));
			}else{
				if(collection.getValueEvent() == null){
					// Diagnostic console output when an item is checked before any value event
					// exists.
					System.out.println("no value event!!!" + id);
				}
				GestureChainedEvent valueEvent = collection.getValueEvent();
				if(valueEvent == null){
					valueEvent = collection.getTextValueEvent();
				}
				Time startTimeInfo = valueEvent.getStartTimeInfo();
				Time endTimeInfo = valueEvent.getEndTimeInfo();
				
				if(!startTimeInfo.equals(endTimeInfo)){
					
					// For a value from 10 to 20, an item starting at 20 becomes the post-stroke
					// hold and an item ending at 10 becomes the pre-stroke hold.
					if(item.getStartTimeInfo().equals(endTimeInfo)){
						collection.setPoststrokeHoldEvent(new GestureChainedEvent(item, segmentPanel));
					}else if(item.getEndTimeInfo().equals(startTimeInfo)){
						collection.setPrestrokeHoldEvent(new GestureChainedEvent(item, segmentPanel));
					}
				}
			}
		}
		
		GestureChainedEventsEntity cEntity = new GestureChainedEventsEntity(collection, segmentPanel, field);
		cEntity.setID(entity.getID());
		cEntity.setField(field);
		cEntity.setRefEntityId(entity.getRefEntityId());
		cEntity.determineParentEntity();
		//carry over the gesture/phonetic alignment lock of the stored entity
		boolean isLockedGesturePhonAlignments = entity.isLockedGesturePhoneAlignments();
		cEntity.setLockedGesturePhonAlignments(isLockedGesturePhonAlignments);
		return cEntity;
	}
	
	/**
	 * Apex counterpart: value events come from the same first pass, but the second pass assigns
	 * only onset and offset and detects no holds.
	 */
	private ApexChainedApexEventsEntity createTrackApexEntity(SS3Entity entity, edu.bu.signstream.grepresentation.fields.Field field){
		
		String fieldID = field.getFieldID();
		ChainedApexEventsCollection collection = new ChainedApexEventsCollection();
		ArrayList<SS3Item> items = entity.getItemsAsList();
		for(SS3Item vItem : items){
        	String vID = vItem.getId();
        	
        	if(vID.equalsIgnoreCase("400001") || vID.equalsIgnoreCase("400002") || vID.equalsIgnoreCase("400000")){
        		;
        	}else{
        		// Apex fields get text-value events; other fields get plain value events.
        		if(fieldID.equalsIgnoreCase(Util.DOM_GESTURE_APEX_FIELD_ID) || fieldID.equalsIgnoreCase(Util.NDOM_GESTURE_APEX_FIELD_ID)){
        			collection.setTextValueEvent(new ApexChainedApexEvent(vItem, segmentPanel));
        		}else{
        			collection.setValueEvent(new ChainedApexEvent(vItem, segmentPanel));
        		}
        	}
        }
		for(SS3Item item : items){
			String id = item.getId();
			if(id.equalsIgnoreCase("400001")){
				collection.setOnsetEvent(new ChainedApexEvent(item, segmentPanel));
			}else if(id.equalsIgnoreCase("400002")){
				collection.setOffsetEvent(new ChainedApexEvent(item, segmentPanel));
			}
		}
		
		ApexChainedApexEventsEntity cEntity = new ApexChainedApexEventsEntity(collection, segmentPanel, field);
		cEntity.setID(entity.getID());
		cEntity.setField(field);
		cEntity.setRefEntityId(entity.getRefEntityId());
		cEntity.determineParentEntity();
		//carry over the gesture/phonetic alignment lock of the stored entity
		boolean isLockedGesturePhonAlignments = entity.isLockedGesturePhoneAlignments();
		cEntity.setLockedApexPhonAlignments(isLockedGesturePhonAlignments);
		return cEntity;
	}

	
	/**
	 * Sets only this entity's side of the link; the partner's side is set when setGlossAndRelated
	 * processes the other field.
	 */
	private void setDependentGlossEntity(GlossChainedEventsEntity entity, GlossFieldWrapper glsWrp){

		String id = entity.getDependentGlossEntityID();
		if(id != null && !id.isEmpty()){
			// An ID that names no entity in the partner field leaves the link unset.
			EventsEntity ndEntity = glsWrp.getGlossField().getEntity(id);
			if(ndEntity != null){
				GlossChainedEventsEntity dependentGlossEntity = (GlossChainedEventsEntity)ndEntity;
				entity.setDependentGlossEntity(dependentGlossEntity);
			}
		}
	}
	
	/**
	 * Gesture counterpart: a one-direction link to the partner gesture named by the stored ID.
	 */
	private void setDependentGestureEntity(GestureEventsEntity entity, GestureFieldWrapper glsWrp){

		String id = entity.getDependentGestureEntityID();
		if(id != null && !id.isEmpty()){
			EventsEntity ndEntity = glsWrp.getGestureField().getEntity(id);
			if(ndEntity != null){
				GestureEventsEntity dependentGlossEntity = (GestureEventsEntity)ndEntity;
				entity.setDependentGestureEntity(dependentGlossEntity);
			}
		}
	}
	
	/**
	 * Creates a row for one scheme field and wraps its track for this segment tier. It returns
	 * null for a null field and adds nothing in that case.
	 */
	private LabelObject addField(SS3Field field, LabelObject parent, 
			boolean addDependentWrapper, 
			SS3GlossWindowSegment segmentTier, 
			PresentationField parentField,
			TimeRange timeRange){
		
		LabelObject obj = null;
		if(field != null){
			obj = new LabelObject(parent, field.getId(), field.getLabelOrName());
			SS3Track track = database.getTrack(field.getId(),segmentTier);
			FieldWrapper wrapper = factory.createFieldWrapper(track, segmentPanel, parentField, timeRange);
			// A row starts visible only when its track has at least one entity, so fields without
			// data stay hidden.
			boolean isVisible = track.getEntities().isEmpty() ? false : true;
			obj.setVisible(isVisible);
			wrapper.setVisible(isVisible);
			wrapper.getField().setColor(field.getColor());
			// Registering as dependent needs the parent row to already have a wrapper. Callers
			// pass true only with hand or sign-type rows, never with group rows.
			if(addDependentWrapper){
				parent.getWrapper().addDependentWrapper(wrapper);
			}
			obj.setWrapper(wrapper);
			// The child is added last, after its wrapper and visibility are set.
			parent.addChild(obj);
		}
		return obj;
	}

	/**
	 * Defaults to the video time range.
	 */
	@Deprecated
	private LabelObject addField(SS3Field field, LabelObject parent, boolean addDependentWrapper, SS3GlossWindowSegment segmentTier, PresentationField parentField){
		return addField(field, parent, addDependentWrapper, segmentTier, parentField, SS3Singleton.getVideoTimeRange());
	}

	/**
	 * Reads the graph file named by the graph's URI and groups its parsed rows by field ID. Each
	 * kept line has exactly four comma-separated columns, and each column holds one "label:value"
	 * pair; the labels are ignored and only the values after the colons are used.
	 */
	private Map<String, List<GraphFileRow>> parseGraphFileToRawFormat(Graph graph) {
		final Map<String, List<GraphFileRow>> graphMap = new HashMap<>();

		String rowFieldID = null;
		String rowFieldName = null;
		double rowTimeValue = 0;
		double rowFieldValue = 0;

		List<String[]> lines = new ArrayList<String[]>();
		BufferedReader in = null;
		try {

			in = new BufferedReader(new FileReader(
					Paths.get(graph.uri()).toAbsolutePath().toString()));

			String str = "";
			while ((str = in.readLine()) != null) {

				// split on commas that are not inside double quotes
				String[] lineAttributes = str.split(
						",(?=(?:[^\"]*\"[^\"]*\")*[^\"]*$)", -1);
				lines.add(lineAttributes);
			}
		} catch (IOException e) {
			// Read errors are only logged; lines read before the error are still parsed.
			SS3SignStreamApplication.logger.log(Level.INFO, "File Read Error");
		}


		for(String [] line : lines) {

			// Lines of any other width, such as a header of another shape, are silently dropped.
			if (line.length != 4)
				continue;

			String[] timeAttr = line[0].split(":");
			// A value that itself contains a colon, such as "t:12:30", splits into three parts and
			// drops the line.
			if (timeAttr.length != 2)
				continue;

			String timeValue = (timeAttr[1] != null) ? timeAttr[1].trim() : "";


			String[] fieldIDAttr = line[1].split(":");
			if (fieldIDAttr.length != 2)
				continue;


			String[] fieldNameAttr = line[2].split(":");
			if (fieldNameAttr.length != 2)
				continue;

			String[] fieldValueAttr = line[3].split(":");
			if (fieldValueAttr.length != 2)
				continue;

			try {

				rowTimeValue = Double.parseDouble(timeValue);

				rowFieldID = fieldIDAttr[1].trim();
				rowFieldName = fieldNameAttr[1].trim();

				rowFieldValue = Double
						.parseDouble(fieldValueAttr[1].trim());

				// The time column is multiplied by 1,000,000 and given to the graph range as
				// nanoseconds, so a column value of 1.5 becomes 1,500,000 ns, that is 1.5 ms.
				Time time = graph.range().time(Math.round(rowTimeValue * 1_000_000), TimeUnit.NANOSECOND);
				GraphFileRow row = new GraphFileRow(time, rowFieldValue, rowFieldID, rowFieldName);

				// Rows keep their file order inside each field's list.
				if (graphMap.get(rowFieldID) == null) {
					List<GraphFileRow> rows = new ArrayList<GraphFileRow>();
					graphMap.put(rowFieldID, rows);
				}

				List<GraphFileRow> rows = graphMap.get(rowFieldID);
				rows.add(row);

			} catch (NumberFormatException e) {
				// A row whose time or value is not a number is logged and skipped; the other rows
				// are still kept.
				SS3SignStreamApplication.logger.log(Level.INFO, e.getMessage());
			}
		}

		// The reader is closed only after all lines are parsed, and a failed close is only
		// printed.
		if (in != null) {
			try {
				in.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return graphMap;
	}

	/**
	 * Keeps each hand shape that can be traced to a gloss through a hand entity, cloning a hand
	 * from an overlapping gloss when none is found. Afterwards, shapes and hands not kept are
	 * removed from the entity lists the fields returned. A hand entity that no shape reaches is
	 * removed as well.
	 */
	private void setOneHandDependency(GlossFieldWrapper glsWrp, RightLeftHandFieldWrapper hndWrp, HandShapeFieldWrapper hsWrp){
		
		ArrayList hsEntities = hsWrp.getHandShapeField().getEntities();
		ArrayList hnEntities = hndWrp.getField().getEntities();
		
		ArrayList<HandShapeEntity> validHsEntities = new ArrayList<HandShapeEntity>();
		ArrayList<ChainedEventsEntity> validHndEntities = new ArrayList<ChainedEventsEntity>();

		Iterator iterator = hsEntities.iterator();
		while(iterator.hasNext()){
			
			HandShapeEntity hsEntity = (HandShapeEntity)iterator.next();
			// getHandEntity returns null unless the found hand overlaps the shape, and
			// getGlossEntity returns null for a null hand.
			ChainedEventsEntity hndEntity = getHandEntity(hsEntity, hndWrp);
			
			GlossChainedEventsEntity glsEntity = getGlossEntity(hndEntity, glsWrp);
			
			
			if(hndEntity != null && glsEntity != null){
				validHsEntities.add(hsEntity);
				validHndEntities.add(hndEntity);
				// Links the gloss to the hand and shape and, for locked glosses, aligns the hand
				// with the gloss.
				setDependencies(glsEntity, hndEntity, hsEntity);
			}else{
				//no matching hand entity: find a gloss overlapping the hshape and clone a hand entity from it
				glsEntity = getGlossEntity(hsEntity, glsWrp.getGlossField().getGlossChainedEventsEntityCollection());
				
				if(glsEntity != null){
					// The cloned hand is given the hand field's ID and added to that field before
					// it is linked.
					hndEntity = glsEntity.clone(hndWrp.getField().getFieldID());
					hndWrp.getField().addEventsEntity(hndEntity);
					setDependencies(glsEntity, hndEntity, hsEntity);
					validHsEntities.add(hsEntity);
					validHndEntities.add(hndEntity);
				}
			}
			
		}
		
		// The size test skips the scan when every entity was kept; membership uses the lists'
		// contains.
		if(validHsEntities.size() < hsEntities.size()){
			ArrayList<HandShapeEntity> delHsEntities = new ArrayList<HandShapeEntity>();
			Iterator iter = hsEntities.iterator();
			while(iter.hasNext()){
				HandShapeEntity hsEntity = (HandShapeEntity)iter.next();
				if(!validHsEntities.contains(hsEntity)){
					delHsEntities.add(hsEntity);
				}
			}
			for(HandShapeEntity del : delHsEntities){
				hsEntities.remove(del);
			}
		}
		// Hands are kept only if some shape reached them, so with one shape and three hands at
		// least two hands are removed.
		if(validHndEntities.size() < hnEntities.size()){
			ArrayList<ChainedEventsEntity> delHndEntities = new ArrayList<ChainedEventsEntity>();
			Iterator iter = hnEntities.iterator();
			while(iter.hasNext()){
				ChainedEventsEntity hEntity = (ChainedEventsEntity)iter.next();
				if(!validHndEntities.contains(hEntity)){
					delHndEntities.add(hEntity);
				}
			}
			for(ChainedEventsEntity del : delHndEntities){
				hnEntities.remove(del);
			}
		}
		
	}

	/**
	 * Gesture counterpart: hand shapes and orientations are each traced to a gesture through a
	 * hand entity. A hand is kept if either a shape or an orientation reached it.
	 */
	private void setOneHandDependency(GestureFieldWrapper glsWrp, RightLeftHandField_XYZWrapper hndWrp, HandShapeField_XYZWrapper hsWrp, OrientationField_XYZWrapper ornWrp) {

		ArrayList hsEntities = hsWrp.getHandShapeField_XYZ().getEntities();
		ArrayList ornEntities = ornWrp.getOrientationField_XYZ().getEntities();
		ArrayList hnEntities = hndWrp.getField().getEntities();

		ArrayList<HandShapeEntity_XYZ> validHsEntities = new ArrayList<HandShapeEntity_XYZ>();
		ArrayList<OrientationEntity_XYZ> validOrnEntities = new ArrayList<OrientationEntity_XYZ>();
		ArrayList<GestureChainedEventsEntity> validHndEntities = new ArrayList<GestureChainedEventsEntity>();

		Iterator iterator = hsEntities.iterator();
		while (iterator.hasNext()) {

			HandShapeEntity_XYZ hsEntity = (HandShapeEntity_XYZ) iterator.next();

			GestureChainedEventsEntity hndEntity = getHandEntity(hsEntity, hndWrp);

			GestureEventsEntity glsEntity = getGestureEntity(hndEntity, glsWrp);


			if (hndEntity != null && glsEntity != null) {
				validHsEntities.add(hsEntity);
				validHndEntities.add(hndEntity);
				setDependencies(glsEntity, hndEntity, hsEntity);
			} else{
				//no matching hand entity: find a gesture overlapping the hshape and clone a hand entity from it
				glsEntity = getGestureEntity(hsEntity, glsWrp.getGestureField().getGestureEventsEntityCollection());

				if(glsEntity != null){
					hndEntity = glsEntity.clone(hndWrp.getField().getFieldID());
					hndWrp.getField().addEventsEntity(hndEntity);
					setDependencies(glsEntity, hndEntity, hsEntity);
					validHsEntities.add(hsEntity);
					validHndEntities.add(hndEntity);
				}
			}

		}

		// Orientations go through the same lookup and clone fallback as the shapes above.
		iterator = ornEntities.iterator();
		while (iterator.hasNext()) {

			OrientationEntity_XYZ ornEntity = (OrientationEntity_XYZ) iterator.next();
			
			GestureChainedEventsEntity hndEntity = getHandEntity(ornEntity, hndWrp);
			GestureEventsEntity glsEntity = getGestureEntity(hndEntity, glsWrp);

			if (hndEntity != null && glsEntity != null) {
				validOrnEntities.add(ornEntity);
				validHndEntities.add(hndEntity);
				setDependencies(glsEntity, hndEntity, ornEntity);
			} else{
				glsEntity = getGestureEntity(ornEntity, glsWrp.getGestureField().getGestureEventsEntityCollection());

				if(glsEntity != null){
					hndEntity = glsEntity.clone(hndWrp.getField().getFieldID());
					hndWrp.getField().addEventsEntity(hndEntity);
					setDependencies(glsEntity, hndEntity, ornEntity);
					validOrnEntities.add(ornEntity);
					validHndEntities.add(hndEntity);
				}
			}
		}
		
		if (validHsEntities.size() < hsEntities.size()) {
			ArrayList<HandShapeEntity_XYZ> delHsEntities = new ArrayList<HandShapeEntity_XYZ>();
			Iterator iter = hsEntities.iterator();
			while (iter.hasNext()) {
				HandShapeEntity_XYZ hsEntity = (HandShapeEntity_XYZ) iter.next();
				if (!validHsEntities.contains(hsEntity)) {
					delHsEntities.add(hsEntity);
				}
			}
			for (HandShapeEntity_XYZ del : delHsEntities) {
				hsEntities.remove(del);
			}
		}
                
		// Orientations that no gesture reached are removed like the unmatched shapes.
		if (validOrnEntities.size() < ornEntities.size()) {
			ArrayList<OrientationEntity_XYZ> delOrnEntities = new ArrayList<OrientationEntity_XYZ>();
			Iterator iter = ornEntities.iterator();
			while (iter.hasNext()) {
				OrientationEntity_XYZ ornEntity = (OrientationEntity_XYZ) iter.next();
				if (!validOrnEntities.contains(ornEntity)) {
					delOrnEntities.add(ornEntity);
				}
			}
			for (OrientationEntity_XYZ del : delOrnEntities) {
				ornEntities.remove(del);
			}
		}
		
		// validHndEntities can hold a hand twice, once through a shape and once through an
		// orientation; this only changes the size shortcut, not which hands are removed.
		if (validHndEntities.size() < hnEntities.size()) {
			ArrayList<GestureChainedEventsEntity> delHndEntities = new ArrayList<GestureChainedEventsEntity>();
			Iterator iter = hnEntities.iterator();
			while (iter.hasNext()) {
				GestureChainedEventsEntity hEntity = (GestureChainedEventsEntity) iter.next();
				if (!validHndEntities.contains(hEntity)) {
					delHndEntities.add(hEntity);
				}
			}
			for (GestureChainedEventsEntity del : delHndEntities) {
				hnEntities.remove(del);
			}
		}
	}
	
	/**
	 * Prunes each hand side first, then pairs every non-dominant gloss with the dominant gloss
	 * named by its ref ID, in both directions.
	 */
	private void setDependency(GlossFieldWrapper glsWrp, GlossFieldWrapper ndGlsWrp, RightLeftHandFieldWrapper rightHandWrp, RightLeftHandFieldWrapper leftHandWrp, HandShapeFieldWrapper rightHandShapeWrp, HandShapeFieldWrapper leftHandShapeWrp){
		
		setOneHandDependency(glsWrp, rightHandWrp, rightHandShapeWrp);
		setOneHandDependency(ndGlsWrp, leftHandWrp, leftHandShapeWrp);

		GlossChainedEventsEntityCollection glsColl = glsWrp.getGlossField().getGlossChainedEventsEntityCollection();
		GlossChainedEventsEntityCollection ndGlsColl = ndGlsWrp.getGlossField().getGlossChainedEventsEntityCollection();
		
		ArrayList<GlossChainedEventsEntity> ndGlss = ndGlsColl.getEntities();
		for(GlossChainedEventsEntity gls : ndGlss){
			String refID = gls.getRefEntityId();
			// A ref ID that names no dominant gloss leaves the non-dominant gloss unpaired here.
			GlossChainedEventsEntity nGls = glsColl.getEntity(refID);
			if(nGls != null){
				gls.setDependentGlossEntity(nGls);
				nGls.setDependentGlossEntity(gls);
			}else{
				gls.getText();
			}
		}
	}

	/**
	 * Gesture counterpart: it prunes both hand sides including orientations, then pairs
	 * non-dominant gestures to dominant ones by ref ID.
	 */
	private void setDependency(GestureFieldWrapper glsWrp, GestureFieldWrapper ndGlsWrp, RightLeftHandField_XYZWrapper rightHandWrp, RightLeftHandField_XYZWrapper leftHandWrp, HandShapeField_XYZWrapper rightHandShapeWrp, HandShapeField_XYZWrapper leftHandShapeWrp, OrientationField_XYZWrapper rightHandOrientationWrp, OrientationField_XYZWrapper leftHandOrientationWrp) {

		setOneHandDependency(glsWrp, rightHandWrp, rightHandShapeWrp, rightHandOrientationWrp);
		setOneHandDependency(ndGlsWrp, leftHandWrp, leftHandShapeWrp, leftHandOrientationWrp);

		GestureEventsEntityCollection glsColl = glsWrp.getGestureField().getGestureEventsEntityCollection();
		GestureEventsEntityCollection ndGlsColl = ndGlsWrp.getGestureField().getGestureEventsEntityCollection();

		ArrayList<GestureEventsEntity> ndGlss = ndGlsColl.getEntities();
		for (GestureEventsEntity gls : ndGlss) {
			String refID = gls.getRefEntityId();
			GestureEventsEntity nGls = glsColl.getEntity(refID);
			if (nGls != null) {
				gls.setDependentGestureEntity(nGls);
				nGls.setDependentGestureEntity(gls);
			} else {
				gls.getText();
			}
		}
	}
	
	/**
	 * Gives each gloss a sign-type entity when it has none. The dominant pass runs first, and each
	 * new entity is shared with the paired non-dominant gloss.
	 */
	private void addSignTypeDependencies(GlossFieldWrapper dGlsWrapper, GlossFieldWrapper ndGlsWrapper, SignType_XYZFieldWrapper dSignTypeFieldWrapper, SignType_XYZFieldWrapper ndSignTypeFieldWrapper){
		
		SignTypeField dSignTypeField = (SignTypeField)dSignTypeFieldWrapper.getField();
		SignTypeField ndSignTypeField = (SignTypeField)ndSignTypeFieldWrapper.getField();
		SignTypeEntity newEntity;
		
		ArrayList glossEntities = dGlsWrapper.getGlossField().getEntities();
		Iterator iterator = glossEntities.iterator();
		
		while(iterator.hasNext()){
			
			GlossChainedEventsEntity glsEntity = (GlossChainedEventsEntity)iterator.next();
			// Only glosses left without a sign type after stored IDs were resolved get a new one.
			if(glsEntity.getDependentSignTypeEntity() == null){
				newEntity = getSignTypeEntity(glsEntity, dSignTypeField);
				glsEntity.setDependentSignTypeEntity(newEntity);
            	newEntity.setRefGlossEntity(glsEntity);
            	
            	GlossChainedEventsEntity depGlsEntity = glsEntity.getDependentGlossEntity();
            	if(depGlsEntity != null){
            		depGlsEntity.setDependentSignTypeEntity(newEntity);
            	}
			}
		}
		
		ArrayList ndGlossEntities = ndGlsWrapper.getGlossField().getEntities();
		iterator = ndGlossEntities.iterator();
		while(iterator.hasNext()){
			
			GlossChainedEventsEntity ndGlsEntity = (GlossChainedEventsEntity)iterator.next();
			// Paired non-dominant glosses are skipped, since they share the dominant gloss's sign
			// type; unpaired ones get their own in the non-dominant field.
			if(ndGlsEntity.getDependentGlossEntity() != null || ndGlsEntity.getDependentSignTypeEntity() != null){
				continue;
			}
			
			newEntity = getSignTypeEntity(ndGlsEntity, ndSignTypeField);
			ndGlsEntity.setDependentSignTypeEntity(newEntity);
			newEntity.setRefGlossEntity(ndGlsEntity);
			
		}
	}

	/**
	 * Gesture counterpart: it creates gesture-type entities for dominant gestures first, shared
	 * with their partners, then for unpaired non-dominant gestures.
	 */
	private void addSignTypeDependencies(GestureFieldWrapper dGlsWrapper, GestureFieldWrapper ndGlsWrapper, SignType_XYZFieldWrapper dSignTypeFieldWrapper, SignType_XYZFieldWrapper ndSignTypeFieldWrapper) {

		SignType_XYZField dSignTypeField = (SignType_XYZField)dSignTypeFieldWrapper.getField();
		SignType_XYZField ndSignTypeField = (SignType_XYZField)ndSignTypeFieldWrapper.getField();

		GestureTypeEntity newEntity;

		ArrayList glossEntities = dGlsWrapper.getGestureField().getEntities();
		Iterator iterator = glossEntities.iterator();

		while (iterator.hasNext()) {

			GestureEventsEntity glsEntity = (GestureEventsEntity) iterator.next();
			if (glsEntity.getDependentSignTypeEntity() == null) {
				newEntity = getSignTypeEntity(glsEntity, dSignTypeField);
				glsEntity.setDependentSignTypeEntity(newEntity);
				newEntity.setRefGestureEntity(glsEntity);

				GestureEventsEntity depGlsEntity = glsEntity.getDependentGestureEntity();
				if (depGlsEntity != null) {
					depGlsEntity.setDependentSignTypeEntity(newEntity);
				}
			}
		}

		ArrayList ndGlossEntities = ndGlsWrapper.getGestureField().getEntities();
		iterator = ndGlossEntities.iterator();
		while (iterator.hasNext()) {

			GestureEventsEntity ndGlsEntity = (GestureEventsEntity) iterator.next();
			if (ndGlsEntity.getDependentGestureEntity() != null || ndGlsEntity.getDependentSignTypeEntity() != null) {
				continue;
			}

			newEntity = getSignTypeEntity(ndGlsEntity, ndSignTypeField);
			ndGlsEntity.setDependentSignTypeEntity(newEntity);
			newEntity.setRefGestureEntity(ndGlsEntity);

		}
	}
	
	/**
	 * Creates a sign-type entity spanning the gloss's times, with the sign type and name-sign flag
	 * taken from the gloss. It receives a new unique ID and is added to the field.
	 */
	private SignTypeEntity getSignTypeEntity(GlossChainedEventsEntity glsEntity, SignTypeField signTypeField){
		SignTypeEvent newEvent = new SignTypeEvent(segmentPanel, glsEntity.getStartTimeInfo(), glsEntity.getEndTimeInfo());
		newEvent.setSignType(SignType.getSignTypeFromGloss(glsEntity));
		newEvent.setNameSign(glsEntity.getGlossEntityProperties().isNameSign());
		SignTypeEntity newEntity = new  SignTypeEntity(newEvent, segmentPanel, signTypeField);
		newEntity.setID(Util.getLongUniqueNumber());
		newEntity.determineParentEntity();
		signTypeField.addEventsEntity(newEntity);	
		
		return newEntity;
	}

	/**
	 * Gesture counterpart: the event spans the gesture's times, but no sign type or name-sign flag
	 * is set on it.
	 */
	private GestureTypeEntity getSignTypeEntity(GestureEventsEntity glsEntity, SignType_XYZField signTypeField) {
		SignType_XYZEvent newEvent = new SignType_XYZEvent(segmentPanel, glsEntity.getStartTimeInfo(), glsEntity.getEndTimeInfo());
		GestureTypeEntity newEntity = new GestureTypeEntity(newEvent, segmentPanel, signTypeField);
		newEntity.setID(Util.getLongUniqueNumber());
		newEntity.determineParentEntity();
		
		signTypeField.addEventsEntity(newEntity);
		
		return newEntity;
	}
	
	/**
	 * Finds the hand for a shape by trying three lookups in turn: by the shape's ref ID, then by
	 * the hand at the shape's midpoint coordinate, then by identical start and end times. A hand
	 * found by any of them is returned only if isValid confirms that it overlaps the shape.
	 */
	private ChainedEventsEntity getHandEntity(HandShapeEntity handShapeEntity, RightLeftHandFieldWrapper handWrp){
		
		String refHandID = handShapeEntity.getRefEntityId();
		EventsEntity entity = null;
		if(refHandID != null){
			entity = handWrp.getField().getEntity(refHandID); 
		}
		
		if(entity == null){
			// fall back to the hand entity at the hshape's midpoint
			double startCoordinate = handShapeEntity.getStartTimeCoordinate();
			double endCoordinate = handShapeEntity.getEndTimeCoordinate();
			// For coordinates from 40 to 100, the midpoint is 40 + 60 / 2 = 70.
			double midCoordinate = startCoordinate + (endCoordinate - startCoordinate)/2;
			entity = handWrp.getField().getEntityAt(midCoordinate);
		}
		
		
		if(entity == null){
			ArrayList list = handWrp.getField().getEntities();
			for(int i = 0; i < list.size(); i++){
				EventsEntity ent = (EventsEntity)list.get(i);
				Time startTimeInfo = ent.getStartTimeInfo();
				Time endTimeInfo = ent.getEndTimeInfo();
				Time hsStartTimeInfo = handShapeEntity.getStartTimeInfo();
				Time hsEndTimeInfo = handShapeEntity.getEndTimeInfo();
				// The loop does not stop at a match, so the last hand with identical times wins.
				if(startTimeInfo.equals(hsStartTimeInfo) && endTimeInfo.equals(hsEndTimeInfo)){
					entity = ent;
				}
			}
		}


		if(entity != null && isValid(handShapeEntity, entity)){
			return (ChainedEventsEntity)entity;
		}
		
		return null;
		
	}
	
	/**
	 * Same three lookups and overlap check as the gloss-side getHandEntity, for gesture hand
	 * shapes.
	 */
	private GestureChainedEventsEntity getHandEntity(HandShapeEntity_XYZ handShapeEntity, RightLeftHandField_XYZWrapper handWrp) {

		String refHandID = handShapeEntity.getRefEntityId();
		EventsEntity entity = null;
		if(refHandID != null){
			entity = handWrp.getField().getEntity(refHandID); 
		}


		if(entity == null){
			// fall back to the hand entity at the hshape's midpoint
			double startCoordinate = handShapeEntity.getStartTimeCoordinate();
			double endCoordinate = handShapeEntity.getEndTimeCoordinate();
			double midCoordinate = startCoordinate + (endCoordinate - startCoordinate)/2;
			entity = handWrp.getField().getEntityAt(midCoordinate);
		}


		if(entity == null){
			ArrayList list = handWrp.getField().getEntities();
			for(int i = 0; i < list.size(); i++){
				EventsEntity ent = (EventsEntity)list.get(i);
				Time startTimeInfo = ent.getStartTimeInfo();
				Time endTimeInfo = ent.getEndTimeInfo();
				Time hsStartTimeInfo = handShapeEntity.getStartTimeInfo();
				Time hsEndTimeInfo = handShapeEntity.getEndTimeInfo();
				if(startTimeInfo.equals(hsStartTimeInfo) && endTimeInfo.equals(hsEndTimeInfo)){
					entity = ent;
				}
			}
		}


		if(entity != null && isValid(handShapeEntity, entity)){
			return (GestureChainedEventsEntity)entity;
		}

		return null;
		
	}

	/**
	 * Same three lookups and overlap check, applied to an orientation entity.
	 */
	private GestureChainedEventsEntity getHandEntity(OrientationEntity_XYZ orientationEntity, RightLeftHandField_XYZWrapper handWrp){
		
		String refHandID = orientationEntity.getRefEntityId();
		EventsEntity entity = null;
		if(refHandID != null){
			entity = handWrp.getField().getEntity(refHandID); 
		}


		if(entity == null){
			// fall back to the hand entity at the orientation's midpoint
			double startCoordinate = orientationEntity.getStartTimeCoordinate();
			double endCoordinate = orientationEntity.getEndTimeCoordinate();
			double midCoordinate = startCoordinate + (endCoordinate - startCoordinate)/2;
			entity = handWrp.getField().getEntityAt(midCoordinate);
		}


		if(entity == null){
			ArrayList list = handWrp.getField().getEntities();
			for(int i = 0; i < list.size(); i++){
				EventsEntity ent = (EventsEntity)list.get(i);
				Time startTimeInfo = ent.getStartTimeInfo();
				Time endTimeInfo = ent.getEndTimeInfo();
				Time ornStartTimeInfo = orientationEntity.getStartTimeInfo();
				Time ornEndTimeInfo = orientationEntity.getEndTimeInfo();
				if(startTimeInfo.equals(ornStartTimeInfo) && endTimeInfo.equals(ornEndTimeInfo)){
					entity = ent;
				}
			}
		}


		if(entity != null && isValid(orientationEntity, entity)){
			return (GestureChainedEventsEntity)entity;
		}

		return null;
		
	}
	/**
	 * Tests whether two entities overlap on the time axis. The first entity becomes a segment at y
	 * 0, and the second becomes a rectangle from y 0 to 1. Because the segment lies on the
	 * rectangle's edge, touching endpoints count, so 10-20 against 20-30 overlaps.
	 */
	private boolean isValid(EventsEntity entity1, EventsEntity entity2){
		
		if(entity2 == null){
			return false;
		}
		
		double startTime = entity1.getStartTimeInfo().doubleValue();
		double endTime = entity1.getEndTimeInfo().doubleValue();
		Line2D domLine = new Line2D.Double(startTime, 0d, endTime, 0d);
		
		double startMovieTime = entity2.getStartTimeInfo().doubleValue();
		double w = entity2.getEndTimeInfo().doubleValue() - startMovieTime;
		
		boolean isValid = domLine.intersects(startMovieTime, 0d, w, 1);
		// Equal start times always pass, including when the second entity's width is zero.
		if(startTime == startMovieTime){
			isValid = true;
		}
		return isValid;
	}
	
	/**
	 * Finds the gloss whose time span overlaps the given entity. Glosses that are null or lack
	 * start or end times are first deleted from the collection. Of the remaining ones, the last
	 * overlapping gloss in list order is returned, or null if none overlaps.
	 */
	private GlossChainedEventsEntity getGlossEntity(EventsEntity hsEntity, GlossChainedEventsEntityCollection glsColl){

		double hsStartTime = hsEntity.getStartTimeInfo().doubleValue();
		double hsEndTime = hsEntity.getEndTimeInfo().doubleValue();
		Line2D domLine = new Line2D.Double(hsStartTime, 0d, hsEndTime, 0d);
		
		ArrayList<GlossChainedEventsEntity> glosses = glsColl.getEntities();
		GlossChainedEventsEntity entity = null;

		ArrayList<GlossChainedEventsEntity> entitiesToDelete = new ArrayList<GlossChainedEventsEntity>();
		for(GlossChainedEventsEntity gloss : glosses){
			if(gloss == null || gloss.getStartTimeInfo() == null || gloss.getEndTimeInfo() == null){
				entitiesToDelete.add(gloss);
			}
		}
		
		for(GlossChainedEventsEntity toDelete : entitiesToDelete){
			glsColl.deleteEntity(toDelete);
		}
		
		for(GlossChainedEventsEntity gloss : glosses){
			double startMovieTime = gloss.getStartTimeInfo().doubleValue();
			double endMovieTime = gloss.getEndTimeInfo().doubleValue();
			double w =  endMovieTime - startMovieTime;
			if(domLine.intersects(startMovieTime, 0d, w, 1)){
				entity = gloss;
			}
		}
		
		return entity;
	}
	
	/**
	 * Gesture counterpart: deletes gestures without times from the collection, then returns the
	 * last gesture that overlaps the dependent entity.
	 */
	private GestureEventsEntity getGestureEntity(EventsEntity depEntity, GestureEventsEntityCollection glsColl){

		double depStartTime = depEntity.getStartTimeInfo().doubleValue();
		double depEndTime = depEntity.getEndTimeInfo().doubleValue();
		Line2D domLine = new Line2D.Double(depStartTime, 0d, depEndTime, 0d);
		
		ArrayList<GestureEventsEntity> glosses = glsColl.getEntities();
		GestureEventsEntity entity = null;

		ArrayList<GestureEventsEntity> entitiesToDelete = new ArrayList<GestureEventsEntity>();
		for(GestureEventsEntity gloss : glosses){
			if(gloss == null || gloss.getStartTimeInfo() == null || gloss.getEndTimeInfo() == null){
				entitiesToDelete.add(gloss);
			}
		}
		
		for(GestureEventsEntity toDelete : entitiesToDelete){
			glsColl.deleteEntity(toDelete);
		}
		
		for(GestureEventsEntity gloss : glosses){
			double startMovieTime = gloss.getStartTimeInfo().doubleValue();
			double endMovieTime = gloss.getEndTimeInfo().doubleValue();
			double w =  endMovieTime - startMovieTime;
			if(domLine.intersects(startMovieTime, 0d, w, 1)){
				entity = gloss;
			}
		}
		
		return entity;
	}
	
	/**
	 * Finds the gloss for a hand by its ref ID, then by the gloss at the start coordinate of the
	 * hand's value, then by time overlap. The result must overlap the hand.
	 */
	private GlossChainedEventsEntity getGlossEntity(ChainedEventsEntity handEntity, GlossFieldWrapper glsFieldWrapper){

		if(handEntity == null){
			return null;
		}
		GlossChainedEventsEntityCollection coll = glsFieldWrapper.getGlossField().getGlossChainedEventsEntityCollection();
		GlossChainedEventsEntity entity = coll.getEntity(handEntity.getRefEntityId());
		if(entity == null){
			entity = coll.getEntity(handEntity.getRefEntityId());
		}
		if(entity == null){
			EventsEntity ent = glsFieldWrapper.getGlossField().getEntityAt(handEntity.getValueOrTextValueEvent().getStartTimeCoordinate());
			if(ent != null){
				entity = (GlossChainedEventsEntity)ent;
			}
		}
		if(entity == null){
			entity = getGlossEntity(handEntity, coll);
		}


		// isValid returns false for a null gloss, so a failed lookup yields null.
		if(isValid(handEntity, entity)){
			return entity;
		}
		
		return null;
	}
	
	/**
	 * Gesture counterpart of the hand-to-gloss lookup, using the same three steps and overlap
	 * check.
	 */
	private GestureEventsEntity getGestureEntity(GestureChainedEventsEntity handEntity, GestureFieldWrapper glsFieldWrapper){

		if(handEntity == null){
			return null;
		}
		GestureEventsEntityCollection coll = glsFieldWrapper.getGestureField().getGestureEventsEntityCollection();
		GestureEventsEntity entity = coll.getEntity(handEntity.getRefEntityId());
		if(entity == null){
			entity = coll.getEntity(handEntity.getRefEntityId());
		}
		if(entity == null){
			EventsEntity ent = glsFieldWrapper.getGestureField().getEntityAt(handEntity.getValueOrTextValueEvent().getStartTimeCoordinate());
			if(ent != null){
				entity = (GestureEventsEntity)ent;
			}
		}
		if(entity == null){
			entity = getGestureEntity(handEntity, coll);
		}


		if(isValid(handEntity, entity)){
			return entity;
		}
		
		return null;
	}
	
	/**
	 * Always links the gloss to the hand and the shape. Only for a gloss with locked alignments
	 * does it copy the gloss text to the hand and stretch the hand's value to the gloss's full
	 * extent, holds included.
	 */
	private void setDependencies(GlossChainedEventsEntity glsEntity, ChainedEventsEntity handEntity, HandShapeEntity handShapeEntity){
		
		glsEntity.setDependentHandEntity(handEntity);
		glsEntity.setDependentHandShapeEntity(handShapeEntity);
        
        boolean isLockedGlossPhonAlignments = glsEntity.isLockedGlossPhonAlignments();

		if(!isLockedGlossPhonAlignments){
		    return;
		}
		
		Event value = glsEntity.getValueOrTextValueEvent();
		ChainedEvent initialHold = glsEntity.getInitialHold();
		ChainedEvent finalHold = glsEntity.getFinalHold();
		

		Event hndValue = handEntity.getValueOrTextValueEvent();
		ChainedEvent hndText = (ChainedEvent)handEntity.getValueOrTextValueEvent();
		hndText.setText(glsEntity.getText());

		Time valueStartTimeInfo = value.getStartTimeInfo();
		Time valueEndTimeInfo = value.getEndTimeInfo();

		// With an initial hold from 5 to 10, a value from 10 to 20 and a final hold from 20 to 25,
		// the hand value becomes 5 to 25 and receives clones of both holds.
		if(initialHold != null){
			Time initialHoldStartTimeInfo = initialHold.getStartTimeInfo();
			hndValue.setStartTimeInfo(initialHoldStartTimeInfo);
			handEntity.setInitialHoldEvent(initialHold.cloneChainedEvent());
		}else{
			hndValue.setStartTimeInfo(valueStartTimeInfo);
		}
		
		if(finalHold != null){
			Time finalHoldEndTimeInfo = finalHold.getEndTimeInfo();
			hndValue.setEndTimeInfo(finalHoldEndTimeInfo);
			handEntity.setFinalHoldEvent(finalHold.cloneChainedEvent());
		}else{
			hndValue.setEndTimeInfo(valueEndTimeInfo);
		}
	}

	/**
	 * Links the gesture to the hand and shape, sets the shape's back-reference and copies the
	 * gesture text to the hand. The hand's times are not changed.
	 */
	private void setDependencies(GestureEventsEntity glsEntity, GestureChainedEventsEntity handEntity, HandShapeEntity_XYZ handShapeEntity){
		
		glsEntity.setDependentHandEntity(handEntity);
		glsEntity.setDependentHandShapeEntity(handShapeEntity);
        handShapeEntity.setRefGestureEntity(glsEntity);

        Event value = glsEntity.getValueOrTextValueEvent();
		

		handEntity.getValueOrTextValueEvent();
		GestureChainedEvent hndText = (GestureChainedEvent)handEntity.getValueOrTextValueEvent();
		hndText.setText(glsEntity.getText());

		value.getStartTimeInfo();
		value.getEndTimeInfo();

	}

	/**
	 * Orientation counterpart: links the gesture to the hand and orientation, sets the
	 * back-reference and copies the gesture text to the hand.
	 */
	private void setDependencies(GestureEventsEntity glsEntity, GestureChainedEventsEntity handEntity, OrientationEntity_XYZ orientationEntity){
		
		glsEntity.setDependentHandEntity(handEntity);
		glsEntity.setDependentOrientationEntity(orientationEntity);
        orientationEntity.setRefGestureEntity(glsEntity);

        Event value = glsEntity.getValueOrTextValueEvent();
		

		handEntity.getValueOrTextValueEvent();
		GestureChainedEvent hndText = (GestureChainedEvent)handEntity.getValueOrTextValueEvent();
		hndText.setText(glsEntity.getText());

		value.getStartTimeInfo();
		value.getEndTimeInfo();

	}

}
