/*
 * Holds the program's shared state as static fields, read and written across threads without
 * locking. AppConfig.initAppLocal fills the settings, JRootApp.start fills the data objects and
 * token, and FireBaseInstance fills the Firebase app and database.
 */
package com.telvozo.pos.forms;

import com.google.cloud.firestore.Firestore;
import com.google.firebase.FirebaseApp;

/**
 * The program's shared state.
 */
public class AppLocal {

    public static String phoneRestaurant;
    public static boolean licenceActivated;
    public static DataLogicSales dlSales;
    public static DataLogicItems dlItems;
    /** This caisse's token: the machine's MAC address. */
    public static String token;
    public static String modeCaisse;
    public static String MODEL_CAISSE;
    public static String IP_MASTER;
    public static boolean MODE_FRANCHISE;
    public static String FRANCHISE_ID;
    /**
     * Both ids start at -1 until some other code assigns them. getActivationId returns the
     * activation id as it stands.
     */
    public static long LICENCE_ID_GENERATED = -1;
    public static long ACTIVATION_ID_GENERATED = -1;
    public static FirebaseApp fireApp;
    public static Firestore firedb;

    public static long getActivationId() {
        return ACTIVATION_ID_GENERATED;
    }
}
