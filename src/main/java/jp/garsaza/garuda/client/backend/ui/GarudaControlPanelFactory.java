/*
 * Builds the Garuda control panel UI for a backend, either bare or wrapped in a GarudaGlassPanel
 * overlay. Both methods reject a null backend with IllegalArgumentException. Both take the panel
 * from GarudaControlPanel.getInstance() and assign the backend to it on every call, so the backend
 * passed last is the one the panel holds.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;

import javax.swing.JComponent;
import javax.swing.JPanel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

/**
 * Factory class to produce GarudaControlPanel in requested form. Use Singleton
 * pattern since only one control panel should be exist at single time.
 * 
 */
public class GarudaControlPanelFactory {

	/**
	 * Returns a new GarudaGlassPanel with the control panel on its east side; each call builds a
	 * fresh glass panel around the panel from getInstance().
	 */
	public static JComponent getGarudaGlassPanel(GarudaClientBackend backend) {
		GarudaGlassPanel glassPanel = null;
		GarudaControlPanel controlPanel = null;

		if (backend == null) {
			throw new IllegalArgumentException("Backend should be no null.");
		} else {
			if (controlPanel == null) {
				controlPanel = GarudaControlPanel.getInstance();
				controlPanel.assignBackend(backend);
			}
		}

		if (glassPanel == null) {
			glassPanel = new GarudaGlassPanel(controlPanel);

			glassPanel.add(controlPanel, BorderLayout.EAST);
		}

		return glassPanel;
	}

	public static JPanel getGarudaControlPanel(GarudaClientBackend backend) {
		GarudaControlPanel controlPanel = null;

		if (backend == null) {
			throw new IllegalArgumentException("Backend should be no null.");
		} else {
			if (controlPanel == null) {
				controlPanel = GarudaControlPanel.getInstance();
				controlPanel.assignBackend(backend);
			}
		}
		return controlPanel;
	}
}
