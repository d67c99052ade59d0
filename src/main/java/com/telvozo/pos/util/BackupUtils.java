/*
 * Sets up copies of the local database on an FTP server. createUserFTP asks a web service to
 * create the account, addInfosAccessToConfig saves its credentials in the settings, and
 * createBackupTask then uploads the database file on a timer. All three share the AppConfig read
 * at construction. The task reads the credentials on each run, so they only need to be saved
 * before a run, not before the task starts.
 */
package com.telvozo.pos.util;

import com.telvozo.pos.forms.AppConfig;

import java.io.File;
import java.io.OutputStream;
import java.net.URL;
import java.nio.file.Files;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import org.json.JSONObject;

/**
 * The database backup to the FTP server named by the settings backup.ftp.host (the FTP server)
 * and backup.account.url (where its accounts are created).
 */
public class BackupUtils {

    /**
     * Resolved when the object is built, so SystemUtils.SYS_USER_HOME must already point at the
     * right folder.
     */
    private final AppConfig config = AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());

    /** Asks for the FTP account; false without the setting or when the server refuses. */
    public boolean createUserFTP(String user, String password) {
        String url = config.getProperty("backup.account.url");
        if (url == null) {
            return false;
        }
        // The credentials go as a JSON body with user and password keys; any non-2xx reply gives
        // false.
        JSONObject body = new JSONObject().put("user", user).put("password", password);
        Request request = new Request.Builder().url(url)
                .post(RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body.toString())).build();
        // try-with-resources closes the response. Network and parse errors are logged and turned
        // into false, never thrown.
        try (Response response = new OkHttpClient().newCall(request).execute()) {
            return response.isSuccessful();
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
            return false;
        }
    }

    public void addInfosAccessToConfig(String user, String password) {
        config.setProperty("backup.user", user);
        config.setProperty("backup.password", password);
        // Both properties are set before a single save, so they are written together.
        config.save();
    }

    /** Sends the database file to the FTP account once a day. */
    public void createBackupTask() {
        // A daemon timer never keeps the JVM alive, and each call starts one more timer. The first
        // run is immediate (delay 0), then one follows every 86,400,000 ms.
        new Timer("backup", true).scheduleAtFixedRate(new TimerTask() {
            @Override
            public void run() {
                File db = FilerUtils.getInstance().getFileFullPath("database/dorreria.mv.db");
                String target = "ftp://" + config.getProperty("backup.user") + ":" + config.getProperty("backup.password")
                        + "@" + config.getProperty("backup.ftp.host") + "/dorreria.mv.db;type=i";
                // A failed upload is only logged; the next attempt comes one period later.
                try (OutputStream out = new URL(target).openConnection().getOutputStream()) {
                    Files.copy(db.toPath(), out);
                } catch (Exception ex) {
                    LogToFile.log("severe", ex.getMessage(), ex);
                }
            }
        }, 0, TimeUnit.DAYS.toMillis(1));
    }
}
