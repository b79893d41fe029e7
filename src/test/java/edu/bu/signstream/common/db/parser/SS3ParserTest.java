/*
 * Tests for SS3Parser. Two tests read the shipped coding scheme and participant files from
 * resources/xml. One builds a macro unit in memory, saves it with SS3Database.save into a per-test
 * temporary directory, and parses it back. That round trip checks values and also object identity:
 * a time range, a participant, an entity or a gloss window item that the saved unit shares between
 * several owners must come back as one instance. The remaining tests cover a file that is not a
 * macro unit, absent files and truncated XML. Each test makes its own SS3Parser, so no parser
 * state passes from one test to the next.
 */
package edu.bu.signstream.common.db.parser;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import edu.bu.signstream.common.util.vo.Excerpt;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3Field;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.handShapes.CSHandShapeTemplate;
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
import edu.bu.signstream.common.util.vo.ss3.participants.ParticipantsLibrary;
import edu.bu.signstream.common.util.vo.ss3.participants.SS3Participant;
import edu.bu.signstream.media.Video;
import edu.bu.signstream.time.Duration;
import edu.bu.signstream.time.Time;
import edu.bu.signstream.time.TimeRange;
import edu.bu.signstream.time.TimeUnit;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class SS3ParserTest {

    /**
     * A relative path, so these tests only find the shipped files when run from the directory that
     * holds resources/xml.
     */
    private static final String XML = "resources/xml/";

    /**
     * JUnit injects a new empty directory for each test method, so files written in one test are
     * never seen by another.
     */
    @TempDir
    Path dir;

    /** The shipped default scheme holds every field and value the program looks up. */
    @Test
    void defaultCodingSchemeHasTheFieldsTheProgramNames() {
        // The assertions below depend on the exact content of the shipped scheme, so editing that
        // file can fail this test.
        SS3CodingScheme cs = new SS3Parser().parseSS3CodingScheme(XML + "defCodingScheme.xml");

        // Each type code is mapped to a field id and the field is then fetched by that id; the
        // code is also the failure message, so a failure names the type that did not resolve.
        for (String type : Arrays.asList("DGLS", "NGLS", "DHND", "NHND", "DHSH", "NHSH", "DLOC", "NLOC", "DSGN", "NSGN",
                "NTXT", "DGES", "NGES", "DAPX", "NAPX", "DGHD", "NGHD", "DGHS", "NGHS", "DORN", "NORN",
                "DGLOC", "NGLOC", "DGST", "NGST")) {
            assertNotNull(cs.getField(cs.getFieldID(type)), type);
        }
        // Fetches a field straight by id rather than by type, so this checks the id-to-field
        // direction for one field.
        assertEquals("FRT", cs.getField("30000").getType());
        assertNotNull(cs.getValueCollectionSS3FieldValue("5", "0"));

        // the field editor expects four dependency roots after the four non-manual groups
        assertEquals(new HashSet<>(Arrays.asList("10000", "10001", "10501", "10502")),
                cs.getDependentRootFields().keySet());
        assertEquals(4, cs.loadFieldsGroups().size());
        // List equality, so the manual group must keep these ids in this exact order.
        assertEquals(Arrays.asList("10000", "10001", "10100", "10101", "10200", "10201", "10501", "10502", "30000"),
                cs.loadManualFieldGroup().getFieldsID());

        // every image value resolves to an image; palettes resolve to handshape values
        for (SS3FieldValue v : cs.getFieldImg("27007")) {
            // The image id is the failure message, so a value whose image is absent is named in
            // the report.
            assertNotNull(cs.getImage(v.getIid()), v.getIid());
        }
        CSHandShapeTemplate template = cs.getHandShapeTemplates().getSelectedHandShapeTemplate();
        // Must come before getSelectedPaletteID below, which reads the palette chosen here.
        template.selectPalette(CSHandShapeTemplate.GESTURE);
        ArrayList<SS3FieldValue> values = cs.getCorrespondingFieldValues(
                template.getHandShapePalette(template.getSelectedPaletteID()).getHandShapeItems(), "DGHS");
        // The gesture palette's handshape items resolve to twelve values of the DGHS field in the
        // shipped scheme.
        assertEquals(12, values.size());
    }

    /** A local participant replaces the global one with the same id; a missing local file adds nothing. */
    @Test
    void participantLibrariesMergeGlobalAndLocal() throws Exception {
        Path global = dir.resolve("g.xml");
        Path local = dir.resolve("l.xml");
        // The global file holds participants 1 and 2; the local file below redefines 1 with
        // another name and the left hand.
        Files.writeString(global, "<participants><participant id='1' name='A' dominantHand='R'/>"
                + "<participant id='2' name='B'/></participants>");
        Files.writeString(local, "<participants><participant id='1' name='A2' dominantHand='L'/></participants>");

        ParticipantsLibrary lib = new SS3Parser().parseParticipantsLibrary(global.toString(), local.toString());
        // Two, not three: local participant 1 replaces the global one instead of being added
        // beside it.
        assertEquals(2, lib.getParticipants().size());
        assertEquals("A2", lib.getParticipant("1").getName());
        // dominantHand='L' from the local entry is read as not right-handed.
        assertFalse(lib.getParticipant("1").isDominantHandRight());

        // The annotator library reads the same participant format; a local path with no file
        // behind it leaves the global entries untouched.
        ParticipantsLibrary onlyGlobal = new SS3Parser().parseAnnotatorsLibrary(global.toString(), dir.resolve("none.xml").toString());
        assertEquals("A", onlyGlobal.getParticipant("1").getName());
    }

    /** save() writes a macro unit that the parser reads back with the same content and sharing. */
    @Test
    void savedMacroUnitIsReadBack() throws Exception {
        // A frame unit with rate 25, used for the video range and for item start times.
        TimeUnit frames = new TimeUnit("frames", "FRAMES", TimeUnit.Type.FRAME, 25);
        // The video range starts at the absolute zero and is 100 frames long; it is registered by
        // its name "Video", which the read-back looks up.
        TimeRange video = TimeRange.ABSOLUTE.subrange("Video", frames, Duration.ZERO, new Duration(100, frames), 1);

        SS3Database db = new SS3Database();
        db.setExcerptObj(new Excerpt("7", "unit one"));
        db.getExcerptObj().addMediaFile("m1");
        db.addTimeRange(video);
        // Links the clip to the video range; the 25.0 passed last comes back as the framerate
        // checked after parsing.
        db.addVideo(new SS3Database.StoredVideo(new File("/tmp/clip.avi").toURI(), video, new Duration(4, TimeUnit.SECOND),
                true, 1, 25, 25.0));
        SS3MediaFile mf = new SS3MediaFile();
        mf.setId("m1");
        mf.setFile(new File("/tmp/clip.avi"));
        db.addMediaFile(mf);
        SS3Participant p = new SS3Participant();
        p.setId("1");
        p.setDominantHandRight(false);
        // The same participant instance is set on the tier below, so the parser must rebuild that
        // sharing rather than make two participants.
        db.getSelectedParticipants().add(p);
        SS3Field local = new SS3Field();
        local.setId("4242");
        local.setType("CSTL");
        // A field added to the unit's own local coding scheme, which the saved file must carry
        // alongside the data.
        db.getLocalSS3CodingScheme().addField(local);

        SS3Entity entity = new SS3Entity();
        entity.setID("e1");
        entity.setDependentHandEntityID("h1");
        entity.setLockedGlossPhoneAlignments(true);
        SS3Item item = new SS3Item("HELLO", video.time(10, frames));
        // Start is in frames and end in timestamp ticks, so the read-back checks that each time
        // keeps its own unit and value.
        item.setEndTimeInfo(video.time(30030, TimeUnit.TIMESTAMP));
        item.setTextOnly(true);
        entity.addItem(item);
        SS3Track track = new SS3Track();
        track.setId("10000");
        track.addEntity(entity);
        // This entity is on the track but on no tier's statement field; after reading it back,
        // only e1 is left on the track.
        SS3Entity deleted = new SS3Entity();
        deleted.setID("gone");
        track.addEntity(deleted);
        db.addTrack(track);

        SS3TemporalPartition partition = new SS3TemporalPartition();
        partition.setLabel("Temporal Partition 1");
        SS3GlossWindowSegment tier = new SS3GlossWindowSegment();
        tier.setLabel("Segment Tier 1");
        tier.setParticipant(p);
        partition.addTemporalPartitionSegment(tier);
        // The default segment comes back as a tier with isDefault set.
        partition.setDefaultSegment(tier);
        SS3StatementField field = new SS3StatementField();
        field.setId("10000");
        field.setDefaultTimeRange(video);
        // e1 now sits both on the track and on this tier field, and after parsing both must hold
        // one instance.
        field.addSS3Entity(entity);
        tier.addField(field);
        SS3GlossWindowItem utterance = new SS3GlossWindowItem("Temporal Partition 1", null);
        utterance.setLabel("hi");
        utterance.setStartTimeInfo(video.time(0, frames));
        utterance.setEndTimeInfo(video.time(50, frames));
        // The tier item is both a child of the utterance and an item of the tier; the read-back
        // checks that both places hold one object.
        SS3GlossWindowItem tierItem = new SS3GlossWindowItem("Temporal Partition 1", "Segment Tier 1");
        tierItem.setStartTimeInfo(utterance.getStartTimeInfo());
        tierItem.setEndTimeInfo(utterance.getEndTimeInfo());
        utterance.addSS3GlossWindowItem(tierItem);
        tier.addSS3GlossWindowItem(tierItem);
        partition.getItems().add(utterance);
        SS3GlossWindow window = new SS3GlossWindow();
        window.getTemporalPartitions().add(partition);
        db.setSS3GlossWindow(window);

        db.setParentDirectoryPath(dir.toString());
        db.setDirectory(SS3Database.tempDirectoryPrefix + "c" + SS3Database.dbFileExtension);
        db.setFileName("unit one" + SS3Database.macroFileExtension);
        // save reports success as a boolean, so a failed write fails here rather than at parse
        // time.
        assertTrue(db.save());

        String path = dir.resolve(db.getDirectory()).resolve(db.getFileName()).toString();
        SS3Database back = new SS3Parser().parseSS3Database(path);

        // The parser records which file it read the database from.
        assertEquals(path, back.getReadFromXMLFile().toString());
        assertEquals("7", back.getExcerptObj().getID());
        assertEquals("/tmp/clip.avi", back.getMediaFile((String) back.getExcerptObj().getMediaFiles().get(0)).getFile().getPath());
        TimeRange videoBack = back.getTimeRange("Video");
        assertEquals(video.offset(), videoBack.offset());
        Video v = back.getVideos().get(0);
        assertEquals(new File("/tmp/clip.avi").toURI(), v.uri());
        assertEquals(25.0, v.framerate());
        // The video's range is the instance looked up by name, not a copy, so times in the video
        // and in items compare on the same range.
        assertSame(videoBack, v.range());
        assertFalse(back.getSelectedParticipants().get(0).isDominantHandRight());
        assertEquals("CSTL", back.getLocalSS3CodingScheme().getField("4242").getType());

        SS3Track trackBack = back.getTrack("10000");
        assertEquals(1, trackBack.getEntities().size(), "entities no longer on a tier are dropped");
        SS3Entity e = trackBack.getSS3Entity("e1");
        assertEquals("h1", e.getDependentHandEntityID());
        assertTrue(e.isLockedGlossPhoneAlignments());
        SS3Item i = e.getItems().get(0);
        assertEquals("HELLO", i.getText());
        assertTrue(i.isTextOnly());
        Time start = i.getStartTimeInfo();
        // The start time is re-attached to the read-back range and keeps its 10 frames; the next
        // assertion shows it still equals the original time although that lies on a different
        // range instance.
        assertSame(videoBack, start.range());
        assertEquals(10, start.value());
        assertEquals(item.getStartTimeInfo(), start);
        assertEquals(TimeUnit.TIMESTAMP, i.getEndTimeInfo().unit());
        // 30030 ticks come back unchanged and are not converted to frames.
        assertEquals(30030, i.getEndTimeInfo().value());

        SS3TemporalPartition pBack = back.getSS3GlossWindow().getTemporalPartitionByLabel("Temporal Partition 1");
        SS3GlossWindowSegment tBack = pBack.getTemporalPartitionSegmentByLabel("Segment Tier 1");
        assertTrue(tBack.isDefault());
        assertSame(back.getSelectedParticipants().get(0), tBack.getParticipant());
        // e1 must be one object whether reached through the tier's statement field or through the
        // track filtered by that tier.
        assertSame(e, tBack.getSS3StatementField("10000").getSS3Entities().get(0));
        assertSame(e, back.getTrack("10000", tBack).getEntities().get(0));
        SS3GlossWindowItem uBack = pBack.getItems().get(0);
        assertEquals("hi", uBack.getLabel());
        assertSame(tBack.getSS3GlossWindowItems().get(0), uBack.getSS3GlossWindowItems().get(0));
        // The utterance's minimal end comes back as its saved end of 50 frames.
        assertEquals(utterance.getEndTimeInfo(), uBack.minimalEndTime());
    }

    /** Files of an unzipped collection that are not macro units are recognised by content. */
    @Test
    void otherFilesAreNotMacroUnits() throws Exception {
        Path other = dir.resolve("file1.xml");
        Files.writeString(other, "<participants/>");
        // A parseable file whose root is not a macro unit gives null instead of an exception.
        assertNull(new SS3Parser().parseSS3Database(other.toString()));
    }

    /** A missing library file adds nothing; a missing or malformed macro unit or scheme is refused. */
    @Test
    void missingAndMalformedFiles() throws Exception {
        SS3Parser parser = new SS3Parser();
        // A null local path and a local path with no file behind it must yield the same number of
        // participants.
        assertEquals(parser.parseParticipantsLibrary(XML + "globalParticipants.xml", null).getParticipants().size(),
                parser.parseParticipantsLibrary(XML + "globalParticipants.xml", dir.resolve("none.xml").toString())
                        .getParticipants().size());
        Path broken = dir.resolve("file0.xml");
        // Truncated XML with unclosed elements.
        Files.writeString(broken, "<macroUnit><media>");
        // Malformed and absent macro units are both refused with IllegalArgumentException, and a
        // malformed scheme is refused the same way.
        assertThrows(IllegalArgumentException.class, () -> parser.parseSS3Database(broken.toString()));
        assertThrows(IllegalArgumentException.class, () -> parser.parseSS3Database(dir.resolve("none.xml").toString()));
        assertThrows(IllegalArgumentException.class, () -> parser.parseSS3CodingScheme(broken.toString()));
    }
}
