package edu.bu.signstream.observer;

/**
 * A view that is told when an {@link SSObservable} it watches changes.
 */
public interface SSObserver {

    /**
     * Called by the observed subject after it changed.
     *
     * @param subj the subject that changed
     * @param o    what changed, or null
     */
    void update(SSObservable subj, Object o);
}
