/*
 * Lets the user map the variables of a loaded CellML model onto the variables of a TecML scheme,
 * give one model parameter a from/to/step range, and write the result as RelML. Each scheme
 * variable owns an observable list of correspondences in relatedVariableLists, and the table shows
 * the list of the selected scheme variable, so drops, adds, edits and deletes made through the
 * table change that map directly. Model variables in use leave the CellML list and come back on
 * delete. Auto matching fills the lists, the parameter combo box and a default range per
 * parameter. saveRelML then keeps only the selected parameter's candidate, writes its start and
 * step into the parameter classes, and builds leq conditions for the parameter range and for each
 * time loop.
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
import javafx.scene.control.ComboBox;
import javafx.scene.control.Label;
import javafx.scene.control.ListView;
import javafx.scene.control.TableView;
import javafx.scene.control.TextField;
import javafx.scene.effect.BlendMode;
import javafx.scene.input.ClipboardContent;
import javafx.scene.input.DragEvent;
import javafx.scene.input.Dragboard;
import javafx.scene.input.MouseEvent;
import javafx.scene.input.TransferMode;
import javafx.stage.FileChooser;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.welrelix.cellMLonGPU.app.WelreLixController;
import org.welrelix.relMLEditor.module.VariableInterface;
import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.expression.MathCondition;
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
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ParameterStudyController implements Initializable {
	@FXML
	private ListView<Variable> cellMLVariableList;

	@FXML
	private ListView<SchemeVariable> tecMLVariableList;

	@FXML
	private TableView<Correspondence> relatedVariableTable;

	@FXML
	private Label tecMLVariableNameLabel;
	@FXML
	private TextField relMLVariableNameField;
	@FXML
	private TextField relMLVariableValueField;

	/**
	 * Offers the variables matched to the scheme's "parameter" class; its selection decides which
	 * range the from/to/step fields show and which candidate saveRelML keeps.
	 */
	@FXML
	private ComboBox<VariableInterface> parameterList;
	@FXML
	private TextField paramFrom;
	@FXML
	private TextField paramTo;
	@FXML
	private TextField paramStep;

	private UnifiedModel model;
	private Scheme scheme;
	/**
	 * Stays null until a RelML is loaded or auto matching runs, and loadCellML and loadTecML reset
	 * it to null; saveRelML creates one from model and scheme when it is still null.
	 */
	private Relationship relationship;

	private WelreLixController parentController;

	/**
	 * Set only by onAutoMatching, and every place that sets it to null also clears configureMap,
	 * so a non-empty configureMap means a matcher exists; saveRelML rebuilds the conditions only
	 * while it is set.
	 */
	private AutoMatcher matcher;

	/**
	 * Range per matched parameter; the keys are always Variable instances, because onAutoMatching
	 * only puts those.
	 */
	private Map<VariableInterface, ParameterStudyConfigure> configureMap;
	/**
	 * One list per scheme variable, created when the scheme is loaded; the table is bound to one
	 * of these lists, not to a copy.
	 */
	private Map<SchemeVariable, ObservableList<Correspondence>> relatedVariableLists;


	@Override
	public void initialize(URL location, ResourceBundle resources) {
		relatedVariableLists = new HashMap<>();
		configureMap = new HashMap<>();

		// Commits the fields to the parameter being left before showing the range of the new one.
		// When the new item has no range, the fields keep the old numbers.
		parameterList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<VariableInterface>() {
			@Override
			public void changed(ObservableValue<? extends VariableInterface> observable, VariableInterface oldValue, VariableInterface newValue) {
				readParameterRange(oldValue);
				if(configureMap.containsKey(newValue)) {
					paramFrom.setText(String.valueOf(configureMap.get(newValue).getFromValue()));
					paramTo.setText(String.valueOf(configureMap.get(newValue).getToValue()));
					paramStep.setText(String.valueOf(configureMap.get(newValue).getStepValue()));
				}
			}
		});

		tecMLVariableList.getSelectionModel().selectedItemProperty().addListener(new ChangeListener<SchemeVariable>() {
			@Override
			public void changed(ObservableValue<? extends SchemeVariable> observable, SchemeVariable oldValue, SchemeVariable newValue) {
				// A null value comes when the list is cleared; the table then keeps showing the
				// previous list.
				if (newValue != null) {
					tecMLVariableNameLabel.setText(newValue.getName());
					// Binds the table to the map's own list, which is why adds and removals made
					// through the table's items reach relatedVariableLists.
					relatedVariableTable.setItems(relatedVariableLists.get(newValue));
					relatedVariableTable.getSelectionModel().select(0);
				}
			}
		});

		cellMLVariableList.setOnDragDetected(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// Only the index travels on the dragboard, and the drop handler looks the variable
				// up in this same list, so the list must not change between drag and drop.
				if (cellMLVariableList.getSelectionModel().getSelectedItem() != null) {
					Dragboard dragboard = cellMLVariableList.startDragAndDrop(TransferMode.MOVE);
					ClipboardContent content = new ClipboardContent();
					content.put(EditorController.integerDataFormat, cellMLVariableList.getSelectionModel().getSelectedIndex());
					dragboard.setContent(content);
				}
			}
		});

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
				// pos is the index put on the dragboard by the drag handler above.
				int pos = (int)event.getDragboard().getContent(EditorController.integerDataFormat);


				SchemeVariable schemeVariable = tecMLVariableList.getSelectionModel().getSelectedItem();
				// Without a selected scheme variable the drop is ignored and the CellML variable
				// stays in its list.
				if (schemeVariable == null) {
					return;
				}
				Variable variable = cellMLVariableList.getItems().get(pos);

				Correspondence correspondence = new Correspondence(schemeVariable, variable);

				// For a scheme variable of a class, every variable of that class gets its own
				// Correspondence to the model variable, so the class lists grow together and stay
				// aligned by index; e.g. dropping onto a class with variables a and b adds one
				// entry to each list. The correspondence built above is used only in the else
				// branch.
				if (schemeVariable.getParentClass() != null) {
					List<SchemeVariable> schemeVariables = schemeVariable.getParentClass().getVariables();
					for (SchemeVariable sameClassSchemeVariable : schemeVariables) {
						relatedVariableLists.get(sameClassSchemeVariable).add(new Correspondence(sameClassSchemeVariable, variable));
					}
				}
				else {
					// The table's items are the selected scheme variable's list, so this adds to
					// relatedVariableLists.
					relatedVariableTable.getItems().add(correspondence);
				}

				// Removed by index after use; the variable now lives only in the correspondences
				// until onDeleteButtonPushed returns it.
				cellMLVariableList.getItems().remove(pos);
			}
		});

		relatedVariableTable.setOnMouseClicked(new EventHandler<MouseEvent>() {
			@Override
			public void handle(MouseEvent event) {
				// A double click flips whether the selected correspondence is marked for printing.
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
	 * The chooser opens in the working directory; cancelling returns null and leaves everything as
	 * it was.
	 */
	public void onLoadCellML(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("CellML", "*.cellml", "*.xml"));
		fileChooser.setTitle("Load CellML");
		File cellml = fileChooser.showOpenDialog(null);

		if (cellml != null) {
			loadCellML(cellml);
		}
	}

	/**
	 * A null result from the loader keeps the previous model and list. On success the relationship
	 * is dropped and the list is refilled with every variable of every module, module by module;
	 * correspondences already in relatedVariableLists are left as they are.
	 */
	public void loadCellML(File cellml) {
		ModelLoader loader = new CellMLLoader();
		UnifiedModel model = loader.load(cellml);
		if (model != null) {
			this.model = model;
			relationship = null;

			List<Module> modules = model.getModules();
			cellMLVariableList.getItems().clear();

			for(Module module : modules) {
				List<Variable> variables = module.getVariables();

				for (Variable variable : variables) {
					cellMLVariableList.getItems().add(variable);
				}
			}
		}
	}

	public void onLoadTecML(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.setInitialDirectory(new File(System.getProperty("user.dir")));
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("TecML", "*.tecml", "*.xml"));
		fileChooser.setTitle("Load TecML");
		File tecml = fileChooser.showOpenDialog(null);

		if (tecml != null) {
			loadTecML(tecml);
		}
	}

	/**
	 * Unlike setTecML, a null scheme leaves all state unchanged, and the relationship is reset to
	 * null.
	 */
	private void loadTecML(File tecml) {
		SchemeLoader loader = new SchemeLoader();
		Scheme scheme = loader.load(tecml);

		if (scheme != null) {
			this.scheme = scheme;
			relationship = null;

			List<SchemeVariable> variables = scheme.getVariables();

			tecMLVariableList.getItems().clear();
			tecMLVariableList.getItems().addAll(variables);

			// the mappings and the auto matching of the former scheme are dropped
			relatedVariableLists.clear();
			matcher = null;
			configureMap.clear();
			parameterList.getItems().clear();
			for (SchemeVariable schemeVariable : variables) {
				// Every scheme variable gets an empty list up front, so the later
				// relatedVariableLists.get calls for its variables find a list.
				relatedVariableLists.put(schemeVariable, FXCollections.<Correspondence>observableArrayList());
			}
			// Selecting the first variable fires the selection listener, which binds the table to
			// that variable's list.
			tecMLVariableList.getSelectionModel().select(0);
		}
	}

	private void setCellML(UnifiedModel model) {
		//nothing to do.
	}

	/**
	 * Performs the same reset as loadTecML but without the null check and without touching
	 * relationship, so onLoadRelML keeps the relationship it has just loaded.
	 */
	private void setTecML(Scheme tecml) {
		scheme = tecml;
		List<SchemeVariable> variables = scheme.getVariables();

		tecMLVariableList.getItems().clear();
		tecMLVariableList.getItems().addAll(variables);

		// the mappings and the auto matching of the former scheme are dropped
		relatedVariableLists.clear();
		matcher = null;
		configureMap.clear();
		parameterList.getItems().clear();
		for (SchemeVariable schemeVariable : variables) {
			relatedVariableLists.put(schemeVariable, FXCollections.<Correspondence>observableArrayList());
		}
		tecMLVariableList.getSelectionModel().select(0);
	}

	/**
	 * Requires setParentController to have been called. Opens the saved file as RelML in the
	 * parent and switches to tab 0; when the save dialog is cancelled, nothing is opened.
	 */
	public void onThrowRelML(ActionEvent event) throws IOException {
		// the RelML of Save RelML, with the range conditions
		File relml = saveRelML();
		if (relml != null) {
			parentController.openFile(relml, "RelML");
			parentController.changeTab(0);
		}
	}

	/**
	 * Loading a RelML replaces the scheme with the one it carries. setTecML clears matcher, ranges
	 * and the parameter list, so a later save keeps the RelML's own expressions and adds no new
	 * conditions.
	 */
	public void onLoadRelML(ActionEvent event) {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("RelML", "*.relml", "*.xml"));
		fileChooser.setTitle("Load RelML");
		File relml = fileChooser.showOpenDialog(null);

		if (relml != null) {
			RelMLLoader loader = new RelMLLoader();
			relationship = loader.load(relml);
			setTecML(relationship.getScheme());

			List<Correspondence> correspondences = relationship.getCorrespondences();
			for (Correspondence correspondence : correspondences) {
				// Each correspondence goes into its scheme variable's list in file order, and
				// mapped model variables are taken out of the CellML list so it shows only
				// unmapped ones.
				relatedVariableLists.get(correspondence.getSchemeVariable()).add(correspondence);
				if (correspondence.getVariableType().equals("Model") && cellMLVariableList.getItems().contains((Variable)correspondence.getCorrespondVariable())) {
					cellMLVariableList.getItems().remove((Variable) correspondence.getCorrespondVariable());
				}
			}
			tecMLVariableList.getSelectionModel().select(0);
		}
	}

	public void onAutoMatching(ActionEvent event) {

		// Needs both a model and a scheme; otherwise nothing changes.
		if (model == null || scheme == null) {
			return;
		}

		matcher = new AutoMatcher();
		relationship = matcher.matching(model, scheme);

		List<Correspondence> correspondences = relationship.getCorrespondences();

		// The lists are cleared, not replaced, so the table stays bound to the same list objects.
		for (SchemeVariable schemeVariable : relatedVariableLists.keySet()) {
			relatedVariableLists.get(schemeVariable).clear();
		}
		parameterList.getItems().clear();
		for (Correspondence correspondence : correspondences) {
			relatedVariableLists.get(correspondence.getSchemeVariable()).add(correspondence);

			if (correspondence.getVariableType().equals("Model") && cellMLVariableList.getItems().contains((Variable)correspondence.getCorrespondVariable())) {
				cellMLVariableList.getItems().remove((Variable) correspondence.getCorrespondVariable());
			}

			// Only matches for a class whose type is exactly "parameter" become study parameters.
			if (correspondence.getSchemeVariable().getParentClass().getType().equals("parameter")) {
				parameterList.getItems().add(correspondence.getCorrespondVariable());

				if (correspondence.getCorrespondVariable() instanceof Variable) {
					// The default range runs from the initial value to one above it; e.g. an
					// initial value of 0.5 gives from 0.5 and to 1.5. It is stored before
					// select(0) so that the selection listener finds it and fills the fields.
					configureMap.put(correspondence.getCorrespondVariable(), new ParameterStudyConfigure(((Variable) correspondence.getCorrespondVariable()).getInitialValue().doubleValue(), ((Variable) correspondence.getCorrespondVariable()).getInitialValue().doubleValue() + 1.0));
				}

				// select(0) changes the selection only the first time, so only then does the
				// listener fire; later calls keep the same item.
				parameterList.getSelectionModel().select(0);
			}
		}
		tecMLVariableList.getSelectionModel().select(0);
	}

	public void onSaveRelML(ActionEvent event) {
		saveRelML();
	}

	/**
	 * Builds the relationship from the current lists and ranges, then asks for a file.
	 * Correspondences, parameter values and expressions are changed before the dialog opens, so
	 * cancelling still leaves them changed and only skips writing. Returns the chosen file, or
	 * null.
	 */
	private File saveRelML() {
		FileChooser fileChooser = new FileChooser();
		fileChooser.getExtensionFilters().add(new FileChooser.ExtensionFilter("RelML", "*.relml", "*.xml"));
		fileChooser.setTitle("Save RelML");

		// The fields are committed to a parameter only when the selection changes, so the range
		// still being edited is stored here first.
		readParameterRange(parameterList.getSelectionModel().getSelectedItem());
		ArrayList<Correspondence> correspondences = new ArrayList<>();
		// relatedVariableLists is a HashMap, so the scheme variables, and with them the
		// correspondences, come out in no fixed order.
		for (Map.Entry<SchemeVariable, ObservableList<Correspondence>> entry : relatedVariableLists.entrySet()) {
			for (Correspondence correspondence : entry.getValue()) {
				// of several parameter candidates only the selected one is studied: the entries at its position in the parameter classes
				SchemeClass schemeClass = entry.getKey().getParentClass();
				// Example: with candidates [p0, p1, p2] in the parameter class of loop k and p1
				// selected, every class of loop k whose type starts with "parameter" keeps only
				// its entry at index 1. When the selected item is not among the candidates, the
				// position is -1 and all entries are kept.
				if (schemeClass != null && schemeClass.getType().startsWith("parameter") && getSelectedPosition(schemeClass.getLoopIndex()) != -1 && entry.getValue().indexOf(correspondence) != getSelectedPosition(schemeClass.getLoopIndex())) {
					continue;
				}
				correspondences.add(correspondence);
			}
		}

		if (relationship == null) {
			relationship = new Relationship(model, scheme);
		}
		relationship.setCorrespondences(correspondences);
		// the conditions are made anew from the ranges shown at this save; without auto matching (a loaded RelML) its own are kept
		if (matcher != null) {
			// Cleared only when auto matching ran, so saving again does not stack duplicate
			// conditions.
			relationship.getExpressions().clear();
		}

		// make CellML condition from configure to RelML
		DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
		DocumentBuilder builder = null;

		try {
			builder = factory.newDocumentBuilder();
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		}

        Document document = builder.newDocument();

		// configureMap is non-empty only while matcher is set (see the matcher field), so the
		// matcher calls below find one.
		for (Map.Entry<VariableInterface, ParameterStudyConfigure> configure : configureMap.entrySet()) {
			// The model is always named cellml0 in the generated input names.
			String modelFileName = "cellml" + "0";
			String parentModuleName = ((Variable)configure.getKey()).getParentModule().getName();
			String variableName = ((Variable)configure.getKey()).getName();
			String schemeName = "null";
			String schemeType = "null";
			String condName = "null";

			SchemeVariable schemeVariable = null;
			int position = -1;
			// Looks for a kept correspondence of a "parameter" class that maps this same module
			// and variable name; if several match, the last one wins. position is its index in the
			// unfiltered list, which lines up with the other parameter classes.
			for (Correspondence correspondence : correspondences) {
				if (correspondence.getSchemeVariable().getParentClass() != null && correspondence.getSchemeVariable().getParentClass().getType().equals("parameter") && correspondence.getCorrespondVariable() instanceof Variable) {
					Variable parameterVariable = (Variable) correspondence.getCorrespondVariable();

					if (parameterVariable.getParentModule().getName().equals(parentModuleName) && parameterVariable.getName().equals(variableName)) {
						schemeName = correspondence.getSchemeVariable().getName();
						schemeType = correspondence.getSchemeVariable().getType();
						schemeVariable = correspondence.getSchemeVariable();
						position = relatedVariableLists.get(schemeVariable).indexOf(correspondence);
					}
				}
			}
			// A parameter whose candidate was dropped by the filter above gets no condition, so
			// with a valid selection only the selected parameter gets one.
			if (schemeVariable == null) {
				continue;
			}
			// the range starts at the parameter's initial value and steps by its derivative
			setParameterValue("parameter_initial", schemeVariable.getParentClass().getLoopIndex(), position, configure.getValue().getFromValue());
			setParameterValue("parameter_derivative", schemeVariable.getParentClass().getLoopIndex(), position, configure.getValue().getStepValue());

			// condname takes the condition of the last MathCondition whose loopindex matches; with
			// none, it stays the text "null".
			for (Expression expression : scheme.getExpressions()) {
				if (expression.getExpression() instanceof MathCondition) {
					// iteration expression to mathcondition
					if (((Element)expression.getOriginalMathMLNode()).getAttribute("loopindex").equals(schemeVariable.getParentClass().getLoopIndex())) {
						condName = ((MathCondition)expression.getExpression()).getCondition().toString();
					}
				}
			}
			// The condition reads leq(selector(name, loop names...), to), so the selected
			// parameter stays at or below the upper end of its range.
			Element mathNodeRoot = document.createElement("apply");
			mathNodeRoot.setAttribute("loopindex", schemeVariable.getParentClass().getLoopIndex());
			mathNodeRoot.setAttribute("condname", condName);
			mathNodeRoot.appendChild(document.createElement("leq"));

			Element leftOperand = document.createElement("apply"); // subtree
			leftOperand.appendChild(document.createElement("selector"));

			Element paramName = document.createElement("ci");
			// Example: module "membrane-a", variable "g-Na" and scheme variable "p" give
			// "cellml0_membrane_a_g_Na_p", with hyphens turned into underscores.
			paramName.setTextContent(modelFileName + "_" + parentModuleName.replaceAll("-", "_") + "_" + variableName.replaceAll("-", "_") + "_" + schemeName); // make input name
			leftOperand.appendChild(paramName);

			// Loop names are appended from the last entry of the matcher's index order down to and
			// including this loop's index variable; e.g. order [n, k, j] with loop index k gives
			// j, then k.
			for (int i = matcher.getIndexOrder().size()-1; i >= matcher.getIndexOrder().indexOf(scheme.getVariableByName(schemeVariable.getParentClass().getLoopIndex())); i--) {
				Element loopName = document.createElement("ci");
				loopName.setTextContent(matcher.getIndexOrder().get(i).getName());
				leftOperand.appendChild(loopName);
			}
			mathNodeRoot.appendChild(leftOperand); // select subtree;

			Element rightOperand = document.createElement("cn");
			// The right-hand side is the upper end of the range as String.valueOf writes it, e.g.
			// 1.5.
			rightOperand.setTextContent(String.valueOf(configure.getValue().getToValue())); // make parameter range number
			mathNodeRoot.appendChild(rightOperand);

			relationship.getExpressions().add(new Expression(mathNodeRoot));
		}

		// mappings by hand or from a loaded RelML have no time order
		Map<SchemeVariable, Variable> timeOrder = matcher != null ? matcher.getTimeOrder() : new HashMap<SchemeVariable, Variable>();
		// Each time loop found by auto matching gets the same kind of condition, bounded by the
		// fixed number 100 instead of a range.
		for (Map.Entry<SchemeVariable, Variable> entry : timeOrder.entrySet()) {
			Element mathNodeRoot = document.createElement("apply");
			String modelFileName = "cellml" + "0";
			// Stays null when no MathCondition names this loop.
			String condName = null;

			/* out of range expression to mathcondition check.*/
			for (Expression expression : scheme.getExpressions()) {
				if (expression.getExpression() instanceof MathCondition) {
					if (((Element)expression.getOriginalMathMLNode()).getAttribute("loopindex").equals(entry.getKey().getName())) {
						condName = ((MathCondition)expression.getExpression()).getCondition().toString();
					}
				}
			}

			mathNodeRoot.setAttribute("loopindex", entry.getKey().getName());
			mathNodeRoot.setAttribute("condname", condName);
			mathNodeRoot.appendChild(document.createElement("leq"));

			Element leftOperand = document.createElement("apply"); // subtree
			leftOperand.appendChild(document.createElement("selector"));

			Element paramName = document.createElement("ci");
			// Here the name ends with the first variable of the scheme's "time" class for this
			// loop.
			paramName.setTextContent(modelFileName + "_" + entry.getValue().getParentModule().getName().replaceAll("-", "_") + "_" + entry.getValue().getName().replaceAll("-", "_") + "_" + scheme.getSchemeClass("time", entry.getKey().getName()).getVariables().get(0).getName()); // make input name
			leftOperand.appendChild(paramName);

			for (int i = matcher.getIndexOrder().size()-1; i >= matcher.getIndexOrder().indexOf(scheme.getVariableByName(entry.getKey().getName())); i--) {
				Element loopName = document.createElement("ci");
				loopName.setTextContent(matcher.getIndexOrder().get(i).getName());
				leftOperand.appendChild(loopName);
			}
			mathNodeRoot.appendChild(leftOperand); // select subtree;

			Element rightOperand = document.createElement("cn");
			rightOperand.setTextContent("100");
			mathNodeRoot.appendChild(rightOperand);

			relationship.getExpressions().add(new Expression(mathNodeRoot));
		}

		File relml = fileChooser.showSaveDialog(null);
		if (relml != null) {
			RelMLWriter writer = new RelMLWriter();
			writer.write(relml, relationship);
		}
		return relml;
	}

	// the range typed in the fields belongs to the parameter they show
	private void readParameterRange(VariableInterface parameter) {
		// A parameter without an entry changes nothing.
		if (configureMap.containsKey(parameter)) {
			// Each field is parsed with Double.valueOf; text that is not a number throws
			// NumberFormatException, leaving any earlier fields already stored.
			configureMap.get(parameter).setFromValue(Double.valueOf(paramFrom.getText()));
			configureMap.get(parameter).setToValue(Double.valueOf(paramTo.getText()));
			configureMap.get(parameter).setStepValue(Double.valueOf(paramStep.getText()));
		}
	}

	// the position of the selected parameter among the candidates of the parameter loop, -1 if it is none of them
	private int getSelectedPosition(String loopIndex) {
		// Candidates are read from the list of the first variable of the "parameter" class with
		// this loop index and compared with equals against the combo box selection.
		List<Correspondence> parameters = relatedVariableLists.get(scheme.getSchemeClass("parameter", loopIndex).getVariables().get(0));
		for (int i = 0; i < parameters.size(); i++) {
			if (parameters.get(i).getCorrespondVariable().equals(parameterList.getSelectionModel().getSelectedItem())) {
				return i;
			}
		}
		return -1;
	}

	// sets the value of the i-th entries of a parameter class given by the RelML (a start or a step)
	private void setParameterValue(String type, String loopIndex, int position, double value) {
		for (SchemeVariable schemeVariable : scheme.getSchemeClass(type, loopIndex).getVariables()) {
			// position indexes every list of the class, so each of these lists must hold at least
			// position + 1 entries. Only relationship-valued entries take the value; model
			// variables are left as they are.
			Correspondence correspondence = relatedVariableLists.get(schemeVariable).get(position);
			if (correspondence.getCorrespondVariable() instanceof RelationshipVariable) {
				((RelationshipVariable) correspondence.getCorrespondVariable()).setValue(value);
				correspondence.updateValue();
			}
		}
	}

	public void onDeleteButtonPushed(ActionEvent event) {
		SchemeVariable selectedSchemeVariable = tecMLVariableList.getSelectionModel().getSelectedItem();
		Correspondence selectedCorrespondence = relatedVariableTable.getSelectionModel().getSelectedItem();

		// Needs both a selected scheme variable and a selected correspondence.
		if (selectedSchemeVariable == null || selectedCorrespondence == null) {
			return;
		}

		// On drop, a model variable was added to every variable of its class, so it is removed
		// from all of them and appended back to the CellML list; relationship variables are
		// removed only from the selected list.
		if (selectedCorrespondence.getVariableType().equals("Model")) {
			if (selectedSchemeVariable.getParentClass() != null) {
				SchemeClass schemeClass = selectedSchemeVariable.getParentClass();

				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for (SchemeVariable variable : schemeVariables) {
					for (int i = 0; i < relatedVariableLists.get(variable).size(); i++) {
						if (relatedVariableLists.get(variable).get(i).getCorrespondVariable().equals(selectedCorrespondence.getCorrespondVariable())) {
							relatedVariableLists.get(variable).remove(relatedVariableLists.get(variable).get(i));
							// Steps back after removing, so the entry shifted into slot i is
							// checked too.
							i--;
						}
					}
				}
			}
			else {
				relatedVariableLists.get(selectedSchemeVariable).remove(selectedCorrespondence);
			}
			cellMLVariableList.getItems().add((Variable)selectedCorrespondence.getCorrespondVariable());
		}
		else {
			relatedVariableLists.get(selectedSchemeVariable).remove(selectedCorrespondence);
		}
	}

	/**
	 * Adds through the table, so the entry lands in the selected scheme variable's list. The
	 * constructor used matches which fields are filled; with both fields empty, nothing is added.
	 */
	public void onAddButtonPushed(ActionEvent event) {
		String name = relMLVariableNameField.getText();
		String value = relMLVariableValueField.getText();

		if(tecMLVariableList.getSelectionModel().getSelectedItem() == null) {
			return;
		}

		// Clears the highlight left by an earlier invalid value.
		if (relMLVariableValueField.getBlendMode() != null) {
			relMLVariableValueField.setBlendMode(null);
		}

		if (!name.isEmpty() && !value.isEmpty()) {
			try {
				relatedVariableTable.getItems().add(new Correspondence(tecMLVariableList.getSelectionModel().getSelectedItem(), new RelationshipVariable(name, Double.valueOf(value))));
				relMLVariableNameField.clear();
				relMLVariableValueField.clear();
			} catch (NumberFormatException e) {
				// An invalid number highlights the value field and keeps both fields' text so it
				// can be corrected.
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

	public void onModifyButtonPushed(ActionEvent event) {
		String name = relMLVariableNameField.getText();
		String value = relMLVariableValueField.getText();

		// Only relationship correspondences can be edited; model ones are left alone.
		if (relatedVariableTable.getSelectionModel().getSelectedItem() == null || !relatedVariableTable.getSelectionModel().getSelectedItem().getVariableType().equals("Relationship")) {
			return;
		}

		if (relMLVariableValueField.getBlendMode() != null) {
			relMLVariableValueField.setBlendMode(null);
		}

		if (!name.isEmpty() && !value.isEmpty()) {
			// The value is parsed before the name is set, so an invalid number leaves the name
			// unchanged too.
			try {
				((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setValue(Double.valueOf(value));
				((RelationshipVariable)relatedVariableTable.getSelectionModel().getSelectedItem().getCorrespondVariable()).setName(name);
				// updateValue runs after the change so the correspondence picks up the new name
				// and value.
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

	/**
	 * Empties every list, map and name/value field and forgets model, scheme and relationship; the
	 * from/to/step fields keep their text.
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
		parameterList.getItems().clear();
		configureMap.clear();

		model = null;
		scheme = null;
		relationship = null;
	}

	/**
	 * Must be called before onThrowRelML, which hands the saved file to this controller.
	 */
	public void setParentController(WelreLixController controller) {
		parentController = controller;
	}


}
