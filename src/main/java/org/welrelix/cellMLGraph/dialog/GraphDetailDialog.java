/*
 * Provides a modal Swing dialog that edits the settings of one graph: a title, an x-axis label and
 * variable, a y-axis label, and a sorted list of y variables, each with an optional scale factor
 * and offset. The caller should call setVariableList, then setGraph, then showDialog.
 * setVariableList fills both combo boxes. setGraph copies the graph's values into the fields and
 * creates the yVars list that ADD and REMOVE work on. showDialog blocks until OK or CANCEL hides
 * the dialog and then reports which one was pressed. After OK, getGraph builds a new Graph from
 * whatever the fields hold at that moment.
 */
package org.welrelix.cellMLGraph.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.event.WindowEvent;
import java.util.ArrayList;
import java.util.Collections;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;

import org.welrelix.cellMLGraph.data.Graph;
import org.welrelix.cellMLGraph.data.Variable;

/**
 * グラフの軸やデータの設定をするダイアログボックス
 * 
 */
public class GraphDetailDialog extends javax.swing.JDialog {
    /**
     * Preferred width, in pixels, of the axis row labels; the Title label uses a fixed 75 instead.
     */
    private static final int labelWidth = 70;
    /**
     * Column count of the title and axis label text fields, which sets their preferred width.
     */
    private static final int textFieldLength = 35;
    /**
     * Column count of the scale factor and offset fields, which keeps those two fields narrow.
     */
    private static final int numLength = 6;

    private javax.swing.JLabel titleLabel;
    private javax.swing.JTextField titleTextField;
    private javax.swing.JLabel xAxisLabel;
    private javax.swing.JTextField xAxisTextField;
    private javax.swing.JLabel xVarLabel;
    private javax.swing.JComboBox xVarComboBox;
    private javax.swing.JLabel yAxisLabel;
    private javax.swing.JTextField yAxisTextField;
    private javax.swing.JLabel yVarLabel;
    private javax.swing.JComboBox yVarComboBox;
    private javax.swing.JLabel yScaleFactorLabel;
    private javax.swing.JTextField ySFTextField;
    private javax.swing.JLabel yOffsetLabel;
    private javax.swing.JTextField yOffsetTextField;
    private javax.swing.JButton yAddButton;
    private javax.swing.JLabel yVarsLabel;
    private javax.swing.JList yVarsList;
    private javax.swing.JButton yRemoveButton;
    /**
     * Names shown in both combo boxes, in the same order, so a combo index i maps directly to
     * variableList.get(i) in addVariable.
     */
    private java.util.List<String> variableList;
    /**
     * Chosen y variables, kept sorted after each ADD and pushed into yVarsList with setListData,
     * so JList row indices equal indices in this list, which REMOVE relies on.
     */
    private java.util.List<Variable> yVars;

    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;

    /**
     * Set by exitOK or exitCancel just before the dialog is hidden, and read by showDialog once
     * the modal setVisible call returns.
     */
    protected boolean isOK;

    /**
     * Modal, so showDialog blocks the caller until the dialog is hidden again.
     */
    public GraphDetailDialog(javax.swing.JDialog dlg) {

        super(dlg, "Graph Details", true);
        init();
    }

    /**
     * Builds every component, wires the buttons and nests BoxLayout rows inside titled X Axis and
     * Y Axis panels; the combo boxes stay empty until setVariableList fills them.
     */
    protected void init() {

        titleLabel = new javax.swing.JLabel();
        titleLabel.setText("Title");
        // Only the width is fixed; the height is the label's own preferred height, so the label
        // follows its font.
        Dimension dim = titleLabel.getPreferredSize();
        titleLabel.setPreferredSize(new Dimension(75, dim.height));
        titleTextField = new javax.swing.JTextField(textFieldLength);
        dim = titleTextField.getPreferredSize();
        // A very large maximum width lets BoxLayout stretch the field across the row, while
        // capping the height at the preferred height keeps the row from growing taller when the
        // dialog is resized.
        titleTextField.setMaximumSize(new Dimension(Short.MAX_VALUE,
                dim.height));
        titleTextField.setEditable(true);
        xAxisLabel = new javax.swing.JLabel();
        xAxisLabel.setText("Label");
        dim = xAxisLabel.getPreferredSize();
        xAxisLabel.setPreferredSize(new Dimension(labelWidth, dim.height));
        xAxisTextField = new javax.swing.JTextField(textFieldLength);
        dim = xAxisTextField.getPreferredSize();
        xAxisTextField.setMaximumSize(new Dimension(Short.MAX_VALUE,
                dim.height));
        xAxisTextField.setEditable(true);
        xVarLabel = new javax.swing.JLabel();
        xVarLabel.setText("Variable");
        dim = xVarLabel.getPreferredSize();
        xVarLabel.setPreferredSize(new Dimension(labelWidth, dim.height));
        xVarComboBox = new javax.swing.JComboBox();
        dim = xVarComboBox.getPreferredSize();
        xVarComboBox.setMaximumSize(new Dimension(Short.MAX_VALUE, dim.height));

        yAxisLabel = new javax.swing.JLabel();
        yAxisLabel.setText("Label");
        dim = yAxisLabel.getPreferredSize();
        yAxisLabel.setPreferredSize(new Dimension(labelWidth, dim.height));
        yAxisTextField = new javax.swing.JTextField(textFieldLength);
        dim = yAxisTextField.getPreferredSize();
        yAxisTextField.setMaximumSize(new Dimension(Short.MAX_VALUE,
                dim.height));
        yAxisTextField.setEditable(true);
        yVarLabel = new javax.swing.JLabel();
        yVarLabel.setText("Variable");
        dim = yVarLabel.getPreferredSize();
        yVarLabel.setPreferredSize(new Dimension(labelWidth, dim.height));
        yVarComboBox = new javax.swing.JComboBox();
        dim = yVarComboBox.getPreferredSize();
        yVarComboBox.setMaximumSize(new Dimension(Short.MAX_VALUE, dim.height));
        yScaleFactorLabel = new javax.swing.JLabel();
        yScaleFactorLabel.setText("*");
        // Draws the "*" and "+" signs 1.5 times larger than the default font, truncated to an int;
        // for example, 12 pt becomes 18 pt and 13 pt becomes 19 pt.
        Font font = yScaleFactorLabel.getFont();
        yScaleFactorLabel.setFont(new Font(font.getFontName(), font.getStyle(),
                (int) (font.getSize() * 1.5)));
        ySFTextField = new javax.swing.JTextField(numLength);
        dim = ySFTextField.getPreferredSize();
        // Maximum equals preferred here, so these fields keep their numLength width instead of
        // stretching like the text fields.
        ySFTextField
                .setMaximumSize(new Dimension(dim.width, dim.height));
        ySFTextField.setEditable(true);
        yOffsetLabel = new javax.swing.JLabel();
        yOffsetLabel.setText("+");
        font = yOffsetLabel.getFont();
        yOffsetLabel.setFont(new Font(font.getFontName(), font.getStyle(),
                (int) (font.getSize() * 1.5)));
        yOffsetTextField = new javax.swing.JTextField(numLength);
        dim = yOffsetTextField.getPreferredSize();
        yOffsetTextField.setMaximumSize(new Dimension(dim.width,
                dim.height));
        yOffsetTextField.setEditable(true);

        yAddButton = new javax.swing.JButton("ADD");
        yAddButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        addVariable();
                    }
                });

        yVarsLabel = new javax.swing.JLabel();
        yVarsLabel.setText("Selected Variables");
        yVarsList = new javax.swing.JList();
        javax.swing.JScrollPane yVarsSP = new javax.swing.JScrollPane(
                yVarsList);
        yVarsSP.setPreferredSize(new Dimension(250, 120));
        yRemoveButton = new javax.swing.JButton("REMOVE");
        yRemoveButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        // Removes from the highest selected index down, so each removal does not
                        // shift the rows still waiting to be removed; with rows [1, 3] selected in
                        // five, row 3 goes first, then row 1.
                        int[] s = yVarsList.getSelectedIndices();
                        for (int i = s.length - 1; i >= 0; i--) {
                            yVars.remove(s[i]);
                        }
                        // Rebuilds the JList from yVars so the two lists stay index-aligned.
                        yVarsList.setListData(yVars.toArray());
                    }
                });

        okButton = new javax.swing.JButton("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitOK();
            }
        });
        cancelButton = new javax.swing.JButton("CANCEL");
        cancelButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        exitCancel();
                    }
                });

        // Each row is a horizontal box with 5-pixel rigid gaps between its parts and at both ends.
        JPanel titlePanel = new JPanel();
        titlePanel.setLayout(new BoxLayout(titlePanel, BoxLayout.X_AXIS));
        titlePanel.add(Box.createRigidArea(new Dimension(5, 1)));
        titlePanel.add(titleLabel);
        titlePanel.add(Box.createRigidArea(new Dimension(5, 1)));
        titlePanel.add(titleTextField);
        titlePanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel xAxisLabelPanel = new JPanel();
        xAxisLabelPanel.setLayout(new BoxLayout(xAxisLabelPanel,
                BoxLayout.X_AXIS));
        xAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        xAxisLabelPanel.add(xAxisLabel);
        xAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        xAxisLabelPanel.add(xAxisTextField);
        xAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel xVarSelectPanel = new JPanel();
        xVarSelectPanel.setLayout(new BoxLayout(xVarSelectPanel,
                BoxLayout.X_AXIS));
        xVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        xVarSelectPanel.add(xVarLabel);
        xVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        xVarSelectPanel.add(xVarComboBox);
        xVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel xAxisPanel = new JPanel();
        xAxisPanel.setLayout(new BoxLayout(xAxisPanel, BoxLayout.Y_AXIS));
        xAxisPanel.add(xAxisLabelPanel);
        xAxisPanel.add(Box.createVerticalStrut(5));
        xAxisPanel.add(xVarSelectPanel);
        xAxisPanel.add(Box.createVerticalStrut(5));
        xAxisPanel.setBorder(new TitledBorder(new EtchedBorder(), "X Axis"));

        JPanel yAxisLabelPanel = new JPanel();
        yAxisLabelPanel.setLayout(new BoxLayout(yAxisLabelPanel,
                BoxLayout.X_AXIS));
        yAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yAxisLabelPanel.add(yAxisLabel);
        yAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yAxisLabelPanel.add(yAxisTextField);
        yAxisLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel yVarSelectPanel = new JPanel();
        yVarSelectPanel.setLayout(new BoxLayout(yVarSelectPanel,
                BoxLayout.X_AXIS));
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yVarLabel);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yVarComboBox);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yScaleFactorLabel);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(ySFTextField);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yOffsetLabel);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yOffsetTextField);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarSelectPanel.add(yAddButton);
        yVarSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel yVarsPanel = new JPanel();
        yVarsPanel.setLayout(new BoxLayout(yVarsPanel, BoxLayout.X_AXIS));
        yVarsPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarsPanel.add(yVarsLabel);
        // Glue absorbs the spare width so the caption stays at the left edge.
        yVarsPanel.add(Box.createHorizontalGlue());

        JPanel removeButtonPanel = new JPanel();
        removeButtonPanel.setLayout(new BoxLayout(removeButtonPanel,
                BoxLayout.Y_AXIS));
        removeButtonPanel.add(yRemoveButton);
        // Vertical glue pins REMOVE to the top beside the list rather than letting it stretch.
        removeButtonPanel.add(Box.createVerticalGlue());

        JPanel yVarsSelectPanel = new JPanel();
        yVarsSelectPanel.setLayout(new BoxLayout(yVarsSelectPanel,
                BoxLayout.X_AXIS));
        yVarsSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarsSelectPanel.add(yVarsSP);
        yVarsSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        yVarsSelectPanel.add(removeButtonPanel);
        yVarsSelectPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel yAxisPanel = new JPanel();
        yAxisPanel.setLayout(new BoxLayout(yAxisPanel, BoxLayout.Y_AXIS));
        yAxisPanel.add(yAxisLabelPanel);
        yAxisPanel.add(Box.createVerticalStrut(5));
        yAxisPanel.add(yVarSelectPanel);
        yAxisPanel.add(Box.createVerticalStrut(5));
        yAxisPanel.add(yVarsPanel);
        yAxisPanel.add(Box.createVerticalStrut(5));
        yAxisPanel.add(yVarsSelectPanel);
        yAxisPanel.add(Box.createVerticalStrut(5));
        yAxisPanel.setBorder(new TitledBorder(new EtchedBorder(), "Y Axis"));

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(titlePanel);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(xAxisPanel);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(yAxisPanel);
        centerPanel.add(Box.createVerticalStrut(5));

        JPanel buttonPanel = new JPanel(
                new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        setLayout(new BorderLayout());
        add(centerPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        // Sizes the dialog to its components' preferred sizes and centres it on the screen, since
        // null is passed as the reference component.
        pack();
        setLocationRelativeTo(null);
    }

    /**
     * ダイアログを表示する
     * 
     * @return OKが押された場合はtrue，CANCELが押された場合はfalse
     */
    public boolean showDialog() {

        // The dialog is modal, so this call returns only after exitOK or exitCancel has hidden the
        // dialog, by which time isOK holds the outcome.
        setVisible(true);

        return isOK;
    }

    /**
     * Treats the window close button as CANCEL; this override handles only WINDOW_CLOSING and does
     * not call super.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exitCancel();
        }
    }

    /**
     * An empty title shows an error and returns without hiding the dialog, so the user stays in
     * it. Only the title is checked here; empty axis labels or an empty yVars list still pass.
     */
    private void exitOK() {
        if (titleTextField.getText().length() == 0) {
            JOptionPane.showMessageDialog(this, titleLabel.getText()
                    + "が設定されていません", "エラー", JOptionPane.ERROR_MESSAGE);
            return;
        }
        isOK = true;
        setVisible(false);
    }

    private void exitCancel() {
        isOK = false;
        setVisible(false);
    }

    /**
     * Adds the selected y variable, with any scale and offset, to yVars. It does nothing when the
     * combo has no selection (index -1). A blank field, a scale of exactly 1.0 or an offset of
     * exactly 0.0 leaves that property unset. For example, scale "2" with a blank offset gives a
     * Variable whose only set value is a scale of 2.0.
     */
    private void addVariable() {
        int i = yVarComboBox.getSelectedIndex();
        if (i >= 0) {
            Variable var = new Variable();
            var.setName(variableList.get(i));
            if (ySFTextField.getText().length() > 0) {
                try {

                    double d = Double
                            .parseDouble(ySFTextField.getText());
                    if (d != 1.0) {
                        var.setScaleFactor(d);
                    }
                } catch (Exception e) {
                    // A scale that does not parse aborts the whole add with an error message,
                    // before the offset is even read.
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    "値が数値ではありません: "
                                            + ySFTextField.getText(),
                                    "エラー", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            if (yOffsetTextField.getText().length() > 0) {
                try {

                    double d = Double.parseDouble(yOffsetTextField
                            .getText());
                    if (d != 0.0) {
                        var.setOffset(d);
                    }
                } catch (Exception e) {
                    // An offset that does not parse also aborts the add, so nothing is added even
                    // when the scale was valid.
                    JOptionPane
                            .showMessageDialog(
                                    this,
                                    "値が数値ではありません: "
                                            + yOffsetTextField.getText(),
                                    "エラー", JOptionPane.ERROR_MESSAGE);
                    return;
                }
            }
            // A Variable that Variable.equals finds already in the list is silently skipped, so
            // the same entry cannot be added twice.
            if (!yVars.contains(var)) {
                yVars.add(var);
                // Sorts by Variable's natural ordering, then refreshes the JList, keeping the
                // displayed order and the yVars order the same.
                Collections.sort(yVars);
                yVarsList.setListData(yVars.toArray());
            }
        }
    }

    /**
     * Stores the caller's list without copying it and refills both combo boxes in the list's
     * order. This must run before setGraph, whose x-variable selection can only match items
     * already present.
     */
    public void setVariableList(java.util.List<String> v) {
        variableList = v;

        xVarComboBox.removeAllItems();
        yVarComboBox.removeAllItems();
        for (String s : variableList) {
            xVarComboBox.addItem(s);
            yVarComboBox.addItem(s);
        }
    }

    /**
     * Builds a new Graph from the current fields; the x variable is the selected combo item, or
     * null if none is selected. The dialog's own yVars list is handed over, and the next setGraph
     * replaces yVars with a fresh list, so a later session does not edit that same list.
     */
    public Graph getGraph() {
        Graph graph = new Graph();
        graph.setTilte(titleTextField.getText());
        graph.setxAxisLabel(xAxisTextField.getText());
        graph.setxVar((String)xVarComboBox.getSelectedItem());
        graph.setyAxisLable(yAxisTextField.getText());
        graph.setyVars(yVars);
        return graph;
    }

    /**
     * Loads a graph into the fields. The x variable is selected by value, so it must equal an item
     * that setVariableList has already added. The scale and offset fields are not reset and keep
     * their text from the previous session.
     */
    public void setGraph(Graph graph){
        titleTextField.setText(graph.getTilte());
        xAxisTextField.setText(graph.getxAxisLabel());
        xVarComboBox.setSelectedItem(graph.getxVar());
        yAxisTextField.setText(graph.getyAxisLable());
        // Works on a copy, so ADD and REMOVE do not touch the caller's graph, which is what lets
        // CANCEL leave it unchanged.
        yVars = new ArrayList<Variable>(graph.getyVars());
        yVarsList.setListData(yVars.toArray());
    }
}
