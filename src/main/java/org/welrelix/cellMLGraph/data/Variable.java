/*
 * One plotted variable: its name is the element text, with optional scale_factor and offset
 * attributes. Natural ordering, equals and toString all use these three fields, so two variables
 * with the same name but different scaling stay distinct.
 */
package org.welrelix.cellMLGraph.data;

import javax.xml.bind.annotation.XmlAttribute;
import javax.xml.bind.annotation.XmlValue;

public class Variable implements Comparable<Variable> {
	private String name;
	private Double scaleFactor;
	private Double offset;
	
	public Variable() {
		name = "";
	}
	
	/**
	 * Orders by name, then scaleFactor, then offset. When only one side has a value, a
	 * non-negative value sorts after null and a negative one before it: for example, scale 2.0
	 * against null gives 1, and -0.5 against null gives -1.
	 */
	@Override
	public int compareTo(Variable var) {
		int ret = name.compareTo(var.name);
		if ( ret != 0 ) {
			return ret;
		}
		
		if ( scaleFactor != null && var.scaleFactor != null) {
			ret = scaleFactor.compareTo(var.scaleFactor);
			if ( ret != 0 ) {
				return ret;
			}
		} else if ( scaleFactor != null || var.scaleFactor != null) {
			if ( scaleFactor != null) {
				if ( scaleFactor >= 0D ) {
					return 1;
				} else {
					return -1;
				}
			} else {
				if ( var.scaleFactor >= 0D ) {
					return -1;
				} else {
					return 1;
				}
			}
		}
		
		// Reached only when names and scale factors tie, so offset is the last tiebreaker.
		if ( offset != null && var.offset != null) {
			ret = offset.compareTo(var.offset);
			if ( ret != 0 ) {
				return ret;
			}
		} else if ( offset != null || var.offset != null) {
			if ( offset != null) {
				if ( offset >= 0D) {
					return 1;
				} else {
					return -1;
				}
			} else {
				if ( var.offset >= 0D) {
					return -1;
				} else {
					return 1;
				}
			}
		}
		
		return 0;
	}
	
	/**
	 * Equality means compareTo returns 0, which keeps equals consistent with the ordering.
	 */
	@Override
	public boolean equals(Object var) {
		if ( compareTo((Variable)var) == 0) {
			return true;
		} else {
			return false;
		}
	}
	
	/**
	 * Builds a label such as "v*2.0+3.0". A negative offset needs no added sign because its own
	 * minus prints, so offset -1.5 gives "v*2.0-1.5".
	 */
	public String toString() {
		StringBuilder str = new StringBuilder(name);
		if ( scaleFactor != null ) {
			str.append("*" + scaleFactor);
		}
		
		if ( offset != null ) {
			if ( offset >= 0D ) {
				str.append("+");
			}
			
			str.append(offset);
		}
		
		return str.toString();
	}
	
	@XmlValue
	public String getName() {
		return name;
	}
	public void setName(String name) {
		this.name = name;
	}
	
	@XmlAttribute(name="scale_factor")
	public Double getScaleFactor() {
		return scaleFactor;
	}
	public void setScaleFactor(Double scaleFactor) {
		this.scaleFactor = scaleFactor;
	}
	
	@XmlAttribute(name="offset")
	public Double getOffset() {
		return offset;
	}
	public void setOffset(Double offset) {
		this.offset = offset;
	}
}
