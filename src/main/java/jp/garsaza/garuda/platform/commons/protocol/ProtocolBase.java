/*
 * Base of every message on the wire. A message is one JSON line {"body":…,"header":{"id":…}}, and
 * JsonUtil picks the class to decode into from header.id, so a message built for sending must
 * fill its header: the (true) constructor sets id to the class's simple name. The no-argument
 * constructor is the one JSONIC uses when it decodes.
 */
package jp.garsaza.garuda.platform.commons.protocol;

/**
 * プロトコルフレームの基底クラスです。
 */
public abstract class ProtocolBase {

	/**
	 * ヘッダーです。
	 */
	public ProtocolHeader header;

	public ProtocolBase() {
	}

	/**
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public ProtocolBase(boolean fillHeader) {
		if (fillHeader) {
			header = new ProtocolHeader(getClass().getSimpleName());
		}
	}
}
