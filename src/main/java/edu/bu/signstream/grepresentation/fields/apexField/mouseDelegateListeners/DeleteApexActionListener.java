/*
 * Deletes an apex entity when its menu action fires. The gesture entity's link to its dependent
 * apex is cleared first, then the apex is removed from its own field. After that, the selected
 * field and the application are repainted, the loaded database and utterance lists are refreshed,
 * and the coding-scheme field panel is told to show every field again.
 */
package edu.bu.signstream.grepresentation.fields.apexField.mouseDelegateListeners;

import edu.bu.signstream.grepresentation.fields.apexField.ApexChainedApexEventsEntity;
import edu.bu.signstream.grepresentation.fields.gestureField.GestureEventsEntity;
import edu.bu.signstream.grepresentation.reguestsHandler.SS3Singleton;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

public class DeleteApexActionListener implements ActionListener {
	private GestureEventsEntity glsEntity = null;
	private ApexChainedApexEventsEntity entity = null;

	public DeleteApexActionListener(GestureEventsEntity glsEntity, ApexChainedApexEventsEntity entity) {
		this.glsEntity = glsEntity;
		this.entity = entity;
	}

	@Override
	public void actionPerformed(ActionEvent e) {
		glsEntity.setDependentApexEntity(null);
		// The owning field is looked up from the entity itself, so the apex is removed from
		// whichever field holds it. The gesture entity passed to the constructor is only used to
		// drop its reference.
		entity.getField().deleteEntity(entity);
		SS3Singleton.getMediaToolBar(null).selectedField().repaint();
		SS3Singleton.getSignStreamApplication().repaint();
		SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().updateLoadedDatabase();
		SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().updateUtteranceLists();
		SS3Singleton.getSignStreamApplication().getSignStreamSegmentPanel().getUtteranceView().getNonmanualFieldsView().getCSFieldDialog().getCSFieldPanel().showAllFields();
	}
}
