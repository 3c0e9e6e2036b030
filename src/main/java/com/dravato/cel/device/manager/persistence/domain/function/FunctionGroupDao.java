/*
 * Maps a named group of functions to the FunctionGroup table, with its privacy, type and state.
 * Its functions list is the inverse side of FunctionDao.group. The constructors differ only in
 * which of type and functions they fill, leaving the others null.
 */
package com.dravato.cel.device.manager.persistence.domain.function;

import com.dravato.cel.device.manager.core.domain.ObjectState;
import com.dravato.cel.device.manager.core.domain.Privacy;
import com.dravato.cel.device.manager.core.domain.device.FunctionGroupType;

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
import javax.persistence.OneToMany;
import javax.persistence.Table;

@Entity
@Table(name = "FunctionGroup")
public class FunctionGroupDao implements Serializable {

	@Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
	@Column(name = "id", unique = true , nullable = false)
	public Long id;
	
	@Column(name = "privacy", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public Privacy privacy;
	
	@Column(name = "type", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public FunctionGroupType type;

	@Column(name = "name", nullable = false)
	public String name;
	
	/**
	 * Every operation cascades to the functions and, through FunctionDao, on to their arguments,
	 * so removing a group deletes the whole tree. Eager fetching likewise loads the functions and
	 * their arguments together with the group.
	 */
	@OneToMany (cascade = CascadeType.ALL, mappedBy = "group", fetch = FetchType.EAGER)
	public List<FunctionDao> functions;
	
	@Column(name = "state", nullable = false)
	@Enumerated(EnumType.ORDINAL)
	public ObjectState objectState;

	public FunctionGroupDao() {
		super();
	}

	/**
	 * Leaves type and functions null. Type is a non-null column, so it must be set before
	 * persisting.
	 */
	public FunctionGroupDao(Privacy privacy, String name, ObjectState objectState) {
		super();
		this.privacy = privacy;
		this.name = name;
		this.objectState = objectState;
	}	

	public FunctionGroupDao(Privacy privacy, FunctionGroupType type, String name, List<FunctionDao> functions,
			ObjectState objectState) {
		super();
		this.privacy = privacy;
		this.type = type;
		this.name = name;
		this.functions = functions;
		this.objectState = objectState;
	}

	public FunctionGroupDao(Privacy privacy, FunctionGroupType type, String name, ObjectState objectState) {
		super();
		this.privacy = privacy;
		this.type = type;
		this.name = name;
		this.objectState = objectState;
	}	

}
