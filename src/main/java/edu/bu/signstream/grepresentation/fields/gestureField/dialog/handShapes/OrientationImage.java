package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.Image;

/**
 * An orientation value of the coding scheme together with its picture, as the orientation palette
 * and the selected-orientation strips show it: a {@link HandShapeImage} whose picture is read
 * through the shared orientation image manager.
 */
public class OrientationImage extends HandShapeImage {

	public OrientationImage(SS3FieldValue value, SS3CodingScheme scheme) {
		super(value, scheme);
	}

	@Override
	protected Image loadImage(String path) {
		// The picture comes from the orientation image manager, not from the one the base class
		// would use for handshapes.
		return SS3Singleton.getOrientationsImageManager_XYZ().getImage(path);
	}

	/**
	 * A second image of the same value: a separate object, so a list can hold the orientation
	 * twice (start and end) and each entry can be removed on its own.
	 */
	public OrientationImage cloneOrientationImage() {
		// The clone has the same value and scheme but is a distinct object. Removing one entry by
		// identity therefore leaves the other in place.
		return new OrientationImage(getSS3FieldValue(), scheme);
	}
}
