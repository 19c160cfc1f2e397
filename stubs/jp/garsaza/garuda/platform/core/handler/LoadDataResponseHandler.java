/*
 * STAND-IN handler for a gadget's LoadDataResponse. It takes the oldest request that
 * SentDataToGadgetHandler passed on; ServerService then sends the result to that request's sender
 * (getTargetUUID) as a SendDataToGadgetResponse naming the gadget that loaded the data (getOriginUUID,
 * getOriginName). With nothing queued, the target is "" and no gadget gets the result.
 */
package jp.garsaza.garuda.platform.core.handler;

import jp.garsaza.garuda.platform.commons.handler.ResponseHandler;
import jp.garsaza.garuda.platform.commons.protocol.Response;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetRequest;

public class LoadDataResponseHandler extends ResponseHandler {

	private SendDataToGadgetRequest sent_ = null;

	public LoadDataResponseHandler(Response response) {
		super(response);
	}

	@Override
	public void handle() {
		sent_ = SentDataToGadgetHandler.PENDING.poll();
	}

	public String getTargetUUID() {
		return sent_ == null ? "" : sent_.body.sourceGadgetID;
	}

	public String getOriginUUID() {
		return sent_ == null ? null : sent_.body.targetGadgetID;
	}

	public String getOriginName() {
		return sent_ == null ? null : sent_.body.targetGadgetName;
	}
}
