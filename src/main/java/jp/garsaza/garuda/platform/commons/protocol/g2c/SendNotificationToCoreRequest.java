/*
 * Request carrying a typed notification message from a source gadget identified by ID and name.
 * The caller gets an empty body from createBody(), fills it and assigns it to the body field.
 * toString() then prints the header and body fields for debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ガジェットからコアへ通知を送信します。
 * 
 */
public class SendNotificationToCoreRequest extends Request {

	public class SendNotificationToCoreRequestBody extends ProtocolBody {
		/**
		 * 送信元のガジェットIDです。
		 */
		public String sourceGadgetID;

		/**
		 * 送信元のガジェット名です。
		 */
		public String sourceGadgetName;

		/**
		 * 通知のタイプです。
		 */
		public String type;

		/**
		 * メッセージです。
		 */
		public String message;

	}

	public SendNotificationToCoreRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendNotificationToCoreRequest(boolean fillHeader) {
		super(fillHeader);
	}

	/**
	 * Each call returns a new body with all fields null; the body field is left untouched.
	 */
	public SendNotificationToCoreRequestBody createBody() {
		return new SendNotificationToCoreRequestBody();
	}

	public String toString() {
		StringBuffer sb = new StringBuffer();
		sb.append(header.toString());
		sb.append("body: {");
		sb.append("sourceGadgetID : " + body.sourceGadgetID + "\n");
		sb.append("sourceGadgetName : " + body.sourceGadgetName + "\n");
		sb.append("type : " + body.type + "\n");
		sb.append("message : " + body.message + "\n");
		sb.append("}");
		return sb.toString();
	}

	public SendNotificationToCoreRequestBody body;
}
