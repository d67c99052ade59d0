/*
 * Exercises FirebaseService against Firestore and a bucket whose objects are files under the
 * stubs.data folder. The tests cover settings pushed and pulled between the properties file and
 * Caisse_Parameters, document deletion, settings as nested JSON, publications split by this siret,
 * manifest-driven image sync, carte download, path checks and folder upload. start gives the run a
 * temporary home, a stored MarqueNFC and a franchise id before any service exists. Each test then
 * sets its own AppLocal.FRANCHISE_ID suffix so documents and files never collide. Bucket objects
 * are recorded in CREATED and removed after all tests.
 */
package com.dorreria.db.connection.firebase;

import static org.junit.jupiter.api.Assertions.*;

import com.google.cloud.Timestamp;
import com.google.cloud.firestore.DocumentSnapshot;
import com.google.firebase.cloud.StorageClient;
import com.telvozo.pos.forms.AppConfig;
import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicItems;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.MarqueNFC;
import com.telvozo.pos.util.FilerUtils;
import com.telvozo.pos.util.SystemUtils;

import fr.brivevio.dorreria.dao.impl.CarteInfoDao;
import fr.brivevio.dorreria.dao.impl.FilesChangesDao;

import java.io.File;
import java.io.FileReader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.nio.file.attribute.FileTime;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.stream.Stream;

import javafx.application.Platform;
import org.apache.commons.io.FileUtils;
import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** FirebaseService against the Firestore emulator and the storage stand-in, as the program joins it. */
class FirebaseServiceTest {

    /**
     * Makes every id unique per run, so reruns against the same Firestore never meet old
     * documents.
     */
    static final String RUN = String.valueOf(System.currentTimeMillis());
    /**
     * The leading 8 keeps this siret apart from the 7-prefixed one used for another restaurant's
     * publication.
     */
    static final String SIRET = "8" + RUN;
    static final String FID = "fbt-" + RUN;
    /**
     * Bucket objects are plain files here, so put writes them directly and their modification
     * times act as update times.
     */
    static final Path BUCKET = Paths.get(System.getProperty("stubs.data"), "storage", "pos-backend.example");
    /**
     * Keeps insertion order and drops duplicate roots when several objects share one folder pair.
     */
    static final Set<Path> CREATED = new LinkedHashSet<>();
    static FirebaseService service;

    @BeforeAll
    static void start() throws Exception {
        // Set before anything reads it, since settings, the H2 database and downloads all resolve
        // against it; each run gets a fresh folder.
        SystemUtils.SYS_USER_HOME = Files.createTempDirectory("fbservice").toString();
        AppLocal.dlSales = new DataLogicSales();
        AppLocal.dlItems = new DataLogicItems();
        MarqueNFC m = new MarqueNFC();
        m.setSiret(SIRET);
        // Stores the siret that publication ids, carte names and upload folders are matched
        // against.
        AppLocal.dlSales.addMarqueNF(m);
        AppLocal.FRANCHISE_ID = FID;
        // Writes the settings file into the new home before the services start.
        config().save();
        // Starts the JavaFX toolkit with an empty task; Platform.startup may be called only once
        // per JVM.
        Platform.startup(() -> {
        });
        // The Firebase connection is set up before the service instance is fetched.
        FireBaseInstance.getInstance();
        service = FirebaseService.getInstance();
    }

    @AfterAll
    static void clean() {
        // Deletes each recorded root recursively; deleteQuietly ignores roots already gone.
        for (Path p : CREATED) {
            FileUtils.deleteQuietly(p.toFile());
            // A root directly in BUCKET has no folder of its own to tidy; otherwise its parent,
            // such as CartesCampagnesImages, is tried too.
            if (!p.getParent().equals(BUCKET)) {
                p.getParent().toFile().delete(); // only when left empty
            }
        }
    }

    static AppConfig config() {
        // Each test sets and saves properties through this before calling the service.
        return AppConfig.getInstance(true, FilerUtils.getInstance().getFileProperties());
    }

    /** An object of the storage stand-in; its first two name segments are removed after the tests. */
    static Path put(String name, String content, long mtime) throws Exception {
        // Writes the object under BUCKET with the given modification time, so the service sees a
        // chosen update time.
        Path f = BUCKET.resolve(name);
        Files.createDirectories(f.getParent());
        Files.writeString(f, content);
        Files.setLastModifiedTime(f, FileTime.fromMillis(mtime));
        String[] seg = name.split("/");
        // For CartesCampagnesImages/<fid>/products/a.png the recorded root is
        // CartesCampagnesImages/<fid>, shared by all of a test's objects. A name of one or two
        // segments is recorded as the file itself.
        CREATED.add(seg.length > 2 ? BUCKET.resolve(seg[0]).resolve(seg[1]) : f);
        return f;
    }

    static DocumentSnapshot doc(String collection, String id) throws Exception {
        // Blocks on the future, so assertions see the stored state.
        return AppLocal.firedb.collection(collection).document(id).get().get();
    }

    static void set(String collection, String id, Map<String, Object> data) throws Exception {
        // set replaces the whole document and waits for the write.
        AppLocal.firedb.collection(collection).document(id).set(data).get();
    }

    static File home(String path) {
        return new File(SystemUtils.SYS_USER_HOME, path);
    }

    static String read(String path) throws Exception {
        return Files.readString(home(path).toPath());
    }

    @Test
    void localParametersPushed() throws Exception {
        // Its own franchise id, so the pushed document starts empty.
        AppLocal.FRANCHISE_ID = FID + "-8";
        AppConfig c = config();
        c.setProperty("restaurant.name", "Chez Huit");
        c.setProperty("sms.api.key", "key-8");
        c.setProperty("product.size1.description", "petit");
        c.setProperty("siret.siege", "111");
        c.save();

        // Pins the key mapping: restaurant.name to name_resto, sms.api.key to api_key_sms,
        // product.size1.description to descriptionJunior and siret.siege to siret_siege.
        service.UpdateFireBaseParams();

        DocumentSnapshot d = doc("Caisse_Parameters", FID + "-8");
        assertEquals("Chez Huit", d.getString("name_resto"));
        assertEquals("key-8", d.getString("api_key_sms"));
        assertEquals("petit", d.getString("descriptionJunior"));
        assertEquals("111", d.getString("siret_siege"));
    }

    @Test
    void documentPulledIntoConfigOrCreatedWhenMissing() throws Exception {
        // When the document exists it wins: its fields go into the properties file, id_franchise
        // replaces AppLocal.FRANCHISE_ID, and franchise_mode true sets MODE_FRANCHISE.
        AppLocal.FRANCHISE_ID = FID + "-9";
        set("Caisse_Parameters", FID + "-9", Map.of("name_resto", "Chez Neuf", "id_franchise", FID + "-9b",
                "franchise_mode", "true", "descriptionSenior", "moyen", "siret_siege", "999"));

        service.saveCaisseProperties();

        // Reads the file directly rather than through AppConfig, proving the values reached disk.
        Properties file = new Properties();
        try (FileReader r = new FileReader(FilerUtils.getInstance().getFileProperties())) {
            file.load(r);
        }
        assertEquals("Chez Neuf", file.getProperty("restaurant.name"));
        // descriptionSenior maps to product.size2.description.
        assertEquals("moyen", file.getProperty("product.size2.description"));
        assertEquals("999", file.getProperty("siret.siege"));
        assertEquals(FID + "-9b", AppLocal.FRANCHISE_ID);
        assertTrue(AppLocal.MODE_FRANCHISE);

        // No document exists under the -9c id, so the local settings are pushed to create it and
        // name_resto comes back as the local name.
        AppLocal.FRANCHISE_ID = FID + "-9c";
        AppConfig c = config();
        c.setProperty("restaurant.name", "Chez Local");
        c.save();
        service.saveCaisseProperties();
        assertEquals("Chez Local", doc("Caisse_Parameters", FID + "-9c").getString("name_resto"));
    }

    @Test
    void documentDeleted() throws Exception {
        set("Params_Test", FID + "-10", Map.of("a", "b"));
        // Takes the collection, then the document id.
        service.deleteParams("Params_Test", FID + "-10");
        assertFalse(doc("Params_Test", FID + "-10").exists());
    }

    @Test
    void settingsAsNestedJsonOrNull() throws Exception {
        // Settings are read from the document named after FRANCHISE_ID in the given collection.
        AppLocal.FRANCHISE_ID = FID + "-11";
        set("Borne_Settings", FID + "-11", Map.of("title", "Borne", "colors", Map.of("main", "red"),
                "steps", List.of("a", Map.of("n", 2L), List.of("x"))));

        // Maps become JSONObjects and lists become JSONArrays at any depth, including a map inside
        // a list and a list inside a list; the Long 2 reads back through getInt.
        JSONObject json = service.getJsonBySettingType("Borne_Settings");
        assertEquals("Borne", json.getString("title"));
        assertEquals("red", json.getJSONObject("colors").getString("main"));
        JSONArray steps = json.getJSONArray("steps");
        assertEquals("a", steps.getString(0));
        assertEquals(2, steps.getJSONObject(1).getInt("n"));
        assertEquals("x", steps.getJSONArray(2).getString(0));

        // A missing document gives null, not an empty object.
        AppLocal.FRANCHISE_ID = FID + "-11absent";
        assertNull(service.getJsonBySettingType("Borne_Settings"));
    }

    @Test
    void publicationsOfThisSiretSplit() throws Exception {
        // Two ids start with SIRET and one with another siret; only the first two must come back,
        // split by type.
        String[] ids = {SIRET + "_p", SIRET + "_v", "7" + RUN + "_p"};
        set("publications_borne", ids[0], Map.of("type", "photo", "name", "p1"));
        set("publications_borne", ids[1], Map.of("type", "video", "name", "v1"));
        set("publications_borne", ids[2], Map.of("type", "photo", "name", "other"));
        // finally removes all three documents even when an assertion fails, since this collection
        // is shared and not scoped by franchise.
        try {
            JSONObject pubs = service.getJsonPubBySiret();
            // Photo entries go to bornePublicationImages, video entries to bornePublicationVideos.
            JSONArray photos = pubs.getJSONArray("bornePublicationImages");
            JSONArray videos = pubs.getJSONArray("bornePublicationVideos");
            assertEquals(1, photos.length());
            assertEquals("p1", photos.getJSONObject(0).getString("name"));
            assertEquals(1, videos.length());
            assertEquals("v1", videos.getJSONObject(0).getString("name"));
        } finally {
            for (String id : ids) {
                AppLocal.firedb.collection("publications_borne").document(id).delete().get();
            }
        }
    }

    @Test
    void publicationLastUpdatedOrNull() throws Exception {
        // Null while no publication_change document exists for this run's siret, then the stored
        // last_update string unchanged.
        assertNull(service.getPublicationLastUpdated());
        set("publication_change", SIRET, Map.of("last_update", "2024-05-01 10:00"));
        assertEquals("2024-05-01 10:00", service.getPublicationLastUpdated());
    }

    /**
     * One manifest entry: a relative path, size 2 to match the two-character image contents put
     * writes, and a timestamp string.
     */
    static Map<String, Object> entry(String path, String timestamp) {
        return Map.of("path", path, "size", 2L, "timestamp", timestamp);
    }

    @Test
    void manifestFilesDownloadedThenUpdated() throws Exception {
        String fid = FID + "-14";
        AppLocal.FRANCHISE_ID = fid;
        // Images live under CartesCampagnesImages/<fid>/ and the carte under
        // CartesCampagnesDeploy/<fid>/<siret>.json.
        String img = "CartesCampagnesImages/" + fid + "/";
        String t0 = "2024-01-01T00:00:00Z";
        long now = System.currentTimeMillis();
        put(img + "products/a.png", "A1", now);
        put(img + "products/b.png", "B1", now);
        put(img + "categories/c.png", "C1", now);
        put(img + "products/sub/e.png", "E1", now);
        put(img + "products/sub/f.png", "F1", now);
        put("CartesCampagnesDeploy/" + fid + "/" + SIRET + ".json", "{\"c\":14}", now);
        // Removes any local carte left by another test, so the carte is fetched fresh.
        FileUtils.deleteQuietly(home("cartes/" + SIRET + ".json"));
        set("MANIFEST", fid, Map.of("infos_update", Timestamp.ofTimeSecondsAndNanos(1_700_000_000L, 0),
                "files", Map.of("a.png", entry("products/a.png", t0), "b.png", entry("products/b.png", t0),
                        "c.png", entry("categories/c.png", t0), SIRET + ".json", entry(SIRET + ".json", t0),
                        "e.png", entry("products/sub/e.png", t0), "f.png", entry("products/sub/f.png", t0))));

        // The first sync downloads every entry and saves the infos_update of 1,700,000,000 s as a
        // FilesChanges row of 1,700,000,000,000 ms.
        service.bulkFilesDownload();

        assertEquals("A1", read("images/products/a.png"));
        assertEquals("B1", read("images/products/b.png"));
        // The local folder for categories is spelled catagories.
        assertEquals("C1", read("images/catagories/c.png"));
        assertEquals("{\"c\":14}", read("cartes/" + SIRET + ".json"));
        assertEquals(1_700_000_000_000L, new FilesChangesDao().getLastFilesChangesInfo().getLast_update().getTime());

        // Second round: a and c get new contents and newer timestamps, d is added, b and f leave
        // the manifest, and e gets a newer timestamp with unchanged contents.
        put(img + "products/a.png", "A2", now);
        put(img + "categories/d.png", "D1", now);
        put(img + "categories/c.png", "C2", now);
        // Planted size variants named <name>_<size>px.png check that they are removed along with
        // their image.
        Files.writeString(home("images/catagories/c_64px.png").toPath(), "s");
        Files.writeString(home("images/products/b_32px.png").toPath(), "s");
        Files.writeString(home("images/products/b_512px.png").toPath(), "s");
        Files.writeString(home("images/products/e_64px.png").toPath(), "s");
        set("MANIFEST", fid, Map.of("infos_update", Timestamp.ofTimeSecondsAndNanos(1_700_000_100L, 0),
                "files", Map.of("a.png", entry("products/a.png", "2024-02-01T00:00:00Z"),
                        "c.png", entry("categories/c.png", "2024-02-01T00:00:00Z"), "d.png", entry("categories/d.png", t0),
                        SIRET + ".json", entry(SIRET + ".json", t0), "e.png", entry("products/sub/e.png", "2024-02-01T00:00:00Z"))));

        // Changed entries are fetched again, new ones added, and dropped ones deleted along with
        // their variants.
        service.bulkFilesDownload();

        assertEquals("A2", read("images/products/a.png"));
        assertEquals("D1", read("images/catagories/d.png"));
        assertEquals("C2", read("images/catagories/c.png"));
        // c changed, so its old size variant is gone.
        assertFalse(home("images/catagories/c_64px.png").exists());
        // b left the manifest, so the image and all its variants are deleted.
        assertFalse(home("images/products/b.png").exists());
        assertFalse(home("images/products/b_32px.png").exists());
        assertFalse(home("images/products/b_512px.png").exists());
        // a nested path is stored in its first folder, and looked up there
        assertFalse(home("images/products/e_64px.png").exists());
        // f was stored in products on the first sync; leaving the manifest deletes it there.
        assertFalse(home("images/products/f.png").exists());
        // The saved manifest mirrors the new list, with d present and b gone; manifest_new.json
        // does not remain once the sync is applied.
        JSONObject manifest = new JSONObject(read("manifests/manifest.json"));
        assertTrue(manifest.has("d.png"));
        assertFalse(manifest.has("b.png"));
        assertFalse(home("manifests/manifest_new.json").exists());
        // The newest FilesChanges row now carries the second infos_update.
        assertEquals(1_700_000_100_000L, new FilesChangesDao().getLastFilesChangesInfo().getLast_update().getTime());
    }

    @Test
    void carteDownloadedWhenNewer() throws Exception {
        String fid = FID + "-15";
        AppLocal.FRANCHISE_ID = fid;
        String name = "CartesCampagnesDeploy/" + fid + "/" + SIRET + ".json";
        // Set as the object's modification time and expected back as the Carte row's last_update.
        long t1 = 1_700_000_000_000L;
        put(name, "{\"carte\":\"v1\"}", t1);
        File local = home("cartes/" + SIRET + ".json");
        FileUtils.deleteQuietly(local);

        // With no Carte row yet, the file is fetched, saved under cartes/<siret>.json and returned
        // parsed, and t1 is recorded.
        assertEquals("v1", service.DownloadCarte().getString("carte"));
        assertEquals("{\"carte\":\"v1\"}", Files.readString(local.toPath()));
        assertEquals(t1, new CarteInfoDao().getLastCarteInfo().getLast_update().getTime());

        // Deleting the local copy does not force a download: the bucket time still equals the
        // recorded one, so an empty object comes back and nothing is written.
        local.delete();
        assertEquals(0, service.DownloadCarte().length());
        assertFalse(local.exists());

        // A modification time one minute newer than the record makes the service fetch v2.
        put(name, "{\"carte\":\"v2\"}", t1 + 60_000);
        assertEquals("v2", service.DownloadCarte().getString("carte"));
    }

    @Test
    void pathLeavingItsFolderWritesNothing() throws Exception {
        String fid = FID + "-16";
        AppLocal.FRANCHISE_ID = fid;
        // "CartesCampagnesImages/<fid>/../<fid>.png" stands for CartesCampagnesImages/<fid>.png
        put("CartesCampagnesImages/" + fid + ".png", "X", System.currentTimeMillis());

        // The argument climbs one level out of CartesCampagnesImages/<fid>/ to reach the object
        // written just above.
        service.DownloadOneFile("../" + fid + ".png");

        // Walks the whole temporary home, not only images, so a copy written anywhere fails; try
        // closes the stream.
        try (Stream<Path> files = Files.walk(Paths.get(SystemUtils.SYS_USER_HOME))) {
            assertTrue(files.noneMatch(p -> p.getFileName().toString().equals(fid + ".png")));
        }
    }

    @Test
    void folderUploadedUnderRestaurant() throws Exception {
        Path dir = Files.createTempDirectory("upload");
        Files.writeString(dir.resolve("z1.txt"), "one");
        Files.writeString(dir.resolve("z2.txt"), "two");
        // Recorded before the upload, so the uploaded folder is cleaned up even when an assertion
        // fails.
        CREATED.add(BUCKET.resolve("Restaurants").resolve(SIRET));

        // The third argument, not the local folder's name, names the remote subfolder under
        // Restaurants/<siret>; file names are kept.
        service.uploadWithDirectory(dir.toFile(), StorageClient.getInstance(AppLocal.fireApp), "journal");

        Path up = BUCKET.resolve("Restaurants/" + SIRET + "/journal");
        assertEquals("one", Files.readString(up.resolve("z1.txt")));
        assertEquals("two", Files.readString(up.resolve("z2.txt")));
    }
}
