/*
 * Maps one row of the UserInfo table, holding a user's hashed id, screen name, email, hashed
 * password and lifecycle state. Hibernate or another JPA provider fills the public fields through
 * the no-argument constructor when loading. The other constructors build partial instances, for
 * example as query or ownership values. The table-level unique constraints repeat the per-column
 * unique flags for hashUserId, screenName and email.
 */
package com.dravato.cel.device.manager.persistence.domain.user;

import com.dravato.cel.device.manager.core.domain.ObjectState;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.EnumType;
import javax.persistence.Enumerated;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.UniqueConstraint;

@Entity
@Table(name = "UserInfo",
        uniqueConstraints = {
        @UniqueConstraint(columnNames = "hashUserId"),
        @UniqueConstraint(columnNames = "screenName"),
        @UniqueConstraint(columnNames = "email")
})
public class UserInfoDao implements Serializable {

    // The database assigns the key on insert (identity column), so it stays null on a new instance
    // until it is persisted.
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    @Column(name = "id", unique = true, nullable = false)
    public Long id;

    @Column(name = "hashUserId", unique = true, nullable = false, length = 32)
    public String hashUserId;

    @Column(name = "screenName", unique = true, nullable = false)
    public String screenName;

    @Column(name = "email", unique = true, nullable = false)
    public String email;

    // Both hash columns are capped at 32 characters and declared unique, so values written here
    // must fit that length.
    @Column(name = "hashPassword", unique = true, nullable = false, length = 32)
    public String hashPassword;

    // Stored as the enum's ordinal position, so reordering or inserting ObjectState constants
    // changes the meaning of rows already saved.
    @Column(name = "state", nullable = false)
    @Enumerated(EnumType.ORDINAL)
    public ObjectState objectState;

    public UserInfoDao() {
    }

    // Leaves hashUserId, hashPassword and objectState null; since those columns are non-null, fill
    // them before saving such an instance.
    public UserInfoDao(String email, String screenName) {
        this.email = email;
        this.screenName = screenName;
    }

    public UserInfoDao(String hashUserId, String email, String screenName) {
        this.hashUserId = hashUserId;
        this.email = email;
        this.screenName = screenName;
    }

    public UserInfoDao(String hashUserId, String screenName, String email, String hashPassword, ObjectState objectState) {
        this.hashUserId = hashUserId;
        this.screenName = screenName;
        this.email = email;
        this.hashPassword = hashPassword;
        this.objectState = objectState;
    }

    // Sets only email and state, leaving the other non-null columns empty.
    public UserInfoDao(String email, ObjectState objectState) {
        this.email = email;

        this.objectState = objectState;
    }
}
