/*
 * Kinds of platform event. The gadget handlers, GadgetService, ServerService and ResponseHandler
 * fire them through PlatformEventManager; the spelling of each constant is the one they use.
 */
package jp.garsaza.garuda.platform.event;

/**
 * プラットフォームイベントの種類です。
 */
public enum PlatformEventType {

	// connection
	GADGET_CONNECT,
	GADGET_CONNECT_ERROR,
	GADGET_DISCONECT,
	CORE_TERMINATED,
	COMMAND_ERROR,
	PROTOCOL_ERROR,

	// registration and sending
	GADGET_REGISTER,
	GADGET_REGISTER_ERROR,
	GADGET_DEREGISTER,
	GADGET_DEREGISTER_ERROR,
	SEND_NOTIFICATION_TO_CORE_REQUEST,
	GADGET_GET_LOADABLES_ERROR,
	GADGET_LOAD_DATA_RESPONSE,
	GADGET_LOAD_DATA_RESPONSE_ERROR,

	// loading, deleting, details and installing
	GADGET_LOADED_RESPONSE,
	GADGET_LOADED_RESPONSE_ERROR,
	GADGET_DELETED_RESPONSE,
	GADGET_DETAILS_RESPONSE,
	CORE_INSTALLED,
	GADGET_INSTALLED,

	// login and logout
	LOGIN_REQUESTED,
	LOGIN_SUCCESSFUL,
	LOGIN_FAILED,
	LOGIN_FAILED_NO_GATEWAY_CONNECTION,
	LOGOUT_REQUESTED,
	LOGOUT_SUCCESSFUL,
	LOGOUT_FAILED,

	// commands from the core
	COMMAND_FROM_CORE,
	DASHBOARD_MESSAGE,
	GADGET_STARTED,
	GADGET_STOPPED,
	SHOW_DASHBOARD,
	GADGET_UPDATE
}
