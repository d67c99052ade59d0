/*
 * Persists one cash-register session in the CAISSE table: the opening float, open and close
 * timestamps, opening and closing users, the closing amount, a token and status flags, plus the
 * tickets that point back at it. Instances come either from JPA or from getSerializerRead, which
 * fills them by column position from a nine-column DataRead. setUser_open and setUser_close keep
 * the transient UserInfo fields in step with the mapped PeopleInfo links. Equality, hashing and
 * the IKeyed key all rest on id alone.
 */
package fr.brivevio.dorreria.dao.entities;

import com.telvozo.basic.BasicException;
import com.telvozo.data.loader.IKeyed;
import com.telvozo.data.loader.SerializerRead;
import com.telvozo.format.Formats;
import com.telvozo.pos.ticket.UserInfo;
import com.dorreria.db.metadata.DataRead;

import java.io.Serializable;
import java.util.Date;
import java.util.List;

import javax.persistence.Basic;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.OneToMany;
import javax.persistence.Table;
import javax.persistence.Temporal;
import javax.persistence.TemporalType;
import javax.persistence.Transient;
import javax.validation.constraints.NotNull;
import javax.validation.constraints.Size;
import javax.xml.bind.annotation.XmlRootElement;
import javax.xml.bind.annotation.XmlTransient;

import org.hibernate.annotations.DynamicUpdate;

@Entity
@Table(name = "CAISSE")
@XmlRootElement
@DynamicUpdate
public class CaisseInfo implements Serializable, IKeyed {
	private static final long serialVersionUID = 1L;

	/**
	 * The database assigns this on insert (IDENTITY), so it stays null on new instances until they
	 * are persisted; equals, hashCode and getKey all depend on it.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	@Basic(optional = false)
	@Column(name = "ID")
	private Integer id;
	@Basic(optional = false)
	@NotNull
	@Column(name = "FOND_CAISSE")
	private Double fondCaisse;
	@Size(max = 255)
	@Column(name = "TOKEN")
	private String token;
	@Basic(optional = false)
	@NotNull
	@Column(name = "OUVERTE")
	private Boolean ouverte;
	@Basic(optional = false)
	@NotNull
	@Column(name = "DATEOPEN")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateOpen;
	@Column(name = "DATECLOSE")
	@Temporal(TemporalType.TIMESTAMP)
	private Date dateClose;
	@Column(name = "FOND_CLOSE")
	private Double fondClose;
	@Size(max = 100)
	@Column(name = "USER_KEENIO_ID")
	private String userKeenioId;
	@Basic(optional = false)
	@NotNull
	@Column(name = "DISABLED")
	private Boolean disabled;
	@JoinColumn(name = "USER_CLOSE", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private PeopleInfo userClose;
	@JoinColumn(name = "USER_OPEN", referencedColumnName = "ID")
	@ManyToOne(fetch = FetchType.LAZY)
	private PeopleInfo userOpen;
	/**
	 * This is the inverse side of the TicketInfo.caisse mapping, so the link is stored on the
	 * ticket side and adding to this list alone writes nothing. The list is lazy, so reading it
	 * outside an open session can fail.
	 */
	@OneToMany(fetch = FetchType.LAZY, mappedBy = "caisse")
	private List<TicketInfo> ticketInfoList;
	@Basic(optional = false)
	@NotNull
	@Column(name = "blocked")
	private Boolean blocked;
	@Basic(optional = false)
	@NotNull
	@Column(name = "active")
	private Boolean active;

	/**
	 * These three fields are not persisted; they live only on the in-memory instance.
	 */
	@Transient
	private String addressMac;

	@Transient
	private UserInfo m_user_open;

	@Transient
	private UserInfo m_user_close;

	public CaisseInfo() {
	}

	public CaisseInfo(Integer id) {
		this.id = id;
	}

	public CaisseInfo(Integer id, Double fondCaisse, Boolean ouverte,
			Date dateopen, Boolean disabled) {
		this.id = id;
		this.fondCaisse = fondCaisse;
		this.ouverte = ouverte;
		this.dateOpen = dateopen;
		this.disabled = disabled;
	}

	/**
	 * getSerializerRead calls this constructor: the token fills both token and addressMac, and
	 * each user id is wrapped in a new PeopleInfo built from that id. disabled, blocked and active
	 * are left null.
	 */
	public CaisseInfo(Integer id, Double fond_caisse, Boolean ouverte,
			Date dateOpen, String token, Date dateClose, String user_open_id,
			String user_close_id, double fond_close) {
		this.id = id;
		this.fondCaisse = fond_caisse;
		this.ouverte = ouverte;
		this.dateOpen = dateOpen;

		this.addressMac = token;
		this.token = token;

		this.dateClose = dateClose;
		userOpen = new PeopleInfo(user_open_id);
		userClose = new PeopleInfo(user_close_id);
		this.fondClose = fond_close;

	}

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public Double getFondCaisse() {
		return fondCaisse;
	}

	public void setFondCaisse(Double fondCaisse) {
		this.fondCaisse = fondCaisse;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}

	public Boolean isOuverte() {
		return ouverte;
	}

	public void setOuverte(Boolean ouverte) {
		this.ouverte = ouverte;
	}

	public Date getDateOpen() {
		return dateOpen;
	}

	public void setDateOpen(Date dateopen) {
		this.dateOpen = dateopen;
	}

	public Date getDateClose() {
		return dateClose;
	}

	public void setDateClose(Date dateclose) {
		this.dateClose = dateclose;
	}

	public Double getFondClose() {
		return fondClose;
	}

	public void setFondClose(Double fondClose) {
		this.fondClose = fondClose;
	}

	public String getUserKeenioId() {
		return userKeenioId;
	}

	public void setUserKeenioId(String userKeenioId) {
		this.userKeenioId = userKeenioId;
	}

	public Boolean getDisabled() {
		return disabled;
	}

	public void setDisabled(Boolean disabled) {
		this.disabled = disabled;
	}

	public PeopleInfo getUserClose() {
		return userClose;
	}

	public void setUserClose(PeopleInfo userClose) {
		this.userClose = userClose;
	}

	public PeopleInfo getUserOpen() {
		return userOpen;
	}

	public void setUserOpen(PeopleInfo userOpen) {
		this.userOpen = userOpen;
	}

	public UserInfo getUser_open() {
		return m_user_open;
	}

	/**
	 * Keeps both views of the opening user in step: the UserInfo stays available to callers, and a
	 * PeopleInfo built from its id becomes the mapped USER_OPEN link. Passing null clears both.
	 */
	public void setUser_open(UserInfo user_open) {
		this.m_user_open = user_open;
		if (user_open != null)
			this.userOpen = new PeopleInfo(user_open.getId());
		else
			this.userOpen = null;
	}

	public UserInfo getUser_close() {
		return m_user_close;
	}

	/**
	 * Works like setUser_open, but for the closing user and the USER_CLOSE link.
	 */
	public void setUser_close(UserInfo user_close) {
		this.m_user_close = user_close;
		if (user_close != null)
			this.userClose = new PeopleInfo(user_close.getId());
		else
			this.userClose = null;
	}

	/**
	 * Reads the id from the mapped PeopleInfo link rather than the transient UserInfo, so it also
	 * works on instances built by the row reader; returns null when no opening user is linked.
	 */
	public String getUser_open_id() {
		if (userOpen != null)
			return userOpen.getId();
		return null;
	}

	public String getUser_close_id() {
		if (userClose != null)
			return userClose.getId();
		return null;
	}

	/**
	 * Returns the persisted token, not the transient addressMac field; the row-reading constructor
	 * sets both from the same column.
	 */
	public String getAddressMac() {
		return token;
	}

	public void setAddressMac(String addressMac) {
		this.addressMac = addressMac;
	}

	@XmlTransient
	public List<TicketInfo> getTicketInfoList() {
		return ticketInfoList;
	}

	public void setTicketInfoList(List<TicketInfo> ticketInfoList) {
		this.ticketInfoList = ticketInfoList;
	}

	public Boolean isBlocked() {
		return blocked;
	}

	public void setBlocked(Boolean blocked) {
		this.blocked = blocked;
	}

	@Override
	public Object getKey() {
		return this.id;
	}
	
	public String printFondCaisse(){
		return Formats.CURRENCY.formatValue(getFondCaisse());
	}

	/**
	 * The hash comes from id alone, matching equals, so every unsaved instance (null id) hashes to
	 * 0.
	 */
	@Override
	public int hashCode() {
		int hash = 0;
		hash += (id != null ? id.hashCode() : 0);
		return hash;
	}

	/**
	 * Two instances are equal when both ids are null or the ids are equal; anything that is not a
	 * CaisseInfo, including null, is unequal.
	 */
	@Override
	public boolean equals(Object object) {
		// TODO: Warning - this method won't work in the case the id fields are
		// not set
		if (!(object instanceof CaisseInfo)) {
			return false;
		}
		CaisseInfo other = (CaisseInfo) object;
		if ((this.id == null && other.id != null)
				|| (this.id != null && !this.id.equals(other.id))) {
			return false;
		}
		return true;
	}

	@Override
	public String toString() {
		return "fr.brivevio.dorreria.dao.entities.CaisseInfo[ id=" + id
				+ " ]";
	}

	/**
	 * The query must return columns in this order: 1 id, 2 opening float, 3 open flag, 4 open
	 * time, 5 token, 6 close time, 7 opening user id, 8 closing user id, 9 closing amount. A
	 * SELECT in a different order would put values into the wrong fields without any error.
	 */
	public static SerializerRead getSerializerRead() {
		return new SerializerRead() {

			@Override
			public Object readValues(DataRead dr) throws BasicException {
				CaisseInfo mCaisseInfo = new CaisseInfo(dr.getInt(1),
						dr.getDouble(2), dr.getBoolean(3), dr.getTimestamp(4),
						dr.getString(5), dr.getTimestamp(6), dr.getString(7),
						dr.getString(8), dr.getDouble(9));
				return mCaisseInfo;
			}
		};
	}
	
	public Boolean isActive() {
		return active;
	}

	public void setActive(Boolean active) {
		this.active = active;
	}
}
