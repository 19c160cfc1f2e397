/*
 * Maps a received JSON frame to the handler for a core-to-gadget request. get() decodes the string
 * with JsonUtil, then walks an instanceof chain over the request types. The two load requests get
 * the listener given to the constructor; the others get only the decoded request.
 * GadgetResponseHandlerFactory extends this class and delegates here when none of its own response
 * checks match.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.handler.HandlerFactory;
import jp.garsaza.garuda.platform.commons.protocol.ProtocolBase;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendMessageToDashboardRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SendNotificationToGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.SetGadgetStatusRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.ShowDashboardRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.UpdateGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LogoutRequest;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;
import jp.garsaza.garuda.platform.commons.util.JsonUtil;

/**
* 受信したプロトコルフレームを処理するHandlerを返す
*
*/
public class GadgetHandlerFactory implements HandlerFactory {
    
    /**
     * Held as the base GadgetListener and cast only when a handler needs it. It must implement
     * GadgetRequestListener by the time a load request arrives, or get() throws
     * ClassCastException. It is protected so GadgetResponseHandlerFactory can cast it to
     * GadgetResponseListener.
     */
    protected GadgetListener listener_ = null;
    
    /**
     * コンストラクタ
     * @param listener ガジェットリスナ 
     */
    public GadgetHandlerFactory( GadgetListener listener ) {
    	this.listener_ = listener;
    }

    /**
     * 受信したプロトコルフレームに対応したHandlerを返す
     *
     * @param message 受信したプロトコルフレーム
     * @return Handler  引数messageに対応したHandlerオブジェクトのインスタンス
     * @throws NetworkException 対応するHandlerがない場合に投げられる。
     * @throws CoreTerminatedException コアが終了している場合に投げられる。
     */
    public Handler get(String message) throws NetworkException, CoreTerminatedException 
    {
    	// Each handler below receives this decoded object, not the raw string.
    	ProtocolBase protocol = JsonUtil.decode( message );
        if ( protocol instanceof LoadGadgetRequest ) {
            return new LoadGadgetHandler((LoadGadgetRequest)protocol,
            					(GadgetRequestListener)this.listener_);
        } else if( protocol instanceof LoadDataRequest ) {
            return new LoadDataHandler((LoadDataRequest)protocol,
            					(GadgetRequestListener)this.listener_);
        } else if (protocol instanceof SetGadgetStatusRequest) {
            // From here on, handlers are built from the request alone and never see the listener.
            return new SetGadgetStatusHandler((SetGadgetStatusRequest)protocol);
        } else if(protocol instanceof ShowDashboardRequest) {
            return new ShowDashboardHandler((ShowDashboardRequest)protocol);
        } else if(protocol instanceof SendMessageToDashboardRequest) {
            return new SendMessageToDashboardRequestHandler((SendMessageToDashboardRequest)protocol);
        } else if(protocol instanceof SendNotificationToGadgetRequest) {
            return new SendCommandToGadgetRequestHandler((SendNotificationToGadgetRequest)protocol);
        } else if (protocol instanceof UpdateGadgetRequest) {
        	return new UpdateGadgetHandler((UpdateGadgetRequest)protocol);
        } else if (protocol instanceof LoginToGatewayRequest) {
        	return new LoginToGatewayGadgetHandler((LoginToGatewayRequest)protocol);
        } else if (protocol instanceof LogoutRequest){
        	return new LogoutGadgetHandler((LogoutRequest)protocol);
        }
        // Reached when the decoded object matches no request type, for example a response frame
        // passed to this factory directly. If decode returned null, every instanceof test is false
        // and the exception message ends in "null".
        throw new NetworkException("This is not client side protocol."+protocol);
    }

}
