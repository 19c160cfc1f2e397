/*
 * Example of a Swing program acting as a gadget (README). It registers as accepting CSV files and
 * lists the files other gadgets send it. It asks the Core which other gadgets accept CSV and
 * shows them in the control panel on the frame's glass panel, which Ctrl+Alt+G shows or hides;
 * choosing a gadget there sends it the file named on the command line. Start the Core first.
 */
package jp.garsaza.garuda.client.backend.example;

import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.SwingUtilities;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.client.backend.listeners.GarudaBackendPropertyChangeEvent;
import jp.garsaza.garuda.client.backend.ui.GarudaControlPanel;
import jp.garsaza.garuda.client.backend.ui.GarudaControlPanelFactory;
import jp.garsaza.garuda.client.backend.ui.GarudaGlassPanel;
import jp.garsaza.garuda.platform.commons.Gadget;
import jp.garsaza.garuda.platform.commons.GadgetConfig;

public class SwingGadgetExample {

	public static final String GADGET_ID = "11111111-1111-1111-1111-111111111111";
	public static final String GADGET_NAME = "SwingGadgetExample";

	/**
	 * @param args
	 *            the CSV file to send, test.csv if none is given
	 */
	public static void main(String[] args) {
		File file = new File(args.length > 0 ? args[0] : "test.csv");
		GarudaClientBackend backend = new GarudaClientBackend(GADGET_ID, GADGET_NAME);
		GadgetConfig config = new GadgetConfig();
		config.addInputFileFormat("csv", "CSV");
		backend.setGadgetConfig(config);

		JFrame frame = new JFrame(GADGET_NAME);
		JTextArea log = new JTextArea();
		log.setEditable(false);
		frame.add(new JScrollPane(log));
		frame.setSize(640, 400);
		frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				backend.stopBackend();
			}
		});

		GarudaGlassPanel glass = (GarudaGlassPanel) GarudaControlPanelFactory.getGarudaGlassPanel(backend);
		frame.setGlassPane(glass);
		glass.setKeyboardListeners();
		GarudaControlPanelFactory.getGarudaControlPanel(backend).addPropertyChangeListener(GarudaControlPanel.GADGET_SELECTED, e -> {
			Gadget gadget = (Gadget) e.getNewValue();
			try {
				backend.sentFileToGadget(gadget, file);
				log.append("sent " + file.getAbsolutePath() + " to " + gadget.getName() + "\n");
			} catch (Exception ex) {
				log.append("not sent: " + ex.getMessage() + "\n");
			}
			glass.hidePanel();
		});
		backend.addGarudaChangeListener(e -> SwingUtilities.invokeLater(() -> {
			GarudaBackendPropertyChangeEvent event = (GarudaBackendPropertyChangeEvent) e;
			String name = event.getPropertyName();
			log.append(name.substring(name.lastIndexOf('.') + 1) + ": " + event.getFirstProperty() + " " + event.getSecondProperty() + "\n");
			if (GarudaClientBackend.GOT_SOFTWARES.equals(name)) {
				glass.showPanel(backend.getCompatibleGadgetList());
			}
		}));
		frame.setVisible(true);

		try {
			backend.initialize();
			backend.requestForLoadableGadgets("CSV", "csv");
		} catch (Exception e) {
			log.append("No Core on the configured port (" + e.getMessage() + "): start it first.\n");
		}
	}
}
