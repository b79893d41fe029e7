package edu.bu.signstream.common.util.vo.ss3.participants;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The known participants (or annotators) by id: the global list merged with the local one.
 */
public class ParticipantsLibrary {

    private final LinkedHashMap<String, SS3Participant> participants = new LinkedHashMap<String, SS3Participant>();

    public ParticipantsLibrary() {
    }

    /** Adds a participant; one with the same id is replaced. */
    public void addParticipant(SS3Participant participant) {
        // LinkedHashMap keeps the first insertion position when an id is replaced. A null id is a
        // valid key, so at most one participant has no id.
        participants.put(participant.getId(), participant);
    }

    /** The participant with this id, or null. */
    public SS3Participant getParticipant(String id) {
        return participants.get(id);
    }

    /** All participants in order. */
    public ArrayList<SS3Participant> getParticipants() {
        // A copy: adding to or removing from it leaves the library unchanged.
        return new ArrayList<SS3Participant>(participants.values());
    }
}
