/*
 * Shows a help image as a left-collapsing pane, with a close icon and a don't-show-on-startup
 * check box stacked on it in a layered pane. GarudaGlassPanel creates it, places it on its west
 * side and drives showing and hiding. The close icon calls back into that glass panel. The check
 * box reads its state from the backend and writes it back there.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;

import javax.swing.ImageIcon;
import javax.swing.JCheckBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JLayeredPane;
import javax.swing.SwingConstants;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;

import org.jdesktop.swingx.JXCollapsiblePane;

public class HelpOverlayPanel extends JXCollapsiblePane {

	private JLabel imageLabel;
	private JLabel closeLabel;
	private JCheckBox dontShowCheckBox;
	private ImageIcon helpImage;
	private JLayeredPane layeredImagePanel;
	private GarudaClientBackend backend;
	private GarudaGlassPanel parentGlassPanel;
	/**
	 * Frame size saved by GarudaGlassPanel.showHelpPanel before it resizes the frame, and restored
	 * on hide; null until help has been shown with a parent frame.
	 */
	private Dimension frameDimension = null;
	/**
	 * Set only in the constructor, so the frame size used while help shows follows the
	 * constructor's image even after setOvelayingImage.
	 */
	private ImageIcon currentIcon;

	public HelpOverlayPanel(JFrame parentFrame, GarudaClientBackend backend, ImageIcon backgroundImage,
			GarudaGlassPanel parentGlassPanel) {
		helpImage = backgroundImage;
		this.parentGlassPanel = parentGlassPanel;
		this.backend = backend;
		this.currentIcon = backgroundImage;

		backend.setParentFrame(parentFrame);
		initComponents();
	}

	private void initComponents() {

		// Starts collapsed and without animation, so nothing shows until setCollapsed(false) is
		// called.
		setDirection(JXCollapsiblePane.Direction.LEFT);
		setAnimated(false);
		setCollapsed(true);
		setOpaque(true);
		getContentPane().setBackground(new Color(0.278f, 0.275f, 0.267f, 0.4f));

		layeredImagePanel = new JLayeredPane();
		// A JLayeredPane has no layout manager by default, so every child below is placed by
		// explicit bounds derived from the image size.
		layeredImagePanel.setPreferredSize(new Dimension(helpImage.getIconWidth(), helpImage.getIconHeight()));

		imageLabel = new JLabel("");
		imageLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent arg0) {
			}

		});

		imageLabel.setIcon(helpImage);
		imageLabel.setHorizontalAlignment(SwingConstants.CENTER);
		imageLabel.setBounds(0, 0, helpImage.getIconWidth(), helpImage.getIconHeight());

		// Layer numbers set the stacking order: the image at 0 underneath, the close icon at 1 and
		// the check box at 2 on top.
		layeredImagePanel.add(imageLabel, new Integer(0));

		closeLabel = new JLabel("");
		closeLabel.setIcon(new ImageIcon(HelpOverlayPanel.class.getResource("/images/HelpOverlayClose.png")));

		// Pins the 24x24 close icon near the top-right corner; for an 800-pixel-wide image it sits
		// at x 764, y 11.
		closeLabel.setBounds(helpImage.getIconWidth() - 36, 11, 24, 24);

		closeLabel.setCursor(Cursor.getPredefinedCursor(Cursor.HAND_CURSOR));
		closeLabel.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				parentGlassPanel.hideHelpPanel();
			}

		});

		layeredImagePanel.add(closeLabel, new Integer(1));

		dontShowCheckBox = new JCheckBox("Don't show on startup.");

		// Starts from the backend's stored flag; each mouse click passes the new selected state to
		// setShowHelpOnStart.
		dontShowCheckBox.setSelected(backend.isDontShowingHelpOnStartup());
		dontShowCheckBox.addMouseListener(new MouseAdapter() {

			@Override
			public void mouseClicked(MouseEvent evt) {
				if (backend != null) {
					backend.setShowHelpOnStart(dontShowCheckBox.isSelected());
				}
			}

		});

		dontShowCheckBox.setFont(new Font("Tahoma", Font.BOLD, 11));
		dontShowCheckBox.setForeground(GarudaControlPanel.PANEL_BGROUND);

		dontShowCheckBox.setBackground(new Color(0.278f, 0.275f, 0.267f, 0f));
		dontShowCheckBox.setOpaque(false);
		// Places the check box 40 pixels above the image's bottom edge, for example at y 560 for a
		// 600-pixel-high image.
		dontShowCheckBox.setBounds(30, helpImage.getIconHeight() - 40, 160, 24);

		layeredImagePanel.add(dontShowCheckBox, new Integer(2));

		getContentPane().add(layeredImagePanel);

	}

	public void setFrameDimension(Dimension frameDimension) {
		this.frameDimension = frameDimension;
	}

	public Dimension getFrameDimension() {
		return frameDimension;
	}

	/**
	 * GarudaGlassPanel.showHelpPanel uses this size, plus the frame insets, to size the parent
	 * frame.
	 */
	public Dimension getImageDimensionForFrame() {
		return new Dimension(currentIcon.getIconWidth(), currentIcon.getIconHeight());
	}

	// Need to be called after initialization
	public void setOvelayingImage(ImageIcon image) {
		// Only the label's icon changes, not its bounds, the layered pane size or the size
		// reported for the frame.
		helpImage = image;
		imageLabel.setIcon(helpImage);
	}

}
