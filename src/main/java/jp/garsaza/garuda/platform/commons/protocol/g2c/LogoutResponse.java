/*
 * Logout reply whose body carries a result string plus sender and target gadget UUIDs. Result()
 * reads the result and Result(String) writes it, creating the body on the first write through
 * createResponseBody(), so a fresh response can be filled without building a body by hand.
 * toString() renders the header followed by the body fields for debugging.
 */
package jp.garsaza.garuda.platform.commons.protocol.g2c;

import jp.garsaza.garuda.platform.commons.protocol.Response;

/**
 * ガジェットのログアウトに対するレスポンスです。
 *
 */
public class LogoutResponse extends Response {

    /**
     * コンストラクタです。
     */
    public LogoutResponse() {
    }

    /**
     * コンストラクタです。
     * 
     * @param fillHeader ヘッダーの項目を自動設定する場合はtrueを指定します。
     */
    public LogoutResponse(boolean fillHeader) {
        super(fillHeader);
    }

    /**
     * Gadgetシステムにより送信されたResponseのBodyです。
     */
    public SentLogoutResponseBody body;

    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#Result()
     */
    public String Result() {
        // Returns null while no body is attached, so a response decoded without a body reports no
        // result instead of failing.
        return body == null ? null : body.result;
    }

    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#Result(java.lang.String)
     */
    public void Result(String result) {
        if (body == null) {
            // The first write supplies an empty body whose UUID fields start null.
            body = createResponseBody();
        }
        body.result = result;
    }
    
    /* (非 Javadoc)
     * @see jp.garsaza.garuda.platform.commons.protocol.Response#createResponseBody()
     */
    public SentLogoutResponseBody createResponseBody() {
        return new SentLogoutResponseBody();
    }

    /**
     * デバッグ用
     * 
     * @return デバッグ文字列
     */
    public String toString() {
        // Reads header and body directly, so both must be set before this is called.
        return (header.toString()
                + " {body : result = "
                + body.result
                + " , "
                + "targetGadgetUUID = "
                + body.senderGadgetUUID
                + " , "
                + "targetGadgetName = "
                + body.targetGadgetUUID
                +" }");
    }

    /**
     * Gadgetシステムにより送信されたResponseのBodyです。
     */
    public class SentLogoutResponseBody extends ResponseBody {

        /**
         * 送信元のガジェットのUUIDです。
         */
        public String senderGadgetUUID = null;

        /**
         * 送信先のガジェットのUUIDです。
         */
        public String targetGadgetUUID = null;
    }
}
