/*
 * Base of the messages that ask the other side for something; each subclass declares its own
 * public body and a createBody() that the caller assigns to it.
 */
package jp.garsaza.garuda.platform.commons.protocol;

/**
 * リクエストの基底クラスです。
 */
public abstract class Request extends ProtocolBase {

	public Request() {
	}

	/**
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public Request(boolean fillHeader) {
		super(fillHeader);
	}
}
