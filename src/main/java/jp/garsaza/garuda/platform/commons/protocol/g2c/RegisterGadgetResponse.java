/*
 * Registration reply carrying only the generic result string of the base response body.
 * Result(String) creates the body on the first write through the inherited createResponseBody(),
 * and Result() returns null until a body exists. toString() prints the header and that result for
 * debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェットの登録要求に対するレスポンスです。
 *
 */
public class RegisterGadgetResponse extends Response {
    /**
     * コンストラクタです。
     */
    public RegisterGadgetResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public RegisterGadgetResponse(boolean fillHeader) {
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
    
    /**
     * デバッグ用
     * 
     * @return デバッグ文字列
     */
    public String toString() {
        // Reads body.result directly, so a body must exist before this is called, for example
        // after Result(String).
        return (header.toString()
                + " {body : result = "
                + body.result
                + "}");
    }
}
