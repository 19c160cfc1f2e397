/*
 * Connects a program, as a gadget, to the Core on this machine and turns what happens on that
 * connection into property change events for the program. initialize() reads the port from the
 * class-path settings file, opens the connection, starts the daemon GadgetService thread that
 * reads from it, registers the gadget's configuration when one was set, and asks the Core to
 * activate the gadget. The backend listens to the PlatformEventManager for what the handlers
 * report, and is itself the listener the handlers call for received data and gadget lists.
 * Events reach the listeners on the GadgetService thread; a listener's exception is logged, so
 * that it cannot end the connection.
 */
package jp.garsaza.garuda.client.backend;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.SwingUtilities;

import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.CoreToGadgetsMessages;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;
import jp.garsaza.garuda.platform.commons.ResponseCode;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.net.CommandService;
import jp.garsaza.garuda.platform.commons.net.Connection;
import jp.garsaza.garuda.platform.commons.net.GadgetService;
import jp.garsaza.garuda.platform.commons.net.GarudaConnectionNotInitializedException;
import jp.garsaza.garuda.platform.commons.protocol.Request;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest;
import jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.ActivateGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse;
import jp.garsaza.garuda.platform.commons.protocol.g2c.RegisterGadgetRequest;
import jp.garsaza.garuda.platform.commons.protocol.g2c.SendDataToGadgetRequest;
import jp.garsaza.garuda.platform.commons.util.PropertyManager;
import jp.garsaza.garuda.platform.event.PlatformEvent;
import jp.garsaza.garuda.platform.event.PlatformEventListener;
import jp.garsaza.garuda.platform.event.PlatformEventManager;
import jp.garsaza.garuda.platform.event.PlatformEventType;
import jp.garsaza.garuda.platform.gadget.handler.GadgetRequestListener;
import jp.garsaza.garuda.platform.gadget.handler.GadgetResponseHandlerFactory;
import jp.garsaza.garuda.platform.gadget.handler.GadgetResponseListener;

import org.apache.log4j.Logger;

public class GarudaClientBackend implements GadgetRequestListener, GadgetResponseListener, PlatformEventListener {

	private static final Logger LOG = Logger.getLogger(GarudaClientBackend.class);

	/**
	 * Class-path settings file holding server.port, the Core's port on this machine.
	 */
	public static final String PROPERTY_FILE = "gadget.properties.xml";

	private static final String PREFIX = "jp.garsaza.garuda.client.backend.";

	/** The Core has activated the gadget. */
	public static final String GADGET_CONNECTION_ESTABLISHED = PREFIX + "gadgetConnectionEstablished";

	/** A gadget sent a file: first the sending Gadget, second the file's path as a String. */
	public static final String LOAD_FILE = PREFIX + "loadFile";

	/** A gadget sent data as a stream: first the sending Gadget, second an InputStream. */
	public static final String LOAD_STREAM = PREFIX + "loadStream";

	/** The list of gadgets that accept the asked file format arrived: getCompatibleGadgetList(). */
	public static final String GOT_SOFTWARES = PREFIX + "gotSoftwares";

	/** The connection to the Core has ended. */
	public static final String CONNECTION_TERMINATED = PREFIX + "connectionTerminated";

	/**
	 * Prefix of the other platform events, followed by the PlatformEventType's name: first the
	 * event's message, second its data.
	 */
	public static final String EVENT_PREFIX = PREFIX + "event.";

	private final String gadgetID_;
	private final String gadgetName_;
	private GadgetConfig gadgetConfig_ = null;
	private final PropertyChangeSupport support_ = new PropertyChangeSupport(this);
	private GadgetService service_ = null;
	private volatile List<Gadget> compatibleGadgets_ = new ArrayList<Gadget>();
	private JFrame parentFrame_ = null;
	private boolean dontShowHelpOnStartup_ = false;

	public GarudaClientBackend(String gadgetID, String gadgetName) {
		gadgetID_ = gadgetID;
		gadgetName_ = gadgetName;
	}

	public void addGarudaChangeListener(PropertyChangeListener listener) {
		support_.addPropertyChangeListener(listener);
	}

	/**
	 * Sets the description (file formats, launch command, ...) that initialize() registers with the
	 * Core before activating; the gadget's ID and name are this backend's.
	 */
	public void setGadgetConfig(GadgetConfig gadgetConfig) {
		gadgetConfig_ = gadgetConfig;
	}

	/**
	 * Connects to the Core on localhost at server.port, registers the gadget's configuration if one
	 * was set and asks for activation; GADGET_CONNECTION_ESTABLISHED follows when the Core agrees.
	 * 
	 * @throws GarudaConnectionNotInitializedException
	 *             when no Core answers on the port
	 */
	public void initialize() throws GarudaConnectionNotInitializedException, NetworkException {
		PropertyManager.getInstance().initialize(PROPERTY_FILE);
		// Listening before the service starts, so that the activation reply cannot be missed.
		PlatformEventManager.getInstance().addPlatformEventListener(this);
		try {
			service_ = new GadgetService();
		} finally {
			if (service_ == null) {
				PlatformEventManager.getInstance().removePlatformEventListener(this);
			}
		}
		service_.setHandlerFactory(new GadgetResponseHandlerFactory(this));
		service_.setDaemon(true);
		service_.start();

		if (gadgetConfig_ != null) {
			RegisterGadgetRequest register = new RegisterGadgetRequest(true);
			register.body = register.createBody();
			register.body.gadgetID = gadgetID_;
			register.body.name = gadgetName_;
			register.body.launchCommand = gadgetConfig_.getLaunchCommand();
			register.body.iconPath = gadgetConfig_.getIconPath();
			register.body.categoryList = gadgetConfig_.getCategories();
			register.body.provider = gadgetConfig_.getProvider();
			register.body.description = gadgetConfig_.getDescription();
			register.body.inputFileFormats = gadgetConfig_.getInputFileFormats();
			register.body.outputFileFormats = gadgetConfig_.getOutputFileFormats();
			register.body.screenshots = gadgetConfig_.getSnapshotPaths();
			send(register);
		}
		ActivateGadgetRequest activate = new ActivateGadgetRequest(true);
		activate.body = activate.createBody();
		activate.body.gadgetID = gadgetID_;
		activate.body.gadgetName = gadgetName_;
		send(activate);
	}

	/**
	 * Closes the connection, if there is one, and fires CONNECTION_TERMINATED.
	 */
	public void stopBackend() {
		PlatformEventManager.getInstance().removePlatformEventListener(this);
		if (service_ != null) {
			service_.stopService();
			service_ = null;
			fire(CONNECTION_TERMINATED, null, null);
		}
	}

	/**
	 * Asks the Core which other gadgets accept files of this format and extension, such as ("CSV",
	 * "csv"); GOT_SOFTWARES follows with the answer.
	 */
	public void requestForLoadableGadgets(String fileType, String fileExtension) throws GarudaConnectionNotInitializedException {
		GetCompatibleGadgetListRequest request = new GetCompatibleGadgetListRequest(true);
		request.body = request.createBody();
		request.body.gadgetID = gadgetID_;
		request.body.fileExtension = fileExtension;
		request.body.fileFormat = fileType;
		try {
			send(request);
		} catch (NetworkException e) {
			throw new GarudaConnectionNotInitializedException(e.getMessage());
		}
	}

	/**
	 * Sends the file's absolute path to the target gadget through the Core.
	 */
	public void sentFileToGadget(Gadget target, File file) throws NetworkException {
		SendDataToGadgetRequest request = new SendDataToGadgetRequest(true);
		request.body = request.createBody();
		request.body.sourceGadgetID = gadgetID_;
		request.body.sourceGadgetName = gadgetName_;
		request.body.targetGadgetID = target.getID();
		request.body.targetGadgetName = target.getName();
		request.body.data = file.getAbsolutePath();
		send(request);
	}

	/**
	 * @return the gadgets of the last answer to requestForLoadableGadgets, empty before one came
	 */
	public List<Gadget> getCompatibleGadgetList() {
		return compatibleGadgets_;
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.garsaza.garuda.platform.gadget.handler.GadgetResponseListener#getCompatibleGadgetList(jp.garsaza.garuda.platform.commons.protocol.g2c.GetCompatibleGadgetListResponse)
	 */
	public void getCompatibleGadgetList(GetCompatibleGadgetListResponse response) {
		List<Gadget> gadgets = new ArrayList<Gadget>();
		if (response.body.gadgets != null) {
			gadgets.addAll(response.body.gadgets);
		}
		compatibleGadgets_ = gadgets;
		fire(GOT_SOFTWARES, gadgets, null);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.garsaza.garuda.platform.gadget.handler.GadgetRequestListener#loadData(jp.garsaza.garuda.platform.commons.protocol.c2g.LoadDataRequest)
	 */
	public String loadData(LoadDataRequest request) {
		return load(request.body.sourceGadgetID, request.body.sourceGadgetName, request.body.data, request.body.isStream);
	}

	/*
	 * (非 Javadoc)
	 * 
	 * @see jp.garsaza.garuda.platform.gadget.handler.GadgetRequestListener#loadGadget(jp.garsaza.garuda.platform.commons.protocol.c2g.LoadGadgetRequest)
	 */
	public String loadGadget(LoadGadgetRequest request) {
		return load(request.body.sourceGadgetID, request.body.sourceGadgetName, request.body.data, request.body.isStream);
	}

	private String load(String sourceGadgetID, String sourceGadgetName, String data, boolean isStream) {
		Gadget from = new Gadget(sourceGadgetID, sourceGadgetName, null);
		if (isStream) {
			fire(LOAD_STREAM, from, new ByteArrayInputStream(data.getBytes(StandardCharsets.UTF_8)));
		} else {
			fire(LOAD_FILE, from, data);
		}
		return ResponseCode.SUCCESS.getReturnCodeAsString();
	}

	/**
	 * Turns a platform event into the backend's property: GADGET_CONNECT into
	 * GADGET_CONNECTION_ESTABLISHED; GADGET_CONNECT_ERROR, CORE_TERMINATED and a COMMAND_ERROR that
	 * ended the connection into CONNECTION_TERMINATED; any other into EVENT_PREFIX and its type.
	 * The core's request to bring the gadget to the front raises the parent frame.
	 */
	public void handlePlatformEvent(PlatformEvent event) {
		Object source = event.getSource();
		if (source instanceof GadgetService && source != service_) {
			return; // another backend's connection in this JVM
		}
		PlatformEventType type = event.getType();
		if (type == PlatformEventType.GADGET_CONNECT) {
			fire(GADGET_CONNECTION_ESTABLISHED, event.getMessage(), null);
		} else if (type == PlatformEventType.GADGET_CONNECT_ERROR || type == PlatformEventType.CORE_TERMINATED
				|| (type == PlatformEventType.COMMAND_ERROR && source instanceof GadgetService)) {
			fire(CONNECTION_TERMINATED, event.getMessage(), null);
		} else {
			if (type == PlatformEventType.COMMAND_FROM_CORE && CoreToGadgetsMessages.BRING_GADGET_TO_FRONT.equals(event.getMessage())
					&& parentFrame_ != null) {
				SwingUtilities.invokeLater(parentFrame_::toFront);
			}
			fire(EVENT_PREFIX + type.name(), event.getMessage(), event.getData());
		}
	}

	private void send(Request request) throws NetworkException {
		GadgetService service = service_;
		if (service == null || !service.isAlive()) {
			throw new NetworkException("Not connected to the Core.");
		}
		new RequestCommand(request).execute(service.getConnection());
	}

	private void fire(String propertyName, Object first, Object second) {
		try {
			support_.firePropertyChange(new GarudaBackendPropertyChangeEvent(this, propertyName, first, second));
		} catch (RuntimeException e) {
			LOG.error("A listener failed on " + propertyName, e);
		}
	}

	public void setParentFrame(JFrame parentFrame) {
		parentFrame_ = parentFrame;
	}

	public JFrame getParentFrame() {
		return parentFrame_;
	}

	public boolean isDontShowingHelpOnStartup() {
		return dontShowHelpOnStartup_;
	}

	/**
	 * HelpOverlayPanel passes the state of its "Don't show on startup." check box, so true means
	 * that help is not shown on startup.
	 */
	public void setShowHelpOnStart(boolean dontShowHelpOnStartup) {
		dontShowHelpOnStartup_ = dontShowHelpOnStartup;
	}

	/**
	 * Writes one request on the connection.
	 */
	private static class RequestCommand extends CommandService {

		private final Request request_;

		RequestCommand(Request request) {
			request_ = request;
		}

		public void execute(Connection connection) throws NetworkException {
			execute(connection, request_);
		}
	}
}
