/*
 * Reply to a data-send request, holding a result string and the target gadget's ID and name.
 * Result(String) and targetGadget(...) both create the body on first use through
 * createResponseBody(), so either may come first and the other then fills the same body. The
 * getters return null while no body exists, and toString() prints the header, result and target
 * fields for debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェット内のデータ内容送信リクエストに対するレスポンスです。
 * 
 */
public class SendDataToGadgetResponse extends Response {

	/**
	 * コンストラクタです。
	 */
	public SendDataToGadgetResponse() {
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendDataToGadgetResponse(boolean fillHeader) {
		super(fillHeader);
	}

	/**
	 * Gadgetシステムにより送信された{@link SendDataToGadgetResponse}のBodyです。
	 */
	public SentDataToGadgetResponseBody body;

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.garsaza.garuda.platform.commons.protocol.Response#Result()
	 */
	public String Result() {
		return body == null ? null : body.result;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see
	 * jp.garsaza.garuda.platform.commons.protocol.Response#Result(java.lang.String)
	 */
	public void Result(String result) {
		if (body == null) {
			body = createResponseBody();
		}
		body.result = result;
	}

	/**
	 * 送信先のgadgetIdです
	 * 
	 * @return 送信先のgadgetId
	 */
	public String targetGadgetId() {
		// Returns null both when no body exists and when the ID was never set.
		return body == null ? null : body.targetGadgetID;
	}

	/**
	 * 送信先のgadgetNameです
	 * 
	 * @return 送信先のgadgetName
	 */
	public String targetGadgetName() {
		return body == null ? null : body.targetGadgetName;
	}

	/**
	 * 送信先のgadgetIdとgadgetNameをセットします。
	 * 
	 * @param gadgetId
	 *            送信先のgadgetId
	 * @param gadgetName
	 *            送信先のgadgetName
	 */
	public void targetGadget(String gadgetId, String gadgetName) {
		if (body == null) {
			// Shares the lazy creation with Result(String), so a result set earlier is kept when
			// the target is added later.
			body = createResponseBody();
		}
		body.targetGadgetID = gadgetId;
		body.targetGadgetName = gadgetName;
	}

	public SentDataToGadgetResponseBody createResponseBody() {
		return new SentDataToGadgetResponseBody();
	}

	/**
	 * デバッグ用
	 * 
	 * @return デバッグ文字列
	 */
	public String toString() {
		// Reads body fields directly, so call only after the body has been created.
		return (header.toString()
				+ " {body : result = "
				+ body.result
				+ " , "
				+ "targetGadgetID = "
				+ body.targetGadgetID
				+ " , "
				+ "targetGadgetName = "
				+ body.targetGadgetName
				+ " }");
	}

	public class SentDataToGadgetResponseBody extends ResponseBody {

		/**
		 * 送信先のGadgetのIDです。
		 */
		public String targetGadgetID = null;

		/**
		 * 送信先のGadgetの名前です。
		 */
		public String targetGadgetName = null;
	}
}
