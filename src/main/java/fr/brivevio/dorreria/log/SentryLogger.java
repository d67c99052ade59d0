/*
 * Sends exceptions to a Sentry server through one client, created the first time getInstance is
 * called and built from the DSN. Before each send, log probes the host on port 80 with a 5000 ms
 * timeout and drops the exception when that probe fails. Otherwise it adds the activation id tag,
 * a second tag from LogToFile and the InfoUserLog extras to the client's shared context, sets the
 * release and sends. The InfoUserLog and the MarqueNFC read from BasicStorage are cached after
 * first use, so later calls only refresh the versions and the phone.
 */
package fr.brivevio.dorreria.log;

import com.telvozo.basic.BasicStorage;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.LogToFile;
import com.utils.NetworkUtils;

import io.sentry.SentryClient;
import io.sentry.SentryClientFactory;
import io.sentry.context.Context;

import java.util.Map;

public class SentryLogger {

	private final String SENTRY_HOST = "sentry.example";
	private final String SENTRY_DSN = "https://YOUR_SENTRY_KEY@sentry.example/YOUR_PROJECT_ID";

	private SentryClient sentry = null;

	private InfoUserLog mInfoUserLog = null;
	private MarqueNFC marqueNFCDB = null;

	private static SentryLogger mInstance = null;

	private SentryLogger(){
		sentry = SentryClientFactory.sentryClient(SENTRY_DSN);
	}

	public static SentryLogger getInstance() {
		if (mInstance == null) {
			mInstance = new SentryLogger();
		}
		return mInstance;
	}

	private boolean isNetworkConnected(){
		return NetworkUtils.isNetworkConnected(SENTRY_HOST, 80, 5000);
	}

	private Map<String, Object> fillInfosExtra(){
		// The record is looked up only while none is cached, and it is given to InfoUserLog only
		// if that holds none yet. So a record that reaches storage after an earlier miss is still
		// picked up on a later call.
		if(marqueNFCDB == null && BasicStorage.contains("MARQUE_NF_INSTANCE")){
			marqueNFCDB = (MarqueNFC) BasicStorage.getObject("MARQUE_NF_INSTANCE");
		}
		if(mInfoUserLog == null) {
			mInfoUserLog = new InfoUserLog();
		}
		if(mInfoUserLog.getMarqueNFC()==null) {
			mInfoUserLog.setMarqueNFC(marqueNFCDB);
		}
		mInfoUserLog.setDatabaseVersion("3.93.93");
		mInfoUserLog.setSoftwareVersion("9.0.1.0");
		mInfoUserLog.setPhoneTicket(AppLocal.phoneRestaurant);
		return mInfoUserLog.asMap();
	}

	private Context getContextAndFillExtra() {
		Context context = sentry.getContext();
		Map<String, Object> data = this.fillInfosExtra();
		context.addTag("id", ""+AppLocal.getActivationId());
		context.addTag("Teamviwer_id", LogToFile.getTeamViewerId());
		for (Map.Entry<String, Object> entry : data.entrySet()) {
			String key = entry.getKey();
			Object value = entry.getValue();
			context.addExtra(key, value);
		}
		return context;
	}

	public void log(Throwable e){
		if(isNetworkConnected()){
			System.out.println("++++ send exception to sentry");
			getContextAndFillExtra();
			sentry.setRelease("9.0.1.0");
			sentry.sendException(e);
		}
	}
}
