/*
 * Overlays the Garuda control panel on a window using a BorderLayout: a translucent filler in the
 * center, the control panel on the east and, once added, a help image panel on the west. Clicking
 * the filler hides the overlay. Shortcuts registered on the parent toggle either the control panel
 * or the help panel, each only while the other is collapsed. Showing help resizes the backend's
 * parent frame to the image and locks its size; hiding help restores the saved size and unlocks
 * it.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.ActionEvent;
import java.awt.event.InputEvent;
import java.awt.event.KeyEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.List;

import javax.swing.AbstractAction;
import javax.swing.ImageIcon;
import javax.swing.JComponent;
import javax.swing.JFrame;
import javax.swing.JPanel;
import javax.swing.KeyStroke;

import jp.garsaza.garuda.platform.commons.Gadget;

public class GarudaGlassPanel extends JComponent {
	private GarudaControlPanel controlPanel;
	private HelpOverlayPanel helpPanel;

	// Empty panel which is added as Center component
	// to emulate semitransparent background behind GarudaControlPanel
	private JPanel emptyPanel = new JPanel() {

		// Paints only a half-transparent white fill over the clip rectangle, without calling
		// super.paintComponent, so the window beneath shows through dimmed.
		protected void paintComponent(Graphics g) {
			Rectangle clip = g.getClipBounds();
			g.setColor(new Color(1, 1, 1, 0.5f));
			g.fillRect(clip.x, clip.y, clip.width, clip.height);
		}
	};

	public GarudaGlassPanel(GarudaControlPanel controlPanel) {
		setLayout(new BorderLayout());
		add(emptyPanel, BorderLayout.CENTER);

		this.controlPanel = controlPanel;
		this.add(controlPanel, BorderLayout.EAST);

		// Add a mouse listener on the empty panel which acts as a semi
		// transparent background
		emptyPanel.addMouseListener(new MouseAdapter() {
			public void mouseClicked(MouseEvent evt) {
				GarudaGlassPanel.this.hidePanel();
			}
		});

	}

	/**
	 * Call this only after the component has been added to a parent that is a JComponent, because
	 * both actions are registered on getParent(). Both keystrokes fire on key release while the
	 * window has focus.
	 */
	public void setKeyboardListeners() {
		((JComponent) this.getParent()).registerKeyboardAction(new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				// Ctrl+Alt+G shows or hides the control panel, but only while no help panel exists
				// or the help panel is collapsed, so the two overlays never open together.
				if ((helpPanel == null) || ((helpPanel != null) && (helpPanel.isCollapsed()))) {
					if (!GarudaGlassPanel.this.isVisible()) {
						GarudaGlassPanel.this.showPanel(null);
					} else {
						GarudaGlassPanel.this.hidePanel();
					}
				}

			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_G, InputEvent.ALT_DOWN_MASK | InputEvent.CTRL_DOWN_MASK, true),
				WHEN_IN_FOCUSED_WINDOW);

		((JComponent) this.getParent()).registerKeyboardAction(new AbstractAction() {

			public void actionPerformed(ActionEvent e) {
				System.out.println("help");
				// Alt+H toggles the help panel only while the control panel is collapsed; the
				// glass panel's own visibility decides between showing and hiding.
				if (GarudaGlassPanel.this.controlPanel.isCollapsed()) {
					if (!GarudaGlassPanel.this.isVisible()) {
						GarudaGlassPanel.this.showHelpPanel();
					}else {
						GarudaGlassPanel.this.hideHelpPanel();
					}

				}

			}
		}, KeyStroke.getKeyStroke(KeyEvent.VK_H, InputEvent.ALT_DOWN_MASK, true), WHEN_IN_FOCUSED_WINDOW);
	}

	/**
	 * Makes the overlay visible before passing the gadget list on; the Ctrl+Alt+G shortcut passes
	 * null here.
	 */
	public void showPanel(List<Gadget> gadgetList) {
		super.setVisible(true);
		controlPanel.showPanel(gadgetList);

	}

	/**
	 * Collapses the control panel before hiding, so the Alt+H shortcut, which requires a collapsed
	 * control panel, works again afterwards.
	 */
	public void hidePanel() {
		controlPanel.setCollapsed(true);
		setVisible(false);
	}

	/**
	 * Creates the help panel only once; later calls return the existing panel whatever the
	 * arguments. Returns null and adds nothing when imageFile is null or is not a regular file.
	 */
	public HelpOverlayPanel addHelpPanel(File imageFile, JFrame parentFrame) {
		if (helpPanel != null) {
			return helpPanel;
		}

		if ((imageFile != null) && (imageFile.isFile())) {
			helpPanel = new HelpOverlayPanel(parentFrame, controlPanel.getBackend(),
					new ImageIcon(imageFile.getAbsolutePath()), this);

			controlPanel.getBackend().setParentFrame(parentFrame);

			add(helpPanel, BorderLayout.WEST);

			// Shows help when the frame first opens unless the backend's don't-show flag is set;
			// this fires only if the frame had not yet opened when the listener was added.
			parentFrame.addWindowListener(new WindowAdapter() {
				public void windowOpened(WindowEvent arg0) {
					if (!controlPanel.getBackend().isDontShowingHelpOnStartup()) {
						showHelpPanel();
					}
				}
			});

			return helpPanel;
		} else {
			return null;
		}
	}

	/**
	 * Does nothing until addHelpPanel has created the help panel. The frame's current size is
	 * saved on the help panel, then the frame is set to the image size plus the left and top
	 * insets. For example, an 800x600 image with insets 8 and 30 gives a 808x630 frame.
	 */
	public void showHelpPanel() {
		if (helpPanel != null) {
			if (controlPanel.getBackend().getParentFrame() != null) {
				Insets frameInsets = controlPanel.getBackend().getParentFrame().getInsets();
				Dimension imageDimension = helpPanel.getImageDimensionForFrame();

				helpPanel.setFrameDimension(controlPanel.getBackend().getParentFrame().getSize());

				controlPanel.getBackend().getParentFrame()
						.setSize(new Dimension(imageDimension.width + frameInsets.left, imageDimension.height + frameInsets.top));

				// Resizing stays locked so the frame keeps matching the image while help is shown.
				controlPanel.getBackend().getParentFrame().setResizable(false);
			}
			helpPanel.setCollapsed(false);

			setVisible(true);
		}
	}

	/**
	 * Expects addHelpPanel to have created the help panel, since it is used without a check.
	 * Restores the saved frame size if one exists, and always unlocks resizing.
	 */
	public void hideHelpPanel() {
		if (controlPanel.getBackend().getParentFrame() != null) {
			if (helpPanel.getFrameDimension() != null) {
				controlPanel.getBackend().getParentFrame().setSize(helpPanel.getFrameDimension());
			}

			controlPanel.getBackend().getParentFrame().setResizable(true);
		}

		helpPanel.setCollapsed(true);

		setVisible(false);
	}

}
