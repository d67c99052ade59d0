/*
 * Updates, finds and deletes PublicationBorne rows. updateExpired, update and deletePub run on the
 * inherited s field: each reopens it through openSession when isOpen is false and closes it after
 * the commit. findByName and findByType use the current session of sessionFactory. Both return
 * null when sessionFactory is null or nothing matches, and otherwise the first row of an unordered
 * list.
 */
package fr.brivevio.dorreria.dao.impl;

import fr.brivevio.dorreria.dao.config.DaoConfig;
import fr.brivevio.dorreria.dao.entities.PublicationBorne;

import java.util.List;

import org.hibernate.Query;
import org.hibernate.Session;
import org.hibernate.Transaction;

public class PublicationBorneDao extends DaoConfig<PublicationBorne>{

	@Override
	protected Class<PublicationBorne> classType() {
		return PublicationBorne.class;
	}
	
	/**
	 * Ignores the argument's own expired value and always writes true; only its id is read.
	 */
	public void updateExpired(PublicationBorne mPublicationBorne) {
		if (!this.s.isOpen()) {
			this.openSession();
		}

		String hqlUpdate = "update PublicationBorne p set p.expired = :expired  WHERE p.id = :id";
		Transaction tx = this.s.beginTransaction();
		this.s.createQuery(hqlUpdate).setBoolean("expired", true)
				.setInteger("id", mPublicationBorne.getId()).executeUpdate();
		tx.commit();
		this.s.close();
	}
	
	/**
	 * Copies the type and the four long date fields from the argument but always resets expired to
	 * false. So rewriting a publication also makes it unexpired again.
	 */
	public void update(PublicationBorne mPublicationBorne) {
		if (!this.s.isOpen()) {
			this.openSession();
		}

		String hqlUpdate = "update PublicationBorne p set p.publication_type = :publication_type, p.last_update = :last_update, p.start_date = :start_date, p.end_date = :end_date, p.creatdAt = :creatdAt, p.expired = :expired WHERE p.id = :id";
		Transaction tx = this.s.beginTransaction();
		this.s.createQuery(hqlUpdate).setString("publication_type", mPublicationBorne.getPublication_type())
				.setLong("last_update", mPublicationBorne.getLast_update()).setLong("start_date", mPublicationBorne.getStart_date())
				.setLong("end_date", mPublicationBorne.getEnd_date()).setLong("creatdAt", mPublicationBorne.getCreatdAt())
				.setBoolean("expired", false)
				.setInteger("id", mPublicationBorne.getId()).executeUpdate();
		tx.commit();
		this.s.close();
	}

	// ************************Find Publication by name*********************
	public PublicationBorne findByName(String namePub) {
		// With several publications of the same name, the one returned is simply first in list
		// order, since the query has no order by.
		if (this.sessionFactory != null) {
			Session session = this.sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session
					.createQuery("from PublicationBorne p WHERE  p.name_pub = :name_pub");
			q.setParameter("name_pub", namePub);
			List<PublicationBorne> result = q.list();
			tx.commit();
			session.close();
			return result.isEmpty() ? null : result.get(0);
		}
		return null;
	}
	
	/**
	 * The first publication of this type wins.
	 */
	public PublicationBorne findByType(String publicationType) {
		if (this.sessionFactory != null) {
			Session session = this.sessionFactory.getCurrentSession();
			Transaction tx = session.beginTransaction();
			Query q = session
					.createQuery("from PublicationBorne p WHERE  p.publication_type = :publication_type");
			q.setParameter("publication_type", publicationType);
			List<PublicationBorne> result = q.list();
			tx.commit();
			session.close();
			return result.isEmpty() ? null : result.get(0);
		}
		return null;
	}
	
	/**
	 * The entity itself is passed to delete, so the argument must carry the id of an existing row.
	 */
	public void deletePub(PublicationBorne mPublicationBorne) {
		if (!this.s.isOpen()) {
			this.openSession();
		}
		Transaction tx = this.s.beginTransaction();
		this.s.delete(mPublicationBorne);
		tx.commit();
		this.s.close();
	}

}
