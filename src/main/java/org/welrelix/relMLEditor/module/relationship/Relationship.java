/*
 * Holds what a RelML file ties together: a model and a scheme, either of which may be null, and
 * mutable lists of correspondences and equations. RelMLLoader fills these lists through the
 * getters and RelMLWriter reads them.
 */
package org.welrelix.relMLEditor.module.relationship;

import java.util.ArrayList;
import java.util.List;

import org.welrelix.relMLEditor.module.expression.Expression;
import org.welrelix.relMLEditor.module.model.UnifiedModel;
import org.welrelix.relMLEditor.module.scheme.Scheme;

/**
 * The content of a RelML file: a model, a scheme, the correspondences between their variables
 * and extra equations.
 */
public class Relationship {
	private UnifiedModel model;
	private Scheme scheme;
	private List<Correspondence> correspondences = new ArrayList<Correspondence>();
	private List<Expression> expressions = new ArrayList<Expression>();

	public Relationship(UnifiedModel model,Scheme scheme){
		this.model = model;
		this.scheme = scheme;
	}

	public UnifiedModel getModel() {
		return model;
	}

	public Scheme getScheme() {
		return scheme;
	}

	public List<Correspondence> getCorrespondences() {
		return correspondences;
	}

	/**
	 * Replaces the list reference itself, so later changes to the given list show through
	 * getCorrespondences.
	 */
	public void setCorrespondences(List<Correspondence> correspondences) {
		this.correspondences = correspondences;
	}

	public List<Expression> getExpressions() {
		return expressions;
	}
}
