/*
 * STAND-IN for the host program (the Core) that the gadgets connect to; it is not the host
 * itself. It runs the tree's ServerService on localhost with the handlers of this folder, which
 * register and activate gadgets, answer which gadgets accept a file format, and pass data from
 * one gadget to another. What the host would show on its dashboard is printed to standard output.
 * Start it with main; it runs until the JVM is stopped (Ctrl+C).
 */
package jp.garsaza.garuda.platform.core;

import jp.garsaza.garuda.platform.commons.net.CommandService;
import jp.garsaza.garuda.platform.commons.net.ServerService;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;
import jp.garsaza.garuda.platform.core.handler.CoreHandlerFactory;

public class Core {

	/**
	 * Class-path settings file holding server.port and server.read.timeout.
	 */
	public static final String PROPERTY_FILE = "gadget.properties.xml";

	private static final Core instance_ = new Core();

	public static Core getInstance() {
		return instance_;
	}

	private Core() {
	}

	public void sendLoggingMessageToDashboard(String from, String to, String message) {
		System.out.println("[dashboard] " + from + " -> " + to + ": " + message);
	}

	public void gadgetStatusNotifyDashboard(String gadgetID, String status) {
		System.out.println("[dashboard] " + gadgetID + ": " + status);
	}

	/**
	 * Starts the server on server.port with the read timeout server.read.timeout. Settings that
	 * PropertyManager already holds win over the file, which is read only while it holds none.
	 * 
	 * @return the port
	 */
	public static int start() {
		PropertyManager.getInstance().initialize(PROPERTY_FILE);
		int port = CommandService.getPropertyInt(PropertyManager.SERVER_PORT);
		ServerService server = ServerService.getInstance();
		server.setPort(port);
		server.setSoTimeout(CommandService.getPropertyInt(PropertyManager.SERVER_READ_TIMEOUT));
		server.setHandlerFactory(new CoreHandlerFactory());
		server.start();
		return port;
	}

	public static void main(String[] args) {
		int port = start();
		System.out.println("Core stand-in listening on port " + port + " (local gadgets only); stop it with Ctrl+C.");
	}
}
