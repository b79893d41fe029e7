package edu.bu.signstream.observer;

/**
 * A subject that {@link SSObserver}s watch; it is passed to their <tt>update</tt> method. No
 * subject sends updates yet, so it holds no observers.
 */
public class SSObservable {
}
