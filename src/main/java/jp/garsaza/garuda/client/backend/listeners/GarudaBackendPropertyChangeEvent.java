/*
 * Event that GarudaClientBackend fires to its listeners: a property name and up to two values,
 * such as the sending gadget and the path of a received file. The values are kept in fields of
 * their own; old and new value stay null, since PropertyChangeSupport drops an event whose old and
 * new values are equal.
 */
package jp.garsaza.garuda.client.backend.listeners;

import java.beans.PropertyChangeEvent;

public class GarudaBackendPropertyChangeEvent extends PropertyChangeEvent {

	private static final long serialVersionUID = 1L;

	private final Object firstProperty_;
	private final Object secondProperty_;

	public GarudaBackendPropertyChangeEvent(Object source, String propertyName, Object firstProperty, Object secondProperty) {
		super(source, propertyName, null, null);
		firstProperty_ = firstProperty;
		secondProperty_ = secondProperty;
	}

	public Object getFirstProperty() {
		return firstProperty_;
	}

	public Object getSecondProperty() {
		return secondProperty_;
	}
}
