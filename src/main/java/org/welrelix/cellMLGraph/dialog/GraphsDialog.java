/*
 * Provides a modal dialog that manages the graphs held by a GraphPanel: it adds, edits and removes
 * graphs and chooses how many grid columns the panel uses. The caller should call setVariableList
 * and setGraphPanel before showDialog. NEW, EDIT and REMOVE change the panel's graph list
 * directly, keeping graphTitles index-aligned with it for the JList. Because of that, CANCEL does
 * not undo them, and isOK only reports which button closed the dialog. getGraphPanel writes the
 * chosen column count into the panel and returns it.
 */
package org.welrelix.cellMLGraph.dialog;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Frame;
import java.awt.event.WindowEvent;
import java.util.ArrayList;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.JPanel;

import org.welrelix.cellMLGraph.data.Graph;
import org.welrelix.cellMLGraph.data.GraphPanel;

/**
 * グラフの設定をするダイアログボックス
 * 
 */
public class GraphsDialog extends javax.swing.JDialog {

    private javax.swing.JLabel graphsLabel;
    private javax.swing.JList graphsList;
    private javax.swing.JButton newButton;
    private javax.swing.JButton editButton;
    private javax.swing.JButton removeButton;
    private javax.swing.JLabel colsLabel;
    private javax.swing.JComboBox colsComboBox;

    /**
     * Created on first use and then reused for every NEW and EDIT.
     */
    private GraphDetailDialog graphDetailDialog;

    private java.util.List<String> variableList;
    /**
     * Titles parallel to graphPanel.getGraphList(), entry for entry; every add, set and remove is
     * applied to both lists at the same index.
     */
    private java.util.List<String> graphTitles;

    /**
     * The caller's panel itself, edited in place rather than copied.
     */
    private GraphPanel graphPanel;

    private javax.swing.JButton okButton;
    private javax.swing.JButton cancelButton;

    protected boolean isOK;

    public GraphsDialog(Frame frame) {
        super(frame, "Graphs", true);
        init();
    }

    protected void init() {

        graphsLabel = new javax.swing.JLabel();
        graphsLabel.setText("Graphs:");
        graphsList = new javax.swing.JList();
        javax.swing.JScrollPane graphsSP = new javax.swing.JScrollPane(
                graphsList);
        graphsSP.setPreferredSize(new Dimension(250, 120));

        newButton = new javax.swing.JButton();
        newButton.setText("NEW...");
        newButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        // Opens the detail dialog on a blank Graph. On OK it appends the result to
                        // the panel and the titles and rebuilds the column choices; on CANCEL the
                        // call returns null and nothing changes.
                        Graph g = showGraphDetailDialog(new Graph());
                        if (g != null) {
                            graphPanel.getGraphList().add(g);
                            graphTitles.add(g.getTilte());
                            graphsList.setListData(graphTitles.toArray());
                            setRowsColsComboBox();
                        }
                    }
                });

        editButton = new javax.swing.JButton();
        editButton.setText("EDIT...");
        editButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        // EDIT acts only when exactly one row is selected; no selection or several
                        // selected rows do nothing.
                        int[] s = graphsList.getSelectedIndices();
                        if (s.length != 1) {
                            return;
                        }
                        Graph g = showGraphDetailDialog(graphPanel
                                .getGraphList().get(s[0]));
                        if (g != null) {
                            // Replaces the entry with the new Graph built by getGraph. The count
                            // is unchanged, so the column choices are left alone.
                            graphPanel.getGraphList().set(s[0], g);
                            graphTitles.set(s[0], g.getTilte());
                            graphsList.setListData(graphTitles.toArray());
                        }
                    }
                });

        removeButton = new javax.swing.JButton();
        removeButton.setText("REMOVE");
        removeButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        int[] s = graphsList.getSelectedIndices();
                        if (s.length == 0) {
                            return;
                        }
                        // Removes from the highest index down, in both lists, so earlier removals
                        // do not shift later targets.
                        for (int i = s.length - 1; i >= 0; i--) {
                            graphPanel.getGraphList().remove(s[i]);
                            graphTitles.remove(s[i]);
                        }
                        graphsList.setListData(graphTitles.toArray());
                        // Rebuilding the combo drops the previous choice; the column choice falls
                        // back to the first item, "1", or to none once no graphs remain.
                        setRowsColsComboBox();
                    }
                });

        colsLabel = new javax.swing.JLabel();
        colsLabel.setText("Number of Grid Columns");
        colsComboBox = new javax.swing.JComboBox();
        // A single placeholder choice until setGraphPanel rebuilds the list.
        colsComboBox.addItem("1");
        Dimension dim = colsComboBox.getPreferredSize();
        // The maximum is fixed to the preferred size measured with only "1" in the box, so the
        // combo keeps that size instead of stretching across the row.
        colsComboBox.setMaximumSize(new Dimension(dim.width, dim.height));

        okButton = new javax.swing.JButton();
        okButton.setText("OK");
        okButton.addActionListener(new java.awt.event.ActionListener() {
            public void actionPerformed(java.awt.event.ActionEvent evt) {
                exitOK();
            }
        });

        cancelButton = new javax.swing.JButton();
        cancelButton.setText("CANCEL");
        cancelButton
                .addActionListener(new java.awt.event.ActionListener() {
                    public void actionPerformed(
                            java.awt.event.ActionEvent evt) {
                        exitCancel();
                    }
                });

        JPanel graphLabelPanel = new JPanel();
        graphLabelPanel.setLayout(new BoxLayout(graphLabelPanel,
                BoxLayout.X_AXIS));
        graphLabelPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        graphLabelPanel.add(graphsLabel);
        graphLabelPanel.add(Box.createHorizontalGlue());

        JPanel editButtonPanel = new JPanel();
        editButtonPanel.setLayout(new BoxLayout(editButtonPanel,
                BoxLayout.Y_AXIS));
        editButtonPanel.add(newButton);
        editButtonPanel.add(Box.createRigidArea(new Dimension(1, 5)));
        editButtonPanel.add(editButton);
        editButtonPanel.add(Box.createRigidArea(new Dimension(1, 5)));
        editButtonPanel.add(removeButton);
        editButtonPanel.add(Box.createVerticalGlue());

        JPanel editPanel = new JPanel();
        editPanel.setLayout(new BoxLayout(editPanel, BoxLayout.X_AXIS));
        editPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        editPanel.add(graphsSP);
        editPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        editPanel.add(editButtonPanel);
        editPanel.add(Box.createRigidArea(new Dimension(5, 1)));

        JPanel layoutPanel = new JPanel();
        layoutPanel.setLayout(new BoxLayout(layoutPanel, BoxLayout.X_AXIS));
        layoutPanel.add(Box.createRigidArea(new Dimension(5, 1)));
        layoutPanel.add(colsLabel);
        layoutPanel.add(Box.createRigidArea(new Dimension(10, 1)));
        layoutPanel.add(colsComboBox);
        layoutPanel.add(Box.createHorizontalGlue());

        JPanel centerPanel = new JPanel();
        centerPanel.setLayout(new BoxLayout(centerPanel, BoxLayout.Y_AXIS));
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(graphLabelPanel);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(editPanel);
        centerPanel.add(Box.createVerticalStrut(5));
        centerPanel.add(layoutPanel);
        centerPanel.add(Box.createVerticalStrut(5));

        JPanel buttonPanel = new JPanel(
                new FlowLayout(FlowLayout.RIGHT));
        buttonPanel.add(okButton);
        buttonPanel.add(cancelButton);

        setLayout(new BorderLayout());
        add(centerPanel, BorderLayout.CENTER);
        add(buttonPanel, BorderLayout.SOUTH);

        pack();
        setLocationRelativeTo(null);
    }

    /**
     * ダイアログを表示する
     * 
     * @return OKが押された場合はtrue，CANCELが押された場合はfalse
     */
    public boolean showDialog() {

        setVisible(true);

        return isOK;
    }

    /**
     * Closing the window counts as CANCEL.
     */
    protected void processWindowEvent(WindowEvent e) {
        if (e.getID() == WindowEvent.WINDOW_CLOSING) {
            exitCancel();
        }
    }

    /**
     * Returns the edited Graph on OK or null on CANCEL. The variable list is set before the graph
     * so the x-variable selection can match a loaded combo item.
     */
    private Graph showGraphDetailDialog(Graph graph) {
        if (graphDetailDialog == null) {
            graphDetailDialog = new GraphDetailDialog(this);
        }
        graphDetailDialog.setVariableList(variableList);
        graphDetailDialog.setGraph(graph);
        if (graphDetailDialog.showDialog()) {
            return graphDetailDialog.getGraph();
        } else {
            return null;
        }
    }

    private void exitOK() {
        isOK = true;
        setVisible(false);
    }

    private void exitCancel() {
        isOK = false;
        setVisible(false);
    }

    /**
     * Offers 1 to n columns, where n is the number of graphs; three graphs give "1", "2" and "3",
     * and zero graphs leave the box empty.
     */
    private void setRowsColsComboBox() {
        colsComboBox.removeAllItems();
        for (int i = 0; i < graphTitles.size(); i++) {
            colsComboBox.addItem(String.valueOf(i + 1));
        }
    }

    public void setVariableList(java.util.List<String> v) {
        variableList = v;
    }

    /**
     * The selected index plus one gives the column count; index 1 gives 2 columns, and an empty
     * combo (index -1) gives 0.
     */
    public GraphPanel getGraphPanel() {
        graphPanel.setPanelCols(colsComboBox.getSelectedIndex() + 1);
        return graphPanel;
    }

    /**
     * Rebuilds the titles from the panel's graphs, then restores the panel's saved column count as
     * a selection; a count of 0 or less keeps the default first choice.
     */
    public void setGraphPanel(GraphPanel p) {
        graphPanel = p;
        graphTitles = new ArrayList<String>();
        for (Graph g : graphPanel.getGraphList()) {
            graphTitles.add(g.getTilte());
        }
        graphsList.setListData(graphTitles.toArray());
        setRowsColsComboBox();
        if (graphPanel.getPanelCols() > 0) {
            colsComboBox.setSelectedIndex(graphPanel.getPanelCols() - 1);
        }
    }
}
