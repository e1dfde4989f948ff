/*
 * Tests SummaryConfigDetailService against rows loaded from example-data.json and
 * summaryconf.json, with user 1 signed in and the DataStore rebuilt before each test. It covers
 * saving display choices through the normal and PC paths, the personal and quota summary queries,
 * and lookups of saved rows by their keys. Helpers turn each result map into one compact string:
 * list joins "sourceId:detail" for one key, and split joins the "show", "otherTimes" and
 * "otherDuration" lists with "|". details builds SummaryConfDetail objects that carry only a
 * source id, and userRows counts a user's saved rows. Because the expected strings are compared
 * whole, a test fails on a wrong entry, a wrong value or a wrong order.
 */
package kd.wtc.wtss.business.servicehelper.summaryconf;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.List;
import java.util.Map;
import java.util.function.Function;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtss.common.dto.summaryconf.SummaryConfDetail;

class SummaryConfigDetailServiceTest {
    private final SummaryConfigDetailService service = SummaryConfigDetailService.getInstance();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("summaryconf.json");
        RequestContext.signIn(1L);
    }

    /**
     * The cast is unchecked: the value under key must be a List of SummaryConfDetail, and a
     * missing key gives null and then a NullPointerException. For example, entries 712 with value
     * 4.5 and 711 with value 9 give "712:4.5,711:9"; an empty list gives "".
     */
    private static String list(Map<String, Object> result, String key, Function<SummaryConfDetail, Object> detail) {
        return ((List<SummaryConfDetail>) result.get(key)).stream()
                .map(d -> d.getSourceId() + ":" + detail.apply(d)).collect(Collectors.joining(","));
    }

    private static String split(Map<String, Object> result) {
        // The two other lists print ids only, so "713:" means a single entry 713, and "||" means
        // all three lists are empty.
        return list(result, "show", SummaryConfDetail::getAttItemValue) + "|" + list(result, "otherTimes", d -> "")
                + "|" + list(result, "otherDuration", d -> "");
    }

    private static List<SummaryConfDetail> details(long... ids) {
        // The given order is kept: details(30L, 10L) is expected to be saved as "[30,10]".
        return Arrays.stream(ids).mapToObj(id -> {
            SummaryConfDetail detail = new SummaryConfDetail();
            detail.setSourceId(id);
            return detail;
        }).collect(Collectors.toList());
    }

    private static long userRows(long userId) {
        // getLong gives 0 when the user property is absent, so only rows that carry the given user
        // id are counted.
        return DataStore.rows("wtp_sumconfdetail").stream().filter(row -> row.getLong("user") == userId).count();
    }

    @Test
    void saveDisplayChoice() {
        // The second insert argument and the last two arguments are repeated in queryOne, which is
        // how the saved row is found again.
        service.insert(71L, 0L, 710L, 5L, details(30L, 10L), 1, "2");
        assertEquals("[30,10]", service.queryOne(5L, 1, "2", 710L).getString("sourcejsonstr"));
        service.update(5L, 71L, 0L, 710L, details(10L), 1, "2");
        assertEquals("[10]", service.queryOne(5L, 1, "2", 710L).getString("sourcejsonstr"));
        // The user still has one row after update, so update must rewrite the existing row rather
        // than add a second one.
        assertEquals(1L, userRows(5L));
        service.insertPC(71L, 0L, 710L, 6L, "[2,1]", "2");
        // updatePC changes 710 to 720. The check that follows expects persumconfig to read 720
        // from the same single row.
        service.updatePC(6L, 71L, 0L, 720L, "[1]", "2");
        assertEquals("[1]", service.queryOnePC(6L, "2", "1").getString("sourcejsonstr"));
        assertEquals(720L, service.queryOnePC(6L, "2", "1").getLong("persumconfig"));
        assertEquals(1L, userRows(6L));
    }

    @Test
    void personalSummaryWithValues() {
        // Both calls must return 712 before 711 with their values, which is a different order from
        // the fallback case below.
        assertEquals("712:4.5,711:9|713:|714:", split(service.queryInfo(1L, "A", "91", 71L, 2, 3001L)));
        assertEquals("712:4.5,711:9|713:|714:", split(service.query(1L, "A", "91", 71L, 2)));
    }

    @Test
    void personalSummaryFallsBackToConfiguration() {
        // With last argument 1, the expected order is 711, 712, then 715 with 0. queryInfo with 3
        // drops 715, and passing 1L instead of 71L leaves all three lists empty.
        assertEquals("711:9,712:4.5,715:0|713:|714:", split(service.query(1L, "A", "91", 71L, 1)));
        assertEquals("711:9,712:4.5|713:|714:", split(service.queryInfo(1L, "A", "91", 71L, 3, 3001L)));
        assertEquals("||", split(service.queryInfo(1L, "A", "91", 1L, 2, 3001L)));
    }

    @Test
    void quotaSettings() {
        Map<String, Object> quota = service.queryQT(1L, "A", 720L, 2);
        // Attribute items print through List.toString, so two items appear as "[81, 82]" with a
        // comma and a space.
        assertEquals("722:[83],721:[81, 82]|723:", list(quota, "show", SummaryConfDetail::getAttItems)
                + "|" + list(quota, "otherDuration", d -> ""));
        // An unknown id 999 must give three empty lists, not a missing key, or split would throw.
        assertEquals("||", split(service.queryQT(1L, "A", 999L, 2)));
    }

    @Test
    void savedRowsByKeys() {
        // Each lookup returns the row whose keys all match. Changing any one of them, such as user
        // 2, type "4" or last argument 2, must give null.
        assertEquals(731L, service.queryOne(1L, 2, "2", 710L).getLong("id"));
        assertEquals(734L, service.queryOnePC(1L, "3", "1").getLong("id"));
        assertEquals(733L, service.queryDay(1L, 2, 1).getLong("id"));
        assertNull(service.queryOne(2L, 2, "2", 710L));
        assertNull(service.queryOnePC(1L, "4", "1"));
        assertNull(service.queryDay(1L, 2, 2));
    }
}
