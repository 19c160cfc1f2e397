/*
 * One platform event: its type, the object that fired it, a message text and optional data (a
 * String, a List of Strings or a gadget list, depending on the type). Every firing site passes a
 * non-null source.
 */
package jp.garsaza.garuda.platform.event;

import java.util.EventObject;

/**
 * プラットフォームイベントです。
 */
public class PlatformEvent extends EventObject {

	private static final long serialVersionUID = 1L;

	private final PlatformEventType type_;
	private final String message_;
	private final Object data_;

	public PlatformEvent(PlatformEventType type, Object source, String message) {
		this(type, source, message, null);
	}

	public PlatformEvent(PlatformEventType type, Object source, String message, Object data) {
		super(source);
		type_ = type;
		message_ = message;
		data_ = data;
	}

	public PlatformEventType getType() {
		return type_;
	}

	public String getMessage() {
		return message_;
	}

	/**
	 * @return the data the firing site attached, or null
	 */
	public Object getData() {
		return data_;
	}
}
