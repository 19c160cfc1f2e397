/*
 * Holds the string identifiers of messages sent from the core to gadgets: bring a gadget to the
 * front, gadget download started or finished, and a dashboard refresh request. Every value shares
 * the same package-style prefix, and the values are compared as whole strings.
 */
package jp.garsaza.garuda.platform.commons;

/**
 * <P>
 * This class defines messages passed from core to gadgets
 */
public class CoreToGadgetsMessages {
	
	public final static String BRING_GADGET_TO_FRONT = "jp.garsaza.garuda.platform.commons.coreToGadgetMessage.bringGadgetToFront";
	
	public final static String GADGET_DOWLOAD_STARTED = "jp.garsaza.garuda.platform.commons.coreToGadgetMessage.gadgetDownloadStarted";

	public final static String GADGET_DOWLOAD_FINISHED = "jp.garsaza.garuda.platform.commons.coreToGadgetMessage.gadgetDownloadFinished";

	public final static String DASHBOARD_REFRESH_REQUEST = "jp.garsaza.garuda.platform.commons.coreToGadgetMessage.DashboardRefreshRequest";

}
