/*
 * Maps one argument of a function to the FunctionArgument table, recording its name, data type,
 * argument kind and object state. It owns the link to its FunctionDao through the functionId
 * column, which FunctionDao.arguments mirrors by mappedBy.
 */
package com.dravato.cel.device.manager.persistence.domain.function;

import com.dravato.cel.device.manager.core.domain.ArgumentType;
import com.dravato.cel.device.manager.core.domain.DataType;
import com.dravato.cel.device.manager.core.domain.ObjectState;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "FunctionArgument")
public class FunctionArgumentDao implements Serializable {

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id", unique = true , nullable = false)
	public Long id;
	
	/**
	 * Fetched lazily, on first access. Because this side holds the foreign key, an argument joins
	 * a function only when this field is set, not merely by being added to the function's list.
	 */
	@ManyToOne(fetch = FetchType.LAZY )
	@JoinColumn(name = "functionId", referencedColumnName = "id", nullable = false)
	public FunctionDao function;
	
	@Column(name = "name", nullable = false)
	public String name;
	
	@Column(name = "type", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public DataType type;
	
	@Column(name = "argumentType", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public ArgumentType argumentType;

	@Column(name = "state", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public ObjectState objectState;

	public FunctionArgumentDao() {
		super();
	}

	/**
	 * Leaves function null. The caller must assign it before persisting, since functionId is a
	 * non-null column.
	 */
	public FunctionArgumentDao(String name, DataType type, ArgumentType argumentType, ObjectState objectState) {
		super();
		this.name = name;
		this.type = type;
		this.argumentType = argumentType;
		this.objectState = objectState;
	}

	public FunctionArgumentDao(FunctionDao function, String name, DataType type, ArgumentType argumentType,
			ObjectState objectState) {
		super();
		this.function = function;
		this.name = name;
		this.type = type;
		this.argumentType = argumentType;
		this.objectState = objectState;
	}			
	
}
