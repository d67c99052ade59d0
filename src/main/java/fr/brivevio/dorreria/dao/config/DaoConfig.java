/*
 * Shares one Hibernate SessionFactory across all DAOs, built lazily from hibernate.cfg.xml with
 * only the connection URL overridden. Each DAO subclass opens its own session at construction and
 * reopens it whenever it finds it closed. classType names the entity, so list works for any
 * subclass.
 */
package fr.brivevio.dorreria.dao.config;

import com.telvozo.pos.util.LogToFile;
import com.telvozo.pos.util.SystemUtils;

import java.io.File;
import java.util.List;

import org.hibernate.Session;
import org.hibernate.SessionFactory;
import org.hibernate.Transaction;
import org.hibernate.cfg.Configuration;

/**
 * The local database (H2, embedded, under SystemUtils.SYS_USER_HOME; schema.sql makes its tables)
 * and the base of its DAOs: one session factory for the program, and a session s per DAO.
 */
public abstract class DaoConfig<T> {

    /**
     * Static, so every DAO shares one factory; the synchronized openDatabase guards it.
     */
    private static SessionFactory factory;

    protected SessionFactory sessionFactory;
    protected Session s;

    protected abstract Class<T> classType();

    public DaoConfig() {
        sessionFactory = openDatabase();
        // When the database cannot be opened, s stays null: save then throws NullPointerException,
        // while list returns null.
        if (sessionFactory != null) {
            openSession();
        }
    }

    public static String getUrl() {
        // INIT runs schema.sql on every connection, so its statements must be repeatable, for
        // example CREATE TABLE IF NOT EXISTS.
        return "jdbc:h2:" + new File(SystemUtils.SYS_USER_HOME, "database/dorreria").getAbsolutePath()
                + ";INIT=RUNSCRIPT FROM 'classpath:schema.sql'";
    }

    /** The session factory, built on first use; null when the database cannot be opened. */
    public static synchronized SessionFactory openDatabase() {
        if (factory == null) {
            try {
                factory = new Configuration().configure()
                        .setProperty("hibernate.connection.url", getUrl())
                        .buildSessionFactory();
            } catch (Exception ex) {
                // factory stays null after a failure, so the next call tries the build again.
                LogToFile.log("severe", ex.getMessage(), ex);
            }
        }
        return factory;
    }

    public SessionFactory getSessionFactory() {
        return sessionFactory;
    }

    public void openSession() {
        s = sessionFactory.openSession();
    }

    public void save(T entity) {
        if (!s.isOpen()) {
            openSession();
        }
        // Each save runs in its own transaction, committed at once.
        Transaction tx = s.beginTransaction();
        s.save(entity);
        tx.commit();
    }

    public List<T> list() {
        if (sessionFactory == null) {
            return null;
        }
        if (!s.isOpen()) {
            openSession();
        }
        // HQL on the entity's full class name, such as from
        // fr.brivevio.dorreria.dao.entities.Carte, returns every row.
        return s.createQuery("from " + classType().getName(), classType()).list();
    }
}
