/*
 * The core's reply to a request to launch a gadget through it: the result code and the launched
 * gadget's UUID.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * コア経由のガジェット起動要求に対するレスポンスです。
 *
 */
public class LoadGadgetThroughCoreResponse extends Response {

    /**
     * コンストラクタです。
     */
    public LoadGadgetThroughCoreResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public LoadGadgetThroughCoreResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public LoadGadgetThroughCoreResponseBody body;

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
    public LoadGadgetThroughCoreResponseBody createResponseBody() {
        return new LoadGadgetThroughCoreResponseBody();
    }

    public class LoadGadgetThroughCoreResponseBody extends ResponseBody {

        /**
         * 起動したガジェットのUUIDです。
         */
        public String loadedGadgetUUID = null;
    }
}
