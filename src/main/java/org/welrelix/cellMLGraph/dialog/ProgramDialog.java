/*
 * Modal Swing dialog that asks for two paths, a structured RecML file and an executable, each
 * typed into a text field or picked with a file chooser behind a Browse button. init builds every
 * widget and wires the buttons to the private handlers. showDialog then blocks until exitOK or
 * exitCancel hides the dialog, and returns the isOK flag they set. OK closes the dialog only when
 * both typed paths exist on disk, while Cancel and the window close box both go through
 * exitCancel. Callers may preset or read the paths through the getters and setters, which work
 * directly on the text fields.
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
public class ProgramDialog extends JDialog {

    private static final String SELECT_FILE_LABEL = "Browse...";

    /**
     * Both labels get this fixed preferred width so the two text fields start at the same
     * horizontal position.
     */
    private static final int labelWidth = 130;
    /**
     * Column count passed to each JTextField; it sets the fields' preferred width and so the width
     * that pack gives the dialog.
     */
    private static final int textFieldLength = 40;


    private JLabel preProgFileLabel;
    private JTextField preProgFileTextField;
    private JButton preProgFileButton;

    private JLabel exeFileLabel;
    private JTextField exeFileTextField;
    private JButton exeFileButton;

    private JButton okButton;
    private JButton cancelButton;

    /**
     * Result of the last showing: set to true only by exitOK and to false by exitCancel, and read
     * by showDialog once the modal wait ends.
     */
    protected boolean isOK;

    /**
     * @param owner Frame object
     */
    public ProgramDialog(final Frame owner) {
        // The true flag makes the dialog modal, which is what lets showDialog block on setVisible
        // until a button or the close box hides it.
        super(owner, "Program", true);
        this.init();
    }

    protected void init() {
        // a label with fixed size
        this.preProgFileLabel = new JLabel("Structured RecML File");
        Dimension dim = this.preProgFileLabel.getPreferredSize();
        // Keeps the label's natural height but forces its width to labelWidth, so labels with
        // different text lengths line up.
        this.preProgFileLabel.setPreferredSize(new Dimension(labelWidth, dim.height));

        this.preProgFileTextField = new JTextField(textFieldLength);
        dim = this.preProgFileTextField.getPreferredSize();
        // BoxLayout stretches children up to their maximum size; capping the height at the
        // preferred height lets the field widen with the dialog without growing taller.
        this.preProgFileTextField.setMaximumSize(new Dimension(
                Short.MAX_VALUE,
                (int) dim.getHeight()));
        this.preProgFileTextField.setEditable(true);

        this.preProgFileButton = new JButton(SELECT_FILE_LABEL);
        this.preProgFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                selectPreProgFilePath();
            }
        });

        this.exeFileLabel = new JLabel("Executable File");
        dim = this.exeFileLabel.getPreferredSize();
        this.exeFileLabel.setPreferredSize(new Dimension(labelWidth, dim.height));

        this.exeFileTextField = new JTextField(textFieldLength);
        dim = this.exeFileTextField.getPreferredSize();
        this.exeFileTextField.setMaximumSize(new Dimension(
                Short.MAX_VALUE,
                (int) dim.getHeight()));
        this.exeFileTextField.setEditable(true);

        this.exeFileButton = new JButton(SELECT_FILE_LABEL);
        this.exeFileButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                selectExeFilePath();
            }
        });

        this.okButton = new JButton("OK");
        this.okButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                exitOK();
            }
        });

        this.cancelButton = new JButton("CANCEL");
        this.cancelButton.addActionListener(new ActionListener() {
            public void actionPerformed(final ActionEvent e) {
                exitCancel();
            }
        });

        // Each row runs label, field and button from left to right, with 5-pixel struts between
        // them and at both ends.
        final JPanel preProgFilePanel = new JPanel();
        preProgFilePanel.setLayout(new BoxLayout(preProgFilePanel, BoxLayout.X_AXIS));
        preProgFilePanel.add(Box.createHorizontalStrut(5));
        preProgFilePanel.add(this.preProgFileLabel);
        preProgFilePanel.add(Box.createHorizontalStrut(5));
        preProgFilePanel.add(this.preProgFileTextField);
        preProgFilePanel.add(Box.createHorizontalStrut(5));
        preProgFilePanel.add(this.preProgFileButton);
        preProgFilePanel.add(Box.createHorizontalStrut(5));

        final JPanel exeFilePanel = new JPanel();
        exeFilePanel.setLayout(new BoxLayout(exeFilePanel, BoxLayout.X_AXIS));
        exeFilePanel.add(Box.createHorizontalStrut(5));
        exeFilePanel.add(this.exeFileLabel);
        exeFilePanel.add(Box.createHorizontalStrut(5));
        exeFilePanel.add(this.exeFileTextField);
        exeFilePanel.add(Box.createHorizontalStrut(5));
        exeFilePanel.add(this.exeFileButton);
        exeFilePanel.add(Box.createHorizontalStrut(5));

        // The two rows stack vertically with 5-pixel gaps, and the buttons sit right-aligned below
        // them in the SOUTH region.
        final JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(preProgFilePanel);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(exeFilePanel);
        centerPanel.add(Box.createVerticalStrut(5));

        final JPanel buttonPanel = new JPanel(new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(this.okButton);
        buttonPanel.add(this.cancelButton);

        this.setLayout(new BorderLayout());
        this.add(centerPanel, BorderLayout.CENTER);
        this.add(buttonPanel, BorderLayout.SOUTH);

        // pack sizes the dialog from the preferred sizes set above, so those sizes must be in
        // place first; passing null to setLocationRelativeTo then centers the dialog on the
        // screen.
        this.pack();

        this.setLocationRelativeTo(null);
    }

    /**
     * @return boolean - true if OK.
     */
    public boolean showDialog() {
        // Blocks here because the dialog is modal, and returns once exitOK or exitCancel hides it,
        // so isOK holds their result.
        this.setVisible(true);

        return this.isOK;
    }


    /* (Non Javadoc)
     * @see java.awt.Window#processWindowEvent(java.awt.event.WindowEvent)
     */
    @Override
    protected void processWindowEvent(final WindowEvent e) {
        // super.processWindowEvent is not called, so only the close request is acted on, and it is
        // treated exactly like pressing CANCEL.
        switch (e.getID()) {
        case WindowEvent.WINDOW_CLOSING:
            this.exitCancel();
            break;
        default:
            // do nothing
        }
    }

    /**
     * Checks the structured RecML path first and the executable path second. At the first path
     * that doesn't exist it shows an error built from that row's label and the typed path,
     * returns, and leaves the dialog open with isOK unchanged.
     */
    private void exitOK() {
        File file = new File(this.getPreProgFile());
        if (!file.exists()) {
            JOptionPane.showMessageDialog(
                    this,
                    this.preProgFileLabel.getText() + " が存在しません: " + this.getPreProgFile(),
                    "エラー",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        file = new File(this.getExeFile());
        if (!file.exists()) {
            JOptionPane.showMessageDialog(
                    this,
                    this.exeFileLabel.getText() + " が存在しません: " + this.getExeFile(),
                    "エラー",
                    JOptionPane.ERROR_MESSAGE);
            return;
        }
        // Success is recorded before hiding, because hiding resumes showDialog, which reads isOK.
        this.isOK = true;
        this.setVisible(false);
    }

    private void exitCancel() {
        this.isOK = false;
        this.setVisible(false);
    }

    private void selectPreProgFilePath() {
        String file = this.getPreProgFile();
        // Blank or nonexistent text gives the chooser a null start location, so it opens in its
        // default directory instead.
        if (file.length() == 0 || !new File(file).exists()) {
            file = null;
        }

        final JFileChooser fileChooser = new JFileChooser(file);
        // Only files ending in .recml are listed by default.
        final FileNameExtensionFilter filter = new FileNameExtensionFilter("RECML", "recml");
        fileChooser.setFileFilter(filter);

        // Only an approved choice overwrites the field; cancelling the chooser keeps whatever was
        // typed.
        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ) {
            this.setPreProgFile(fileChooser.getSelectedFile().getPath());
        }
    }

    private void selectExeFilePath() {
        String file = this.getExeFile();
        if (file.length() == 0 || !new File(file).exists()) {
            file = null;
        }

        final JFileChooser fileChooser = new JFileChooser(file);
        // Lists files ending in .exe or .class.
        final FileNameExtensionFilter filter = new FileNameExtensionFilter("Executable File", "exe", "class");
        fileChooser.setFileFilter(filter);

        if (fileChooser.showOpenDialog(this) == JFileChooser.APPROVE_OPTION ) {
            this.setExeFile(fileChooser.getSelectedFile().getPath());
        }
    }

    /**
     * @return String - file path.
     */
    public String getPreProgFile() {
        return this.preProgFileTextField.getText();
    }

    /**
     * @param path - file path.
     */
    public void setPreProgFile(final String path) {
        this.preProgFileTextField.setText(path);
    }

    /**
     * @return String - file path.
     */
    public String getExeFile() {
        return this.exeFileTextField.getText();
    }

    /**
     * @param path -  file path.
     */
    public void setExeFile(final String path) {
        this.exeFileTextField.setText(path);
    }

}
