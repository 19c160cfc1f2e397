/*
 * Answers a load-gadget request from the core for the gadget. The factory supplies the decoded
 * request and the GadgetRequestListener. handle() passes the request to the listener's
 * loadGadget() and stores the returned string as the Result of a new LoadGadgetResponse, which
 * getResponse() then returns.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetResponse;

/**
 *
 * loadGadgetRequestを処理する
 *
 */
public class LoadGadgetHandler extends RequestHandler {
    private LoadGadgetRequest request_ = null;
    private GadgetRequestListener listener_ = null;

    /**
     * コンストラクタ
     * @param request 
     * @param listener ガジェットリスナ 
     */
    public LoadGadgetHandler( LoadGadgetRequest request, GadgetRequestListener listener ) {
        request_ = request;
        listener_ = listener;
    }
    
    /**
     * 処理ハンドラ
     *
     * <pre>
     * 1.GadgetRequestListenerの loadGadgetを呼び出す
     * 2.LoadGadgetResponseを生成して返す。
     * </pre>
     */
    public void handle() {

        // handle() must run before getResponse(), because the response is assigned only here. The
        // listener's string is stored unchanged as the result code.
        String result = listener_.loadGadget(request_);
        response_ = new LoadGadgetResponse( true );
        response_.Result(result);
        
    }
    
    /**
     * Responseフレームを返す
     * @return プロトコルフレーム 生成したResponseフレーム
     */
    public Response getResponse() {
        return( response_ );
    }
}
