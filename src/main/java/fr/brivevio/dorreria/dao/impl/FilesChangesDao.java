/*
 * Stores and reads FilesChanges rows using three session styles. addFilesChangesInfo and
 * updateFilesChangesInfo work through the inherited save and the s field, reopening s through
 * openSession when isOpen is false. getLastFilesChangesInfo opens a separate session that
 * try-with-resources closes. firstElement and addFilesChanges use the current session of
 * sessionFactory and do nothing when it is null.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.FilesChanges;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class FilesChangesDao extends DaoConfig<FilesChanges> {

	@Override
	protected Class<FilesChanges> classType() {
		return FilesChanges.class;
	}

	public void addFilesChangesInfo(FilesChanges mFilesChangesInfo) {
		this.save(mFilesChangesInfo);
	}

	public void updateFilesChangesInfo(FilesChanges mFilesChangesInfo) {
		if (!this.s.isOpen()) {
			this.openSession();
		}

		// Only last_update is written, and the row is matched by id; every other column keeps its
		// value.
		String hqlUpdate = "update FilesChanges c set  c.last_update = :last_update "
				+ " where c.id = :id ";
		Transaction tx = this.s.beginTransaction();
		this.s.createQuery(hqlUpdate)
				.setTimestamp("last_update", mFilesChangesInfo.getLast_update())
				.setInteger("id", mFilesChangesInfo.getId()).executeUpdate();
		tx.commit();
		// s is closed after the commit, so the next method that needs it reopens it through
		// openSession.
		this.s.close();
	}

	public FilesChanges getLastFilesChangesInfo() {
		try (Session session = this.sessionFactory.openSession()) {
			session.beginTransaction();
			Query q = session
					.createQuery("from FilesChanges c order by c.last_update desc");
			// Capping the result at one row lets uniqueResult return the newest row by last_update
			// instead of failing on several. An empty table gives null, and so does any exception.
			q.setMaxResults(1);
			FilesChanges result = (FilesChanges) q.uniqueResult();
			session.getTransaction().commit();
			return result;
		} catch (Exception e) {
			e.printStackTrace();
			return null;
		}
	}

	public FilesChanges firstElement() {
		FilesChanges mFilesChanges = null;
		if (this.sessionFactory != null) {
			Session session = this.sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			// Sorts by date_download, not by last_update as getLastFilesChangesInfo does. The
			// whole list is loaded and only its first entry is kept.
			Query q = session
					.createQuery("from FilesChanges c order by c.date_download desc");
			List results = q.getResultList();
			if (results != null && !results.isEmpty()) {
				mFilesChanges = (FilesChanges) results.get(0);

			}
			tx.commit();
		}
		return mFilesChanges;
	}

	public void addFilesChanges(FilesChanges mFilesChanes) {
		if (this.sessionFactory != null) {
			Session session = this.sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			session.save(mFilesChanes);
			tx.commit();
		}
	}

}
