/*
 * Modal dialog that asks for a configuration XML path and returns the button the user pressed.
 * showDialog blocks until one of the exit methods records opMode and hides the dialog, and the
 * caller then reads the path with getConfigFile. OPEN requires an existing file and SAVE a
 * non-empty path. Closing the window counts as CLOSE.
 */
package org.welrelix.cellMLGraph.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowEvent;
import java.io.File;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.filechooser.FileNameExtensionFilter;

@SuppressWarnings("serial")
public class ConfigDialog extends JDialog {
	
	private static final String SELECT_FILE_LABEL = "Browse..."; 	

	/**
	 * Fixed label width in pixels, so the text field starts at the same x whatever the label text.
	 */
	private static final int labelWidth = 100;	
	private static final int textFieldLength = 40;	
	
	private JLabel configFileLabel;
	private JTextField configFileTextField;
	private JButton configFileButton;
	private JButton openButton;
	private JButton saveButton;
	private JButton closeButton;
	
	/**
	 * Result of the last button press. It stays null until an exit method runs, and a reused
	 * dialog overwrites it each time.
	 */
	protected operationMode opMode;

    public enum operationMode {
    	OPEN_OPERATION,
    	SAVE_OPERATION,
    	CLOSE_OPERATION;
    }	
    
    /**
     * The third argument makes the dialog modal, which is what lets showDialog block.
     */
    public ConfigDialog(Frame owner) {
    	super(owner,"Configuration", true);
   		
    	init();
    }
    
    /**
     * Builds the layout once: a row of label, text field and Browse button in the center, and the
     * OPEN, SAVE and CLOSE buttons right-aligned along the bottom. Listeners route each button to
     * its exit or browse method.
     */
    protected void init() {
		configFileLabel = new JLabel("Configuration File");
		Dimension dim = configFileLabel.getPreferredSize();
		configFileLabel.setPreferredSize(new Dimension(labelWidth, dim.height));
		
		configFileTextField = new JTextField(textFieldLength);
		dim = configFileTextField.getPreferredSize();
		// Caps the height at its preferred value so BoxLayout widens the field but never stretches
		// it vertically.
		configFileTextField.setMaximumSize(new Dimension(Short.MAX_VALUE, dim.height));
		configFileTextField.setEditable(true);

		configFileButton = new JButton(SELECT_FILE_LABEL);
		configFileButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				selectConfigFilePath();
			}
		});
		
		openButton = new JButton("OPEN");
		openButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				exitOpen();
			}
		});
		
		saveButton = new JButton("SAVE");
		saveButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				exitSave();
			}
		});

		closeButton = new JButton("CLOSE");
		closeButton.addActionListener(new ActionListener() {
			@Override
			public void actionPerformed(ActionEvent ev) {
				exitClose();
			}
		});
		
		JPanel configFilePanel = new JPanel();
		configFilePanel.setLayout(new BoxLayout(configFilePanel, BoxLayout.X_AXIS));
		configFilePanel.add(Box.createHorizontalStrut(5));
		configFilePanel.add(configFileLabel);
		configFilePanel.add(Box.createHorizontalStrut(5));
		configFilePanel.add(configFileTextField);
		configFilePanel.add(Box.createHorizontalStrut(5));
		configFilePanel.add(configFileButton);
		configFilePanel.add(Box.createHorizontalStrut(5));
		
		JPanel centerPanel = new JPanel();
		centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
		centerPanel.add(Box.createVerticalStrut(5));
		centerPanel.add(configFilePanel);
		centerPanel.add(Box.createVerticalStrut(5));
		
		JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
		buttonPanel.add(openButton);
		buttonPanel.add(saveButton);
		buttonPanel.add(closeButton);
		
	    setLayout(new BorderLayout());
		add(centerPanel, BorderLayout.CENTER);
		add(buttonPanel, BorderLayout.SOUTH);
	    pack();
		// A null argument centers the dialog on the screen instead of the owner frame.
		setLocationRelativeTo(null);	
    }
    
    /**
     * setVisible(true) on a modal dialog returns only after setVisible(false), so opMode already
     * holds the user's choice here.
     */
    public operationMode showDialog() {
    	setVisible(true);
		
    	return opMode;
    }
    
	@Override
	protected void processWindowEvent(WindowEvent e) {
	    if (e.getID() == WindowEvent.WINDOW_CLOSING) { 
	    	exitClose();
	    } 
	}
	
	/**
	 * On a missing file it shows an error and returns with the dialog still open, so the user can
	 * correct the path.
	 */
	private void exitOpen() {
		File xml = new File(getConfigFile());
		if ( !xml.exists() ) {
			JOptionPane.showMessageDialog(
					this, configFileLabel.getText() + " が存在しません: " + getConfigFile(), 
					"エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}
		
		opMode = operationMode.OPEN_OPERATION;
		
		setVisible(false);
	}
	
	/**
	 * Only checks that the path is non-empty; the file need not exist, since saving can create it.
	 */
	private void exitSave() {
		if ( getConfigFile().length() == 0 ) {
			JOptionPane.showMessageDialog(
					this, configFileLabel.getText() + " が指定されていません: ", 
					"エラー", JOptionPane.ERROR_MESSAGE);
			return;
		}

		opMode = operationMode.SAVE_OPERATION;
		
		setVisible(false);
	}
	
	private void exitClose() {
		opMode = operationMode.CLOSE_OPERATION;
		
		setVisible(false);
	}
	
	/**
	 * Starts the chooser at the current path when it exists; JFileChooser then uses the directory
	 * holding that file. Otherwise null sends it to the default directory.
	 */
	private void selectConfigFilePath() {
		String file = getConfigFile();
		if ( file.length() == 0 || ! new File(file).exists() ) {
			file = null;
		}
		JFileChooser fileChooser = new JFileChooser(file);
		FileNameExtensionFilter filter 
			= new FileNameExtensionFilter("XML", "xml");
		fileChooser.setFileFilter(filter);
		int selected = fileChooser.showOpenDialog(this);
		// Cancelling leaves the text field unchanged.
		if ( selected == JFileChooser.APPROVE_OPTION ) {
			setConfigFile(fileChooser.getSelectedFile().getPath());
		}
	}

	public String getConfigFile() {
		return configFileTextField.getText();
	}
	
	public void setConfigFile(String path) {
		configFileTextField.setText(path);
	}
	
}
