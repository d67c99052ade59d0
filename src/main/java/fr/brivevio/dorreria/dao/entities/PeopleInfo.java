/*
 * Maps PEOPLE rows by string ID; the caller assigns the id, since nothing generates it.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.Table;

@Entity
@Table(name = "PEOPLE")
public class PeopleInfo implements Serializable {

    @Id
    @Column(name = "ID")
    private String id;

    /**
     * JPA needs this constructor to load rows.
     */
    public PeopleInfo() {
    }

    public PeopleInfo(String id) {
        this.id = id;
    }

    public String getId() {
        return id;
    }
}
