/*
 * Carries a notification from the core, one of the CoreToGadgetsMessages values.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * コアからガジェットへ通知を送信します。
 * 
 */
public class SendNotificationToGadgetRequest extends Request {

	public class SendNotificationToGadgetRequestBody extends ProtocolBody {
		/**
		 * メッセージです。
		 */
		public String message;

	}

	public SendNotificationToGadgetRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendNotificationToGadgetRequest(boolean fillHeader) {
		super(fillHeader);
	}

	public SendNotificationToGadgetRequestBody createBody() {
		return new SendNotificationToGadgetRequestBody();
	}

	public SendNotificationToGadgetRequestBody body;
}
