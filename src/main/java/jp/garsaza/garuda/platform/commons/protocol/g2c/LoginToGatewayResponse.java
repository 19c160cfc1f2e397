/*
 * Reply to a LoginToGatewayRequest: the result is a word (LoginSuccessful, LoginFailed,
 * LoginFailedGatewayNotConnected), and path is set on success.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ゲートウェイへのログイン要求に対するレスポンスです。
 *
 */
public class LoginToGatewayResponse extends Response {

    /**
     * コンストラクタです。
     */
    public LoginToGatewayResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public LoginToGatewayResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public LoginToGatewayResponseBody body;

    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#Result()
     */
    public String Result() {
        return body == null ? null : body.result;
    }

    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#Result(java.lang.String)
     */
    public void Result(String result) {
        if (body == null) {
            body = createResponseBody();
        }
        body.result = result;
    }

    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#createResponseBody()
     */
    public LoginToGatewayResponseBody createResponseBody() {
        return new LoginToGatewayResponseBody();
    }

    public class LoginToGatewayResponseBody extends ResponseBody {

        /**
         * ゲートウェイのパスです。
         */
        public String path = null;
    }
}
