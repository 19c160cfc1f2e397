/*
 * The core's reply to a GetCompatibleGadgetListRequest: the result code and, on "200", the other
 * gadgets that accept the asked file format, each as {ID, name, iconPath}.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import java.util.List;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ファイル形式を受け付けるガジェット一覧の要求に対するレスポンスです。
 *
 */
public class GetCompatibleGadgetListResponse extends Response {

    /**
     * コンストラクタです。
     */
    public GetCompatibleGadgetListResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public GetCompatibleGadgetListResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * レスポンスのbodyです。
     */
    public GetCompatibleGadgetListResponseBody body;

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
    public GetCompatibleGadgetListResponseBody createResponseBody() {
        return new GetCompatibleGadgetListResponseBody();
    }

    public class GetCompatibleGadgetListResponseBody extends ResponseBody {

        /**
         * ファイル形式を受け付けるガジェットの一覧です。
         */
        public List<Gadget> gadgets = null;
    }
}
