/*
 * Single-character codes naming hand-shape kinds: fingerspelled, one-handed, two-handed same or
 * different.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.handshapes;

public class HandShapeEntity_XYZTypes {

	  public static char FINGERSPELLED = 'F';
	  public static char ONE_HANDED = 'O';
	  public static char TWO_HANDED_SAME = 'S';
	  public static char TWO_HANDED_DIF = 'D';

}
