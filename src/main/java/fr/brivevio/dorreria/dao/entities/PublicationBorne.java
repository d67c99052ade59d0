/*
 * Maps PUBLICATION_BORNE rows: a publication's name and type, its start and end window, its update
 * and creation times and an expired flag.
 */
package fr.brivevio.dorreria.dao.entities;

import java.io.Serializable;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * A publication shown on the kiosk (borne); the dates are epoch milliseconds.
 */
@Entity
@Table(name = "PUBLICATION_BORNE")
public class PublicationBorne implements Serializable {

    /**
     * A primitive int, so it reads 0 until IDENTITY fills it on insert.
     */
    @Id
    @GeneratedValue(strategy = GenerationType.IDENTITY)
    private int id;

    private String name_pub;

    private String publication_type;

    private long last_update;

    private long start_date;

    private long end_date;

    private long creatdAt;

    /**
     * No setter, and the constructor leaves it false, so only a loaded row can carry true.
     */
    private boolean expired;

    public PublicationBorne() {
    }

    /**
     * Every time is given as a long; expired is not set here.
     */
    public PublicationBorne(String name_pub, String publication_type, long last_update, long start_date, long end_date,
            long creatdAt) {
        this.name_pub = name_pub;
        this.publication_type = publication_type;
        this.last_update = last_update;
        this.start_date = start_date;
        this.end_date = end_date;
        this.creatdAt = creatdAt;
    }

    public int getId() {
        return id;
    }

    public String getPublication_type() {
        return publication_type;
    }

    public void setPublication_type(String publication_type) {
        this.publication_type = publication_type;
    }

    public long getLast_update() {
        return last_update;
    }

    public long getStart_date() {
        return start_date;
    }

    public long getEnd_date() {
        return end_date;
    }

    public long getCreatdAt() {
        return creatdAt;
    }

    public boolean isExpired() {
        return expired;
    }
}
