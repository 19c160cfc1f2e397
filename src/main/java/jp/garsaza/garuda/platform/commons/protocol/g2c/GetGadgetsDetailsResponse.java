/*
 * The core's reply to a request for the gadgets' details: the result code and the gadget list.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import java.util.List;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェット詳細の要求に対するレスポンスです。
 *
 */
public class GetGadgetsDetailsResponse extends Response {

    /**
     * コンストラクタです。
     */
    public GetGadgetsDetailsResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public GetGadgetsDetailsResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public GetGadgetsDetailsResponseBody body;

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
    public GetGadgetsDetailsResponseBody createResponseBody() {
        return new GetGadgetsDetailsResponseBody();
    }

    public class GetGadgetsDetailsResponseBody extends ResponseBody {

        /**
         * ガジェットの一覧です。
         */
        public List<Gadget> gadgets = null;
    }
}
