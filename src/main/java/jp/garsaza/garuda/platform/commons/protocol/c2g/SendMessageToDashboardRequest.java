/*
 * Carries a message from one gadget to another, with its time stamp.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ダッシュボードにメッセージを送信します。
 * 
 */
public class SendMessageToDashboardRequest extends Request {

	public class SendMessageToDashboardRequestBody extends ProtocolBody {
		/**
		 * 送信元のガジェットのUUIDです。
		 */
		public String originUUID;

		/**
		 * 送信先のガジェットのUUIDです。
		 */
		public String targetUUID;

		/**
		 * 送信時刻です。
		 */
		public String timeStamp;

		/**
		 * メッセージです。
		 */
		public String message;

	}

	public SendMessageToDashboardRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendMessageToDashboardRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public SendMessageToDashboardRequestBody createBody() {
		return new SendMessageToDashboardRequestBody();
	}

	public SendMessageToDashboardRequestBody body;
}
