/*
 * Logs a severe message with an exception and an info message without one through LogToFile, then
 * checks the log file line for each and the event JSON files written under the sentry folder of
 * stubs.data. Setup stores a brand and an activation id, so the event must carry them as extras
 * and tags. RUN is put in every value, so events left in the shared folder by other runs are told
 * apart by the SIRET.
 */
package com.telvozo.pos.util;

import static org.junit.jupiter.api.Assertions.*;

import com.telvozo.pos.forms.AppLocal;
import com.telvozo.pos.forms.DataLogicSales;
import com.telvozo.pos.ticket.MarqueNFC;

import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.UUID;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import org.json.JSONObject;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/** A log event through LogToFile, in the log file and, with an exception, at the Sentry stand-in. */
class LogToFileTest {

    /**
     * The first eight characters of a random UUID, hex digits only, so it needs no quoting inside
     * the regexes below.
     */
    static final String RUN = UUID.randomUUID().toString().substring(0, 8);
    static final String SIRET = "SIRET-" + RUN;
    /**
     * The stubs.data property must be set, or Path.of fails with a null first argument during
     * class initialization.
     */
    static final Path EVENTS = Path.of(System.getProperty("stubs.data"), "sentry");

    @BeforeAll
    static void brandAndIds() throws Exception {
        SystemUtils.SYS_USER_HOME = Files.createTempDirectory("logtofile").toString();
        AppLocal.dlSales = new DataLogicSales();
        MarqueNFC m = new MarqueNFC();
        m.setSiret(SIRET);
        m.setCompany("Resto " + RUN);
        AppLocal.dlSales.addMarqueNF(m);
        MarqueNFC.fetchOrStore(AppLocal.dlSales);
        // The event's id tag must later read 424242.
        AppLocal.ACTIVATION_ID_GENERATED = 424242L;
    }

    /** The Sentry events (as text) that contain this run's SIRET, after waiting up to ms for at least one. */
    static List<String> eventsOfRun(long ms) throws Exception {
        // A do-while, so even eventsOfRun(0) sleeps 200 ms and scans the folder once.
        long end = System.currentTimeMillis() + ms;
        List<String> found;
        do {
            Thread.sleep(200);
            try (Stream<Path> files = Files.list(EVENTS)) {
                found = files.filter(p -> p.toString().endsWith(".json")).map(p -> {
                    // A file that can't be read counts as empty text, so it is skipped rather than
                    // failing the scan.
                    try { return Files.readString(p); } catch (Exception e) { return ""; }
                }).filter(s -> s.contains(SIRET)).collect(Collectors.toList());
            }
        } while (found.isEmpty() && System.currentTimeMillis() < end);
        return found;
    }

    @Test
    void exceptionLoggedToFileAndSentryMessageToFileOnly() throws Exception {
        String msg = "failure-" + RUN, plain = "plain-" + RUN;
        // The bracketing times bound the millisecond timestamp written in the log line.
        long before = System.currentTimeMillis();
        LogToFile.log("severe", msg, new IllegalStateException("boom-" + RUN));
        long after = System.currentTimeMillis();

        String log = Files.readString(Path.of(SystemUtils.SYS_USER_HOME, "logs", "dorreria.log"));
        // The line is the prefix, version, level, millisecond time, message, logging class and a
        // line break. Level severe is written as ERROR.
        Matcher line = Pattern.compile("DORRERIA_LOG : 9\\.0\\.1\\.0 ERROR (\\d+) " + msg + " com\\.telvozo\\.pos\\.util\\.LogToFile \\R").matcher(log);
        assertTrue(line.find(), log);
        long at = Long.parseLong(line.group(1));
        assertTrue(at >= before && at <= after, "timestamp " + at);

        // Waits up to 15 s, because the event arrives after log returns, and exactly one must
        // carry this SIRET.
        List<String> events = eventsOfRun(15000);
        assertEquals(1, events.size(), "one event with SIRET " + SIRET);
        JSONObject event = new JSONObject(events.get(0));
        JSONObject ex = event.getJSONArray("sentry.interfaces.Exception").getJSONObject(0);
        // Module and type joined with a dot give the full exception class name.
        assertEquals("java.lang.IllegalStateException", ex.getString("module") + "." + ex.getString("type"));
        assertEquals("boom-" + RUN, ex.getString("value"));
        assertEquals("9.0.1.0", event.getString("release"));
        assertEquals("424242", event.getJSONObject("tags").getString("id"));
        assertTrue(event.getJSONObject("tags").has("Teamviwer_id"));
        JSONObject extra = event.getJSONObject("extra");
        assertEquals(SIRET, extra.getString("siret"));
        assertEquals("Resto " + RUN, extra.getString("restaurant"));
        assertEquals("3.93.93", extra.getString("database_version"));
        assertEquals("9.0.1.0", extra.getString("software_version"));

        LogToFile.log("info", plain, null);
        assertTrue(Files.readString(Path.of(SystemUtils.SYS_USER_HOME, "logs", "dorreria.log"))
                .matches("(?s).*DORRERIA_LOG : 9\\.0\\.1\\.0 INFO \\d+ " + plain + " com\\.telvozo\\.pos\\.util\\.LogToFile \\R"));
        // Leaves 2.5 s for any event from the plain message to arrive before counting again. The
        // count must still be 1.
        Thread.sleep(2500);
        assertEquals(1, eventsOfRun(0).size(), "a message without exception sends no event");
        try (Stream<Path> files = Files.list(EVENTS)) {
            // No event file contains the plain message text at all.
            assertTrue(files.noneMatch(p -> { try { return Files.readString(p).contains(plain); } catch (Exception e) { return false; } }));
        }
    }
}
