/*
 * STAND-IN handler for a GetCompatibleGadgetListRequest. It answers "401" when the asking gadget
 * is not registered, "503" when it registered output formats and the asked one is not among them,
 * and else "200" with every other registered gadget that registered the asked format (extension
 * and format both) as an input; the list may be empty.
 */
package jp.garsaza.garuda.platform.core.handler;

import java.util.ArrayList;
import java.util.List;

import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.handler.RequestHandler;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;
import jp.garsaza.garuda.platform.core.ConfigManager;

public class GetCompatibleGadgetListHandler extends RequestHandler {

	private final GetCompatibleGadgetListRequest request_;

	public GetCompatibleGadgetListHandler(GetCompatibleGadgetListRequest request) {
		request_ = request;
	}

	@Override
	public void handle() {
		GetCompatibleGadgetListResponse response = new GetCompatibleGadgetListResponse(true);
		response_ = response;
		String extension = request_.body.fileExtension;
		String format = request_.body.fileFormat;
		GadgetConfig asking = ConfigManager.getInstance().getGadgetConfig(request_.body.gadgetID);
		if (asking == null) {
			response.Result(ResponseCode.ID_MISSMATCH.getReturnCodeAsString());
		} else if (!asking.getOutputFileFormats().isEmpty() && !asking.containsOutputFileFormat(extension, format)) {
			response.Result(ResponseCode.FILETYPE_NOT_IN_OUTBOUND_LIST.getReturnCodeAsString());
		} else {
			List<Gadget> gadgets = new ArrayList<Gadget>();
			for (GadgetConfig config : ConfigManager.getInstance().getGadgetConfigs()) {
				if (!config.getID().equals(asking.getID()) && config.containsInputFileFormat(extension, format)) {
					gadgets.add(new Gadget(config.getID(), config.getName(), config.getIconPath()));
				}
			}
			response.Result(ResponseCode.SUCCESS.getReturnCodeAsString());
			response.body.gadgets = gadgets;
		}
	}
}
