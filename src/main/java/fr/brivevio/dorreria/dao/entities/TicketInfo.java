/*
 * Maps TICKETS rows by string ID, with a lazy many-to-one link to a CaisseInfo row through the
 * CAISSE column.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

@Entity
@Table(name = "TICKETS")
public class TicketInfo implements Serializable {

    @Id
    @Column(name = "ID")
    private String id;

    /**
     * LAZY loads the linked row on first access, which needs the session still open.
     */
    @JoinColumn(name = "CAISSE", referencedColumnName = "ID")
    @ManyToOne(fetch = FetchType.LAZY)
    private CaisseInfo caisse;
}
