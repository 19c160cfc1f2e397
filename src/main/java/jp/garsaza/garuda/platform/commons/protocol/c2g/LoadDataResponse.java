/*
 * A gadget's reply to a LoadDataRequest: the result code its listener returned, which the core
 * passes on to the sender of the data.
 */
package jp.garsaza.garuda.platform.commons.protocol.c2g;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * データ読み込み要求に対するレスポンスです。
 *
 */
public class LoadDataResponse extends Response {

    /**
     * コンストラクタです。
     */
    public LoadDataResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public LoadDataResponse(boolean fillHeader) {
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
