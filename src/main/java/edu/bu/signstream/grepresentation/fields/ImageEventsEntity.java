package edu.bu.signstream.grepresentation.fields;

import java.awt.Image;
import java.util.List;

/**
 * An entity drawn as a row of images (one per event) by {@link ImageEventsEntityPainter}.
 */
public interface ImageEventsEntity {

	/**
	 * One image per event in time order; an entry may be null where an event has no image. The
	 * painter may append to the returned list, so a fresh list is expected on each call.
	 */
	List<Image> images();
}
