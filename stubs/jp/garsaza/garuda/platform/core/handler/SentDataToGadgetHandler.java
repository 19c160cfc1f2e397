/*
 * STAND-IN handler for a SendDataToGadgetRequest. ServerService leaves the answer to this
 * handler. It sends the data on to the target gadget as a LoadDataRequest with the same body and
 * queues the request, so that LoadDataResponseHandler can match the target's reply, which names
 * no gadget, to it by order. When the target is not connected, it answers the sender itself with
 * "508".
 */
package jp.garsaza.garuda.platform.core.handler;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;

import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.net.Connection;
import jp.garsaza.garuda.platform.commons.net.ServerService;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetResponse;

import net.arnx.jsonic.JSON;

public class SentDataToGadgetHandler extends RequestHandler {

	/**
	 * Requests passed on and not yet answered, oldest first.
	 */
	static final Queue<SendDataToGadgetRequest> PENDING = new ConcurrentLinkedQueue<SendDataToGadgetRequest>();

	private final SendDataToGadgetRequest request_;

	public SentDataToGadgetHandler(SendDataToGadgetRequest request) {
		request_ = request;
	}

	@Override
	public void handle() {
		ServerService server = ServerService.getInstance();
		Connection target = server.getClientConnection(request_.body.targetGadgetID);
		if (target == null) {
			SendDataToGadgetResponse response = new SendDataToGadgetResponse(true);
			response.Result(ResponseCode.COULD_NOT_LOAD_SENT_DATA.getReturnCodeAsString());
			response.targetGadget(request_.body.targetGadgetID, request_.body.targetGadgetName);
			Connection source = server.getClientConnection(request_.body.sourceGadgetID);
			if (source != null) {
				source.println(JSON.encode(response));
			}
			return;
		}
		LoadDataRequest load = new LoadDataRequest(true);
		load.body = load.createBody();
		load.body.sourceGadgetID = request_.body.sourceGadgetID;
		load.body.sourceGadgetName = request_.body.sourceGadgetName;
		load.body.targetGadgetID = request_.body.targetGadgetID;
		load.body.targetGadgetName = request_.body.targetGadgetName;
		load.body.data = request_.body.data;
		load.body.isStream = request_.body.isStream;
		PENDING.add(request_);
		target.println(JSON.encode(load));
	}
}
