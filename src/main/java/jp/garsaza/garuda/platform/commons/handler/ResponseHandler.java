/*
 * Base for handlers wrapping a received Response, whose handle checks the result text. Any result
 * other than success is logged. It is then published as a COMMAND_ERROR event through the
 * PlatformEventManager singleton, with this handler as the event source.
 */
package jp.garsaza.garuda.platform.commons.handler;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;

import org.apache.log4j.Logger;

/**
 * サーバーまたはガジットから送信されたレスポンスの処理を行う抽象クラス。
 */
public abstract class ResponseHandler implements Handler {
	
	private static final Logger LOG = Logger.getLogger(ResponseHandler.class);
	protected Response response_;
	
	public ResponseHandler(Response response){
		response_=response;
	}
	
	public String getResult() {
		return response_.Result();
	}


	@Override
	public void handle() {
		// Compares against the enum name "SUCCESS", not "200". For example, the result
		// "INTERNAL_ERROR" produces the message "Protocol Error: INTERNAL_ERROR".
		if( ! response_.Result().equals(ResponseCode.SUCCESS.toString()) ) {
			String message = "Protocol Error: " + response_.Result();
			LOG.error(message);
			PlatformEventManager pem = PlatformEventManager.getInstance();
			pem.fireEvent(new PlatformEvent(PlatformEventType.COMMAND_ERROR, this, message));
		}
	}
}
