/*
 * A gadget's reply to a SetGadgetStatusRequest, carrying only the result code.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェットの状態設定要求に対するレスポンスです。
 *
 */
public class SetGadgetStatusResponse extends Response {

    /**
     * コンストラクタです。
     */
    public SetGadgetStatusResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public SetGadgetStatusResponse(boolean fillHeader) {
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
