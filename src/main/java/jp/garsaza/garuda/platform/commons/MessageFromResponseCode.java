/*
 * Holds a table from ResponseCode values to fixed English message texts. The table is one static
 * map shared by all instances. Only the constructor fills it, so it stays empty until an object of
 * this class has been created. Each later construction puts the same pairs again and leaves the
 * contents unchanged.
 */
package jp.garsaza.garuda.platform.commons;

import java.util.HashMap;
import java.util.Map;

public class MessageFromResponseCode {
	
	/**
	 * Keyed by enum constant, so each code has at most one message; a repeated put replaces the
	 * earlier text with an identical string.
	 */
	private static Map<ResponseCode, String> responseCodesAndMessagesMapping = new HashMap<ResponseCode, String>();
	
	/**
	 * Codes without a put here get no entry, so a HashMap get for them yields null. These are
	 * FILETYPE_NOT_IN_OUTBOUND_LIST, LOGOUT_FAILED through CONNECTION_TIMEOUT, and
	 * DASHBOARD_NOT_SHOWN.
	 */
	public MessageFromResponseCode(){
		// Texts are independent of the numeric code; for example SUCCESS maps to "Success", not to
		// "200".
		responseCodesAndMessagesMapping.put(ResponseCode.SUCCESS, "Success");
		responseCodesAndMessagesMapping.put(ResponseCode.LAUNCH_SUCCESS, "Launch Success");
		responseCodesAndMessagesMapping.put(ResponseCode.DELETE_SUCCESS, "Delete Success");
		responseCodesAndMessagesMapping.put(ResponseCode.REFRESH_SUCCESS, "Refresh Success");
		responseCodesAndMessagesMapping.put(ResponseCode.GADGET_ALREADY_CONNECTED, "Gadget is already connected");
		responseCodesAndMessagesMapping.put(ResponseCode.ID_MISSMATCH, "Gadget ID Missmatch");
		responseCodesAndMessagesMapping.put(ResponseCode.UNABLE_TO_REGISTER, "Unable to register gadget");
		responseCodesAndMessagesMapping.put(ResponseCode.NO_COMPATIBLE_GADGETS_FOUND, "No compatible gadgets found");
		responseCodesAndMessagesMapping.put(ResponseCode.NO_CORE_DATABASE_CONNECTION, "No Core database connection");
		responseCodesAndMessagesMapping.put(ResponseCode.RESOURSE_NOT_FOUND, "Resourse not found");
		responseCodesAndMessagesMapping.put(ResponseCode.INVALID_LOGIN_CRESENTIALS, "Invalid login Cresentials");
		responseCodesAndMessagesMapping.put(ResponseCode.DISCONNECTED_FROM_GATEWAY, "Disconnected from gateway");
		responseCodesAndMessagesMapping.put(ResponseCode.NO_GATEWAY_DATABASE_CONNECTION, "No gateway database connection");
		responseCodesAndMessagesMapping.put(ResponseCode.USER_NOT_LOGGED_ON_GATEWAY, "User not logged to gateway");
		responseCodesAndMessagesMapping.put(ResponseCode.GADGET_ALREADY_RUNNING, "Gadget already running");
		responseCodesAndMessagesMapping.put(ResponseCode.INSTALLATION_POSTPONED, "Installation postponed");
		responseCodesAndMessagesMapping.put(ResponseCode.NO_CONF_FILE_INSIDE_BUNDLE, "No configuration file inside bunble");
		responseCodesAndMessagesMapping.put(ResponseCode.UNABLE_TO_EXTRACT_GADGET_BUNDLE, "Unable to extract gadget bundle");
		responseCodesAndMessagesMapping.put(ResponseCode.CORRUPT_CONF_FILE, "Corrupt configuration file");
		responseCodesAndMessagesMapping.put(ResponseCode.CATEGORY_EXISTS, "Category already exist");
		responseCodesAndMessagesMapping.put(ResponseCode.INTERNAL_ERROR, "Internal Error");
		responseCodesAndMessagesMapping.put(ResponseCode.UNABLE_TO_PARSE_CONFIGURATION, "Unable to parse configuration");
		responseCodesAndMessagesMapping.put(ResponseCode.NO_GADGETS_FOUND, "No gadget found");
		responseCodesAndMessagesMapping.put(ResponseCode.COULD_NOT_LAUNCH_GADGET, "Could not launch gadget");
		responseCodesAndMessagesMapping.put(ResponseCode.COULD_NOT_DELETE_GADGET, "Could not delete gadget");
		responseCodesAndMessagesMapping.put(ResponseCode.COULD_NOT_REFRESH_CORE, "Could not refresh Core");
		
		

		}

}
