/*
 * Builds the Firebase app and its Firestore client once per run from a service-account file on the
 * classpath, and stores both in AppLocal for other code to use. getInstance creates the single
 * instance under a lock, and the private constructor does all the work. Any failure is only
 * logged, leaving AppLocal.fireApp or firedb null. The instance is kept even after a failure, so
 * later getInstance calls never retry.
 */
package com.dorreria.db.connection.firebase;

import com.google.auth.oauth2.GoogleCredentials;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.cloud.FirestoreClient;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.util.LogToFile;

import java.io.InputStream;

/**
 * The program's FirebaseApp and Firestore, made from the classpath credentials
 * /firebase/firestoreSuperAdmin.json and published in AppLocal.fireApp and AppLocal.firedb.
 */
public class FireBaseInstance {

    private static FireBaseInstance m_instance;

    private FireBaseInstance() {
        // If the resource is absent, getResourceAsStream gives null and the credential read
        // throws. The catch below logs that, so startup goes on without Firebase.
        try (InputStream serviceAccount = getClass().getResourceAsStream("/firebase/firestoreSuperAdmin.json")) {
            FirebaseOptions options = FirebaseOptions.builder()
                    .setCredentials(GoogleCredentials.fromStream(serviceAccount))
                    .setStorageBucket("pos-backend.example")
                    .build();
            // initializeApp registers the default app, and FirebaseApp rejects a second default
            // app with the same name. The singleton keeps this line from running twice.
            AppLocal.fireApp = FirebaseApp.initializeApp(options);
            AppLocal.firedb = FirestoreClient.getFirestore(AppLocal.fireApp);
        } catch (Exception ex) {
            LogToFile.log("severe", ex.getMessage(), ex);
        }
    }

    /**
     * Synchronized so that two threads calling at once cannot both see null and build two apps.
     */
    public static synchronized FireBaseInstance getInstance() {
        if (m_instance == null) {
            m_instance = new FireBaseInstance();
        }
        return m_instance;
    }
}
