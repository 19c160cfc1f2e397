/*
 * Backs the FXML editor view that links CellML model variables to TecML scheme variables, and
 * reads and writes those links as RelML. Loading a CellML file fills the left list. Loading a
 * TecML file fills the scheme list and gives each scheme variable an empty correspondence list in
 * relatedVariableLists. The table is bound to the list of the selected scheme variable, so drops,
 * additions, deletions and edits made there change that map directly. Links come from drag and
 * drop, typed relationship variables, a loaded RelML file or the auto matcher, and saving gathers
 * every list from the map into one Relationship that is written to disk.
 */
package org.welrelix.relMLEditor.app;

import java.io.File;
import java.io.IOException;
import java.net.URL;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.ResourceBundle;

import javafx.beans.value.ChangeListener;
import javafx.beans.value.ObservableValue;
import javafx.collections.FXCollections;
import javafx.collections.ObservableList;
import javafx.event.ActionEvent;
import javafx.event.EventHandler;
import javafx.fxml.FXML;
import javafx.fxml.Initializable;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.effect.BlendMode;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DataFormat;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.FileChooser;
import javafx.stage.FileChooser.ExtensionFilter;

import org.welrelix.cellMLonGPU.app.WelreLixController;
import org.welrelix.relMLEditor.module.model.CellMLLoader;
import org.welrelix.relMLEditor.module.model.ModelLoader;
import org.welrelix.relMLEditor.module.model.Module;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.relationship.Correspondence;
import org.welrelix.relMLEditor.module.relationship.RelMLLoader;
import org.welrelix.relMLEditor.module.relationship.RelMLWriter;
import org.welrelix.relMLEditor.module.relationship.Relationship;
import org.welrelix.relMLEditor.module.relationship.RelationshipVariable;
import org.welrelix.relMLEditor.module.scheme.Scheme;
import org.welrelix.relMLEditor.module.scheme.SchemeClass;
import org.welrelix.relMLEditor.module.scheme.SchemeLoader;
import org.welrelix.relMLEditor.module.scheme.SchemeVariable;
import org.welrelix.relMLEditor.module.util.AutoMatcher;

public class EditorController implements Initializable {
    @FXML  private ListView<Variable> cellMLVariableList;
    @FXML  private ListView<SchemeVariable> tecMLVariableList;
    @FXML  private TableView<Correspondence> relatedVariableTable;
    @FXML  private Label tecMLVariableNameLabel;
    @FXML private TextField relMLVariableNameField;
    @FXML  private TextField relMLVariableValueField;

    private UnifiedModel model;
    private Scheme scheme;
    private Relationship relationship;
    private WelreLixController parentController;

    /**
     * Custom clipboard format under which a drag carries the list index of the dragged CellML
     * variable as an Integer; the drop handler reads it back with the same key.
     */
    public static final DataFormat integerDataFormat = new DataFormat("java.lang.Integer");

    /**
     * One observable correspondence list per TecML variable, rebuilt in setTecML; the table shows
     * one of these lists at a time, and both save methods flatten all of them into the written
     * relationship.
     */
    private Map<SchemeVariable, ObservableList<Correspondence>> relatedVariableLists;

    @Override
    public void initialize(URL location, ResourceBundle resources) {
        relatedVariableLists = new HashMap<>();

        // Selecting another scheme variable points the table at that variable's own list, so later
        // table edits land in the map, and preselects its first row.
        tecMLVariableList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<SchemeVariable>() {
            @Override
            public void changed(ObservableValue<? extends SchemeVariable> observable, SchemeVariable oldValue, SchemeVariable newValue) {
                if (newValue != null) {
                    tecMLVariableNameLabel.setText(newValue.getName());
                    relatedVariableTable.setItems(relatedVariableLists.get(newValue));
                    relatedVariableTable.getSelectionModel().select(0);
                }
            }
        });

        // Starts a move drag only when a CellML variable is selected, and carries its position in
        // the list rather than the object itself.
        cellMLVariableList.setOnDragDetected(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                if (cellMLVariableList.getSelectionModel().getSelectedItem() != null) {
                    Dragboard dragboard = cellMLVariableList.startDragAndDrop(TransferMode.MOVE);

                    ClipboardContent content = new ClipboardContent();
                    content.put(integerDataFormat, cellMLVariableList.getSelectionModel().getSelectedIndex());

                    dragboard.setContent(content);
                }
            }
        });

        // DIFFERENCE blending highlights the table as a drop target while a drag is over it; the
        // exit handler resets it to null.
        relatedVariableTable.setOnDragEntered(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                relatedVariableTable.setBlendMode(BlendMode.DIFFERENCE);
            }
        });
        relatedVariableTable.setOnDragExited(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                relatedVariableTable.setBlendMode(null);
            }
        });
        relatedVariableTable.setOnDragOver(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                event.acceptTransferModes(TransferMode.MOVE);
            }
        });
        relatedVariableTable.setOnDragDropped(new EventHandler<DragEvent>() {
            @Override
            public void handle(DragEvent event) {
                // pos is the variable's index when the drag started; it is used both to fetch the
                // variable and to remove it from the left list at the end.
                int pos = (int)event.getDragboard().getContent(integerDataFormat);
                SchemeVariable schemeVariable = tecMLVariableList.getSelectionModel().getSelectedItem();
                // With no selected scheme variable the drop is ignored and the CellML variable
                // stays in its list.
                if (schemeVariable == null) {
                    return;
                }
                Variable variable = cellMLVariableList.getItems().get(pos);
                Correspondence correspondence = new Correspondence(schemeVariable, variable);

                // A scheme variable that belongs to a class links the CellML variable to every
                // variable of that class at once, each with its own Correspondence in its own map
                // list; a classless one only gets the single correspondence, added to the list the
                // table shows.
                if (schemeVariable.getParentClass() != null) {
                    List<SchemeVariable> schemeVariables = schemeVariable.getParentClass().getVariables();
                    for (SchemeVariable sameClassSchemeVariable : schemeVariables) {
                        relatedVariableLists.get(sameClassSchemeVariable).add(new Correspondence(sameClassSchemeVariable, variable));
                    }
                } else {
                    relatedVariableTable.getItems().add(correspondence);
                }

                // Taken out of the left list so it cannot be dropped twice; onDeleteButtonPushed
                // puts it back.
                cellMLVariableList.getItems().remove(pos);
            }
        });

        relatedVariableTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
            @Override
            public void handle(MouseEvent event) {
                // A double click on a selected row flips that correspondence's print flag.
                if (event.getClickCount() == 2) {
                    if (relatedVariableTable.getSelectionModel().getSelectedIndex() != -1) {
                        Correspondence correspondence = relatedVariableTable.getItems().get(relatedVariableTable.getSelectionModel().getSelectedIndex());
                        correspondence.changePrintState(!correspondence.isPrint());
                    }
                }
            }
        });
    }

    /**
     * Opens a chooser starting in the working directory and filtered to .cellml and .xml;
     * cancelling returns null and leaves everything unchanged.
     */
    public void onLoadCellML(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        fileChooser.getExtensionFilters().add(new ExtensionFilter("CellML", "*.cellml","*.xml"));
        fileChooser.setTitle("Load CellML");

        File cellml = fileChooser.showOpenDialog(null);
        if (cellml != null) {
            loadCellML(cellml);
        }
    }

    /**
     * A null result from the loader leaves the current model and list as they were. On success the
     * stored relationship is dropped, so the next save builds one from the new model. The left
     * list is refilled with every variable of every module, in module order, while existing
     * correspondences in the map are kept.
     */
    public void loadCellML(File cellml) {
        ModelLoader loader = new CellMLLoader();
        UnifiedModel model = loader.load(cellml);
        if (model != null) {
            this.model = model;
            relationship = null;

            List<Module> modules = model.getModules();

            cellMLVariableList.getItems().clear();
            for (Module module : modules) {
                List<Variable> variables = module.getVariables();
                for (Variable variable : variables) {
                    cellMLVariableList.getItems().add(variable);
                }
            }

        }
    }

    /**
     * Same chooser flow as onLoadCellML, but for TecML files.
     */
    public void onLoadTecML(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
        fileChooser.getExtensionFilters().add(new ExtensionFilter("TecML", "*.tecml","*.xml"));
        fileChooser.setTitle("Load TecML");

        File tecml = fileChooser.showOpenDialog(null);
        if (tecml != null) {
            loadTecML(tecml);
        }
    }

    /**
     * The relationship is dropped only when the scheme loaded, so a failed load keeps the previous
     * scheme and its links.
     */
    private void loadTecML(File tecml) {
        SchemeLoader loader = new SchemeLoader();
        Scheme scheme = loader.load(tecml);
        if (scheme != null) {
            relationship = null;
            setTecML(scheme);
        }
    }

    private void setCellML(UnifiedModel model) {
    }

    /**
     * Replaces the scheme list and rebuilds the map with one empty list per scheme variable,
     * discarding every earlier correspondence. Selecting index 0 afterwards lets the listener bind
     * the table to the first variable's fresh list.
     */
    private void setTecML(Scheme tecml) {
        scheme = tecml;
        List<SchemeVariable> variables = scheme.getVariables();

        tecMLVariableList.getItems().clear();
        tecMLVariableList.getItems().addAll(variables);

        relatedVariableLists.clear();
        for (SchemeVariable schemeVariable : variables) {
            relatedVariableLists.put(schemeVariable, FXCollections.observableArrayList());
        }

        tecMLVariableList.getSelectionModel().select(0);
    }

    /**
     * Gathers and writes correspondences as onSaveRelML does, then hands the written file to the
     * parent controller as RelML and switches it to tab 0. setParentController must have run
     * first, because parentController is used directly here.
     */
    public void onThrowRelML(ActionEvent event) throws IOException {
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new ExtensionFilter("RelML", "*.relml","*.xml"));
        fileChooser.setTitle("Save RelML");

        ArrayList<Correspondence> correspondences = new ArrayList<>();

        // The order follows HashMap iteration, not the order of the scheme list.
        for (Map.Entry<SchemeVariable, ObservableList<Correspondence>> entry : relatedVariableLists.entrySet()) {
            for (Correspondence correspondence : entry.getValue()) {
                correspondences.add(correspondence);
            }
        }

        // A relationship from a RelML load or an auto match is reused with its own model and
        // scheme, and only its correspondences are replaced; otherwise a new one is built from the
        // current model and scheme.
        if (relationship == null) {
            relationship = new Relationship(model, scheme);
        }
        relationship.setCorrespondences(correspondences);

        File relml = fileChooser.showSaveDialog(null);
        if (relml != null) {
            RelMLWriter writer = new RelMLWriter();
            writer.write(relml, relationship);
            parentController.openFile(relml, "RelML");
            parentController.changeTab(0);
        }
    }

    /**
     * Takes the scheme from the RelML file. setTecML empties all lists, then each stored
     * correspondence goes into its scheme variable's list, and Model-type variables still in the
     * left list are removed there, as a drop would do. The model field is not changed.
     */
    public void onLoadRelML(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new ExtensionFilter("RelML", "*.relml","*.xml"));
        fileChooser.setTitle("Load RelML");

        File relml = fileChooser.showOpenDialog(null);
        if (relml != null) {
            RelMLLoader loader = new RelMLLoader();

            relationship = loader.load(relml);
            setTecML(relationship.getScheme());

            List<Correspondence> correspondences = relationship.getCorrespondences();
            for (Correspondence correspondence : correspondences) {
                relatedVariableLists.get(correspondence.getSchemeVariable()).add(correspondence);

                if (correspondence.getVariableType().equals("Model") && cellMLVariableList.getItems().contains((Variable)correspondence.getCorrespondVariable())) {
                    cellMLVariableList.getItems().remove((Variable) correspondence.getCorrespondVariable());
                }
            }
            // The table is already bound to the list object of the selected variable, so the rows
            // added above show up in it.
            tecMLVariableList.getSelectionModel().select(0);
        }
    }

    /**
     * Needs both a model and a scheme, otherwise it does nothing. The matcher's relationship
     * replaces the stored one, and every list is emptied while the map keys are kept. Matched
     * Model variables are then taken out of the left list.
     */
    public void onAutoMatching(ActionEvent event) {
        if (model != null && scheme != null) {
            AutoMatcher matcher = new AutoMatcher();

            relationship = matcher.matching(model, scheme);

            List<Correspondence> correspondences = relationship.getCorrespondences();
            for (ObservableList<Correspondence> list : relatedVariableLists.values()) {
                list.clear();
            }
            for (Correspondence correspondence : correspondences) {
                relatedVariableLists.get(correspondence.getSchemeVariable()).add(correspondence);

                if (correspondence.getVariableType().equals("Model") && cellMLVariableList.getItems().contains((Variable)correspondence.getCorrespondVariable())) {
                    cellMLVariableList.getItems().remove((Variable) correspondence.getCorrespondVariable());
                }
            }
            tecMLVariableList.getSelectionModel().select(0);
        }
    }

    /**
     * Unlike onThrowRelML it does not notify the parent. The relationship's correspondences are
     * replaced even if the save dialog is cancelled.
     */
    public void onSaveRelML(ActionEvent event) {
        FileChooser fileChooser = new FileChooser();
        fileChooser.getExtensionFilters().add(new ExtensionFilter("RelML", "*.relml","*.xml"));
        fileChooser.setTitle("Save RelML");

        ArrayList<Correspondence> correspondences = new ArrayList<>();

        for (Map.Entry<SchemeVariable, ObservableList<Correspondence>> entry : relatedVariableLists.entrySet()) {
            for (Correspondence correspondence : entry.getValue()) {
                correspondences.add(correspondence);
            }
        }

        if (relationship == null) {
            relationship = new Relationship(model, scheme);
        }
        relationship.setCorrespondences(correspondences);

        File relml = fileChooser.showSaveDialog(null);
        if (relml != null) {
            RelMLWriter writer = new RelMLWriter();
            writer.write(relml, relationship);
        }
    }

    /**
     * Needs both a selected scheme variable and a selected table row.
     */
    public void onDeleteButtonPushed(ActionEvent event) {
        SchemeVariable selectedSchemeVariable = tecMLVariableList.getSelectionModel().getSelectedItem();
        Correspondence selectedCorrespondence = relatedVariableTable.getSelectionModel().getSelectedItem();

        if (selectedSchemeVariable == null || selectedCorrespondence == null) {
            return;
        }

        // For a Model link on a class variable, every correspondence to the same CellML variable
        // is removed from each class member's list, which undoes the fan-out of a drop. The CellML
        // variable then goes back to the end of the left list. A Relationship row is only removed
        // from the selected list.
        if (selectedCorrespondence.getVariableType().equals("Model")) {
            if (selectedSchemeVariable.getParentClass() != null) {
                SchemeClass schemeClass = selectedSchemeVariable.getParentClass();
                List<SchemeVariable> schemeVariables = schemeClass.getVariables();
                for (SchemeVariable variable : schemeVariables) {
                    // i-- after each removal rechecks the same index, since later items shift
                    // down. With matches at indexes 0 and 1, both are removed in two passes at
                    // i=0.
                    for (int i=0; i<relatedVariableLists.get(variable).size(); i++) {
                        if (relatedVariableLists.get(variable).get(i).getCorrespondVariable().equals(selectedCorrespondence.getCorrespondVariable())) {
                            relatedVariableLists.get(variable).remove(relatedVariableLists.get(variable).get(i));
                            i--;
                        }
                    }
                }
            } else {
                relatedVariableLists.get(selectedSchemeVariable).remove(selectedCorrespondence);
            }
            cellMLVariableList.getItems().add((Variable)selectedCorrespondence.getCorrespondVariable());
        } else {
            relatedVariableLists.get(selectedSchemeVariable).remove(selectedCorrespondence);
        }
    }

    /**
     * Builds a relationship variable for the selected scheme variable from the two fields: name
     * and value, name only, or value only. Both fields empty adds nothing. The new row goes into
     * the table's list, which is the map's list for that variable.
     */
    public void onAddButtonPushed(ActionEvent event) {
        String name = relMLVariableNameField.getText();
        String value = relMLVariableValueField.getText();

        if (tecMLVariableList.getSelectionModel().getSelectedItem() == null) {
            return;
        }

        // Clears an earlier error mark before the new attempt.
        if (relMLVariableValueField.getBlendMode() != null) {
            relMLVariableValueField.setBlendMode(null);
        }

        // If Double.valueOf fails, the value field is marked with DIFFERENCE blending and both
        // fields keep their text; fields are cleared only after a successful add. For example,
        // name "k" with value "1.5" adds one row and empties both fields, while value "abc" adds
        // nothing.
        if (!name.isEmpty() && !value.isEmpty()) {
            try {
                relatedVariableTable.getItems().add(new Correspondence(tecMLVariableList.getSelectionModel().getSelectedItem(), new RelationshipVariable(name ,Double.valueOf(value))));
                relMLVariableNameField.clear();
                relMLVariableValueField.clear();
            } catch (NumberFormatException e) {
                relMLVariableValueField.setBlendMode(BlendMode.DIFFERENCE);
            }
        } else if (!name.isEmpty()) {
            relatedVariableTable.getItems().add(new Correspondence(tecMLVariableList.getSelectionModel().getSelectedItem(), new RelationshipVariable(name)));
            relMLVariableNameField.clear();
        } else if (!value.isEmpty()) {
            try {
                relatedVariableTable.getItems().add(new Correspondence(tecMLVariableList.getSelectionModel().getSelectedItem(), new RelationshipVariable(Double.valueOf(value))));
                relMLVariableValueField.clear();
            } catch (NumberFormatException e) {
                relMLVariableValueField.setBlendMode(BlendMode.DIFFERENCE);
            }
        }

    }

    /**
     * Edits only a selected Relationship row, using the same three field cases as
     * onAddButtonPushed; updateValue is called on the row after each change to its variable.
     */
    public void onModifyButtonPushed(ActionEvent event) {
        String name = relMLVariableNameField.getText();
        String value = relMLVariableValueField.getText();

        if (relatedVariableTable.getSelectionModel().getSelectedItem() != null && relatedVariableTable.getSelectionModel().getSelectedItem().getVariableType().equals("Relationship")) {

            if (relMLVariableValueField.getBlendMode() != null) {
                relMLVariableValueField.setBlendMode(null);
            }

            // Double.valueOf runs before setValue and setName, so a bad number changes neither the
            // name nor the value.
            if (!name.isEmpty() && !value.isEmpty()) {
                try {
                    ((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setValue(Double.valueOf(value));
                    ((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setName(name);
                    relatedVariableTable.getSelectionModel().getSelectedItem().updateValue();
                    relMLVariableNameField.clear();
                    relMLVariableValueField.clear();
                } catch (NumberFormatException e) {
                    relMLVariableValueField.setBlendMode(BlendMode.DIFFERENCE);
                }
            } else if (!name.isEmpty()) {
                ((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setName(name);
                relatedVariableTable.getSelectionModel().getSelectedItem().updateValue();
                relMLVariableNameField.clear();
            } else if (!value.isEmpty()) {
                try {
                    ((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setValue(Double.valueOf(value));
                    relatedVariableTable.getSelectionModel().getSelectedItem().updateValue();
                    relMLVariableValueField.clear();
                } catch (NumberFormatException e) {
                    relMLVariableValueField.setBlendMode(BlendMode.DIFFERENCE);
                }
            }
        }
    }

    /**
     * Empties every list, selection and input field and the map, and drops the model, scheme and
     * relationship; parentController is kept.
     */
    public void onClearContents(ActionEvent actionEvent) {
        cellMLVariableList.getSelectionModel().clearSelection();
        cellMLVariableList.getItems().clear();
        tecMLVariableList.getSelectionModel().clearSelection();
        tecMLVariableList.getItems().clear();
        relatedVariableTable.getSelectionModel().clearSelection();
        relatedVariableTable.getItems().clear();
        relatedVariableLists.clear();

        relMLVariableNameField.clear();
        relMLVariableValueField.clear();

        model = null;
        scheme = null;
        relationship = null;
    }

    /**
     * Must be called before onThrowRelML saves a file.
     */
    public void setParentController(WelreLixController controller) {
        parentController = controller;
    }
}
