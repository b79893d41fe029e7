/*
 * Paints the chosen handshapes as a row of bordered tiles and the chosen orientations as a second
 * row below it, and lets the user select tiles with the mouse and delete them from the keyboard.
 * paint rebuilds the two maps from tile rectangle to list index on every call. Both Shift range
 * selection and key deletion look items up through those maps, so hit testing follows the layout
 * of the last paint. The selection is kept as points, not indices. Each change routed through
 * synchronizeWithFormBean copies the working lists into the form bean lists and notifies the
 * owning HandShapePanel_XYZ.
 */
package edu.bu.signstream.grepresentation.fields.gestureField.dialog.handShapes;

import edu.bu.signstream.common.util.vo.Palette;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3CodingScheme;
import edu.bu.signstream.common.util.vo.ss3.codingScheme.SS3FieldValue;
import edu.bu.signstream.grepresentation.fields.gestureField.dialog.HandShapePanel_XYZ;
import edu.bu.signstream.grepresentation.fields.glossField.dialog.associatedFields.LettersHandshapesPalette;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapeImage;
import edu.bu.signstream.grepresentation.fields.handShapeField.dialogs.HandShapePalletClient;
import edu.bu.signstream.grepresentation.listener.WeakFocusListener;
import edu.bu.signstream.grepresentation.listener.WeakKeyListener;
import edu.bu.signstream.grepresentation.listener.WeakMouseListener;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.swing.JPanel;

public class SelectedHandshapesPanel_XYZ extends JPanel implements HandShapePalletClient, MouseListener, KeyListener,
		FocusListener {
	private static final long serialVersionUID = 1L;

	private SS3CodingScheme cs;
	/**
	 * Working lists that paint and the editing methods read and change; the four-argument
	 * constructor fills them with copies of its arguments.
	 */
	private ArrayList<HandShapeImage> handshapes = new ArrayList<HandShapeImage>();
	private ArrayList<OrientationImage> orientations = new ArrayList<OrientationImage>();
	/**
	 * With the four-argument constructor these are the caller's own lists, so
	 * synchronizeWithFormBean writes every edit back into them.
	 */
	private ArrayList<HandShapeImage> formBeanImages = new ArrayList<HandShapeImage>();
	private ArrayList<OrientationImage> formBeanOrientationImages = new ArrayList<OrientationImage>();

	/**
	 * Filled by paint: each tile's outline rectangle maps to its index in the matching list,
	 * stored as a decimal string and read back with Integer.parseInt.
	 */
	private HashMap<Rectangle, String> handshapePositionMap = new HashMap<Rectangle, String>();
	private HashMap<Rectangle, String> orientationPositionMap = new HashMap<Rectangle, String>();
	/**
	 * Selected points in panel coordinates. A tile counts as selected when its rectangle contains
	 * any of them, so after a list changes the same points can land on different items.
	 */
	private ArrayList<Point> clickedAtPoints = new ArrayList<Point>();
	private HandShapePanel_XYZ handShapePanel_XYZ;
	private LettersHandshapesPalette lettersHandshapesPallet = null;

	public SelectedHandshapesPanel_XYZ(SS3CodingScheme cs) {
		init(cs);
	}

	/**
	 * Copies the arguments into the working lists, keeps the originals as the form bean lists, and
	 * notifies the owner before the listeners are registered; the owner must be non-null.
	 */
	public SelectedHandshapesPanel_XYZ(ArrayList<HandShapeImage> hsImages, ArrayList<OrientationImage> orientationImages, SS3CodingScheme cs, HandShapePanel_XYZ handShapePanel_XYZ) {
		this.handShapePanel_XYZ = handShapePanel_XYZ;
		handshapes.addAll(hsImages);
		orientations.addAll(orientationImages);
		formBeanImages = hsImages;
		formBeanOrientationImages = orientationImages;
		handShapePanel_XYZ.selectedHandshapesPanelUpdated();
		init(cs);
	}

	/**
	 * Unlike setHandshapes, this method and updateOrientations only replace the list and repaint;
	 * the form bean lists and the owner are left untouched.
	 */
	public void update(ArrayList<HandShapeImage> hsImages) {
		handshapes.clear();
		handshapes.addAll(hsImages);
		repaint();
	}

	public void updateOrientations(ArrayList<OrientationImage> hsImages) {
		orientations.clear();
		orientations.addAll(hsImages);
		repaint();
	}

	public void setLettersHandshapesPallet(LettersHandshapesPalette pallet) {
		lettersHandshapesPallet = pallet;
	}

	private void init(SS3CodingScheme cs) {
		this.cs = cs;
		addMouseListener(new WeakMouseListener(this, this));
		// The panel needs focus for keyReleased to receive Delete and Backspace; mouseClicked
		// requests it.
		setFocusable(true);
		addKeyListener(new WeakKeyListener(this, this));
		addFocusListener(new WeakFocusListener(this, this));
	}

	/**
	 * After this runs, the lists and the handshape map are null, so later painting, clicks, key
	 * deletion or any setter would throw a NullPointerException.
	 */
	public void clean() {
		removeMouseListener(this);
		removeKeyListener(this);
		removeFocusListener(this);
		handshapes = null;
		orientations = null;
		formBeanImages = null;
		formBeanOrientationImages = null;
		handshapePositionMap = null;
		clickedAtPoints = null;
		handShapePanel_XYZ = null;
	}

	@Override
	public void mousePressed(MouseEvent e) {
	}

	@Override
	public void mouseReleased(MouseEvent e) {

	}

	@Override
	public void mouseEntered(MouseEvent e) {

	}

	@Override
	public void mouseExited(MouseEvent e) {

	}

	/**
	 * A plain click replaces the selection with the clicked point and a Ctrl-click appends it. A
	 * Shift-click appends it and then selects the handshape tiles between the first stored point
	 * and the newest one.
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		if (e.isControlDown()) {
			clickedAtPoints.add(e.getPoint());
		} else if (e.isShiftDown()) {
			clickedAtPoints.add(e.getPoint());
			
			if (clickedAtPoints.size() >= 2) {
				Point point1 = clickedAtPoints.get(0);
				Point point2 = clickedAtPoints.get(clickedAtPoints.size() - 1);
				// Orders the two ends by x so that point1 is the leftmost, since indices rise from
				// left to right along the row.
				if (point1.x > point2.x) {
					Point point = point2;
					point2 = point1;
					point1 = point;
				}
				int id1 = -1;
				int id2 = -1;
				// Only the handshape row is searched, so a Shift range over orientation tiles adds
				// no tiles in between.
				Iterator i = handshapePositionMap.entrySet().iterator();
				while (i.hasNext()) {
					Map.Entry me = (Map.Entry) i.next();
					Rectangle rectangle = (Rectangle) me.getKey();
					if (rectangle == null) {
						return;
					}
					if (rectangle.contains(point1)) {
						String value = (String) me.getValue();
						id1 = Integer.parseInt(value);
					}
					if (rectangle.contains(point2)) {
						String value = (String) me.getValue();
						id2 = Integer.parseInt(value);
					}
				}
				// Example: with tiles 0 to 4, clicking tile 1 and then Shift-clicking tile 4 gives
				// id1 1 and id2 4. It adds both ends again plus the top-left corners of tiles 2
				// and 3, which their own rectangles contain.
				if (id1 > -1 && id2 > -1) {
					clickedAtPoints.add(point1);
					Iterator iter = handshapePositionMap.entrySet().iterator();
					while (iter.hasNext()) {
						Map.Entry entry = (Map.Entry) iter.next();
						String value = (String) entry.getValue();
						int id = Integer.parseInt(value);
						if (id1 < id && id < id2) {
							Rectangle rectangle = (Rectangle) entry.getKey();
							clickedAtPoints.add(rectangle.getLocation());
						}
					}
					clickedAtPoints.add(point2);
				} else if (id1 > -1) {
					clickedAtPoints.add(point1);
				} else if (id2 > -1) {
					clickedAtPoints.add(point2);
				}
			}
		} else {
			clickedAtPoints.clear();
			clickedAtPoints.add(e.getPoint());
		}
		// Requests focus so that the next Delete or Backspace reaches keyReleased.
		requestFocus();
		repaint();
	}

	@Override
	public void keyTyped(KeyEvent e) {

	}

	@Override
	public void keyPressed(KeyEvent e) {

	}

	@Override
	public void keyReleased(KeyEvent e) {
		int keyCode = e.getKeyCode();
		// Backspace, Delete and the keypad decimal key all delete the selected tiles.
		if (keyCode == KeyEvent.VK_BACK_SPACE || keyCode == KeyEvent.VK_DELETE  || keyCode == KeyEvent.VK_DECIMAL) {
			if (clickedAtPoints.isEmpty()) {
				return;
			}
			// Matches are collected first and removed afterwards, because removing while looping
			// would shift the indices that the maps still hold.
			ArrayList<HandShapeImage> toRemoveHs = new ArrayList<HandShapeImage>();
			ArrayList<OrientationImage> toRemoveO = new ArrayList<OrientationImage>();
			for (Map.Entry<Rectangle, String> me : handshapePositionMap.entrySet()) {
				Rectangle rectangle = me.getKey();
				if (rectangle == null) {
					return;
				}
				for (Point point : clickedAtPoints) {
					boolean contains = rectangle.contains(point);
					if (contains) {
						String value = me.getValue();
						HandShapeImage image = handshapes.get(Integer.parseInt(value));
						toRemoveHs.add(image);
					}
				}
			}
			for (Map.Entry<Rectangle, String> me : orientationPositionMap.entrySet()) {
				Rectangle rectangle = me.getKey();
				if (rectangle == null) {
					return;
				}
				for (Point point : clickedAtPoints) {
					boolean contains = rectangle.contains(point);
					if (contains) {
						String value = me.getValue();
						OrientationImage image = orientations.get(Integer.parseInt(value));
						toRemoveO.add(image);
					}
				}
			}
			// Each queued entry removes one element equal to it. Since a Shift range re-adds its
			// end points, an image can be queued twice, and the second removal takes another equal
			// element only if one remains.
			for (HandShapeImage remove : toRemoveHs) {
				handshapes.remove(remove);
			}
			for (OrientationImage remove : toRemoveO) {
				orientations.remove(remove);
			}
			
			// to synchronize with the GLOSS field textfield
			if (lettersHandshapesPallet != null) {
				lettersHandshapesPallet.synchronizeHandshapeWithTextfield(handshapes);
			}

			synchronizeWithFormBean();
			// The old points would now fall on shifted tiles, so the selection is dropped.
			clickedAtPoints.clear();
			repaint();
		}
	}

	@Override
	public void setItem(Object obj) {
		// The item must be an SS3FieldValue; it is wrapped with this panel's coding scheme and
		// appended as the last handshape.
		SS3FieldValue value = (SS3FieldValue) obj;
		handshapes.add(new HandShapeImage(value, cs));
		synchronizeWithFormBean();
		repaint();
		revalidate();
	}
	
	public void addOrientation(OrientationImage o) {
		// OrientationPalette calls this on each press, so the same instance may be appended more
		// than once.
		orientations.add(o);
		synchronizeWithFormBean();
		repaint();
		revalidate();
	}

	/**
	 * Draws handshapes from (5,5) and orientations from (5,40), each tile a 1-pixel black border
	 * around its image with a 3-pixel gap, and outlines selected tiles in red. Example: two
	 * 30-pixel-wide handshapes are drawn at x 5 and 39, with rectangles starting at x 4 and 38.
	 */
	@Override
	public void paint(Graphics g) {
		// Both maps are rebuilt from scratch on each paint so that they match the current lists.
		handshapePositionMap.clear();
		orientationPositionMap.clear();
		Graphics2D g2d = (Graphics2D) g;
		int x = 5;
		int y = 5;
		g2d.setColor(Palette.BACKGROUND_COLOR);
		g2d.fillRect(0, 0, this.getWidth() + 50, this.getHeight());
		for (int i = 0; i < handshapes.size(); i++) {
			HandShapeImage hsImage = handshapes.get(i);
			Image img = hsImage.getImage();
			int width = img.getWidth(null) + 1;
			int height = img.getHeight(null) + 1;
			g2d.setColor(java.awt.Color.BLACK);
			g2d.drawRect(x - 1, y - 1, width, height);
			g2d.drawImage(img, x, y, Color.WHITE, this);

			Rectangle r = new Rectangle(x - 1, y - 1, width, height);

			handshapePositionMap.put(r, "" + i);

			for (Point clickedAtPoint : clickedAtPoints) {
				if (clickedAtPoint != null && r.contains(clickedAtPoint)) {
					g2d.setColor(Color.red);
					g2d.drawRect(x - 1, y - 1, width, height);
					g2d.setColor(Color.BLACK);
				}
			}
			x += width + 3;
		}
		int handshapeRowEnd = x;
		x = 5;
		y = 40;
		for (int i = 0; i < orientations.size(); i++) {
			OrientationImage oImg = orientations.get(i);
			Image img = oImg.getImage();
			int width = img.getWidth(null) + 1;
			int height = img.getHeight(null) + 1;
			g2d.setColor(java.awt.Color.BLACK);
			g2d.drawRect(x - 1, y - 1, width, height);
			g2d.drawImage(img, x, y, Color.WHITE, this);

			Rectangle r = new Rectangle(x - 1, y - 1, width, height);

			orientationPositionMap.put(r, "" + i);

			for (Point clickedAtPoint : clickedAtPoints) {
				if (clickedAtPoint != null && r.contains(clickedAtPoint)) {
					g2d.setColor(Color.red);
					g2d.drawRect(x - 1, y - 1, width, height);
					g2d.setColor(Color.BLACK);
				}
			}
			x += width + 3;
		}
		// Sizes the panel to the end of the wider row, trailing gap included, and keeps the
		// current preferred height; the two 30-pixel tiles with no orientations give a width of
		// 73.
		Dimension d = new Dimension(Math.max(handshapeRowEnd, x), (int) this.getPreferredSize().getHeight());
		setPreferredSize(d);
		setMinimumSize(d);
		setMaximumSize(d);
	}

	/**
	 * Empties both lists and synchronizes instead of removing child components; the JPanel version
	 * is never called.
	 */
	@Override
	public void removeAll() {
		handshapes.removeAll(handshapes);
		orientations.removeAll(orientations);
		synchronizeWithFormBean();
		repaint();
		revalidate();
	}

	/**
	 * Returns the live working list, so a caller's changes skip synchronizeWithFormBean.
	 */
	public ArrayList<HandShapeImage> getHandshapes() {
		return handshapes;
	}
	
	public ArrayList<OrientationImage> getOrientations() {
		return orientations;
	}

	/**
	 * Does not repaint, so the old tiles stay on screen until the next paint.
	 */
	public void clearHandshapes() {
		handshapes.clear();
		synchronizeWithFormBean();
	}

	public void setHandshapes(ArrayList<HandShapeImage> handshapes) {
		this.handshapes.clear();
		this.handshapes.addAll(handshapes);
		synchronizeWithFormBean();
	}
	
	public void setHandshapesAndOrientations(ArrayList<HandShapeImage> handshapes, ArrayList<OrientationImage> orientations) {
		this.handshapes.clear();
		this.handshapes.addAll(handshapes);
		this.orientations.clear();
		this.orientations.addAll(orientations);
		synchronizeWithFormBean();
	}
	
	public void setOrientations(ArrayList<OrientationImage> orientations) {
		this.orientations.clear();
		this.orientations.addAll(orientations);
		synchronizeWithFormBean();
	}

	public int getNumberOfHandShapes() {
		return handshapes.size();
	}

	/**
	 * Copies the current handshapes and orientations into the form bean lists
	 * and notifies the owning panel.
	 */
	private void synchronizeWithFormBean() {
		// formBeanImages is a private empty list when the single-argument constructor was used.
		formBeanImages.clear();
		formBeanImages.addAll(handshapes);
		formBeanOrientationImages.clear();
		formBeanOrientationImages.addAll(orientations);
		// The owner is null when the single-argument constructor was used.
		if (handShapePanel_XYZ != null) {
			handShapePanel_XYZ.selectedHandshapesPanelUpdated();
		}
	}

	@Override
	public void setItem(Object obj, boolean bothHands) {
	}

	@Override
	public void focusGained(FocusEvent e) {
	}

	@Override
	public void focusLost(FocusEvent e) {
		// Dropping the selection on focus loss stops a later Delete from removing tiles chosen
		// before.
		clickedAtPoints.clear();
		repaint();
		revalidate();
	}
}
