package edu.bu.signstream.grepresentation.fields.handShapeField.dialogs;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldTypeImg;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Image;
import java.awt.image.BufferedImage;

/**
 * A handshape value of the coding scheme together with its picture, as the palettes and the
 * selected-handshape strips show it. The picture is the value's large image (path1 of the
 * scheme image the value's image id names), read through the shared handshape image manager.
 */
public class HandShapeImage {

	/** Size of the blank picture of a value whose image id the scheme does not know. */
	private static final int BLANK_WIDTH = 40;
	private static final int BLANK_HEIGHT = 29;

	private final SS3FieldValue value;
	protected final SS3CodingScheme scheme;
	/**
	 * Null until the first getImage call, then cached, so the scheme lookup and load run once per
	 * instance.
	 */
	private Image image = null;

	public HandShapeImage(SS3FieldValue value, SS3CodingScheme scheme) {
		this.value = value;
		this.scheme = scheme;
	}

	/** The coding-scheme value (its id is stored in items, its image id names the picture). */
	public SS3FieldValue getSS3FieldValue() {
		return value;
	}

	/**
	 * The large picture of the value, loaded on first use; a blank picture when the scheme has no
	 * image for the value's image id.
	 */
	public Image getImage() {
		if (image == null) {
			// A missing scheme or value is treated like an unknown image id and gives the blank
			// picture.
			SS3FieldTypeImg ftImg = (scheme == null || value == null) ? null : scheme.getImage(value.getIid());
			if (ftImg == null) {
				// A new TYPE_INT_RGB image starts with all pixels black, so the blank picture is a
				// 40 by 29 black rectangle.
				image = new BufferedImage(BLANK_WIDTH, BLANK_HEIGHT, BufferedImage.TYPE_INT_RGB);
			} else {
				// If the manager returns null, image stays null and the load is tried again on the
				// next call.
				image = loadImage(ftImg.getPath1());
			}
		}
		return image;
	}

	/** Reads a picture through the shared handshape image manager. */
	protected Image loadImage(String path) {
		// Protected, so a subclass can read pictures some other way; getImage still caches the
		// result.
		return SS3Singleton.getHandShapesImageManager_XYZ().getImage(path);
	}

	@Override
	public String toString() {
		return getClass().getSimpleName() + ": " + value;
	}
}
