package edu.bu.signstream.grepresentation.fields.gestureField;

/**
 * Slot of a gesture track for a gesture value being typed in place. The track keeps the slot
 * (get/set) but gestures are drawn as {@link NewGestureChainedEvent}s and typed in the gesture
 * info dialog, so nothing fills it.
 */
public class NewGestureEvent {
}
