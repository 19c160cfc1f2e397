/*
 * Callback that GetCompatibleGadgetListResponseHandler invokes with the decoded response when its
 * result code is success.
 */
package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;

public interface GadgetResponseListener extends GadgetListener{

	void getCompatibleGadgetList(GetCompatibleGadgetListResponse response);
}
