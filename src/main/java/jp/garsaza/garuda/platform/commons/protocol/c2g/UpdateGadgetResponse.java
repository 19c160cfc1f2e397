/*
 * A gadget's reply to an UpdateGadgetRequest. UpdateGadgetHandler sends it without a result, so
 * its body is null on the wire.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェット更新要求に対するレスポンスです。
 *
 */
public class UpdateGadgetResponse extends Response {

    /**
     * コンストラクタです。
     */
    public UpdateGadgetResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public UpdateGadgetResponse(boolean fillHeader) {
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
