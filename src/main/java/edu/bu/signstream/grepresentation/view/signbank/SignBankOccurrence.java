package edu.bu.signstream.grepresentation.view.signbank;

/**
 * One recorded form of a sign bank variant: the sign type, the number of hands, the start and end
 * handshapes of each hand (as handshape labels of the coding scheme) and whether they stay the
 * same, and the sign bank file (resource) it is stored in. Text values are never null: an absent
 * value is the empty string.
 */
public class SignBankOccurrence {

    /** The value of a true flag in the sign bank files. */
    public static final String TRUE = "T";
    /** The value of a false flag in the sign bank files. */
    public static final String FALSE = "F";

    /**
     * Every text field below starts empty and its setter turns null into the empty string, so no
     * getter returns null.
     */
    private final SignBankVariant parentVariant;
    private final String occurrenceID;
    private String signBankResourceFileName = "";
    private String participant = "";
    private String signType = "";
    /**
     * The three flags stay false until their setter is given a true flag.
     */
    private boolean twoHanded;
    private boolean passiveBaseArm;
    private boolean markedHands;
    private String domStartHS = "";
    private String domEndHS = "";
    private String nondomStartHS = "";
    private String nondomEndHS = "";
    private String leftRightHS = "";
    private String startEndHS = "";
    private String startEndLeftHS = "";
    private String startEndRightHS = "";

    public SignBankOccurrence(SignBankVariant parentVariant, String occurrenceID) {
        this.parentVariant = parentVariant;
        this.occurrenceID = occurrenceID;
    }

    public SignBankVariant getParentVariant() {
        return parentVariant;
    }

    public String getOccurrenceID() {
        return occurrenceID;
    }

    /** @return the name of the sign bank file this occurrence is stored in, e.g. localSignBank.xml */
    public String getSIgnBankResourceFileName() {
        return signBankResourceFileName;
    }

    public void setSignBankResourceFileName(String fileName) {
        this.signBankResourceFileName = text(fileName);
    }

    /** @return who signed this occurrence; empty when not recorded */
    public String getParticipant() {
        return participant;
    }

    public void setParticipant(String participant) {
        this.participant = text(participant);
    }

    /** @return LEXICAL, FINGERSPELLED, LOAN, NUMBER, CLASSIFIER or GESTURE; empty when unknown */
    public String getSignType() {
        return signType;
    }

    public void setSignType(String signType) {
        this.signType = text(signType);
    }

    public boolean isTwoHanded() {
        return twoHanded;
    }

    /** @param twoHanded {@link #TRUE} or {@link #FALSE} */
    public void setTwoHanded(String twoHanded) {
        this.twoHanded = flag(twoHanded);
    }

    public boolean isPassiveBaseArm() {
        return passiveBaseArm;
    }

    /** @param passiveBaseArm {@link #TRUE} or {@link #FALSE} */
    public void setPassiveBaseArm(String passiveBaseArm) {
        this.passiveBaseArm = flag(passiveBaseArm);
    }

    public boolean isMarkedHands() {
        return markedHands;
    }

    /** @param markedHands {@link #TRUE} or {@link #FALSE} */
    public void setMarkedHands(String markedHands) {
        this.markedHands = flag(markedHands);
    }

    public String getDomStartHS() {
        return domStartHS;
    }

    public void setDomStartHS(String domStartHS) {
        this.domStartHS = text(domStartHS);
    }

    public String getDomEndHS() {
        return domEndHS;
    }

    public void setDomEndHS(String domEndHS) {
        this.domEndHS = text(domEndHS);
    }

    public String getNondomStartHS() {
        return nondomStartHS;
    }

    public void setNondomStartHS(String nondomStartHS) {
        this.nondomStartHS = text(nondomStartHS);
    }

    public String getNondomEndHS() {
        return nondomEndHS;
    }

    public void setNondomEndHS(String nondomEndHS) {
        this.nondomEndHS = text(nondomEndHS);
    }

    /** @return SAME or DIFFERENT handshapes on the left and right hand; empty when one-handed */
    public String getLeftRightHS() {
        return leftRightHS;
    }

    public void setLeftRightHS(String leftRightHS) {
        this.leftRightHS = text(leftRightHS);
    }

    /** @return SAME or DIFFERENT start and end handshape when both hands share one; else empty */
    public String getStartEndHS() {
        return startEndHS;
    }

    public void setStartEndHS(String startEndHS) {
        this.startEndHS = text(startEndHS);
    }

    /** @return SAME or DIFFERENT start and end handshape of the left hand; empty when not set */
    public String getStartEndLeftHS() {
        return startEndLeftHS;
    }

    public void setStartEndLeftHS(String startEndLeftHS) {
        this.startEndLeftHS = text(startEndLeftHS);
    }

    /** @return SAME or DIFFERENT start and end handshape of the right hand; empty when not set */
    public String getStartEndRightHS() {
        return startEndRightHS;
    }

    public void setStartEndRightHS(String startEndRightHS) {
        this.startEndRightHS = text(startEndRightHS);
    }

    /** @return the flag as written in the sign bank files */
    public static String flag(boolean value) {
        return value ? TRUE : FALSE;
    }

    private static boolean flag(String value) {
        // Only "T", in either case and with spaces around it, is true; null, the empty string and
        // any other text are false.
        return TRUE.equalsIgnoreCase(value == null ? null : value.trim());
    }

    private static String text(String value) {
        // Null becomes the empty string and the rest is trimmed, which keeps the class rule that
        // text values are never null.
        return value == null ? "" : value.trim();
    }

    /** A short summary for lists, e.g. "LEXICAL 2h B-L > 5 (Signer 2)"; the dominant hand's handshapes. */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        // An unknown sign type shows as "?".
        sb.append(signType.isEmpty() ? "?" : signType);
        sb.append(twoHanded ? " 2h " : " 1h ");
        // One handshape is shown when either is missing or both are equal: start "B-L" with end ""
        // or "B-L" gives "B-L"; start "B-L" with end "5" gives "B-L > 5".
        if (domStartHS.isEmpty() || domEndHS.isEmpty() || domEndHS.equals(domStartHS)) {
            sb.append(domStartHS.isEmpty() ? domEndHS : domStartHS);
        } else {
            sb.append(domStartHS).append(" > ").append(domEndHS);
        }
        if (!participant.isEmpty()) {
            sb.append(" (").append(participant).append(')');
        }
        // The trim drops the space after "1h" or "2h" when there is no handshape and no
        // participant, e.g. "? 1h".
        return sb.toString().trim();
    }
}
