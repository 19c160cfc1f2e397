/*
 * The one control panel of a program: a left-collapsing pane listing the gadgets that accept the
 * program's data, by name. Choosing one fires GADGET_SELECTED on the panel with that Gadget as the
 * new value, for the program to act on (to send its file, for example). It starts collapsed;
 * showPanel fills the list and opens it, and GarudaGlassPanel collapses it again. Use it on the
 * event dispatch thread.
 */
package jp.garsaza.garuda.client.backend.ui;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.DefaultListCellRenderer;
import javax.swing.JLabel;
import javax.swing.JList;
import javax.swing.JScrollPane;
import javax.swing.ListSelectionModel;

import jp.garsaza.garuda.client.backend.GarudaClientBackend;
import jp.garsaza.garuda.platform.commons.Gadget;

import org.jdesktop.swingx.JXCollapsiblePane;

public class GarudaControlPanel extends JXCollapsiblePane {

	private static final long serialVersionUID = 1L;

	/**
	 * Background of the panel; HelpOverlayPanel writes its check box in it over the dark help image.
	 */
	public static final Color PANEL_BGROUND = new Color(235, 235, 235);

	/**
	 * Name of the property fired when a gadget of the list is chosen.
	 */
	public static final String GADGET_SELECTED = "jp.garsaza.garuda.client.backend.ui.gadgetSelected";

	private static GarudaControlPanel instance_ = null;

	public static GarudaControlPanel getInstance() {
		if (instance_ == null) {
			instance_ = new GarudaControlPanel();
		}
		return instance_;
	}

	private GarudaClientBackend backend_ = null;
	private final JList<Gadget> gadgetList_ = new JList<Gadget>();

	private GarudaControlPanel() {
		setDirection(JXCollapsiblePane.Direction.LEFT);
		setAnimated(false);
		setCollapsed(true);
		getContentPane().setLayout(new BorderLayout());
		getContentPane().setBackground(PANEL_BGROUND);

		JLabel title = new JLabel("Send to gadget");
		title.setBorder(BorderFactory.createEmptyBorder(8, 8, 8, 8));
		getContentPane().add(title, BorderLayout.NORTH);

		gadgetList_.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		gadgetList_.setBackground(PANEL_BGROUND);
		gadgetList_.setCellRenderer(new DefaultListCellRenderer() {
			private static final long serialVersionUID = 1L;

			public Component getListCellRendererComponent(JList<?> list, Object value, int index, boolean selected, boolean focused) {
				return super.getListCellRendererComponent(list, ((Gadget) value).getName(), index, selected, focused);
			}
		});
		gadgetList_.addListSelectionListener(e -> {
			Gadget gadget = gadgetList_.getSelectedValue();
			if (!e.getValueIsAdjusting() && gadget != null) {
				firePropertyChange(GADGET_SELECTED, null, gadget);
			}
		});
		JScrollPane scroll = new JScrollPane(gadgetList_);
		scroll.setPreferredSize(new Dimension(220, 0));
		getContentPane().add(scroll, BorderLayout.CENTER);
	}

	public void assignBackend(GarudaClientBackend backend) {
		backend_ = backend;
	}

	public GarudaClientBackend getBackend() {
		return backend_;
	}

	/**
	 * Lists the gadgets and opens the panel.
	 * 
	 * @param gadgetList
	 *            the gadgets, or null for the backend's last list of compatible gadgets
	 */
	public void showPanel(List<Gadget> gadgetList) {
		List<Gadget> gadgets = (gadgetList != null) ? gadgetList : backend_.getCompatibleGadgetList();
		gadgetList_.setListData(gadgets.toArray(new Gadget[0]));
		setCollapsed(false);
	}
}
