package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;

import java.util.Date;
import java.util.Map;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtbs.common.util.Tuple;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class HomePageServiceHelperTest {
    private final HomePageServiceHelper helper = HomePageServiceHelper.getInstance();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("testdata.json");
        RequestContext.signIn(1L);
    }

    private static Date day(String text) {
        return WTCDateUtils.str2Date(text, "yyyy-MM-dd");
    }

    @Test
    void attFileRangesOfEmployee() {
        Map<Long, Tuple<Date, Date>> ranges = helper.getAttFileMapWithEmployeeId(2001L, day("2026-11-01"), day("2026-11-30"));
        assertEquals(2, ranges.size());
        assertEquals(new Tuple<>(day("2026-11-01"), day("2026-11-10")), ranges.get(3001L));
        assertEquals(new Tuple<>(day("2026-11-11"), day("2026-11-30")), ranges.get(3002L));
        assertThrows(KDBizException.class, () -> helper.getAttFileMapWithEmployeeId(null, day("2026-11-01"), day("2026-11-30")));
    }
}
