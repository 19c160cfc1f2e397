/*
 * STAND-IN type for a LogoutResponse that ServerService would pass on to the gadget getTarget
 * names. The stand-in Core has no log-in, and its factory builds no such handler.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.LogoutResponse;

public class LogoutCoreResponseHandler extends ResponseHandler {

	public LogoutCoreResponseHandler(Response response) {
		super(response);
	}

	/**
	 * @return the target gadget's UUID, or "" (ServerService looks it up in a map without null keys)
	 */
	public String getTarget() {
		String target = ((LogoutResponse) response_).body.targetGadgetUUID;
		return target == null ? "" : target;
	}

	public Object getResponse() {
		return response_;
	}

	@Override
	public void handle() {
	}
}
