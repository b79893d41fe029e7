package edu.bu.signstream.common.util.vo.ss3.db;

import edu.bu.signstream.common.graph.Graph;
import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaFile;
import edu.bu.signstream.common.util.vo.ss3.media.SS3MediaLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.media.Audio;
import edu.bu.signstream.media.Media;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.media.ui.MediaView;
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
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import javax.swing.tree.DefaultMutableTreeNode;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * One macro unit: its name and number, media, named time ranges, participants and annotators,
 * graphs, field order, local coding scheme, gloss window and the tracks of annotations. save()
 * writes it as one XML file in the format that SS3Parser documents and reads back.
 */
public class SS3Database {

    /** Extension of a collection archive. */
    public static String dbFileExtension = ".ss3";

    /** Extension of a macro unit file inside the archive. */
    public static String macroFileExtension = ".xml";

    /** Prefix (4 characters, one relative path component) of the folders a collection is unzipped to or written in. */
    public static String tempDirectoryPrefix = "tmp_";

    private String fileName;
    private String excerpt;
    private String number;
    private Excerpt excerptObj;
    private String directory;
    private String parentDirectoryPath;
    private Object readFromXMLFile;
    private int temporalPartitionOnScreenLocation;

    private SS3GlossWindow glossWindow = new SS3GlossWindow();
    private SS3CodingScheme localCodingScheme = new SS3CodingScheme();
    private final LinkedHashMap<String, SS3Track> tracks = new LinkedHashMap<String, SS3Track>();
    private final ArrayList<Video> videos = new ArrayList<Video>();
    private final ArrayList<Audio> audios = new ArrayList<Audio>();
    private final LinkedHashMap<String, TimeRange> timeRanges = new LinkedHashMap<String, TimeRange>();
    private final SS3MediaLibrary mediaFiles = new SS3MediaLibrary();
    private final ArrayList<Graph> graphs = new ArrayList<Graph>();
    private final ArrayList<SS3Participant> selectedParticipants = new ArrayList<SS3Participant>();
    private final ArrayList<SS3Participant> selectedAnnotators = new ArrayList<SS3Participant>();
    private Object dbFieldOrder;

    public SS3Database() {
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    /** The macro unit name. */
    public String getExcerpt() {
        return excerpt;
    }

    public void setExcerpt(String excerpt) {
        this.excerpt = excerpt;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public Excerpt getExcerptObj() {
        return excerptObj;
    }

    public void setExcerptObj(Excerpt excerptObj) {
        this.excerptObj = excerptObj;
    }

    /** The folder the file is written to, relative to the parent directory. */
    public String getDirectory() {
        return directory;
    }

    public void setDirectory(String directory) {
        this.directory = directory;
    }

    public String getParentDirectoryPath() {
        return parentDirectoryPath;
    }

    public void setParentDirectoryPath(String parentDirectoryPath) {
        this.parentDirectoryPath = parentDirectoryPath;
    }

    /** The path of the file this macro unit was read from, or null. */
    public Object getReadFromXMLFile() {
        return readFromXMLFile;
    }

    public void setReadFromXMLFile(Object readFromXMLFile) {
        this.readFromXMLFile = readFromXMLFile;
    }

    /** Scroll position of the partitions view, kept while an utterance is open. */
    public void setTemporalPartitionOnScreenLocation(int location) {
        this.temporalPartitionOnScreenLocation = location;
    }

    public SS3GlossWindow getSS3GlossWindow() {
        return glossWindow;
    }

    public void setSS3GlossWindow(SS3GlossWindow glossWindow) {
        this.glossWindow = glossWindow;
    }

    /** Fields added or changed for this macro unit; never null. */
    public SS3CodingScheme getLocalSS3CodingScheme() {
        return localCodingScheme;
    }

    public void setLocalSS3CodingScheme(SS3CodingScheme localCodingScheme) {
        // Null becomes an empty scheme, so the getter and save() never see null.
        this.localCodingScheme = localCodingScheme == null ? new SS3CodingScheme() : localCodingScheme;
    }

    /** The track of this field, or null. */
    public SS3Track getTrack(String fieldId) {
        return tracks.get(fieldId);
    }

    /**
     * The annotations of this field on one segment tier, as a new track (never null; empty when
     * the tier has none). The entities are the objects held by the tier.
     */
    public SS3Track getTrack(String fieldId, SS3GlossWindowSegment tier) {
        // A new track each call: adding to it changes neither the tier nor the stored tracks,
        // though the entities are the tier's own objects.
        SS3Track track = new SS3Track();
        track.setId(fieldId);
        SS3StatementField field = tier == null ? null : tier.getSS3StatementField(fieldId);
        if (field != null) {
            for (SS3Entity e : field.getSS3Entities()) {
                track.getEntities().add(e);
            }
        }
        return track;
    }

    /** Adds a track, replacing the track of the same field. */
    public void addTrack(SS3Track track) {
        tracks.put(track.getId(), track);
    }

    /** Removes the track of this field and its annotations on every tier. */
    public void removeTrackByFieldID(String fieldId) {
        // Removing the tier fields is needed too: save() collects entities from the tiers as well,
        // so the field would still be written.
        tracks.remove(fieldId);
        for (SS3GlossWindowSegment tier : allTiers()) {
            SS3StatementField f = tier.getSS3StatementField(fieldId);
            if (f != null) {
                tier.getFields().remove(f);
            }
        }
    }

    /** Every segment tier of the gloss window, the display time period first. */
    ArrayList<SS3GlossWindowSegment> allTiers() {
        ArrayList<SS3GlossWindowSegment> tiers = new ArrayList<SS3GlossWindowSegment>();
        // Without a gloss window there are no tiers.
        if (glossWindow == null) {
            return tiers;
        }
        if (glossWindow.getDisplayTimePeriod() != null) {
            tiers.add(glossWindow.getDisplayTimePeriod());
        }
        for (SS3TemporalPartition p : glossWindow.getTemporalPartitions()) {
            tiers.addAll(p.getTemporalPartitionSegments());
        }
        return tiers;
    }

    public ArrayList<Video> getVideos() {
        return videos;
    }

    public ArrayList<Audio> getAudios() {
        return audios;
    }

    /** Adds a video; one with the same URI is replaced in its place. */
    public void addVideo(Video video) {
        for (int i = 0; i < videos.size(); i++) {
            // The replaced video keeps its index, so the order of the videos does not change.
            if (videos.get(i).uri().equals(video.uri())) {
                videos.set(i, video);
                return;
            }
        }
        videos.add(video);
    }

    /** Adds an audio; one with the same URI is replaced in its place. */
    public void addAudio(Audio audio) {
        for (int i = 0; i < audios.size(); i++) {
            if (audios.get(i).uri().equals(audio.uri())) {
                audios.set(i, audio);
                return;
            }
        }
        audios.add(audio);
    }

    /** Keeps a named time range; one with the same name is replaced. */
    public void addTimeRange(TimeRange range) {
        // Keyed by toString(), the same name the Writer writes the range under and getTimeRange
        // looks up.
        timeRanges.put(range.toString(), range);
    }

    /** The time range with this name, or null. */
    public TimeRange getTimeRange(String name) {
        return timeRanges.get(name);
    }

    /** Adds a media file record; one with the same id is replaced. */
    public void addMediaFile(SS3MediaFile mediaFile) {
        mediaFiles.addMediaFile(mediaFile);
    }

    /** The media file record with this id, or null. */
    public SS3MediaFile getMediaFile(String id) {
        return mediaFiles.getMediaFile(id);
    }

    public ArrayList<SS3MediaFile> getMediaFiles() {
        return mediaFiles.getMediaFiles();
    }

    public Iterable<Graph> getGraphs() {
        return graphs;
    }

    public void addGraph(Graph graph) {
        graphs.add(graph);
    }

    /** The participants chosen for this macro unit (live list). */
    public ArrayList<SS3Participant> getSelectedParticipants() {
        return selectedParticipants;
    }

    /** The annotators chosen for this macro unit (live list). */
    public ArrayList<SS3Participant> getSelectedAnnotators() {
        return selectedAnnotators;
    }

    /**
     * The FieldOrdering of the views (the order of the fields), or null when none was set. It is
     * typed by the caller so this class does not depend on the views.
     */
    @SuppressWarnings("unchecked")
    public <T> T getDBFieldOrder() {
        // The cast is unchecked; a wrong T fails with ClassCastException where the caller assigns
        // the result.
        return (T) dbFieldOrder;
    }

    public void setDBFieldOrder(Object dbFieldOrder) {
        this.dbFieldOrder = dbFieldOrder;
    }

    /** The navigation tree node of this macro unit: none is kept, so null. */
    public DefaultMutableTreeNode getDbNavigationPanelNode() {
        return null;
    }

    /** True while nothing is loaded: no media and no annotations. */
    public boolean isEmpty() {
        // Only stored tracks count: entities held only by tiers, graphs, participants and time
        // ranges do not make the unit non-empty.
        if (!videos.isEmpty() || !audios.isEmpty() || !getMediaFiles().isEmpty()) {
            return false;
        }
        for (SS3Track t : tracks.values()) {
            if (!t.getEntities().isEmpty()) {
                return false;
            }
        }
        return true;
    }

    /** The folder the file goes to: the directory under the parent path (or alone without parent). */
    private File folder() {
        // A null directory counts as empty, so the file goes straight into the parent path.
        String dir = directory == null ? "" : directory;
        return parentDirectoryPath == null ? new File(dir) : new File(parentDirectoryPath, dir);
    }

    /**
     * Writes this macro unit as XML into getParentDirectoryPath()/getDirectory() (created if
     * missing) under getFileName().
     *
     * @return true when the file was written
     */
    public boolean save() throws Exception {
        // Checked before any folder is created, so a nameless unit leaves nothing on disk.
        if (fileName == null || fileName.length() == 0) {
            throw new IllegalStateException("The macro unit has no file name.");
        }
        File dir = folder();
        // An existing folder is used as is; mkdirs also creates missing parents.
        if (!dir.isDirectory() && !dir.mkdirs()) {
            throw new java.io.IOException("Cannot create folder " + dir);
        }
        // An existing file of that name is overwritten. Failures throw, so the result is always
        // true.
        new Writer(this).write(new File(dir, fileName));
        return true;
    }

    /** Deletes the file this macro unit was saved to under its current file name. */
    public void deleteFile() {
        if (fileName != null) {
            File f = new File(folder(), fileName);
            // A missing file is not an error.
            if (f.exists()) {
                f.delete();
            }
        }
    }

    /**
     * Writes a macro unit as XML. Entities and utterances get a key unique in the file; statement
     * fields and partition utterances refer to them by key, so shared objects stay shared when
     * read back. Every time range a written time or medium uses is defined once in
     * &lt;timeRanges&gt;.
     */
    private static final class Writer {
        private final SS3Database db;
        private Document doc;
        /**
         * Name to the first range seen under that name; only these are defined in <timeRanges>.
         */
        private final LinkedHashMap<String, TimeRange> ranges = new LinkedHashMap<String, TimeRange>();
        /**
         * Identity, not equals: two equal but distinct objects get separate keys, so sharing is
         * restored exactly on reading.
         */
        private final IdentityHashMap<Object, String> keys = new IdentityHashMap<Object, String>();

        Writer(SS3Database db) {
            this.db = db;
        }

        void write(File file) throws Exception {
            doc = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
            Element root = doc.createElement("macroUnit");
            doc.appendChild(root);
            attr(root, "number", db.number);
            attr(root, "excerpt", db.excerpt);
            attr(root, "fileName", db.fileName);
            // Always written, 0 when never set.
            attr(root, "partitionsLocation", Integer.toString(db.temporalPartitionOnScreenLocation));

            // The unit's own ranges are registered first, so they keep their names against later,
            // different ranges with the same name.
            for (TimeRange r : db.timeRanges.values()) {
                rangeName(r);
            }

            // The element is always written, empty when there is no excerpt object.
            Element excerptEl = child(root, "excerpt");
            if (db.excerptObj != null) {
                attr(excerptEl, "id", db.excerptObj.getID());
                attr(excerptEl, "name", db.excerptObj.getExcerpt());
                for (Object id : db.excerptObj.getMediaFiles()) {
                    // String.valueOf writes a null id as "null".
                    attr(child(excerptEl, "media"), "id", String.valueOf(id));
                }
            }

            Element media = child(root, "media");
            for (Video v : db.videos) {
                Element e = mediaElement(media, "video", v);
                attr(e, "timestep", Integer.toString(v.timestep()));
                attr(e, "timebase", Integer.toString(v.timebase()));
                attr(e, "framerate", Double.toString(v.framerate()));
            }
            for (Audio a : db.audios) {
                Element e = mediaElement(media, "audio", a);
                attr(e, "rate", Integer.toString(a.rate()));
            }
            for (SS3MediaFile m : db.getMediaFiles()) {
                Element e = child(media, "mediaFile");
                attr(e, "id", m.getId());
                attr(e, "file", m.getFile() == null ? null : m.getFile().getPath());
                attr(e, "description", m.getDescription());
                flag(e, "audio", m.isAudio());
            }

            Element graphsEl = child(root, "graphs");
            for (Graph g : db.graphs) {
                Element e = child(graphsEl, "graph");
                attr(e, "name", g.name());
                attr(e, "uri", g.uri() == null ? null : g.uri().toString());
                // A range whose name is taken by another range gives null, and the attribute is
                // left out.
                attr(e, "range", g.range() == null ? null : rangeName(g.range()));
            }

            participants(child(root, "participants"), db.selectedParticipants);
            participants(child(root, "annotators"), db.selectedAnnotators);

            // Anything that is not Iterable is left out of the file; each id is written by
            // String.valueOf.
            if (db.dbFieldOrder instanceof Iterable<?>) {
                Element order = child(root, "fieldOrder");
                for (Object id : (Iterable<?>) db.dbFieldOrder) {
                    attr(child(order, "field"), "id", String.valueOf(id));
                }
            }

            Element scheme = child(root, "codingScheme");
            // Only the local fields are written, not the scheme they extend.
            for (SS3Field f : db.localCodingScheme.getFields().values()) {
                field(scheme, "field", f);
            }

            // entities to write: all those on tiers, per field, plus the tracks' own entities
            // that are still on a tier (a track keeps entities deleted in the views)
            LinkedHashMap<String, ArrayList<SS3Entity>> byField = new LinkedHashMap<String, ArrayList<SS3Entity>>();
            // Identity, so an entity counts as on a tier only when that very object is held there.
            IdentityHashMap<SS3Entity, Boolean> onTier = new IdentityHashMap<SS3Entity, Boolean>();
            // Every track gets its list first, so tracks keep their order and a track left without
            // entities still writes an empty element.
            for (SS3Track t : db.tracks.values()) {
                byField.put(t.getId(), new ArrayList<SS3Entity>());
            }
            for (SS3GlossWindowSegment tier : db.allTiers()) {
                for (SS3StatementField f : tier.getFields()) {
                    for (SS3Entity e : f.getSS3Entities()) {
                        onTier.put(e, Boolean.TRUE);
                    }
                }
            }
            // Track entities come first, in track order, and only while a tier still holds them.
            for (SS3Track t : db.tracks.values()) {
                for (SS3Entity e : t.getEntities()) {
                    if (onTier.containsKey(e)) {
                        add(byField, t.getId(), e);
                    }
                }
            }
            // Then the tier entities; add() skips ones already listed, and fields found only on
            // tiers are appended after the track fields.
            for (SS3GlossWindowSegment tier : db.allTiers()) {
                for (SS3StatementField f : tier.getFields()) {
                    for (SS3Entity e : f.getSS3Entities()) {
                        add(byField, f.getId(), e);
                    }
                }
            }
            Element tracksEl = child(root, "tracks");
            for (Map.Entry<String, ArrayList<SS3Entity>> t : byField.entrySet()) {
                Element trackEl = child(tracksEl, "track");
                attr(trackEl, "id", t.getKey());
                // Keys are assigned here, before the gloss window is written, so every tier entity
                // has its element and key before a statement field refers to it.
                for (SS3Entity e : t.getValue()) {
                    entity(trackEl, e);
                }
            }

            Element window = child(root, "glossWindow");
            SS3GlossWindow gw = db.glossWindow;
            if (gw != null) {
                if (gw.getDisplayTimePeriod() != null) {
                    segment(child(window, "displayTimePeriod"), gw.getDisplayTimePeriod());
                }
                for (SS3TemporalPartition p : gw.getTemporalPartitions()) {
                    Element pe = child(window, "temporalPartition");
                    attr(pe, "label", p.getLabel());
                    for (SS3GlossWindowSegment s : p.getTemporalPartitionSegments()) {
                        segment(pe, s);
                    }
                    for (SS3GlossWindowItem item : p.getItems()) {
                        Element ie = item(pe, item);
                        for (SS3GlossWindowItem d : item.getSS3GlossWindowItems()) {
                            // Only dependents already keyed (written in a segment or earlier in
                            // this partition) get a ref; any other is left out.
                            if (keys.containsKey(d)) {
                                attr(child(ie, "dependent"), "ref", keys.get(d));
                            }
                        }
                    }
                }
            }

            // the ranges used above, defined before everything else
            Element rangesEl = doc.createElement("timeRanges");
            // The ranges are complete only after every time and medium is written, so the element
            // is made last and moved to the front, before its uses.
            root.insertBefore(rangesEl, root.getFirstChild());
            for (TimeRange r : ranges.values()) {
                Element e = child(rangesEl, "timeRange");
                attr(e, "name", r.toString());
                unit(e, r.unit());
                // Offset and duration are written as absolute values, independent of the range's
                // unit.
                attr(e, "offset", Long.toString(r.offset().absolute()));
                attr(e, "duration", Long.toString(r.duration().absolute()));
                attr(e, "step", Long.toString(r.step()));
            }

            Transformer t = TransformerFactory.newInstance().newTransformer();
            // Indentation only adds whitespace between elements; it does not change any attribute.
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.transform(new DOMSource(doc), new StreamResult(file));
        }

        private static void add(Map<String, ArrayList<SS3Entity>> byField, String fieldId, SS3Entity e) {
            ArrayList<SS3Entity> list = byField.get(fieldId);
            if (list == null) {
                list = new ArrayList<SS3Entity>();
                byField.put(fieldId, list);
            }
            // Duplicates are judged by identity, as the keys are. The scan is linear per entity.
            for (SS3Entity x : list) {
                if (x == e) {
                    return;
                }
            }
            list.add(e);
        }

        private Element child(Element parent, String tag) {
            Element e = doc.createElement(tag);
            parent.appendChild(e);
            return e;
        }

        /** Writes a flag only when it is set. */
        private static void flag(Element e, String name, boolean value) {
            // A false flag is omitted, so a reader must take a missing flag as false.
            if (value) {
                e.setAttribute(name, "true");
            }
        }

        private static void attr(Element e, String name, String value) {
            // A null value is omitted, so null and absent read back the same.
            if (value != null) {
                e.setAttribute(name, value);
            }
        }

        private String key(Object o) {
            String k = keys.get(o);
            if (k == null) {
                // Entities and items share one sequence starting at 1: first entity "1", second
                // "2", then the first item "3". The keys are unique within the file.
                k = Integer.toString(keys.size() + 1);
                keys.put(o, k);
            }
            return k;
        }

        /**
         * The name a range is written under; the range is defined once in the file. Null when
         * another range already has its name (its times are then written as absolute instants).
         */
        private String rangeName(TimeRange r) {
            String name = r.toString();
            // ABSOLUTE is never registered, so it is not defined in <timeRanges>; its name is
            // written as is.
            if (r == TimeRange.ABSOLUTE) {
                return name;
            }
            TimeRange known = ranges.get(name);
            if (known == null) {
                ranges.put(name, r);
            } else if (known != r) {
                return null;
            }
            return name;
        }

        /**
         * Writes a unit: a named one (NANOSECOND, SECOND, TIMESTAMP) by name, any other as frames
         * (or samples) with its label and rate per second.
         */
        private static void unit(Element e, TimeUnit u) {
            String name = unitName(u);
            if (name != null) {
                attr(e, "unit", name);
            } else {
                // Every unnamed unit, samples included, is written as FRAME; the label and rate
                // per second let it be rebuilt.
                attr(e, "unit", "FRAME");
                attr(e, "label", u.toString());
                attr(e, "rate", Double.toString(u.rate()));
            }
        }

        private static String unitName(TimeUnit u) {
            if (u == TimeUnit.NANOSECOND) {
                return "NANOSECOND";
            } else if (u == TimeUnit.SECOND) {
                return "SECOND";
            } else if (u == TimeUnit.TIMESTAMP) {
                return "TIMESTAMP";
            }
            return null;
        }

        /**
         * Writes a time as its range name, unit and value (kept as they were made) and its
         * absolute instant in nanoseconds. A pixel time (COORDINATE) is written as absolute only.
         */
        private void time(Element parent, String tag, Time t) {
            if (t == null) {
                return;
            }
            Element e = child(parent, tag);
            // The absolute instant is always written, so a reader can place the time even when
            // range, unit and value are left out.
            attr(e, "ns", Long.toString(t.absolute().value()));
            TimeUnit u = t.unit();
            TimeRange r = t.range();
            // Times without a range and pixel times keep only the absolute instant.
            if (r == null || u == TimeUnit.COORDINATE) {
                return;
            }
            String name = unitName(u);
            // An unnamed unit equal to its range's unit is written as "RANGE". An unnamed unit
            // that differs from it has no name, and only ns is written.
            if (name == null && u.equals(r.unit())) {
                name = "RANGE";
            }
            String rangeName = rangeName(r);
            // Range, unit and value are written all together or not at all.
            if (name == null || rangeName == null) {
                return;
            }
            attr(e, "range", rangeName);
            attr(e, "unit", name);
            attr(e, "value", Long.toString(t.value()));
        }

        private Element mediaElement(Element parent, String tag, Media m) {
            Element e = child(parent, tag);
            attr(e, "uri", m.uri().toString());
            flag(e, "displayed", m.displayed());
            if (m.duration() != null) {
                attr(e, "duration", Long.toString(m.duration().absolute()));
            }
            if (m.range() != null) {
                // Null when another range has this name, and then no attribute is written.
                attr(e, "range", rangeName(m.range()));
            }
            return e;
        }

        private void participants(Element parent, ArrayList<SS3Participant> list) {
            for (SS3Participant p : list) {
                participant(parent, p);
            }
        }

        private void participant(Element parent, SS3Participant p) {
            Element e = child(parent, "participant");
            attr(e, "id", p.getId());
            attr(e, "name", p.getName());
            attr(e, "label", p.getLabel());
            // Anything but a right dominant hand is written as "L".
            attr(e, "dominantHand", p.isDominantHandRight() ? "R" : "L");
            attr(e, "graphFile", p.getGraphFileID());
        }

        private void field(Element parent, String tag, SS3Field f) {
            Element e = child(parent, tag);
            attr(e, "id", f.getId());
            attr(e, "name", f.getName());
            attr(e, "label", f.getLabel());
            attr(e, "type", f.getType());
            attr(e, "group", f.getGroup());
            // Always written, since an int cannot be null.
            attr(e, "groupID", Integer.toString(f.getGroupID()));
            attr(e, "prefix", f.getPrefix());
            // The enum constant's name, so renaming a constant changes what the files hold.
            attr(e, "alignment", f.getAlignment() == null ? null : f.getAlignment().name());
            attr(e, "color", hex(f.getColor()));
            attr(e, "dependsOn", f.getDependsOn());
            for (SS3FieldValue v : f.getValuesAsList()) {
                Element ve = child(e, "value");
                attr(ve, "id", v.getId());
                attr(ve, "iid", v.getIid());
                attr(ve, "name", v.getName());
                attr(ve, "label", v.getLabel());
            }
        }

        private static String hex(Color c) {
            // Six lower-case hex digits, with alpha dropped: Color(255, 0, 16) gives "ff0010".
            return c == null ? null : String.format("%02x%02x%02x", c.getRed(), c.getGreen(), c.getBlue());
        }

        private void entity(Element parent, SS3Entity en) {
            Element e = child(parent, "entity");
            attr(e, "key", key(en));
            attr(e, "id", en.getID());
            attr(e, "parent", en.getParentEntityID());
            attr(e, "ref", en.getRefEntityId());
            attr(e, "color", hex(en.getColor()));
            attr(e, "dependentGloss", en.getDependentGlossEntityID());
            attr(e, "dependentGesture", en.getDependentGestureEntityID());
            attr(e, "dependentApex", en.getDependentApexEntityID());
            attr(e, "dependentHand", en.getDependentHandEntityID());
            attr(e, "dependentHandShape", en.getDependentHandShapeEntityID());
            attr(e, "dependentLocation", en.getDependentLocationEntityID());
            attr(e, "dependentSignType", en.getDependentSignTypeEntityID());
            attr(e, "dependentOrientation", en.getDependentOrientationEntityID());
            attr(e, "startCompound", en.getStartCompaundEntityID());
            attr(e, "endCompound", en.getEndCompaundEntityID());
            attr(e, "uniqueNumber", en.getUniqueNumber());
            flag(e, "showUniqueNumber", en.getShowUniqueNumber());
            flag(e, "lockedGlossPhone", en.isLockedGlossPhoneAlignments());
            flag(e, "lockedGesturePhone", en.isLockedGesturePhoneAlignments());
            flag(e, "lockedLeftRight", en.isLockedLeftRightAlignments());
            flag(e, "lockedApexPhone", en.isLockedApexPhoneAlignments());
            flag(e, "incompleteGesture", en.isIncompleteGesture());
            flag(e, "validTime", en.isValidTime());
            properties(e, "gloss", en.getGlossEntityProperties());
            properties(e, "gesture", en.getGestureEntityProperties());
            for (SS3Item item : en.getItems()) {
                Element ie = child(e, "item");
                attr(ie, "id", item.getId());
                attr(ie, "text", item.getText());
                attr(ie, "imageID", item.getImageID());
                flag(ie, "textOnly", item.isTextOnly());
                attr(ie, "locationType", item.getLocationTypeID());
                attr(ie, "locationRegion", item.getLocationRegionID());
                time(ie, "start", item.getStartTimeInfo());
                time(ie, "end", item.getEndTimeInfo());
            }
        }

        /**
         * Writes the simple bean properties (text, numbers, flags) of a property bag as
         * &lt;property name value&gt; elements.
         */
        private void properties(Element parent, String kind, Object bag) {
            if (bag == null) {
                return;
            }
            Element e = child(parent, "properties");
            attr(e, "kind", kind);
            try {
                // Stopping at Object leaves out getClass. Read-only properties are skipped because
                // they could not be set back.
                for (PropertyDescriptor pd : Introspector.getBeanInfo(bag.getClass(), Object.class).getPropertyDescriptors()) {
                    if (pd.getReadMethod() == null || pd.getWriteMethod() == null || !simple(pd.getPropertyType())) {
                        continue;
                    }
                    Object value = pd.getReadMethod().invoke(bag);
                    if (value != null) {
                        Element pe = child(e, "property");
                        attr(pe, "name", pd.getName());
                        // Written by toString: booleans as "true"/"false", doubles as
                        // Double.toString gives them.
                        attr(pe, "value", value.toString());
                    }
                }
            } catch (Exception ex) {
                // Any reflection failure aborts the whole save.
                throw new IllegalStateException("Cannot write " + kind + " properties", ex);
            }
        }

        private static boolean simple(Class<?> c) {
            return c == String.class || c == boolean.class || c == Boolean.class || c == int.class
                    || c == Integer.class || c == long.class || c == Long.class || c == double.class
                    || c == Double.class;
        }

        private void segment(Element parent, SS3GlossWindowSegment s) {
            Element e = child(parent, "segment");
            attr(e, "id", s.getID());
            attr(e, "label", s.getLabel());
            flag(e, "default", s.isDefault());
            if (s.getParticipant() != null) {
                participant(e, s.getParticipant());
            }
            for (SS3GlossWindowItem item : s.getSS3GlossWindowItems()) {
                // Segment items are written and keyed before the partition items, so partition
                // dependents can refer to them.
                item(e, item);
            }
            for (SS3StatementField f : s.getFields()) {
                Element fe = child(e, "statementField");
                attr(fe, "id", f.getId());
                if (f.getDefaultTimeRange() != null) {
                    attr(fe, "range", rangeName(f.getDefaultTimeRange()));
                }
                for (SS3Entity en : f.getSS3Entities()) {
                    // Every tier entity was keyed in the tracks section, so this reuses that key
                    // instead of writing the entity again.
                    attr(child(fe, "entity"), "ref", key(en));
                }
            }
        }

        private Element item(Element parent, SS3GlossWindowItem item) {
            Element e = child(parent, "item");
            attr(e, "key", key(item));
            attr(e, "id", item.getId());
            attr(e, "label", item.getLabel());
            attr(e, "partition", item.getPartitionLabel());
            attr(e, "segment", item.getSegmentLabel());
            time(e, "start", item.getStartTimeInfo());
            time(e, "end", item.getEndTimeInfo());
            return e;
        }
    }

    /**
     * A video of a saved macro unit as it was stored: what the file records about it, used until
     * the player opens the file again.
     */
    public static class StoredVideo extends StoredMedia implements Video {
        private final int timestep;
        private final int timebase;
        private final double framerate;

        public StoredVideo(URI uri, TimeRange range, Duration duration, boolean displayed,
                int timestep, int timebase, double framerate) {
            super(uri, range, duration, displayed);
            this.timestep = timestep;
            this.timebase = timebase;
            this.framerate = framerate;
        }

        @Override
        public int timestep() {
            return timestep;
        }

        @Override
        public int timebase() {
            return timebase;
        }

        @Override
        public double framerate() {
            return framerate;
        }
    }

    /** An audio of a saved macro unit as it was stored. */
    public static class StoredAudio extends StoredMedia implements Audio {
        private final int rate;

        public StoredAudio(URI uri, TimeRange range, Duration duration, boolean displayed, int rate) {
            super(uri, range, duration, displayed);
            this.rate = rate;
        }

        @Override
        public int rate() {
            return rate;
        }
    }

    /** Common part of the stored media: no player behind them, so no view. */
    abstract static class StoredMedia {
        private final URI uri;
        private final TimeRange range;
        private final Duration duration;
        /**
         * Not final: display() and hide() change it.
         */
        private boolean displayed;

        StoredMedia(URI uri, TimeRange range, Duration duration, boolean displayed) {
            this.uri = uri;
            this.range = range;
            this.duration = duration;
            this.displayed = displayed;
        }

        public URI uri() {
            return uri;
        }

        public TimeRange range() {
            return range;
        }

        public Duration duration() {
            return duration;
        }

        public boolean displayed() {
            return displayed;
        }

        public void display() {
            // Only the flag changes; nothing is shown, since stored media have no player.
            displayed = true;
        }

        public void hide() {
            displayed = false;
        }

        /** Stored media are not played, so they have no view. */
        public MediaView view() {
            return null;
        }
    }
}
