/*
 * Reply message carrying only the generic result string of the base response body. Result(String)
 * lazily creates the body through the inherited createResponseBody(), and Result() returns null
 * until one exists. toString() prints the header and the result.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * 実行可能な他ガジェット一覧のリクエストに対するレスポンスです。
 * 
 */
public class ShowExecutableGadgetsResponse extends Response {

    /**
     * コンストラクタです。
     */
    public ShowExecutableGadgetsResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public ShowExecutableGadgetsResponse(boolean fillHeader) {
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
        // Reads body.result directly, so a body must be set first, for example by Result(String).
        return (header.toString()
                + " {body : result = "
                + body.result
                + "}");
    }
}
