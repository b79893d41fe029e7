/*
 * Turns the program's XML files into model objects: a coding scheme, participant and annotator
 * libraries, a media library and whole macro units. Every file goes through one DOM reader that
 * turns off external entities and DTD loading and reports any failure as IllegalArgumentException.
 * A few static helpers read direct children and typed attributes, so most absent or malformed
 * attributes fall back to defaults instead of failing. Macro units are read by a per-file
 * DatabaseReader that fills name and key maps as it goes: time ranges first, then media,
 * participants and tracks of entities, and last the gloss window, whose references are resolved
 * through those maps. The view classes for property bags and field order are made by reflection
 * from their names; when one cannot be loaded, that data is left out.
 */
package edu.bu.signstream.common.db.parser;

import edu.bu.signstream.common.graph.Graph;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldType;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeItem;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplate;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplates;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Database;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Entity;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindow;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowItem;
import edu.bu.signstream.common.util.vo.ss3.db.SS3GlossWindowSegment;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Item;
import edu.bu.signstream.common.util.vo.ss3.db.SS3StatementField;
import edu.bu.signstream.common.util.vo.ss3.db.SS3TemporalPartition;
import edu.bu.signstream.common.util.vo.ss3.db.SS3Track;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.awt.Color;
import java.beans.Introspector;
import java.beans.PropertyDescriptor;
import java.io.File;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import javax.xml.XMLConstants;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Reads the XML files of the program: the coding scheme, the participant and annotator
 * libraries, the media library and the macro unit files of a collection.
 * <p>
 * Formats (attributes not listed are optional):
 * <ul>
 * <li>Coding scheme, root <tt>codingScheme color="rrggbb"</tt> with children
 * <tt>fieldType name type</tt> (a type name standing for a built-in type code),
 * <tt>image id label path1 path2</tt>, <tt>field id name label type group groupID prefix
 * alignment color dependsOn</tt> holding <tt>value id iid name label</tt>,
 * <tt>valueCollection id</tt> holding values, and <tt>handShapeTemplate id</tt> holding
 * <tt>palette id</tt> holding <tt>handShape value</tt>.</li>
 * <li>Participants and annotators: any root holding <tt>participant id name label
 * dominantHand="R|L" graphFile</tt>.</li>
 * <li>Media library: any root holding <tt>mediaFile id file description audio</tt>.</li>
 * <li>Macro unit, root <tt>macroUnit</tt>, as written by {@link SS3Database#save()}: time ranges,
 * excerpt, media, graphs, participants, annotators, field order, local coding scheme, tracks of
 * entities and the gloss window, whose statement fields and partition utterances refer to
 * entities and tier utterances by their key in the file.</li>
 * </ul>
 * Times are stored with their range, unit and value, so they come back as they were made; a time
 * without them is read from its absolute nanoseconds.
 */
public class SS3Parser {

    /** The view classes of the entity property bags and of the field order, made by name so the model does not depend on the views. */
    private static final String GLOSS_PROPERTIES_CLASS = "edu.bu.signstream.grepresentation.fields.nonManualField.GlossEntityProperties";
    /**
     * Loaded only when an entity has a properties element of kind gesture; if it cannot be loaded,
     * those properties stay null.
     */
    private static final String GESTURE_PROPERTIES_CLASS = "edu.bu.signstream.grepresentation.fields.gestureField.GestureEntityProperties";
    /**
     * Loaded only when a macro unit has a fieldOrder element; the order is then filled through the
     * class's public add(String) method.
     */
    private static final String FIELD_ORDERING_CLASS = "edu.bu.signstream.grepresentation.fields.FieldOrdering";

    /**
     * The parser holds no state of its own: each parse call builds a fresh result, and each macro
     * unit gets its own DatabaseReader.
     */
    public SS3Parser() {
    }

    // ------------------------------------------------------------------ files

    static Document read(File file) {
        // Every step in this block, from configuring the factory to parsing, can throw; all of it
        // ends in the single catch below.
        try {
            DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
            // Secure processing, no external general or parameter entities, no external DTD
            // loading, no XInclude and no entity expansion: parsing reads only the given file. A
            // parser that rejects one of these features throws here, and the catch below reports
            // it like a bad file.
            f.setFeature(XMLConstants.FEATURE_SECURE_PROCESSING, true);
            f.setFeature("http://xml.org/sax/features/external-general-entities", false);
            f.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
            f.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
            f.setXIncludeAware(false);
            f.setExpandEntityReferences(false);
            DocumentBuilder b = f.newDocumentBuilder();
            return b.parse(file);
        } catch (Exception e) {
            // Missing files, I/O errors, malformed XML and parser setup failures all become
            // IllegalArgumentException carrying the file name. SignBankParser catches this type to
            // mark its bank as not accessible.
            throw new IllegalArgumentException("Cannot read " + file + ": " + e.getMessage(), e);
        }
    }

    /** The direct child elements with this tag, in order. */
    static List<Element> children(Element parent, String tag) {
        // A null parent gives an empty list. Callers can therefore chain children(child(root,
        // "x"), "y") without null checks when the outer element is absent.
        ArrayList<Element> list = new ArrayList<Element>();
        if (parent == null) {
            return list;
        }
        // Only direct children are matched, unlike getElementsByTagName, which also returns deeper
        // descendants with the same tag.
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node n = nodes.item(i);
            if (n.getNodeType() == Node.ELEMENT_NODE && ((Element) n).getTagName().equals(tag)) {
                list.add((Element) n);
            }
        }
        return list;
    }

    /**
     * The first direct child with the tag, or null; a null parent also gives null through
     * children().
     */
    private static Element child(Element parent, String tag) {
        List<Element> list = children(parent, tag);
        return list.isEmpty() ? null : list.get(0);
    }

    /** The attribute, or null when it is absent. */
    private static String attr(Element e, String name) {
        // hasAttribute is needed because DOM getAttribute returns an empty string for an absent
        // attribute. Here an absent attribute is null, and a present but empty one is "".
        return e != null && e.hasAttribute(name) ? e.getAttribute(name) : null;
    }

    /**
     * Only an absent attribute gives def. Any present value is trimmed and lower-cased and is true
     * only if it is one of five spellings: "Yes " becomes "yes" and is true, while "no", "2" or
     * "on" are false even when def is true.
     */
    private static boolean bool(Element e, String name, boolean def) {
        String v = attr(e, name);
        if (v == null) {
            return def;
        }
        v = v.trim().toLowerCase();
        return v.equals("true") || v.equals("t") || v.equals("yes") || v.equals("y") || v.equals("1");
    }

    /**
     * Absent or unparseable values give def: " 7 " trims to 7, while "12a" or "7.5" give def
     * instead of throwing.
     */
    private static int integer(Element e, String name, int def) {
        String v = attr(e, name);
        try {
            return v == null ? def : Integer.parseInt(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /**
     * Same rules as integer() for long values, used for nanosecond offsets, durations and time
     * values: "1e9" is not accepted and gives def.
     */
    private static long number(Element e, String name, long def) {
        String v = attr(e, name);
        try {
            return v == null ? def : Long.parseLong(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /**
     * Same rules as integer() for doubles; Double.parseDouble also accepts forms such as "29.97"
     * or "3e1".
     */
    private static double real(Element e, String name, double def) {
        String v = attr(e, name);
        try {
            return v == null ? def : Double.parseDouble(v.trim());
        } catch (NumberFormatException ex) {
            return def;
        }
    }

    /** "rrggbb" (a leading # is allowed) to a colour; null when absent or malformed. */
    private static Color color(String hex) {
        // Exactly six hex digits after an optional #: "#FF8000" becomes 0xFF8000, which is red
        // 255, green 128, blue 0. Three-digit forms like "FFF" or non-hex text like "GG0000" give
        // null, so callers keep their own default colour.
        if (hex == null) {
            return null;
        }
        String h = hex.trim();
        if (h.startsWith("#")) {
            h = h.substring(1);
        }
        try {
            return h.length() == 6 ? new Color(Integer.parseInt(h, 16)) : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    // ------------------------------------------------------------------ coding scheme

    /** Reads a coding scheme file into a new scheme. */
    public SS3CodingScheme parseSS3CodingScheme(String path) {
        // Throws IllegalArgumentException through read() when the file cannot be parsed; the root
        // tag is not checked.
        return codingScheme(read(new File(path)).getDocumentElement());
    }

    /**
     * Also used for a macro unit's local scheme, where the element may be absent: a null root
     * gives a new scheme with only the constructor's defaults. Each kind of child is read in its
     * own pass, so field types, images, fields, value collections and templates are added in that
     * order, whatever their interleaving in the file.
     */
    private SS3CodingScheme codingScheme(Element root) {
        SS3CodingScheme scheme = new SS3CodingScheme();
        if (root == null) {
            return scheme;
        }
        // The scheme colour is changed only when the attribute holds a valid six-digit colour.
        Color c = color(attr(root, "color"));
        if (c != null) {
            scheme.setColor(c);
        }
        for (Element e : children(root, "fieldType")) {
            scheme.addFieldType(new SS3FieldType(attr(e, "name"), attr(e, "type")));
        }
        for (Element e : children(root, "image")) {
            scheme.addImage(new SS3FieldTypeImg(attr(e, "id"), attr(e, "label"), attr(e, "path1"), attr(e, "path2")));
        }
        for (Element e : children(root, "field")) {
            scheme.addField(field(e));
        }
        // Value collections use the same element format as fields, so they are read by field() and
        // keep their value children.
        for (Element e : children(root, "valueCollection")) {
            scheme.addValueCollection(field(e));
        }
        List<Element> templates = children(root, "handShapeTemplate");
        // Templates are set only when at least one exists, so a scheme without them keeps whatever
        // its constructor gives.
        if (!templates.isEmpty()) {
            CSHandShapeTemplates all = new CSHandShapeTemplates();
            for (Element t : templates) {
                CSHandShapeTemplate template = new CSHandShapeTemplate(attr(t, "id"));
                for (Element p : children(t, "palette")) {
                    CSHandShapeTemplate.Palette palette = new CSHandShapeTemplate.Palette(attr(p, "id"));
                    for (Element h : children(p, "handShape")) {
                        palette.getHandShapeItems().add(new CSHandShapeItem(attr(h, "value")));
                    }
                    template.addHandShapePalette(palette);
                }
                all.addHandShapeTemplate(template);
                // Selection is passed by id for each template flagged selected, in file order, so
                // with several flags the last call is made for the last one.
                if (bool(t, "selected", false)) {
                    all.setSelectedHandShapeTemplate(template.getId());
                }
            }
            scheme.setHandShapeTemplates(all);
        }
        return scheme;
    }

    /**
     * Shared by field and valueCollection elements. Every attribute is optional: absent ids,
     * names, labels and types are passed on as null, while group and prefix become "".
     */
    private SS3Field field(Element e) {
        SS3Field f = new SS3Field();
        f.setId(attr(e, "id"));
        f.setName(attr(e, "name"));
        f.setLabel(attr(e, "label"));
        f.setType(attr(e, "type"));
        String group = attr(e, "group");
        f.setGroup(group == null ? "" : group);
        // The default group ID is the position of the upper-cased group in NON_MANUAL_GROUPS, or
        // -1 when it is not listed or is empty. For example, group "eyes" is looked up as "EYES".
        // An explicit, parseable groupID attribute overrides this position.
        int groupID = Arrays.asList(SS3CodingScheme.NON_MANUAL_GROUPS).indexOf(group == null ? "" : group.toUpperCase());
        f.setGroupID(integer(e, "groupID", groupID));
        String prefix = attr(e, "prefix");
        f.setPrefix(prefix == null ? "" : prefix);
        String alignment = attr(e, "alignment");
        // An absent or empty alignment leaves the field's own default. Any other value is trimmed
        // and upper-cased to an enum name, and an unknown name becomes LEFT.
        if (alignment != null && alignment.length() > 0) {
            try {
                f.setAlignment(SS3Field.Alignment.valueOf(alignment.trim().toUpperCase()));
            } catch (IllegalArgumentException ex) {
                f.setAlignment(SS3Field.Alignment.LEFT);
            }
        }
        Color c = color(attr(e, "color"));
        if (c != null) {
            f.setColor(c);
        }
        f.setDependsOn(attr(e, "dependsOn"));
        // Values are added in document order; their ids, iids, names and labels are copied as
        // strings, with null when absent.
        for (Element v : children(e, "value")) {
            SS3FieldValue value = new SS3FieldValue();
            value.setId(attr(v, "id"));
            value.setIid(attr(v, "iid"));
            value.setName(attr(v, "name"));
            value.setLabel(attr(v, "label"));
            f.addValue(value);
        }
        return f;
    }

    // ------------------------------------------------------------------ libraries

    /** The participants of the global file, merged with (and overridden by) the local file. */
    public ParticipantsLibrary parseParticipantsLibrary(String globalFile, String localFile) {
        // Participants and annotators share one element format, so both use the same merge; the
        // local file is read after the global one.
        return library(globalFile, localFile);
    }

    /** The annotators of the global file, merged with (and overridden by) the local file. */
    public ParticipantsLibrary parseAnnotatorsLibrary(String globalFile, String localFile) {
        // Same reading as parseParticipantsLibrary; only the caller's use of the result differs.
        return library(globalFile, localFile);
    }

    /** A missing file adds nothing. */
    private ParticipantsLibrary library(String... files) {
        // Files are read in argument order, global then local. Each participant goes to
        // addParticipant in that order, so how an id repeated across files is handled rests on
        // addParticipant.
        ParticipantsLibrary library = new ParticipantsLibrary();
        for (String path : files) {
            // A null path, or one that is not an existing regular file, is skipped quietly. An
            // existing file that is not well-formed XML still throws through read().
            if (path == null || !new File(path).isFile()) {
                continue;
            }
            // The root tag is not checked: participant elements directly under whatever root the
            // file has are read.
            for (Element e : children(read(new File(path)).getDocumentElement(), "participant")) {
                library.addParticipant(participant(e));
            }
        }
        return library;
    }

    /**
     * Also reads the participant elements of macro units and gloss window segments, so all of them
     * share this format.
     */
    private static SS3Participant participant(Element e) {
        SS3Participant p = new SS3Participant();
        p.setId(attr(e, "id"));
        p.setName(attr(e, "name"));
        p.setLabel(attr(e, "label"));
        String hand = attr(e, "dominantHand");
        // The hand is right unless the trimmed, upper-cased value starts with L: "left" and "L"
        // give false, while "R", "right" or an absent attribute give true.
        p.setDominantHandRight(hand == null || !hand.trim().toUpperCase().startsWith("L"));
        p.setGraphFileID(attr(e, "graphFile"));
        return p;
    }

    /** The media library; a missing file gives an empty library. */
    public SS3MediaLibrary parseMediaLibrary(String file) {
        // A null path or a missing file gives an empty library; a file that exists but cannot be
        // parsed throws IllegalArgumentException.
        SS3MediaLibrary library = new SS3MediaLibrary();
        if (file == null || !new File(file).isFile()) {
            return library;
        }
        for (Element e : children(read(new File(file)).getDocumentElement(), "mediaFile")) {
            library.addMediaFile(mediaFile(e));
        }
        return library;
    }

    /**
     * Also used for mediaFile elements inside a macro unit's media element.
     */
    private static SS3MediaFile mediaFile(Element e) {
        SS3MediaFile m = new SS3MediaFile();
        m.setId(attr(e, "id"));
        String file = attr(e, "file");
        // The path is kept as written. Without a file attribute, the media file's own default
        // stays; a relative path is not resolved against any folder here.
        if (file != null) {
            m.setFile(new File(file));
        }
        m.setDescription(attr(e, "description"));
        m.setIsAudio(bool(e, "audio", false));
        return m;
    }

    // ------------------------------------------------------------------ macro units

    /**
     * Reads one macro unit file of an unzipped collection. Files are recognised by their content
     * (their names are lost when a collection is unzipped): a file whose root element is not
     * <tt>macroUnit</tt> gives null. The database remembers the path it was read from.
     *
     * @throws IllegalArgumentException when the file cannot be read as XML
     */
    public SS3Database parseSS3Database(String path) {
        // Each file is parsed fully before its root is checked, so a non-XML file throws even if
        // it was never meant to be a macro unit.
        File file = new File(path);
        Element root = read(file).getDocumentElement();
        if (!"macroUnit".equals(root.getTagName())) {
            return null;
        }
        // A new reader per call keeps the range, entity and item maps of one macro unit from
        // leaking into another.
        return new DatabaseReader().read(root, file);
    }

    /** Reads one macro unit; keeps the ranges, entities and utterances by name or key. */
    private final class DatabaseReader {
        private final SS3Database db = new SS3Database();
        private final HashMap<String, TimeRange> ranges = new HashMap<String, TimeRange>();
        private final HashMap<String, SS3Entity> entities = new HashMap<String, SS3Entity>();
        private final HashMap<String, SS3GlossWindowItem> items = new HashMap<String, SS3GlossWindowItem>();

        SS3Database read(Element root, File file) {
            db.setReadFromXMLFile(file.getPath());
            db.setNumber(attr(root, "number"));
            db.setExcerpt(attr(root, "excerpt"));
            db.setFileName(attr(root, "fileName"));
            db.setTemporalPartitionOnScreenLocation(integer(root, "partitionsLocation", 0));

            // The absolute range is registered under its own toString(), so times and media naming
            // it resolve without a timeRange element.
            ranges.put(TimeRange.ABSOLUTE.toString(), TimeRange.ABSOLUTE);
            for (Element e : children(child(root, "timeRanges"), "timeRange")) {
                // Each stored range becomes a direct subrange of the absolute range. Offset and
                // duration are read as nanoseconds, each defaulting to 0, and step defaults to 1.
                TimeRange r = TimeRange.ABSOLUTE.subrange(attr(e, "name"), unit(e),
                        new Duration(number(e, "offset", 0), TimeUnit.NANOSECOND),
                        new Duration(number(e, "duration", 0), TimeUnit.NANOSECOND),
                        number(e, "step", 1));
                // The key is the range's toString(). References elsewhere in the file resolve only
                // when their text equals that string; otherwise range() falls back to the absolute
                // range, and graphs and times fall back as described there.
                ranges.put(r.toString(), r);
                db.addTimeRange(r);
            }

            // The excerpt element is optional. With it absent, attr() gives null, so id and name
            // come from the root's number and excerpt attributes, and children() adds no media
            // ids.
            Element ex = child(root, "excerpt");
            String id = attr(ex, "id") != null ? attr(ex, "id") : db.getNumber();
            String name = attr(ex, "name") != null ? attr(ex, "name") : db.getExcerpt();
            Excerpt excerpt = new Excerpt(id, name);
            for (Element m : children(ex, "media")) {
                excerpt.addMediaFile(attr(m, "id"));
            }
            db.setExcerptObj(excerpt);

            Element media = child(root, "media");
            for (Element e : children(media, "video")) {
                // Durations are compared with probed ones in frames at the video's framerate.
                double framerate = real(e, "framerate", 30000 / 1001d);
                db.addVideo(new SS3Database.StoredVideo(URI.create(attr(e, "uri")), range(attr(e, "range")),
                        new Duration(number(e, "duration", 0), TimeUnit.NANOSECOND)
                                .convert(new TimeUnit("frames", "FRAMES", TimeUnit.Type.FRAME, framerate)),
                        bool(e, "displayed", false),
                        integer(e, "timestep", 1001), integer(e, "timebase", 30000), framerate));
            }
            for (Element e : children(media, "audio")) {
                // Durations are compared with probed ones in samples at the audio's rate.
                int rate = integer(e, "rate", 44100);
                db.addAudio(new SS3Database.StoredAudio(URI.create(attr(e, "uri")), range(attr(e, "range")),
                        new Duration(number(e, "duration", 0), TimeUnit.NANOSECOND)
                                .convert(new TimeUnit("samples", "SAMPLES", TimeUnit.Type.FRAME, rate)),
                        bool(e, "displayed", false), rate));
            }
            // Media files listed in the macro unit are read with the same format as the media
            // library.
            for (Element e : children(media, "mediaFile")) {
                db.addMediaFile(mediaFile(e));
            }

            for (Element e : children(child(root, "graphs"), "graph")) {
                String graphName = attr(e, "name");
                URI uri = attr(e, "uri") == null ? null : URI.create(attr(e, "uri"));
                // Unlike range(), an unknown or absent range name gives null here. The graph is
                // then built with the two-argument constructor instead of being given the absolute
                // range.
                TimeRange r = attr(e, "range") == null ? null : ranges.get(attr(e, "range"));
                db.addGraph(r != null ? new Graph(graphName, uri, r) : new Graph(graphName, uri));
            }

            // Participants and annotators are appended to the lists the database returns, so the
            // database's own lists hold them.
            for (Element e : children(child(root, "participants"), "participant")) {
                db.getSelectedParticipants().add(participant(e));
            }
            for (Element e : children(child(root, "annotators"), "participant")) {
                db.getSelectedAnnotators().add(participant(e));
            }

            // With no fieldOrder element, setDBFieldOrder is never called. With the element
            // present, it may still receive null when the view class cannot be made.
            Element order = child(root, "fieldOrder");
            if (order != null) {
                db.setDBFieldOrder(fieldOrder(children(order, "field")));
            }

            // Always set: an absent codingScheme element yields an empty scheme rather than null.
            db.setLocalSS3CodingScheme(codingScheme(child(root, "codingScheme")));

            // Reading tracks here fills the entity key map that the gloss window's statement
            // fields use next.
            for (Element t : children(child(root, "tracks"), "track")) {
                SS3Track track = new SS3Track();
                track.setId(attr(t, "id"));
                for (Element e : children(t, "entity")) {
                    track.addEntity(entity(e));
                }
                db.addTrack(track);
            }

            // Read last because its segments and fields refer to participants, ranges and entities
            // read above.
            db.setSS3GlossWindow(glossWindow(child(root, "glossWindow")));
            return db;
        }

        /** The range of this name; an unknown or missing name gives the absolute range. */
        private TimeRange range(String name) {
            // For example, range("r1") returns the range stored as "r1". A misspelt name or a null
            // name returns TimeRange.ABSOLUTE instead of null, so media and statement fields
            // always get a range.
            TimeRange r = name == null ? null : ranges.get(name);
            return r != null ? r : TimeRange.ABSOLUTE;
        }

        /**
         * FRAME builds a new frame unit from the same element's label, default "FRAMES", and rate,
         * default 30000/1001. Any other value, or no unit at all, gives NANOSECOND.
         */
        private TimeUnit unit(Element e) {
            String u = attr(e, "unit");
            if ("NANOSECOND".equals(u)) {
                return TimeUnit.NANOSECOND;
            } else if ("SECOND".equals(u)) {
                return TimeUnit.SECOND;
            } else if ("TIMESTAMP".equals(u)) {
                return TimeUnit.TIMESTAMP;
            } else if ("FRAME".equals(u)) {
                String label = attr(e, "label");
                return new TimeUnit("temp", label == null ? "FRAMES" : label, TimeUnit.Type.FRAME, real(e, "rate", 30000 / 1001d));
            }
            return TimeUnit.NANOSECOND;
        }

        /** A time as it was made (range, unit, value), else from its absolute nanoseconds. */
        private Time time(Element e) {
            // A missing start or end element gives a null time rather than time zero.
            if (e == null) {
                return null;
            }
            String rangeName = attr(e, "range");
            String unit = attr(e, "unit");
            // The time is rebuilt only when range, unit and value are all present and the range
            // name is known. For example, range="r1" unit="FRAME" rate="25" value="50" gives frame
            // 50 at 25 fps in r1, and unit="RANGE" uses r1's own unit. Otherwise the ns attribute,
            // default 0, is read as an absolute time.
            if (rangeName != null && unit != null && ranges.containsKey(rangeName) && attr(e, "value") != null) {
                TimeRange r = ranges.get(rangeName);
                TimeUnit u = "RANGE".equals(unit) ? r.unit() : unit(e);
                return r.time(number(e, "value", 0), u);
            }
            return TimeRange.ABSOLUTE.time(number(e, "ns", 0), TimeUnit.NANOSECOND);
        }

        /**
         * Attribute names are mapped to the entity's setters one by one. Absent ids stay null,
         * absent flags are false, and a missing or malformed colour is passed on as null.
         */
        private SS3Entity entity(Element e) {
            SS3Entity en = new SS3Entity();
            en.setID(attr(e, "id"));
            en.setParentEntityID(attr(e, "parent"));
            en.setRefEntityId(attr(e, "ref"));
            en.setColor(color(attr(e, "color")));
            en.setDependentGlossEntityID(attr(e, "dependentGloss"));
            en.setDependentGestureEntityID(attr(e, "dependentGesture"));
            en.setDependentApexEntityID(attr(e, "dependentApex"));
            en.setDependentHandEntityID(attr(e, "dependentHand"));
            en.setDependentHandShapeEntityID(attr(e, "dependentHandShape"));
            en.setDependentLocationEntityID(attr(e, "dependentLocation"));
            en.setDependentSignTypeEntityID(attr(e, "dependentSignType"));
            en.setDepenentOrientationEntityID(attr(e, "dependentOrientation"));
            en.setStartCompaundEntityID(attr(e, "startCompound"));
            en.setEndCompaundEntityID(attr(e, "endCompound"));
            en.setUniqueNumber(attr(e, "uniqueNumber"));
            en.setShowUniqueNumber(bool(e, "showUniqueNumber", false));
            en.setLockedGlossPhoneAlignments(bool(e, "lockedGlossPhone", false));
            en.setLockedGesturePhoneAlignments(bool(e, "lockedGesturePhone", false));
            en.setLockedLeftRightAlignments(bool(e, "lockedLeftRight", false));
            en.setLockedApexPhoneAlignments(bool(e, "lockedApexPhone", false));
            en.setIncompleteGesture(bool(e, "incompleteGesture", false));
            en.setValidTime(bool(e, "validTime", false));
            // Only kinds gloss and gesture are read, and other kinds are ignored. When several
            // elements share a kind, the setter is called for each, so the last one read is set
            // last. A bag whose class cannot be loaded is passed on as null.
            for (Element p : children(e, "properties")) {
                if ("gloss".equals(attr(p, "kind"))) {
                    en.setGlossEntityProperties(properties(GLOSS_PROPERTIES_CLASS, p));
                } else if ("gesture".equals(attr(p, "kind"))) {
                    en.setGestureEntityProperties(properties(GESTURE_PROPERTIES_CLASS, p));
                }
            }
            for (Element i : children(e, "item")) {
                SS3Item item = new SS3Item();
                item.setId(attr(i, "id"));
                item.setText(attr(i, "text"));
                item.setImageID(attr(i, "imageID"));
                item.setTextOnly(bool(i, "textOnly", false));
                item.setLocationTypeID(attr(i, "locationType"));
                item.setLocationRegionID(attr(i, "locationRegion"));
                // Item times use time(), so an item can keep its range and unit, or carry only
                // absolute nanoseconds.
                item.setStartTimeInfo(time(child(i, "start")));
                item.setEndTimeInfo(time(child(i, "end")));
                en.addItem(item);
            }
            // The key is registered after the entity is complete. A repeated key replaces the
            // earlier entity in the map, so statement fields read later resolve to the last one.
            String key = attr(e, "key");
            if (key != null) {
                entities.put(key, en);
            }
            return en;
        }

        /**
         * An absent gloss window element gives an empty window, not null.
         */
        private SS3GlossWindow glossWindow(Element e) {
            SS3GlossWindow window = new SS3GlossWindow();
            if (e == null) {
                return window;
            }
            // The display period is the first segment inside the first displayTimePeriod element;
            // either element missing leaves the window's default.
            Element dtp = child(child(e, "displayTimePeriod"), "segment");
            if (dtp != null) {
                window.setDisplayTimePeriod(segment(dtp));
            }
            ArrayList<SS3TemporalPartition> partitions = new ArrayList<SS3TemporalPartition>();
            for (Element p : children(e, "temporalPartition")) {
                SS3TemporalPartition partition = new SS3TemporalPartition();
                partition.setLabel(attr(p, "label"));
                for (Element s : children(p, "segment")) {
                    SS3GlossWindowSegment tier = segment(s);
                    partition.addTemporalPartitionSegment(tier);
                    // Every segment flagged default is passed to setDefaultSegment in file order,
                    // so with several flags the last call is for the last flagged segment.
                    if (bool(s, "default", false)) {
                        partition.setDefaultSegment(tier);
                    }
                }
                ArrayList<SS3GlossWindowItem> list = new ArrayList<SS3GlossWindowItem>();
                for (Element i : children(p, "item")) {
                    SS3GlossWindowItem item = item(i);
                    for (Element d : children(i, "dependent")) {
                        // Dependents resolve only to items already registered: items of this
                        // partition's segments, of earlier partitions, or earlier items of this
                        // partition. An unknown, absent or later key is dropped without an error.
                        SS3GlossWindowItem dependent = items.get(attr(d, "ref"));
                        if (dependent != null) {
                            item.addSS3GlossWindowItem(dependent);
                        }
                    }
                    list.add(item);
                }
                partition.setItems(list);
                partitions.add(partition);
            }
            window.setTemporalPartitions(partitions);
            return window;
        }

        /**
         * Used for both the display period and partition tiers. Each call also registers its
         * items' keys through item().
         */
        private SS3GlossWindowSegment segment(Element e) {
            SS3GlossWindowSegment s = new SS3GlossWindowSegment();
            s.setID(attr(e, "id"));
            s.setLabel(attr(e, "label"));
            Element pe = child(e, "participant");
            if (pe != null) {
                SS3Participant p = participant(pe);
                // the same participant object as the macro unit's selection, when it is there
                for (SS3Participant selected : db.getSelectedParticipants()) {
                    if (selected.getId() != null && selected.getId().equals(p.getId())) {
                        p = selected;
                        break;
                    }
                }
                s.setParticipant(p);
            }
            for (Element i : children(e, "item")) {
                s.addSS3GlossWindowItem(item(i));
            }
            for (Element f : children(e, "statementField")) {
                SS3StatementField field = new SS3StatementField();
                field.setId(attr(f, "id"));
                // The range is set only when the attribute is present; an unknown name then gives
                // the absolute range through range().
                if (attr(f, "range") != null) {
                    field.setDefaultTimeRange(range(attr(f, "range")));
                }
                for (Element r : children(f, "entity")) {
                    // Entity references that match no registered key are skipped, so the field may
                    // end up with fewer entities than the file lists.
                    SS3Entity en = entities.get(attr(r, "ref"));
                    if (en != null) {
                        field.addSS3Entity(en);
                    }
                }
                s.addField(field);
            }
            return s;
        }

        private SS3GlossWindowItem item(Element e) {
            // The partition and segment attributes are passed to the constructor as raw strings,
            // or null when absent.
            SS3GlossWindowItem item = new SS3GlossWindowItem(attr(e, "partition"), attr(e, "segment"));
            item.setId(attr(e, "id"));
            item.setLabel(attr(e, "label"));
            item.setStartTimeInfo(time(child(e, "start")));
            item.setEndTimeInfo(time(child(e, "end")));
            // Any item with a key, whether in a segment or a partition, becomes a target for later
            // dependent references; a repeated key replaces the earlier item.
            if (attr(e, "key") != null) {
                items.put(attr(e, "key"), item);
            }
            return item;
        }
    }

    /**
     * Makes a view object by its class name with its no-argument constructor; null (the data is
     * then left out) when the class is not available.
     */
    private static Object newInstance(String className) {
        try {
            // LinkageError is caught too, so a class that exists but fails to load or initialize
            // also gives null instead of stopping the parse.
            return Class.forName(className).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException | LinkageError e) {
            return null;
        }
    }

    /** A property bag of the given class with the stored simple properties set. */
    private static Object properties(String className, Element e) {
        // With no class available, the stored properties are not read at all.
        Object bag = newInstance(className);
        if (bag == null) {
            return null;
        }
        // A repeated property name keeps the last value read.
        HashMap<String, String> values = new HashMap<String, String>();
        for (Element p : children(e, "property")) {
            values.put(attr(p, "name"), attr(p, "value"));
        }
        try {
            // Stopping introspection at Object leaves out getClass. Only properties with a setter
            // and a stored value are set; the others keep the bag's defaults.
            for (PropertyDescriptor pd : Introspector.getBeanInfo(bag.getClass(), Object.class).getPropertyDescriptors()) {
                String v = values.get(pd.getName());
                if (v == null || pd.getWriteMethod() == null) {
                    continue;
                }
                Object value = convert(v, pd.getPropertyType());
                // Properties whose type convert() does not handle are skipped rather than failing.
                if (value != null) {
                    pd.getWriteMethod().invoke(bag, value);
                }
            }
        } catch (Exception ex) {
            // A bad number such as value "abc" for an int property, or a setter that throws, ends
            // up here. It aborts the whole macro unit instead of skipping just that property.
            throw new IllegalArgumentException("Bad entity properties: " + ex.getMessage(), ex);
        }
        return bag;
    }

    private static Object convert(String v, Class<?> type) {
        if (type == String.class) {
            return v;
        } else if (type == boolean.class || type == Boolean.class) {
            // Boolean.valueOf is true only for "true" in any case, so unlike bool() above, "yes"
            // or "1" become false.
            return Boolean.valueOf(v);
        } else if (type == int.class || type == Integer.class) {
            return Integer.valueOf(v);
        } else if (type == long.class || type == Long.class) {
            return Long.valueOf(v);
        } else if (type == double.class || type == Double.class) {
            return Double.valueOf(v);
        }
        // Null signals an unsupported type; the caller then leaves that property unset.
        return null;
    }

    /** The field order of the views with these field ids, or null when it cannot be made. */
    private static Object fieldOrder(List<Element> fields) {
        // Without the class, the caller stores null as the field order.
        Object order = newInstance(FIELD_ORDERING_CLASS);
        if (order == null) {
            return null;
        }
        try {
            // getMethod finds only a public add(String), inherited ones included. Its absence, or
            // an exception thrown inside add, is a ReflectiveOperationException and gives null.
            java.lang.reflect.Method add = order.getClass().getMethod("add", String.class);
            for (Element f : fields) {
                // Ids are added in document order, with null for a field element that has no id
                // attribute.
                add.invoke(order, attr(f, "id"));
            }
        } catch (ReflectiveOperationException ex) {
            return null;
        }
        return order;
    }
}
