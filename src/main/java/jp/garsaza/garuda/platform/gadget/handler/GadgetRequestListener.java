package jp.garsaza.garuda.platform.gadget.handler;

import jp.garsaza.garuda.platform.commons.protocol.ProtocolListener;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetRequest;

public interface GadgetRequestListener extends ProtocolListener, GadgetListener {

	public String loadGadget(LoadGadgetRequest request);

	public String loadData(LoadDataRequest request);

}
