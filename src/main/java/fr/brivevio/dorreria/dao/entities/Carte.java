/*
 * Maps CARTE rows, one per carte download. CarteInfoDao reads the newest by last_update, and the
 * tests use that row to decide whether the bucket's copy is newer.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;
import java.util.Date;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;

/**
 * One downloaded carte: the update time of the file in the bucket.
 */
@Entity
@Table(name = "CARTE")
public class Carte implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    /**
     * Stored as a full timestamp; the tests expect the bucket object's modification time, such as
     * 1,700,000,000,000 ms.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date last_update;

    /**
     * JPA needs this constructor to rebuild rows.
     */
    public Carte() {
    }

    public Carte(Date last_update) {
        this.last_update = last_update;
    }

    public Date getLast_update() {
        return last_update;
    }
}
