/*
 * STAND-IN handler for a gadget's answer to a request of the core (status, dashboard, notice,
 * update): it prints the answer and does nothing else. The UpdateGadgetResponse comes without a
 * result, printed as null.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;

public class GadgetReplyHandler extends ResponseHandler {

	public GadgetReplyHandler(Response response) {
		super(response);
	}

	@Override
	public void handle() {
		System.out.println(response_.getClass().getSimpleName() + " with result " + response_.Result());
	}
}
