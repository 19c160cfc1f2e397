/*
 * Asks for a logout; it carries no body.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ログアウトを要求します。
 * 
 */
public class LogoutRequest extends Request {

	public LogoutRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public LogoutRequest(boolean fillHeader) {
		super(fillHeader);
	}
}
