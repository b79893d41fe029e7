package edu.bu.signstream.common.db.parser;

import static edu.bu.signstream.common.db.parser.SignBankParser.*;

import edu.bu.signstream.common.files.SS3Resources;
import edu.bu.signstream.grepresentation.view.signbank.SignBankCollection;
import edu.bu.signstream.grepresentation.view.signbank.SignBankMainGloss;
import edu.bu.signstream.grepresentation.view.signbank.SignBankOccurrence;
import edu.bu.signstream.grepresentation.view.signbank.SignBankVariant;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.OutputKeys;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;

/**
 * Writes sign bank files in the format {@link SignBankParser} reads, into the sign bank folder.
 * A file gets the occurrences stored in it (by their resource file name) with their variants and
 * main glosses; the attributes of the root of the file it replaces (e.g. the bank's version) are
 * kept. A file is written beside its old copy and then moved over it, so a failed write leaves
 * the old file whole.
 */
public class SignBankWriter {

    private final File folder;

    /** A writer into the program's sign bank folder. */
    public SignBankWriter() {
        this(new File(SS3Resources.signbankPath));
    }

    /** A writer into this folder. */
    public SignBankWriter(File folder) {
        this.folder = folder;
    }

    /** Writes every file of the bank's priority list. */
    public void writeCollectionToSignBank(SignBankCollection collection) {
        // The result of each file is ignored, so one failing file does not stop the others.
        for (String resource : collection.getSignBankResourceCollection()) {
            writeResourceToSignBank(collection, resource);
        }
    }

    /**
     * Writes the file of this name with the collection's occurrences that are stored in it.
     *
     * @return false when the file cannot be written (the old file is kept)
     */
    public boolean writeResourceToSignBank(SignBankCollection collection, String resourceFileName) {
        File file = new File(folder, resourceFileName);
        try {
            Document doc = newDocument();
            Element root = doc.createElement(SIGN_BANK);
            doc.appendChild(root);
            // The old file's root attributes are read here, before save replaces that file. With
            // no old file the root gets no attributes.
            copyRootAttributes(file, root);
            // Main gloss and variant elements are made only when their first occurrence from this
            // file is met. A gloss or variant with no occurrence here is left out, and each is
            // written at most once.
            for (SignBankMainGloss mainGloss : collection.getMainGlossesList().values()) {
                Element mgElement = null;
                for (SignBankVariant variant : mainGloss.getVariantsList().values()) {
                    Element varElement = null;
                    for (SignBankOccurrence occurrence : variant.getOccurrencesList().values()) {
                        // The comparison is called on the requested name, so an occurrence whose
                        // file name is null never matches.
                        if (!resourceFileName.equals(occurrence.getSIgnBankResourceFileName())) {
                            continue;
                        }
                        if (mgElement == null) {
                            mgElement = mainGlossElement(doc, mainGloss);
                            root.appendChild(mgElement);
                        }
                        if (varElement == null) {
                            varElement = variantElement(doc, variant);
                            mgElement.appendChild(varElement);
                        }
                        varElement.appendChild(occurrenceElement(doc, occurrence));
                    }
                }
            }
            save(doc, file);
            return true;
        } catch (Exception e) {
            System.out.println("Cannot write sign bank file " + file + ": " + e.getMessage());
            return false;
        }
    }

    private static Element mainGlossElement(Document doc, SignBankMainGloss mainGloss) {
        Element e = doc.createElement(MAIN_GLOSS);
        e.setAttribute(ID, mainGloss.getMainGlossID());
        e.setAttribute(LABEL, mainGloss.getMainGlossLabel());
        e.setAttribute(DEFAULT_VARIANT, mainGloss.getDefaultVariantID());
        return e;
    }

    private static Element variantElement(Document doc, SignBankVariant variant) {
        Element e = doc.createElement(VARIANT);
        e.setAttribute(ID, variant.getVariantID());
        e.setAttribute(LABEL, variant.getVariantLabel());
        e.setAttribute(DEFAULT_OCCURRENCE, variant.getDefaultOccurrenceID());
        e.setAttribute(FREQUENCY, variant.getFrequency());
        return e;
    }

    private static Element occurrenceElement(Document doc, SignBankOccurrence o) {
        Element e = doc.createElement(OCCURRENCE);
        e.setAttribute(ID, o.getOccurrenceID());
        e.setAttribute(PARTICIPANT, o.getParticipant());
        e.setAttribute(SIGN_TYPE, o.getSignType());
        e.setAttribute(TWO_HANDED, SignBankOccurrence.flag(o.isTwoHanded()));
        e.setAttribute(PASSIVE_BASE_ARM, SignBankOccurrence.flag(o.isPassiveBaseArm()));
        e.setAttribute(MARKED_HANDS, SignBankOccurrence.flag(o.isMarkedHands()));
        e.setAttribute(DOM_START_HS, o.getDomStartHS());
        e.setAttribute(DOM_END_HS, o.getDomEndHS());
        e.setAttribute(NONDOM_START_HS, o.getNondomStartHS());
        e.setAttribute(NONDOM_END_HS, o.getNondomEndHS());
        e.setAttribute(LEFT_RIGHT_HS, o.getLeftRightHS());
        e.setAttribute(START_END_HS, o.getStartEndHS());
        e.setAttribute(START_END_LEFT_HS, o.getStartEndLeftHS());
        e.setAttribute(START_END_RIGHT_HS, o.getStartEndRightHS());
        return e;
    }

    /** Keeps the root attributes of the file being replaced, when it can be read. */
    private static void copyRootAttributes(File file, Element root) {
        if (!file.isFile()) {
            return;
        }
        try {
            NamedNodeMap attributes = SS3Parser.read(file).getDocumentElement().getAttributes();
            for (int i = 0; i < attributes.getLength(); i++) {
                Attr a = (Attr) attributes.item(i);
                root.setAttribute(a.getName(), a.getValue());
            }
        } catch (IllegalArgumentException e) {
            System.out.println(e.getMessage() + " (replaced without its root attributes)");
        }
    }

    private static Document newDocument() throws Exception {
        DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
        return f.newDocumentBuilder().newDocument();
    }

    private static void save(Document doc, File file) throws Exception {
        // The absolute form makes sure a bare relative name still has a parent folder for the
        // temporary file.
        File parent = file.getAbsoluteFile().getParentFile();
        Files.createDirectories(parent.toPath());
        // The temporary file sits in the same folder so that the move stays within one file
        // system. createTempFile rejects a name shorter than three characters, which makes the
        // whole write fail.
        File temp = File.createTempFile(file.getName(), ".tmp", parent);
        try {
            Transformer t = TransformerFactory.newInstance().newTransformer();
            t.setOutputProperty(OutputKeys.ENCODING, "UTF-8");
            t.setOutputProperty(OutputKeys.INDENT, "yes");
            // This is the Apache transformer's key for the indent width. Without it the indent
            // width is left to the transformer.
            t.setOutputProperty("{http://xml.apache.org/xslt}indent-amount", "2");
            t.transform(new DOMSource(doc), new StreamResult(temp));
            Files.move(temp.toPath(), file.toPath(), StandardCopyOption.REPLACE_EXISTING);
        } finally {
            // After a successful move the temporary file no longer exists, so this only removes a
            // partly written file.
            Files.deleteIfExists(temp.toPath());
        }
    }
}
