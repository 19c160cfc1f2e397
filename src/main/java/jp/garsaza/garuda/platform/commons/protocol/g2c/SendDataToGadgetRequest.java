/*
 * Request carrying a data string from a source gadget to a target gadget, each named by ID and
 * name, with a flag telling whether the data goes as a stream. createBody() returns a fresh body
 * that the caller must store in the body field before filling it. toString() lists the header and
 * then each body field on its own line for debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェット内のデータを他のガジェットに送信します。
 * 
 */
public class SendDataToGadgetRequest extends Request {

	/**
	 * Inner, non-static class, so every instance needs an enclosing request; that is why
	 * createBody() on a request builds it.
	 */
	public class SendDataToGadgetRequestBody extends ProtocolBody {
		/**
		 * 送信元のガジェットIDです。
		 */
		public String sourceGadgetID;

		/**
		 * 送信元のガジェットのライブラリ名です。
		 */
		public String sourceGadgetName;

		/**
		 * 送信先のガジェットIDです。
		 */
		public String targetGadgetID;

		/**
		 * 送信先のガジェットのライブラリ名です。
		 */
		public String targetGadgetName;

		/**
		 * ガジェットから送信したいデータです。
		 */
		public String data;

		/**
		 * streamを送信するかどうかのフラグです。
		 */
		public boolean isStream = false;

	}

	public SendDataToGadgetRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendDataToGadgetRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public SendDataToGadgetRequestBody createBody() {
		return new SendDataToGadgetRequestBody();
	}

	/**
	 * Expects header and body both set; each body field is followed by a newline.
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(header.toString());
		sb.append("body: {");
		sb.append("sourceGadgetID : " + body.sourceGadgetID + "\n");
		sb.append("sourceGadgetName : " + body.sourceGadgetName + "\n");
		sb.append("targetGadgetID : " + body.targetGadgetID + "\n");
		sb.append("targetGadgetName : " + body.targetGadgetName + "\n");
		sb.append("data : " + body.data + "\n");
		sb.append("isStream : " + body.isStream + "\n");
		sb.append("}");
		return sb.toString();
	}

	public SendDataToGadgetRequestBody body;
}
