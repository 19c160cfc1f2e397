/*
 * The core's reply to an ActivateGadgetRequest: "200" when the gadget is now reachable under its ID.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェットの起動通知に対するレスポンスです。
 *
 */
public class ActivateGadgetResponse extends Response {

    /**
     * コンストラクタです。
     */
    public ActivateGadgetResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public ActivateGadgetResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public ResponseBody body;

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
}
