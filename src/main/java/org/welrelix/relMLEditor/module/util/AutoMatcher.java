/*
 * Sorts the variables of a unified model into functions, derivatives, times, temporal values,
 * constants and parameter variables, and pairs them with the variables of a scheme's classes to
 * build a Relationship. matching drives the work in a fixed order: it reads the order of the
 * scheme's step indices from the selectors in the scheme's equations, places each model time on
 * one of those indices according to which other times its ODEs refer to, and only then classifies
 * the model variables. The recursive walkers over MathObject trees do the tree inspection for
 * every step. All results live in instance fields that are never cleared, so a second matching
 * call on one instance builds on what the first left behind.
 */
package org.welrelix.relMLEditor.module.util;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.expression.MathDerivative;
import org.welrelix.relMLEditor.module.expression.MathEq;
import org.welrelix.relMLEditor.module.expression.MathObject;
import org.welrelix.relMLEditor.module.expression.MathOperator;
import org.welrelix.relMLEditor.module.expression.MathSelector;
import org.welrelix.relMLEditor.module.expression.MathVariable;
import org.welrelix.relMLEditor.module.model.Link;
import org.welrelix.relMLEditor.module.model.Module;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.model.Variable;
import org.welrelix.relMLEditor.module.relationship.Correspondence;
import org.welrelix.relMLEditor.module.relationship.Relationship;
import org.welrelix.relMLEditor.module.relationship.RelationshipVariable;
import org.welrelix.relMLEditor.module.scheme.Scheme;
import org.welrelix.relMLEditor.module.scheme.SchemeClass;
import org.welrelix.relMLEditor.module.scheme.SchemeVariable;

/**
 * Matches the variables of a UnifiedModel to the variables of a Scheme by classifying them
 * as functions, derivatives, times, temporal values, constants and parameters.
 */
public class AutoMatcher {
	/**
	 * Classification lists filled by matching. Additions for variables without a type attribute
	 * are guarded by checkExist, so such a variable lands in at most one list; typed derivatives
	 * and their functions are added without that check.
	 */
	private List<Variable> functions = new ArrayList<Variable>(),derivatives = new ArrayList<Variable>();
	private List<Variable> constants = new ArrayList<Variable>(),times = new ArrayList<Variable>(),temporal=new ArrayList<Variable>();
	/**
	 * parameter_derivative receives the variables found by searchParameterVariable, and parameter
	 * receives the single variable each of their equations reads. Both are filled only when there
	 * are several indices and several times. The other three lists are only read by checkExist.
	 */
	private List<Variable> parameter,parameter_initial,parameter_temporal,parameter_derivative,parameter_end;
	/**
	 * Step-index scheme variables in matching order, after reversal of the selector order. Times
	 * take its first timeOrder.size() positions and parameter indices the rest.
	 */
	private List<SchemeVariable> indexOrder = new ArrayList<SchemeVariable>();
	/**
	 * timeOrder maps an index to the link-traced time placed on it. parameterOrder is not filled
	 * by the code here and is only returned by its getter.
	 */
	private Map<SchemeVariable,Variable> timeOrder = new HashMap<SchemeVariable,Variable>(),parameterOrder = new HashMap<SchemeVariable,Variable>();
	//time A -> {B,C,D}: the ODEs of A contain the times B, C, D (A depends on them)
	private Map<Variable,List<Variable>> timeDependencies = new HashMap<Variable,List<Variable>>();
	private List<Variable> parameterVariables = new ArrayList<Variable>(); 
	
	public AutoMatcher(){
		parameter = new ArrayList<Variable>();
		parameter_derivative = new ArrayList<Variable>();
		parameter_initial = new ArrayList<Variable>();
		parameter_end = new ArrayList<Variable>();
		parameter_temporal = new ArrayList<Variable>();
	}
	
	public List<SchemeVariable> getIndexOrder() {
		return indexOrder;
	}
	
	public Map<SchemeVariable,Variable> getTimeOrder(){
		return timeOrder;
	}
	
	public Map<SchemeVariable,Variable> getParameterOrder(){
		return parameterOrder;
	}
	
	/**
	 * This function does not return all types of SchemeVariables.
	 * "function","derivative","initial","end","time","endtime","temporal","constant"
	 */
	public Relationship matching(UnifiedModel model,Scheme scheme){
		// decideIndexOrder must run first, because decideTimeOrder reads indexOrder by position
		// when it places each time.
		decideIndexOrder(model,scheme);
		decideTimeOrder(model,scheme);
		//parameter variables are only searched when there are several indices and times
		if(indexOrder.size()>1 && timeOrder.size()>1){
			// A parameter variable's equation is looked up by name in every module. Its right side
			// must name exactly one module variable to yield a parameter: for x' = k the variable
			// k is kept, while x' = k*k gives two entries and nothing is kept.
			parameter_derivative.addAll(searchParameterVariable(model, scheme));
			for(Variable parameterDerivative: parameter_derivative){
				for(Module module : model.getModules()){
					if(module.getVariableByName(parameterDerivative.getName()) != null && module.getVariableByName(parameterDerivative.getName()).getAttributeMap().containsKey("relatedExpression")){
						List<Variable> contained=getContainedVariables(((MathEq)((Expression)module.getVariableByName(parameterDerivative.getName()).getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(1), module);
						if(contained.size()==1){
							parameter.add(contained.get(0));
						}
					}
				}
			}	
		}
		//Apply matching rules
		for(Module module:model.getModules()){
			for(Variable variable : module.getVariables()){
				// Only the type derivative is handled; variables with any other type stay
				// unclassified.
				if(variable.getAttributeMap().containsKey("type")){
					//the type of the variable is given
					if(((String)variable.getAttributeMap().get("type")).equals("derivative")){
						Expression expression = (Expression)variable.getAttributeMap().get("relatedExpression");
						derivatives.add(variable);
						//registering function
						if(expression.getExpression() instanceof MathEq && ((MathEq)expression.getExpression()).getOperands().get(0) instanceof MathDerivative){
							// The function is the variable named by the derivative on the left of
							// the equation, looked up by that name in the same module.
							Variable functionVariable = module.getVariableByName(((MathDerivative)((MathEq)expression.getExpression()).getOperands().get(0)).getFunction().toString());
							if(functionVariable != null){
								functions.add(functionVariable);
							}
						}
					}
				}else {
					//we cannot understand what kind of variable it is, so we only classify the variable simply.
					//ODE def.
					if(variable.getAttributeMap().containsKey("relatedExpression")){
						Expression expression=(Expression)variable.getAttributeMap().get("relatedExpression");
						if(expression.getExpression() instanceof MathEq && ((MathEq)expression.getExpression()).getOperands().get(0) instanceof MathDerivative){
							// The variable the ODE differentiates by is its time. It is traced
							// back through the links, so a time linked into several modules
							// collapses to one entry. The ODE's own variable is put in no list
							// here.
							Variable bind = module.getVariableByName(((MathDerivative)((MathEq)expression.getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString());
							bind=identifyParentVariable(bind,model);
							if(bind!=null){
								// A time that was classified as temporal or constant before its
								// ODE was seen is moved to times. One already in times or in
								// another list stays where it is.
								if(!checkExist(bind)){
									times.add(bind);
								} else if(temporal.contains(bind)){
									//the time variable was registered as a temporal value before
									temporal.remove(bind);
									times.add(bind);
								} else if(constants.contains(bind)){
									//the time variable was registered as a constant before
									constants.remove(bind);
									times.add(bind);
								}
							}
						}else if(!checkExist(variable)){
							//normal definitions.
							temporal.add(variable);
						}
					}else if(variable.getInitialValue() != null && !variable.getAttributeMap().containsKey("relatedExpression")){
						//if it has only an initial value without related expressions, it must be a constant.
						if(!checkExist(variable)){
							constants.add(variable);
						}
					}else{
						//fail to analyze variable
						if(!checkExist(variable)){
							// Variables with neither an equation nor an initial value also end up
							// as temporal values.
							temporal.add(variable);
						}
					}
				}
			}
		}
		List<Correspondence> correspondences = new ArrayList<Correspondence>();
		// With exactly one index and one time, every scheme variable of a class is paired with
		// every model variable of the matching list: two functions and one function scheme
		// variable give two correspondences. Any other combination of counts takes the indexed
		// branch below.
		if(indexOrder.size() == 1 && timeOrder.size() == 1){
			SchemeClass schemeClass = scheme.getSchemeClass("function");
			//function
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : functions){
						correspondences.add(new Correspondence(schemeVariable,variable));
					}
				}
			}
			schemeClass = scheme.getSchemeClass("derivative");
			//Derivative
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : derivatives){
						correspondences.add(new Correspondence(schemeVariable,variable));
					}
				}
			}
			schemeClass = scheme.getSchemeClass("initial");
			//initial value
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : derivatives){
						// Initial-value scheme variables get the derivative variable's initial
						// value wrapped as a RelationshipVariable, not the variable itself.
						Correspondence correspondence = new Correspondence(schemeVariable,new RelationshipVariable(variable.getInitialValue()));
						correspondences.add(correspondence);
					}
				}
			}
			schemeClass = scheme.getSchemeClass("end");
			//end value
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : functions){
						// End values are names built from module and variable, e.g. variable V in
						// module cell gives cell_V_end.
						Correspondence correspondence = new Correspondence(schemeVariable,new RelationshipVariable(variable.getParentModule().getName()+"_"+variable.getName()+"_end"));
						correspondences.add(correspondence);
					}
				}
			}
			schemeClass = scheme.getSchemeClass("time");
			//time
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : times){
						correspondences.add(new Correspondence(schemeVariable,variable));
					}
				}
			}
			schemeClass = scheme.getSchemeClass("endtime");
			//end of time
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : times){
						Correspondence correspondence = new Correspondence(schemeVariable,new RelationshipVariable(variable.getParentModule().getName()+"_"+variable.getName()+"_end"));
						correspondences.add(correspondence);
					}
				}
			}
			schemeClass = scheme.getSchemeClass("temporal");
			//temporal values
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : temporal){
						correspondences.add(new Correspondence(schemeVariable,variable));
					}
				}
			}
			schemeClass = scheme.getSchemeClass("constant");
			//constants
			if(schemeClass != null){
				List<SchemeVariable> schemeVariables = schemeClass.getVariables();
				for(SchemeVariable schemeVariable : schemeVariables){
					for(Variable variable : constants){
						correspondences.add(new Correspondence(schemeVariable,variable));
					}
				}
			}
			Relationship relationship = new Relationship(model,scheme);
			relationship.setCorrespondences(correspondences);
			return relationship;
		}else{
			// paramCount counts the parameter indices visited so far. Times fill positions 0 to
			// timeOrder.size()-1 of indexOrder, so the parameter index being visited sits at
			// timeOrder.size()+paramCount, and the lookups below use that position.
			int paramCount=0;
			for(SchemeVariable index : indexOrder){
				if(timeOrder.containsKey(index)){
					Variable timeVar=timeOrder.get(index);
					// Class lookups are keyed by kind and index name and are dereferenced without
					// a null check, so the scheme is expected to provide each of these kinds for
					// every time index.
					SchemeClass schemeClass = scheme.getSchemeClass("function", index.getName());
					//function
					for(Variable variable : functions){
						// A function belongs to this time when the bind variable of the derivative
						// on the left of its related equation has the time's name. The cast chain
						// expects every function to carry such an equation.
						if(((MathDerivative)((MathEq)((Expression)variable.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,variable));
							}
						}
					}
					schemeClass = scheme.getSchemeClass("derivative", index.getName());
					//Derivative
					for(Variable variable : derivatives){
						if(((MathDerivative)((MathEq)((Expression)variable.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,variable));
							}
						}
					}
					schemeClass = scheme.getSchemeClass("initial", index.getName());
					//initial value
					for(Variable variable : derivatives){
						if(((MathDerivative)((MathEq)((Expression)variable.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,new RelationshipVariable(variable.getInitialValue())));
							}
						}
					}
					schemeClass = scheme.getSchemeClass("time", index.getName());
					//time
					for(Variable variable : times){
						// The time is picked from times by name, which matches the traced variable
						// stored in timeOrder.
						if(variable.getName().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,variable));
							}
						}
					}
					schemeClass = scheme.getSchemeClass("end", index.getName());
					//end
					for(Variable variable : functions){
						if(((MathDerivative)((MathEq)((Expression)variable.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,new RelationshipVariable(variable.getParentModule().getName()+"_"+variable.getName()+"_end")));
							}
						}
					}
					schemeClass = scheme.getSchemeClass("endtime", index.getName());
					//end of time
					for(Variable variable : times){
						if(variable.getName().equals(timeVar.getName())){
							for(SchemeVariable schemeVariable : schemeClass.getVariables()){
								correspondences.add(new Correspondence(schemeVariable,new RelationshipVariable(variable.getParentModule().getName()+"_"+variable.getName()+"_end")));
							}
						}
					}
					//must determine which variable corresponds which scheme variable
					schemeClass = scheme.getSchemeClass("temporal", index.getName());
					//temporal
					for(Variable variable:temporal){
						for(Variable function:functions){
							// isContainRight does not depend on the scheme variable. For each
							// function of this time that reads the temporal variable on its right
							// side, one correspondence is added with the first scheme variable; a
							// temporal variable read by two such functions gets two.
							if(((MathDerivative)((MathEq)((Expression)function.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString().equals(timeVar.getName())){
								for(SchemeVariable schemeVariable:schemeClass.getVariables()){
									//only the first scheme variable is matched
									if(isContainRight(variable,(Expression)function.getAttributeMap().get("relatedExpression"),function.getParentModule())){
										correspondences.add(new Correspondence(schemeVariable,variable));
										break;
									}
								}
							}
						}
					}
				}else{
					//without parameter variables in the model, every model constant is a candidate (the derivative of a constant is 0)
					List<Variable> candidates = parameter.isEmpty() ? constants : parameter.subList(paramCount, paramCount+1);
					for(Variable candidate : candidates){
						SchemeClass schemeClass = scheme.getSchemeClass("parameter", indexOrder.get(timeOrder.size()+paramCount).getName());
						//parameter
						for(SchemeVariable schemeVariable : schemeClass.getVariables()){
							correspondences.add(new Correspondence(schemeVariable,candidate));
						}
						schemeClass = scheme.getSchemeClass("parameter_derivative", indexOrder.get(timeOrder.size()+paramCount).getName());
						//parameter derivative
						for(SchemeVariable schemeVariable : schemeClass.getVariables()){
							// Without parameter variables the derivative is the constant 0.0.
							// Otherwise it is the parameter derivative at the same position.
							correspondences.add(new Correspondence(schemeVariable,parameter.isEmpty() ? new RelationshipVariable(0.0) : parameter_derivative.get(paramCount)));
						}
						schemeClass = scheme.getSchemeClass("parameter_initial", indexOrder.get(timeOrder.size()+paramCount).getName());
						for(SchemeVariable schemeVariable : schemeClass.getVariables()){
							correspondences.add(new Correspondence(schemeVariable,new RelationshipVariable(candidate.getInitialValue())));
						}
						schemeClass = scheme.getSchemeClass("parameter_end", indexOrder.get(timeOrder.size()+paramCount).getName());
						//end
						for(SchemeVariable schemeVariable : schemeClass.getVariables()){
							correspondences.add(new Correspondence(schemeVariable,new RelationshipVariable(candidate.getParentModule().getName()+"_"+candidate.getName()+"_end")));
						}
					}
					// Counted once per parameter index, not per candidate, because all constants
					// share a single index when there are no parameter variables.
					paramCount++;
				}
			}
			SchemeClass schemeClass=scheme.getSchemeClass("constant");
			// When the scheme has no unindexed constant class, iterating an empty list keeps the
			// null class from being read.
			for(Variable variable:schemeClass == null ? new ArrayList<Variable>() : constants){
				for(SchemeVariable schemeVariable : schemeClass.getVariables()){
					correspondences.add(new Correspondence(schemeVariable,variable));
				}
			}
			Relationship relationship = new Relationship(model,scheme);
			relationship.setCorrespondences(correspondences);
			return relationship;
		}
	}
	
	/**
	 * Resolves each MathVariable in the tree by name in the module and recurses into operators;
	 * other objects add nothing. A variable named twice appears twice, which the exactly-one check
	 * in matching relies on.
	 */
	private List<Variable> getContainedVariables(MathObject expression,Module module){
		List<Variable> containedVariable = new ArrayList<Variable>();
		if(expression instanceof MathVariable){
			if(module.getVariableByName(expression.toString()) != null){
				containedVariable.add(module.getVariableByName(expression.toString()));
			}
		}else if(expression instanceof MathOperator){
			List<MathObject> operands = ((MathOperator)expression).getOperands();
			for(MathObject operand : operands){
				containedVariable.addAll(getContainedVariables(operand, module));
			}
		}
		return containedVariable;
	}
	
	/**
	 * Keeps, per module, the variables that appear on no equation's right side and carry no paired
	 * derivative. The right side is read as operand 1 of each expression cast to MathEq, so every
	 * module expression must be an equation.
	 */
	private List<Variable> searchParameterVariable(UnifiedModel model,Scheme scheme){
		List<Variable> parameterVariablesResult = new ArrayList<Variable>();
		for(Module module: model.getModules()){
			List<Variable> variables=new ArrayList<Variable>();
			variables.addAll(module.getVariables());
			List<Expression> expressions = module.getExpressions();
			for(int i=0;i < variables.size(); i++){
				Variable variable = variables.get(i);
				//search variable from the right side of eq
				for(Expression expression : expressions){
					if(searchVariable(new MathVariable(variable.getName()), ((MathEq)expression.getExpression()).getOperands().get(1), module)){
						//this variable does not correspond the parameter variable
						variables.remove(variable);
						// Removing shifts later elements, so the scan restarts from the first
						// variable; the loop increment turns -1 into 0.
						i=-1;
						break;
					} else {
						//a variable with a corresponding derivative is not a parameter variable, nor is its derivative
						if(variable.getAttributeMap().containsKey("correspondDerivative")){
							variables.remove((Variable)(variable.getAttributeMap().get("correspondDerivative")));
							variables.remove(variable);
							i=-1;
							break;
						}
					}
					
				}
			}
			// A module without expressions removes nothing and contributes all its variables.
			parameterVariablesResult.addAll(variables);
		}		
		return parameterVariablesResult;
	}
	
	private boolean isContainRight(Variable variable,Expression expression,Module module){
		return searchVariable(new MathVariable(variable.getName()), ((MathEq)expression.getExpression()).getOperands().get(1), module);
	}
	
	//To prevent from registering a variable twice
	private boolean checkExist(Variable variable){
		// True when the variable is already in any classification list, as compared by equals.
		if(!functions.contains(variable) && !derivatives.contains(variable) && !constants.contains(variable) && !times.contains(variable) && !temporal.contains(variable) && !parameter.contains(variable) && !parameter_derivative.contains(variable) && !parameter_temporal.contains(variable) && !parameter_end.contains(variable) && !parameter_initial.contains(variable)){
			return false;
		}else{
			return true;
		}
	}
	
	//follows the links from destination to source until the source variable is reached
	private Variable identifyParentVariable(Variable variable,UnifiedModel model){
		List<Link> links= model.getLinks();
		Variable current=variable;
		while(true){
			int counter=0;
			for(Link link:links){
				if(current.equals(link.getDestinationVariable())){
					counter++;
					current=link.getSourceVariable();
					break;
				}
			}
			if(counter==0){
				break;
			}
		}
		return current;
		
	}	
	
	/**
	 * With exactly one stepvar scheme variable, that variable is the whole order. Otherwise the
	 * order is read from the selectors of the scheme's equations: operand 0 is skipped, and
	 * operand i names the index at position i-1.
	 */
	private void decideIndexOrder(UnifiedModel model,Scheme scheme){
		List<Expression> expressions = scheme.getExpressions();
		List<SchemeVariable> indexSchemeVariables = new ArrayList<SchemeVariable>();
		int indices = 0;
		for(SchemeVariable schemeVariable: scheme.getVariables()){
			if(schemeVariable.getType().equals("stepvar")){
				indexSchemeVariables.add(schemeVariable);
				indices++;
			}
		}
		if(indices == 1){
			indexOrder.add(indexSchemeVariables.get(0));
			return;
		}
		List<MathSelector> selectors = collectSelector(expressions);
		for(MathSelector selector: selectors){
			List<MathObject> selectorOperands = selector.getOperands();
			for(int i=1;i<selectorOperands.size();i++){
				MathObject operand = selectorOperands.get(i);
				if(operand instanceof MathVariable){
					SchemeVariable schemeVariable = scheme.getVariableByName(operand.toString());
					// The first selector fixes each position. A later selector must name the same
					// variable there, or an IllegalStateException is thrown.
					if(indexOrder.size() == i-1){
						indexOrder.add(schemeVariable);
					}else if(indexOrder.get(i-1).equals(schemeVariable)){
					}else{
						throw new IllegalStateException("order mismatch!");
					}
				}
			}
		}
		//reverse the order. Ex. CELL_PARAM[NUM][INGRD] -> INGRD, NUM
		List<SchemeVariable> schemeVariables = new ArrayList<SchemeVariable>();
		// Reversal turns selector order into matching order, so the last selector index comes
		// first.
		for(int i =indexOrder.size()-1;i>=0;i--){
			schemeVariables.add(indexOrder.get(i));
		}
		indexOrder = schemeVariables;
	}
	
	/**
	 * Finds the distinct times of all modules, records which times each time's ODEs read, and
	 * places the times on indexOrder so that a time comes after the times it reads in placement
	 * order.
	 */
	private void decideTimeOrder(UnifiedModel model,Scheme scheme){
		List<MathObject> odeDepList = new ArrayList<MathObject>();
		List<Variable> timeBindVar = new ArrayList<Variable>();
		List<MathDerivative> derivativesList = new ArrayList<MathDerivative>();
		for(Module module : model.getModules()){
			//analyze and collect times
			for(Expression expression:module.getExpressions()){
				MathObject math = expression.getExpression();
				//search MathDerivative[0] 
				if(math instanceof MathEq && ((MathEq)math).getOperands().get(0) instanceof MathDerivative){
					odeDepList.add(math);
				}
			}
			// Every derivative anywhere in the module's expressions contributes its time, traced
			// through links and kept once. timeBindVar thus lists each distinct time in order of
			// first appearance.
			List<MathDerivative> collected = collectDerivative(module.getExpressions());
			for(MathDerivative derivative : collected){
				Variable timeVariable=identifyParentVariable(module.getVariableByName(derivative.getDifferentialVariable().getBindVariable().toString()), model);
				if(!timeBindVar.contains(timeVariable)){
					timeBindVar.add(timeVariable);
				}
			}
			derivativesList.addAll(collected);
		}
		//model level dependency
		for(Module module:model.getModules()){
			for(Expression expression:module.getExpressions()){
				MathObject math = expression.getExpression();
				if(math instanceof MathEq && ((MathEq)math).getOperands().get(0) instanceof MathDerivative){
					for(Variable time : timeBindVar){
						//if the time appears in this ODE, add it to the dependency list of the ODE's own time
						if(searchVariable(new MathVariable(time.getName()), math,module)){
							for(Variable v:timeBindVar){
								//the time of the ODE is found by the name of its differential variable
								if(v.getName().equals(((MathDerivative)((MathOperator)math).getOperands().get(0)).getDifferentialVariable().getBindVariable().toString())){
									//a time does not depend on itself
									if(!v.equals(time)){
										if(!timeDependencies.containsKey(v)){
											List<Variable> dependencies = new ArrayList<Variable>();
											dependencies.add(time);
											timeDependencies.put(v, dependencies);
										}else{
											// A dependency reached through several ODEs is listed
											// once per ODE. The count below counts duplicates too,
											// so it still reaches the list size.
											timeDependencies.get(v).add(time);
										}
									}
								}
							}
						}
					}
				}
			}
		}
		//times whose dependencies are already ordered take the next index, starting from the last one;
		//after a pass that places none (times that depend on each other), the first time left takes it
		int indexCount=0,placed=-1;
		while(indexCount!=timeBindVar.size()){
			boolean cycle=placed==indexCount;
			placed=indexCount;
			for(Variable variable:timeBindVar){
				if(!timeOrder.containsValue(variable)){
					if(!timeDependencies.containsKey(variable)){
						//This time does not depend on any other time
						timeOrder.put(indexOrder.get(timeBindVar.size()-indexCount-1), variable);
						indexCount++;
					}else{
						int count=0;
						for(Variable depend :timeDependencies.get(variable)){
							if(timeOrder.containsValue(depend)){
								count++;
							}
						}
						if(count==timeDependencies.get(variable).size() || cycle){
							timeOrder.put(indexOrder.get(timeBindVar.size()-indexCount-1), variable);
							indexCount++;
							cycle=false;
						}
					}
				}
			}
		}
	}
	
	//depth search
	private boolean searchVariable(MathVariable target,MathObject source,Module module){
		if(source instanceof MathVariable){
			if(module.getVariableByName(source.toString()) != null){
				if(module.getVariableByName(source.toString()).getAttributeMap().containsKey("correspondDerivative")){
					Variable derivativeVariable = (Variable)module.getVariableByName(source.toString()).getAttributeMap().get("correspondDerivative");
					return searchVariable(target, ((MathEq)((Expression)derivativeVariable.getAttributeMap().get("relatedExpression")).getExpression()).getOperands().get(0), module);
				}
			}
			if(target.toString().equals(source.toString())){
				return true;
			}else{
				return false;
			}
		}else if(source instanceof MathDerivative){
			if(target.toString().equals(((MathDerivative)source).getDifferentialVariable().getBindVariable().toString())){
				return true;
			}else{
				return false;
			}
		}else if(source instanceof MathOperator){
			List<MathObject> operands = ((MathOperator)source).getOperands();
			for(MathObject operand : operands){
				//found in one of the operands
				if(searchVariable(target,operand,module)){
					return true;
				}
			}
			return false;
		}else{
			return false;
		}
	}
	
	private List<MathSelector> collectSelector(List<Expression> expressions){
		List<MathSelector> selectors = new ArrayList<MathSelector>();
		for(Expression expression:expressions){
			selectors.addAll(collectSelector(expression.getExpression()));
		}
		return selectors;
	}
	
	/**
	 * Returns the outermost selectors only; a selector's own operands are not searched, so
	 * selectors nested inside it are missed.
	 */
	private List<MathSelector> collectSelector(MathObject expression){
		List<MathSelector> selectors = new ArrayList<MathSelector>();
		if(expression instanceof MathSelector){
			selectors.add((MathSelector)expression);	
			return selectors;
		}else if(expression instanceof MathOperator){
			List<MathObject> operands = ((MathOperator)expression).getOperands();
			for(MathObject object:operands){
				selectors.addAll(collectSelector(object));
			}
			return selectors;
		}else{
			return selectors;
		}
	}
	
	private List<MathDerivative> collectDerivative(List<Expression> expressions){
		List<MathDerivative> derivatives = new ArrayList<MathDerivative>();
		for(Expression expression:expressions){
			derivatives.addAll(collectDerivative(expression.getExpression()));
		}
		return derivatives;
	}
	
	/**
	 * Returns the outermost derivatives only; the contents of a derivative are not searched.
	 */
	private List<MathDerivative> collectDerivative(MathObject expression){
		List<MathDerivative> derivatives = new ArrayList<MathDerivative>();
		if(expression instanceof MathDerivative){
			derivatives.add((MathDerivative)expression);	
			return derivatives;
		}else if(expression instanceof MathOperator){
			List<MathObject> operands = ((MathOperator)expression).getOperands();
			for(MathObject object:operands){
				derivatives.addAll(collectDerivative(object));
			}
			return derivatives;
		}else{
			return derivatives;
		}
	}
	
}
