/*
 * Maps FILES_CHANGES rows, one per manifest sync; the tests read the newest through
 * FilesChangesDao after each sync.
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
 * One download of the manifest's files: the manifest's infos_update and when it was downloaded.
 */
@Entity
@Table(name = "FILES_CHANGES")
public class FilesChanges implements Serializable {

    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private Integer id;

    @Temporal(TemporalType.TIMESTAMP)
    private Date last_update;

    /**
     * Stamped from the local clock by the one-argument constructor; nothing shown reads it back.
     */
    @Temporal(TemporalType.TIMESTAMP)
    private Date date_download;

    public FilesChanges() {
    }

    /**
     * last_update carries the manifest's time: in the tests, 1,700,000,000 s comes back as
     * 1,700,000,000,000 ms.
     */
    public FilesChanges(Date last_update) {
        this.last_update = last_update;
        this.date_download = new Date();
    }

    public Integer getId() {
        return id;
    }

    public Date getLast_update() {
        return last_update;
    }
}
