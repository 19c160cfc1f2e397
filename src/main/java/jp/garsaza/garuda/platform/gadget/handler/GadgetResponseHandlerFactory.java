/*
 * Extends the request factory so that one entry point dispatches both the responses and the
 * requests that reach a gadget. get() decodes the frame and tests it against each response type,
 * wrapping a match in its handler. Only the compatible-gadget-list handler receives the listener.
 * Anything else goes to GadgetHandlerFactory.get(), which decodes the same string again and either
 * returns a request handler or throws NetworkException.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.handler.Handler;
import jp.garsaza.garuda.platform.commons.protocol.ProtocolBase;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.DeleteGadgetFromCoreResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.DeregisterFromGarudaResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetGadgetsDetailsResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.InstallCoreResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.InstallGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoadGadgetThroughCoreResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LoginToGatewayResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LogoutResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.RegisterGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendNotificationToCoreResponse;
import jp.garsaza.garuda.platform.commons.util.CoreTerminatedException;
import jp.garsaza.garuda.platform.commons.util.JsonUtil;

/**
 * The listener given here must implement GadgetResponseListener if compatible-gadget-list replies
 * can arrive, and GadgetRequestListener if load requests can, because both are cast from the same
 * field.
 */
public class GadgetResponseHandlerFactory extends GadgetHandlerFactory {

	/**
	 * コンストラクタ
	 * @param listener ガジェットリスナ
	 */
	public GadgetResponseHandlerFactory(GadgetListener listener) {
		super(listener);
	}
	
    public Handler get(String message) throws NetworkException, CoreTerminatedException 
    {
    	// This object is used only for the response checks below; on fall-through, the superclass
    	// decodes the original string itself rather than reusing it.
    	ProtocolBase protocol = JsonUtil.decode( message );

        if(protocol instanceof RegisterGadgetResponse) {
        	return new RegisterGadgetResponseHandler((RegisterGadgetResponse)protocol);
        } else if (protocol instanceof DeregisterFromGarudaResponse) {
        	return new DeregisterFromGarudaResponseHandler((DeregisterFromGarudaResponse)protocol);
        } else if(protocol instanceof ActivateGadgetResponse) {
        	return new ActivateGadgetResponseHandler((ActivateGadgetResponse)protocol);
        } else if (protocol instanceof SendNotificationToCoreResponse) {
        	return new SendNotificationToCoreResponseHandler((SendNotificationToCoreResponse)protocol);
        } else if ( protocol instanceof GetCompatibleGadgetListResponse ) {
            // This is the only response handler that needs the listener. The cast throws
            // ClassCastException if the constructor received a listener that does not implement
            // GadgetResponseListener.
            return new GetCompatibleGadgetListResponseHandler((GetCompatibleGadgetListResponse)protocol,
            							(GadgetResponseListener)this.listener_);
        } else if(protocol instanceof SendDataToGadgetResponse) {
            return new SentDataToGadgetResponseHandler((SendDataToGadgetResponse)protocol);
        } else if(protocol instanceof LoadGadgetThroughCoreResponse) {
            return new LoadGadgetThroughCoreResponseHandler((LoadGadgetThroughCoreResponse)protocol);
        } else if(protocol instanceof DeleteGadgetFromCoreResponse) {
            return new DeleteGadgetFromCoreResponseHandler((DeleteGadgetFromCoreResponse)protocol);
        } else if (protocol instanceof GetGadgetsDetailsResponse) {
        	return new GetGadgetsDetailsResponseHandler((GetGadgetsDetailsResponse)protocol);
        } else if (protocol instanceof InstallCoreResponse) {
        	return new InstallCoreResponseHandler((InstallCoreResponse)protocol);
        } else if (protocol instanceof InstallGadgetResponse) {
        	return new InstallGadgetResponseHandler((InstallGadgetResponse)protocol);
        } else if (protocol instanceof LoginToGatewayResponse) {
        	return new LoginToGatewayGadgetResponseHandler((LoginToGatewayResponse)protocol);
        } else if (protocol instanceof LogoutResponse) {
        	// Logout is the last of thirteen response types. A LoadGadgetRequest frame, for
        	// example, matches none of them, so control falls through to the superclass, which
        	// returns a LoadGadgetHandler. A frame that matches neither list ends in
        	// NetworkException.
        	return new LogoutGadgetResponseHandler((LogoutResponse)protocol);
        }

        // レスポンス以外はリクエスト用のHandlerに任せる
        return(super.get(message));
    }

}
