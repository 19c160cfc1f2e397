/*
 * Header of a message: id is the simple name of the message's class.
 */
package jp.garsaza.garuda.platform.commons.protocol;

/**
 * プロトコルフレームのヘッダーです。
 */
public class ProtocolHeader {

	/**
	 * メッセージのクラス名です。
	 */
	public String id;

	public ProtocolHeader() {
	}

	public ProtocolHeader(String id) {
		this.id = id;
	}

	public String toString() {
		return "header: {id : " + id + "}\n";
	}
}
