/*
 * Carries a user's gateway login details.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolBody;
import jp.garsaza.garuda.platform.commons.protocol.Request;

/**
 * ゲートウェイへのログインを要求します。
 * 
 */
public class LoginToGatewayRequest extends Request {

	/**
	 * Inner (non-static) class, so each body needs an enclosing request instance; createBody
	 * supplies one.
	 */
	public class LoginToGatewayRequestBody extends ProtocolBody {
		/**
		 * ユーザー名です。
		 */
		public String username;

		/**
		 * パスワードです。
		 */
		public String password;

	}

	public LoginToGatewayRequest() {
		super();
	}

	/**
	 * コンストラクタです。
	 * 
	 * @param fillHeader
	 *            ヘッダーの項目を自動設定する場合はtrueを指定します。
	 */
	public LoginToGatewayRequest(boolean fillHeader) {
		super(fillHeader);
	}

	/**
	 * Returns a new empty body without storing it; the caller must assign it to body.
	 */
	public LoginToGatewayRequestBody createBody() {
		return new LoginToGatewayRequestBody();
	}

	/**
	 * Null until a caller assigns a body.
	 */
	public LoginToGatewayRequestBody body;
}
