/*
 * Connects the application to the Garuda backend as a gadget and turns backend property-change
 * events into controller calls. start creates the backend, registers a listener and then
 * initializes it. requestForGadgets and send use the field without a null check, so they need a
 * prior start. stop shuts the backend down and clears the field. handle matches each event by
 * property name and unpacks its first and second properties for file and stream deliveries.
 */
package org.welrelix.cellMLonGPU.garuda;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;
import java.io.File;
import java.io.InputStream;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.exception.NetworkException;
import jp.garsaza.garuda.platform.commons.net.GarudaConnectionNotInitializedException;

import org.apache.log4j.Logger;
import org.welrelix.cellMLonGPU.app.WelreLixController;

/**
 * The GarudaClient is the backend client of WelreLix for communicating with
 * the running Garuda platform. If you would like to stop it, use the <code>stop</code> method.
 * Backend events are forwarded to the controller.
*/
public class GarudaClient
{
    /**
     * The id and name are passed to the backend constructor in start to identify this gadget.
     */
    public static final String GADGET_ID = "00000000-0000-0000-0000-000000000000";
    public static final String GADGET_NAME = "WelreLix";
    /**
     * Null until start runs, and null again after stop.
     */
    private GarudaClientBackend garudaClientBackend = null;

    private WelreLixController controller;

    /**
     * Constructor
     * @param controller receives the backend events
     */
    public GarudaClient(WelreLixController controller) {
        this.controller = controller;
    }

    /**
     * Start the garuda client for registration with the Garuda platform.
     */
    public void start() {
        // Any failure while constructing, registering the listener or initializing is logged
        // instead of thrown, so the caller of start cannot tell whether the connection was made.
        try {
        	garudaClientBackend = new GarudaClientBackend(GADGET_ID, GADGET_NAME);
            garudaClientBackend.addGarudaChangeListener(new PropertyChangeListener() {
                @Override
                public void propertyChange(PropertyChangeEvent evt) {
                    // Only backend events carry the first and second properties that handle reads;
                    // other property-change events are ignored.
                    if (evt instanceof GarudaBackendPropertyChangeEvent) {
                        GarudaClient.this.handle((GarudaBackendPropertyChangeEvent) evt);
                    }
                }
            });
        	// The listener is registered before initialize, so any event the backend fires while
        	// initializing already reaches handle.
        	garudaClientBackend.initialize();
        }
        catch (Exception exception) {
            Logger.getRootLogger().error("Did not connect to the Core: " + exception.getMessage());
        }
    }

    public void stop() {
        // Calling stop before start, or a second time, does nothing; clearing the field lets a
        // later start build a new backend.
        if (garudaClientBackend == null)
            return;

        garudaClientBackend.stopBackend();
        garudaClientBackend = null;
    }

    public void requestForGadgets(String fileType, String fileExtension) {
        try {
            // An uninitialized connection is only logged, and this method returns nothing to the
            // caller.
            garudaClientBackend.requestForLoadableGadgets(fileType, fileExtension);
        } catch (GarudaConnectionNotInitializedException e) {
            Logger.getRootLogger().error("Did not initialize yet.");
        }
    }

    /**
     * send a file
     * @param file is file to send
     * @param toGadget is destination gadget
     */
    public void send(File file, Gadget toGadget) {
        try {
            // Network failures are logged with the file and gadget names and the exception, and
            // are not rethrown.
            garudaClientBackend.sentFileToGadget(toGadget, file);
        }
        catch (NetworkException e) {
            Logger.getRootLogger().error(String.format("Did not sent the \"%s\" to \"%s\"", file.getName(), toGadget.getName()), e);
        }
    }

    private void handle(GarudaBackendPropertyChangeEvent evt) {
        String propertyName = evt.getPropertyName();

        // Every property name is printed to standard error before dispatch, including names that
        // match no branch.
        System.err.println(propertyName);

        if ("jp.garsaza.garuda.client.backend.gadgetConnectionEstablished".equals(propertyName)) {
            controller.onConnectionEstablished();
        }
        else if ("jp.garsaza.garuda.client.backend.loadFile".equals(propertyName)) {
            // For loadFile the first property is the sending gadget and the second is a path
            // string; getAbsoluteFile resolves a relative path such as data/model.xml against the
            // working directory.
            Gadget fromGadget = (Gadget)evt.getFirstProperty();
            File file = new File((String)evt.getSecondProperty()).getAbsoluteFile();
            controller.onReceivedFile(file, fromGadget);
        }
        else if ("jp.garsaza.garuda.client.backend.loadStream".equals(propertyName)) {
            Gadget fromGadget = (Gadget)evt.getFirstProperty();
            // For loadStream the second property is an InputStream, which is passed to the
            // controller unread.
            InputStream stream = (InputStream)evt.getSecondProperty();
            controller.onReceivedStream(stream, fromGadget);
        }
        else if ("jp.garsaza.garuda.client.backend.gotSoftwares".equals(propertyName)) {
            // The compatible gadget list is read from the backend at the moment this event
            // arrives.
            controller.onReceivedCompatibleGadgets(garudaClientBackend.getCompatibleGadgetList());
        }
        else if ("jp.garsaza.garuda.client.backend.connectionTerminated".equals(propertyName)) {
            // Property names that match none of these branches are ignored after being printed.
            controller.onConnectionTerminated();
        }
    }
}
