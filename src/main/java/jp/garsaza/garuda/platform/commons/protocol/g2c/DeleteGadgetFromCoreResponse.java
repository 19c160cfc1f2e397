/*
 * The core's reply to a request to delete a gadget: the result code and the deleted gadget's UUID.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェット削除要求に対するレスポンスです。
 *
 */
public class DeleteGadgetFromCoreResponse extends Response {

    /**
     * コンストラクタです。
     */
    public DeleteGadgetFromCoreResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public DeleteGadgetFromCoreResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public DeleteGadgetFromCoreResponseBody body;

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
    public DeleteGadgetFromCoreResponseBody createResponseBody() {
        return new DeleteGadgetFromCoreResponseBody();
    }

    public class DeleteGadgetFromCoreResponseBody extends ResponseBody {

        /**
         * 削除したガジェットのUUIDです。
         */
        public String deletedGadgetUUID = null;
    }
}
