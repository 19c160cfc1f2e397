/*
 * Handles the core's reply listing compatible gadgets. handle() forwards a successful response
 * directly to the GadgetResponseListener the factory supplied. It turns two specific error codes
 * into a GADGET_GET_LOADABLES_ERROR platform event. Any other result code is not logged and
 * triggers nothing.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 * GetCompatibleGadgetListResponseを処理するHandler
 *
 */
public class GetCompatibleGadgetListResponseHandler extends ResponseHandler {
    
	/**
	 * Set once in the constructor. handle() dereferences it on success, so a null listener throws
	 * NullPointerException there.
	 */
	GadgetResponseListener listener_;

	private static final Logger LOG = Logger.getLogger(GetCompatibleGadgetListResponseHandler.class);
	
	/**
	 * コンストラクタ
	 * @param response 
	 * @param listener ガジェット側のリスナ 
	 */
	public GetCompatibleGadgetListResponseHandler(Response response, GadgetResponseListener listener) {
		super(response);
		this.listener_ = listener;
	}
	
   	/**
     * 処理ハンドラ
     *
     * <pre>
     * 1.成功時はGadgetResponseListenerの getCompatibleGadgetListを呼び出す
     * 2.エラー時はGADGET_GET_LOADABLES_ERRORイベントを発行する。
     * </pre>
     */
	public void handle() {
		if (response_.Result().equalsIgnoreCase(ResponseCode.SUCCESS.getReturnCodeAsString())) {
			String message = "Protocol Success: " + response_.Result();
			LOG.error(message);
			
			// The cast relies on the factory pairing this handler only with a
			// GetCompatibleGadgetListResponse.
			this.listener_.getCompatibleGadgetList((GetCompatibleGadgetListResponse)response_);
			
		}
		// This check is separate from the success check, but the codes cannot overlap, so at most
		// one branch runs per call.
		if (response_.Result().equalsIgnoreCase(ResponseCode.ID_MISSMATCH.getReturnCodeAsString()) 
				|| response_.Result().equalsIgnoreCase(ResponseCode.FILETYPE_NOT_IN_OUTBOUND_LIST.getReturnCodeAsString())) {
			String message = "Protocol Error: " + response_.Result();
			LOG.error(message);

			PlatformEventManager pem = PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.GADGET_GET_LOADABLES_ERROR,
					this,response_.Result()));		
		}
	}
	
}
