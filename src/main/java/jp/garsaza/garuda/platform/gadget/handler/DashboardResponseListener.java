/*
 * Callback contract that receives a gadget-details response; because it is a GadgetListener, it
 * can be passed to the handler factories.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.protocol.g2c.GetGadgetsDetailsResponse;

public interface DashboardResponseListener extends GadgetListener {

	void getGadgetDetails(GetGadgetsDetailsResponse response);
}
