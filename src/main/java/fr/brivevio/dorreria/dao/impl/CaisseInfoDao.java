/*
 * Reads and updates CaisseInfo rows through HQL. Each method begins and commits its own
 * transaction on the current session of the inherited sessionFactory. findByToken fetches one row
 * by token. doOpenCaisse and doCloseCaisse write the opening or closing fields and flip ouverte.
 * updateStatusBlocked sets the blocked and active flags. When sessionFactory is null, every method
 * returns null or 0 without touching the database.
 */
package fr.brivevio.dorreria.dao.impl;

import com.telvozo.pos.util.NumericUtils;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.CaisseInfo;

import java.util.List;

import org.hibernate.Session;
import org.hibernate.Transaction;
import org.hibernate.query.Query;

public class CaisseInfoDao extends DaoConfig<CaisseInfo> {

	@Override
	protected Class<CaisseInfo> classType(){
		return CaisseInfo.class;
	}

	/**
	 * Returns the first matching row, or null when nothing matches or sessionFactory is null. The
	 * query has no order by, so with duplicate tokens the row returned is whichever the list
	 * yields first.
	 */
	public CaisseInfo findByToken(String token) {
		CaisseInfo result = null;
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session.createQuery("from CaisseInfo c WHERE c.token = :token");
			q.setParameter("token", token);
			List<CaisseInfo> caisses = q.list();
			tx.commit();
			if (caisses != null && !caisses.isEmpty()) {
				result = caisses.get(0);
			}
		}
		return result;
	}

	/**
	 * Returns the number of rows updated, so 0 means no session factory or no row with this id.
	 * The fund and the opening user must be non-null; when the update throws, the transaction is rolled
	 * back and the exception passed on.
	 */
	public int doOpenCaisse(CaisseInfo mCaisseInfo) {
		int result = 0;
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			try {
				Query q = session.createQuery(
						"UPDATE CaisseInfo SET dateOpen = :dateOpen, fondCaisse = :fondCaisse, ouverte = true, userOpen.id = :user_id WHERE id = :id");
				q.setParameter(
						"dateOpen", mCaisseInfo.getDateOpen());
				q.setParameter(
						"fondCaisse", NumericUtils.round(mCaisseInfo.getFondCaisse().doubleValue()));
				q.setParameter(
						"user_id", mCaisseInfo.getUser_open().getId());
				q.setParameter(
						"id", mCaisseInfo.getId());
				result = q.executeUpdate();
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
		return result;
	}

	/**
	 * Works like doOpenCaisse but on the closing fields, and writes ouverte false. It returns the
	 * count of updated rows, which is 0 with no sessionFactory or no row with this id. Any runtime
	 * exception, including one from a null closing fund or closing user, rolls back and is
	 * rethrown.
	 */
	public int doCloseCaisse(CaisseInfo mCaisseInfo) {
		int result = 0;
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			try {
				Query q = session.createQuery(
						"UPDATE CaisseInfo SET dateClose = :dateClose, fondClose = :fondClose, ouverte = false, userClose.id = :user_id WHERE id = :id");
				q.setParameter(
						"dateClose", mCaisseInfo.getDateClose());
				q.setParameter(
						"fondClose", NumericUtils.round(mCaisseInfo.getFondClose().doubleValue()));
				q.setParameter("user_id", mCaisseInfo.getUser_close().getId());
				q.setParameter(
						"id", mCaisseInfo.getId());
				result = q.executeUpdate();
				tx.commit();
			} catch (RuntimeException e) {
				tx.rollback();
				throw e;
			}
		}
		return result;
	}

	/**
	 * Unlike the open and close methods, this one swallows any exception: it rolls back if a
	 * transaction began, prints the trace and returns 0. Callers therefore see the same 0 for a
	 * failure as for an unknown id.
	 */
	public int updateStatusBlocked(CaisseInfo mCaisseInfo) {
		System.out.println("+++++++++++++++++++++updateStatusBlocked");
		int result = 0;
		if (sessionFactory != null) {
			Session session = sessionFactory.getCurrentSession();
			// tx stays null until beginTransaction succeeds inside the try, so a failure there
			// reaches the catch without calling rollback on a missing transaction.
			Transaction tx = null;
			try {
				tx = session.beginTransaction();
				Query q = session.createQuery(
						"UPDATE CaisseInfo SET blocked = :blocked , active = :active WHERE id = :id");
				q.setParameter(
						"blocked", mCaisseInfo.isBlocked());
				q.setParameter(
						"active", mCaisseInfo.isActive());
				q.setParameter(
						"id", mCaisseInfo.getId());
				result = q.executeUpdate();
				tx.commit();
			} catch (Exception e) {
				if (tx != null) {
					tx.rollback();
				}
				e.printStackTrace();
				return 0;
			}
		}
		return result;
	}

}
