/*
 * Reply to a notification request; its body adds nothing to the base response body, so the only
 * content is the result string. Result(String) creates the body on the first write, and Result()
 * returns null until then. toString() prints the header and result for debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェットのコアへの通知送信リクエストに対するレスポンスです。
 * 
 */
public class SendNotificationToCoreResponse extends Response {
	/**
	 * コンストラクタです。
	 */
	public SendNotificationToCoreResponse() {
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public SendNotificationToCoreResponse(boolean fillHeader) {
		super(fillHeader);
	}

	/**
	 * Gadgetシステムにより送信されたResponseのBodyです。
	 */
	public SentNotificationToCoreResponseBody body;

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
			// The first write builds the empty body through createResponseBody() so the result has
			// somewhere to go.
			body = createResponseBody();
		}
		body.result = result;
	}

	public SentNotificationToCoreResponseBody createResponseBody() {
		return new SentNotificationToCoreResponseBody();
	}

	/**
	 * デバッグ用
	 * 
	 * @return デバッグ文字列
	 */
	public String toString() {
		// The body must already exist here, because body.result is read without a check.
		return (header.toString() + " {body : result = " + body.result + " }");
	}

	/**
	 * Gadgetシステムにより送信されたResponseのBodyです。
	 */
	public class SentNotificationToCoreResponseBody extends ResponseBody {

	}
}
