/*
 * Turns one stored annotation track into the on-screen field wrapper that draws it in a segment
 * panel, choosing the widget kind from the default coding scheme. The public entry point resolves
 * the track's type tag and then calls exactly one builder for it. Most builders create a field
 * from the track, segment panel and parent field, then wrap it with the panel and time shift. Many
 * builders also set the wrapper's starting visibility. The dispatcher stamps the resolved tag on
 * whatever wrapper it gets back, so callers can later tell which branch produced it.
 */
package edu.bu.signstream.grepresentation.reguestsHandler;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldType;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.grepresentation.fields.FieldWrapper;
import edu.bu.signstream.grepresentation.fields.apexField.ApexField;
import edu.bu.signstream.grepresentation.fields.apexField.ApexFieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineField;
import edu.bu.signstream.grepresentation.fields.customField.CustomLineFieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomPointField;
import edu.bu.signstream.grepresentation.fields.customField.CustomPointFieldWrapper;
import edu.bu.signstream.grepresentation.fields.customField.CustomSectionField;
import edu.bu.signstream.grepresentation.fields.customField.CustomSectionFieldWrapper;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextField;
import edu.bu.signstream.grepresentation.fields.freeTextField.FreeTextFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureField;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.handshapes.HandShapeField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZField;
import edu.bu.signstream.grepresentation.fields.gestureField.locationField.Location_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZ;
import edu.bu.signstream.grepresentation.fields.gestureField.orientationField.OrientationField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.rightLeftField.RightLeftHandField_XYZWrapper;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZField;
import edu.bu.signstream.grepresentation.fields.gestureField.signTypeField.SignType_XYZFieldWrapper;
import edu.bu.signstream.grepresentation.fields.glossField.GlossField;
import edu.bu.signstream.grepresentation.fields.glossField.GlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.graphField.GraphField;
import edu.bu.signstream.grepresentation.fields.graphField.GraphFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeField;
import edu.bu.signstream.grepresentation.fields.handShapeField.HandShapeFieldWrapper;
import edu.bu.signstream.grepresentation.fields.handShapes.joints.JointsField;
import edu.bu.signstream.grepresentation.fields.handShapes.joints.JointsFieldWrapper;
import edu.bu.signstream.grepresentation.fields.lTranslationField.LiteralTranslationWrapper;
import edu.bu.signstream.grepresentation.fields.lTranslationField.LiteraltranslationField;
import edu.bu.signstream.grepresentation.fields.legacyGlossField.LegacyGlossFieldWrapper;
import edu.bu.signstream.grepresentation.fields.locationField.LocationField;
import edu.bu.signstream.grepresentation.fields.locationField.LocationFieldWrapper;
import edu.bu.signstream.grepresentation.fields.movementField.MovementField;
import edu.bu.signstream.grepresentation.fields.movementField.MovementFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEvent;
import edu.bu.signstream.grepresentation.fields.nonManualField.ChainedEventsEntity;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualField;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFieldWrapper;
import edu.bu.signstream.grepresentation.fields.nonManualField.NonManualFreeTextFieldWrapper;
import edu.bu.signstream.grepresentation.fields.orientationField.OrientationFieldWrapper;
import edu.bu.signstream.grepresentation.fields.partOfSpeechField.PartOfSpeechField;
import edu.bu.signstream.grepresentation.fields.partOfSpeechField.PartOfSpeechFieldWrapper;
import edu.bu.signstream.grepresentation.fields.presentation.PresentationField;
import edu.bu.signstream.grepresentation.fields.rightLeftField.RightLeftHandFieldWrapper;
import edu.bu.signstream.grepresentation.fields.signTypeField.SignTypeField;
import edu.bu.signstream.grepresentation.view.main.SignStreamSegmentPanel;
import edu.bu.signstream.time.TimeRange;

import java.util.ArrayList;
import java.util.Iterator;

/**
 * Holds no state, so one instance can build wrappers for any number of tracks; every builder takes
 * the same four inputs and passes them straight into the field and wrapper constructors.
 */
public class FieldsFactory {
  /**
   * Builds the wrapper for inTrack by looking up its field definition in the default coding scheme
   * and matching the resolved type tag against a fixed chain of case-insensitive codes. Returns
   * null when the tag matches none of them, so callers must handle a track with no widget. The
   * track id must name a field in the default scheme, and that field must carry a type; otherwise
   * the lookups below dereference null.
   */
  public FieldWrapper createFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, PresentationField inParentField, TimeRange inShiftRange){
    // Always reads the default coding scheme from the shared singleton collection, so a track is
    // typed by whichever scheme is currently marked as the default.
    SS3CodingScheme cs = SS3Singleton.getSS3CodingSchemeCollection().getDefaultCodingScheme();
    String id = inTrack.getId();
    // The track id doubles as the field id in the coding scheme; an id the scheme lacks yields no
    // field and fails on the next line.
    SS3Field field = cs.getField(id);
    // A field's type string may name a field type defined in the scheme, which then supplies the
    // real tag.
    SS3FieldType ft = cs.getFieldType(field.getType());
    // Uses the field type's own tag when the scheme defines one and otherwise falls back to the
    // raw string. For example, a raw type that the scheme maps to a field type tagged "GLS" ends
    // up in the gloss branch, while an unmapped raw "FRT" is matched as is.
    String type = (ft != null) ? ft.getType() : field.getType(); 
    // Stays null unless a branch below matches, which is what the final null check and the null
    // return rely on.
    FieldWrapper wrapper = null;

    // The first match wins. Every code in this chain is distinct, so the order only affects how
    // many comparisons run, and matching ignores case, so "gph" and "GPH" pick the same builder.
    if(type.equalsIgnoreCase("GPH"))
      wrapper = createGraphWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("NMN"))
      wrapper = createNonManualFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("NMNFRT"))
      wrapper = createNonManualFreeTextFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("GLS") || type.equalsIgnoreCase("DGLS") || type.equalsIgnoreCase("NGLS")){
      // "GLS", "DGLS" and "NGLS" all share the gloss builder; only "NGLS" gets the extra colouring
      // pass below.
      wrapper = createGlossFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);

      // For "NGLS" tracks, copies each stored entity's colour onto the event the gloss field built
      // for it, so coloured glosses keep their colour on screen.
      if(type.equalsIgnoreCase("NGLS")){
        // Reads the entities back from the freshly built field rather than from the track, because
        // the colour has to land on the field's own event objects.
        ArrayList entities = wrapper.getField().getEntities();
        Iterator I = entities.iterator();
        while(I.hasNext()){
          // Every entity in a gloss field must be a ChainedEventsEntity, or this cast throws.
          ChainedEventsEntity entity = (ChainedEventsEntity)I.next();
          ChainedEvent event = entity.getTextValue();
          // Matches the field entity to its stored entity by id. Each id must exist in the track,
          // since a missing one gives null and the colour check then fails. A null colour leaves
          // the event's existing colour untouched.
          SS3Entity ent = inTrack.getSS3Entity(entity.getID());
          //check if we have colors
          if(ent.getColor() != null)
            event.setColor(ent.getColor());
        }
      }      
    }else if(type.equalsIgnoreCase("LGGLS"))
      wrapper = createLegacyGlossFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("FRT"))
      wrapper = createFreeTextFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DHSH") || type.equalsIgnoreCase("NHSH"))
      wrapper = createHandShapeFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DPOS") || type.equalsIgnoreCase("NPOS"))
      wrapper = createPartOfSpeechFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DTXT") || type.equalsIgnoreCase("NTXT"))
      wrapper = createLiteralTranslationFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DHSL") || type.equalsIgnoreCase("NHSL"))
      wrapper = createHandShapeLocationFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DHSM") || type.equalsIgnoreCase("NHSM"))
      wrapper = createHandShapeMovementFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DHND") || type.equalsIgnoreCase("NHND"))
      wrapper = createRightLeftFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("DHSSF") || type.equalsIgnoreCase("DHSNF") || type.equalsIgnoreCase("NHSSF") || type.equalsIgnoreCase("NHSNF") ||
            type.equalsIgnoreCase("DHSBJ") || type.equalsIgnoreCase("NHSBJ") || type.equalsIgnoreCase("DHSNJ") || type.equalsIgnoreCase("NHSNJ") ||
            type.equalsIgnoreCase("DHSSP") || type.equalsIgnoreCase("DHSTC") || type.equalsIgnoreCase("NHSSP") || type.equalsIgnoreCase("NHSTC"))
      wrapper = createJointsFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DLOC") || type.equalsIgnoreCase("NLOC"))
      wrapper = createLocationFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DSGN") || type.equalsIgnoreCase("NSGN"))
      wrapper = createSignTypeFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DGES") || type.equalsIgnoreCase("NGES"))
      wrapper = createGestureFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DAPX") || type.equalsIgnoreCase("NAPX"))
      wrapper = createApexFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DGHS") || type.equalsIgnoreCase("NGHS"))
      wrapper = createHandShapeField_XYZWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DGHD") || type.equalsIgnoreCase("NGHD"))
      wrapper = createRightLeftField_XYZWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DORN") || type.equalsIgnoreCase("NORN"))
      wrapper = createOrientation_XYZFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DGLOC") || type.equalsIgnoreCase("NGLOC"))
      wrapper = createLocation_XYZFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if (type.equalsIgnoreCase("DGST") || type.equalsIgnoreCase("NGST") ||
             type.equalsIgnoreCase("DGCAT") || type.equalsIgnoreCase("NGCAT"))
      wrapper = createSignType_XYZFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("GFRT"))
      wrapper = createFreeTextFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("CSTL"))
      wrapper = createCustomLineFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("CSTS"))
      wrapper = createCustomSectionFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
    else if(type.equalsIgnoreCase("CSTP"))
      wrapper = createCustomPointFieldWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);

    // Records the resolved tag, not the raw field type, on the wrapper, and is skipped for unknown
    // tags.
    if(wrapper != null)
      wrapper.setType(type);

    // Null here means no builder handles the tag.
    return wrapper;
  }

  /**
   * Public so callers can build a graph wrapper directly, without going through the coding scheme
   * lookup.
   */
  public FieldWrapper createGraphWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, PresentationField inParentField, TimeRange inShiftRange){
    GraphField field = new GraphField(inTrack, inSegmentPanel, inParentField);
    GraphFieldWrapper wrapper = new GraphFieldWrapper(field, inSegmentPanel, inShiftRange);

    // The wrapper was just constructed, so this check always passes. Setting "GPH" here gives
    // direct callers a typed wrapper as well; the dispatcher then sets the same tag again.
    if(wrapper != null)
      wrapper.setType("GPH");

    // Graph wrappers start shown, unlike the joint and hand-shape builders, which start hidden.
    wrapper.setVisible(true);
    return wrapper;
  }

  /**
   * Serves all twelve joint-related hand-shape codes grouped in the dispatcher.
   */
  private FieldWrapper createJointsFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                PresentationField inParentField, TimeRange inShiftRange){
    JointsField field = new JointsField(inTrack, inSegmentPanel, inParentField);
    JointsFieldWrapper wrapper = new JointsFieldWrapper(field,inSegmentPanel, inShiftRange);
    // Starts hidden, so the panel shows it only after something else turns it on.
    wrapper.setVisible(false);
    return wrapper;
  }                                          


  /**
   * The non-manual field built from the track is passed to its wrapper along with the shift range;
   * visibility is left to the wrapper's own default.
   */
  private FieldWrapper createNonManualFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                   PresentationField inParentField, TimeRange inShiftRange){
    NonManualField field = new NonManualField(inTrack, inSegmentPanel, inParentField);
    return new NonManualFieldWrapper(field, inSegmentPanel, inShiftRange);
  }
  
  /**
   * Uses the same non-manual field as the plain non-manual builder and differs only in the wrapper
   * class, so the two track kinds share how data is read and differ in how it is shown.
   */
  private FieldWrapper createNonManualFreeTextFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	  NonManualField field = new NonManualField(inTrack, inSegmentPanel, inParentField);
	  return new NonManualFreeTextFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Returns the concrete gloss wrapper type so the dispatcher can reach the built field's entities
   * for the "NGLS" colouring pass.
   */
  private GlossFieldWrapper createGlossFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                    PresentationField inParentField, TimeRange inShiftRange){
    GlossField field = new GlossField(inTrack, inSegmentPanel, inParentField);
    return new GlossFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Builds the gesture field for "DGES" or "NGES" tracks and leaves its visibility to the wrapper.
   */
  private GestureFieldWrapper createGestureFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                        PresentationField inParentField, TimeRange inShiftRange){
    GestureField field = new GestureField(inTrack, inSegmentPanel, inParentField);
    return new GestureFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Handles "DAPX" and "NAPX" tracks, with no visibility override.
   */
  private FieldWrapper createApexFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                              PresentationField inParentField, TimeRange inShiftRange){
    ApexField field = new ApexField(inTrack, inSegmentPanel, inParentField);

    return new ApexFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Reuses the ordinary gloss field, so "LGGLS" tracks load their data like other glosses and
   * differ only in the wrapper that presents them.
   */
  private FieldWrapper createLegacyGlossFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                     PresentationField inParentField, TimeRange inShiftRange){
    GlossField field = new GlossField(inTrack, inSegmentPanel, inParentField);
    return new LegacyGlossFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Reads right- and left-hand tracks through a non-manual field, so their data is loaded the same
   * way as non-manual tracks.
   */
  private FieldWrapper createRightLeftFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                   PresentationField inParentField, TimeRange inShiftRange){
    NonManualField field = new NonManualField(inTrack, inSegmentPanel, inParentField);
    return new RightLeftHandFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Unlike the other builders, this one passes the raw inputs straight to the wrapper, which then
   * has to create its own field.
   */
  private FieldWrapper createRightLeftField_XYZWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                       PresentationField inParentField, TimeRange inShiftRange){
    return new RightLeftHandField_XYZWrapper(inTrack, inSegmentPanel, inParentField, inShiftRange);
  }

  /**
   * Shared by "FRT" and "GFRT", so both tags produce the same kind of wrapper; only the tag
   * stamped afterwards tells them apart.
   */
  private FieldWrapper createFreeTextFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, 
                                                  PresentationField inParentField, TimeRange inShiftRange){
    FreeTextField field = new FreeTextField(inTrack, inSegmentPanel, inParentField);
    return new FreeTextFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Handles "DHSH" and "NHSH" tracks and starts hidden.
   */
  private FieldWrapper createHandShapeFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                   PresentationField inParentField, TimeRange inShiftRange){
    HandShapeField field = new HandShapeField(inTrack, inSegmentPanel, inParentField);
    HandShapeFieldWrapper wrapper = new HandShapeFieldWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }

  /**
   * Handles "DGHS" and "NGHS" tracks and starts hidden.
   */
  private FieldWrapper createHandShapeField_XYZWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                       PresentationField inParentField, TimeRange inShiftRange){
    HandShapeField_XYZ field = new HandShapeField_XYZ(inTrack, inSegmentPanel, inParentField);
    HandShapeField_XYZWrapper wrapper = new HandShapeField_XYZWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }

  /**
   * Builds the same field and wrapper classes as the location builder further down, so "DHSL" and
   * "NHSL" tracks display like "DLOC" and "NLOC" tracks.
   */
  private FieldWrapper createHandShapeLocationFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                           PresentationField inParentField, TimeRange inShiftRange){
    LocationField field = new LocationField(inTrack, inSegmentPanel, inParentField);
    LocationFieldWrapper wrapper = new LocationFieldWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }
  
  /**
   * Pairs a hand-shape field with an orientation wrapper and starts it hidden. None of the type
   * codes in the dispatcher leads here.
   */
  private FieldWrapper createHandShapeOrientationFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	HandShapeField field = new HandShapeField(inTrack, inSegmentPanel, inParentField);
	OrientationFieldWrapper wrapper = new OrientationFieldWrapper(field,inSegmentPanel, inShiftRange);
	wrapper.setVisible(false);
	return wrapper;
  }

  /**
   * Handles "DHSM" and "NHSM" tracks and starts hidden.
   */
  private FieldWrapper createHandShapeMovementFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
                                                           PresentationField inParentField, TimeRange inShiftRange){
    MovementField field = new MovementField(inTrack, inSegmentPanel, inParentField);
    MovementFieldWrapper wrapper = new MovementFieldWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }
  
  /**
   * Handles "DPOS" and "NPOS" tracks and starts hidden.
   */
  private FieldWrapper createPartOfSpeechFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	  PartOfSpeechField field = new PartOfSpeechField(inTrack, inSegmentPanel, inParentField);
	  PartOfSpeechFieldWrapper wrapper = new PartOfSpeechFieldWrapper(field, inSegmentPanel, inShiftRange);
	  wrapper.setVisible(false);
	  return wrapper;
  }
  
  /**
   * Handles "DTXT" and "NTXT" tracks and starts hidden.
   */
  private FieldWrapper createLiteralTranslationFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	  LiteraltranslationField field = new LiteraltranslationField(inTrack, inSegmentPanel, inParentField);
	  LiteralTranslationWrapper wrapper = new LiteralTranslationWrapper(field, inSegmentPanel, inShiftRange);
	  wrapper.setVisible(false);
	  return wrapper;
  }
  
  /**
   * Handles "DLOC" and "NLOC" tracks and starts hidden.
   */
  private FieldWrapper createLocationFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	  LocationField field = new LocationField(inTrack, inSegmentPanel, inParentField);
	  LocationFieldWrapper wrapper = new LocationFieldWrapper(field, inSegmentPanel, inShiftRange);
	  wrapper.setVisible(false);
	  return wrapper;
  }
  
  /**
   * Handles "DSGN" and "NSGN" tracks by placing a SignTypeField inside the same wrapper class that
   * the XYZ sign-type builder uses, and starts it hidden.
   */
  private FieldWrapper createSignTypeFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	  SignTypeField field = new SignTypeField(inTrack, inSegmentPanel, inParentField);
	  SignType_XYZFieldWrapper wrapper = new SignType_XYZFieldWrapper(field, inSegmentPanel, inShiftRange);
	  wrapper.setVisible(false);
	  return wrapper;
  }

  /**
   * Handles "DGLOC" and "NGLOC" tracks and starts hidden.
   */
  private FieldWrapper createLocation_XYZFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
    Location_XYZField field = new Location_XYZField(inTrack, inSegmentPanel, inParentField);
    Location_XYZFieldWrapper wrapper = new Location_XYZFieldWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }

  /**
   * Serves four codes, "DGST", "NGST", "DGCAT" and "NGCAT", which therefore all display alike; it
   * starts hidden.
   */
  private FieldWrapper createSignType_XYZFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
    SignType_XYZField field = new SignType_XYZField(inTrack, inSegmentPanel, inParentField);
    SignType_XYZFieldWrapper wrapper = new SignType_XYZFieldWrapper(field, inSegmentPanel, inShiftRange);
    wrapper.setVisible(false);
    return wrapper;
  }

  /**
   * Handles "DORN" and "NORN" tracks and starts hidden.
   */
  private FieldWrapper createOrientation_XYZFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel,
          PresentationField inParentField, TimeRange inShiftRange){
	OrientationField_XYZ field = new OrientationField_XYZ(inTrack, inSegmentPanel, inParentField);
	OrientationField_XYZWrapper wrapper = new OrientationField_XYZWrapper(field, inSegmentPanel, inShiftRange);
	wrapper.setVisible(false);
	return wrapper;
  }

  /**
   * Custom line fields, tag "CSTL", keep the wrapper's default visibility.
   */
  private FieldWrapper createCustomLineFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, PresentationField inParentField, TimeRange inShiftRange){
    CustomLineField field = new CustomLineField(inTrack, inSegmentPanel, inParentField);
    return new CustomLineFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Custom section fields, tag "CSTS", keep the wrapper's default visibility.
   */
  private FieldWrapper createCustomSectionFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, PresentationField inParentField, TimeRange inShiftRange){
    CustomSectionField field = new CustomSectionField(inTrack, inSegmentPanel, inParentField);
    return new CustomSectionFieldWrapper(field, inSegmentPanel, inShiftRange);
  }

  /**
   * Custom point fields, tag "CSTP", keep the wrapper's default visibility; this is the last
   * branch of the dispatcher's chain.
   */
  private FieldWrapper createCustomPointFieldWrapper(SS3Track inTrack, SignStreamSegmentPanel inSegmentPanel, PresentationField inParentField, TimeRange inShiftRange){
    CustomPointField field = new CustomPointField(inTrack, inSegmentPanel, inParentField);
    return new CustomPointFieldWrapper(field, inSegmentPanel, inShiftRange);
  }
}
