/*
 * Maps a function, which belongs to one function group, to the Function table, along with its
 * privacy, type, state and an eagerly loaded list of arguments. The group link is held here
 * through groupId, and each argument points back through its own function field. setBasicValues
 * copies descriptive values from another instance but leaves id, group and state alone.
 */
package com.dravato.cel.device.manager.persistence.domain.function;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.FunctionType;

import java.io.Serializable;
import java.util.List;

import javax.persistence.CascadeType;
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
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "Function")
public class FunctionDao implements Serializable {

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id", unique = true , nullable = false)
	public Long id;
	
	/**
	 * Owning side of FunctionGroupDao.functions and required, so the group must be set before the
	 * function is stored.
	 */
	@ManyToOne(fetch = FetchType.EAGER)
	@JoinColumn(name = "groupId", referencedColumnName = "id", nullable = false)
	public FunctionGroupDao group;
	
	@Column(name = "privacy", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public Privacy privacy;
	
	@Column(name = "name", nullable = false)
	public String name;

	@Column(name = "functionType", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public FunctionType functionType;
	
	/**
	 * Every operation, removal included, cascades to the arguments, so deleting a function deletes
	 * its argument rows.
	 */
	@OneToMany (cascade = CascadeType.ALL, mappedBy = "function", fetch = FetchType.EAGER)
	public List<FunctionArgumentDao> arguments;
	
	@Column(name = "state", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public ObjectState objectState;

	public FunctionDao() {
		super();
	}

	public FunctionDao(FunctionGroupDao group, Privacy privacy, String name, FunctionType functionType,
			List<FunctionArgumentDao> arguments, ObjectState objectState) {
		super();
		this.group = group;
		this.privacy = privacy;
		this.name = name;
		this.functionType = functionType;
		this.arguments = arguments;
		this.objectState = objectState;
	}
	
	/**
	 * The arguments list is assigned by reference, so both objects then share one list. Each
	 * argument's function field still names whichever function it held before.
	 */
	public void setBasicValues(FunctionDao expectedFunctionDao) {
		this.privacy = expectedFunctionDao.privacy;
		this.name = expectedFunctionDao.name;
		this.functionType = expectedFunctionDao.functionType;
		this.arguments = expectedFunctionDao.arguments;
	}
	
}
