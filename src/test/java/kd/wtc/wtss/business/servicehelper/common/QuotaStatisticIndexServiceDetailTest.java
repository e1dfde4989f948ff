/*
 * Checks how the quota statistics service fills a form view's quota tab: the count entry rows, a
 * page cache entry of item ids per source, and the tab's visibility. Each test clears plugins,
 * reloads the shared and PC fixtures and signs in as user 1. The overload without an employee id
 * and the one with employee 2001 are expected to give identical results.
 */
package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import com.alibaba.fastjson.JSON;

import kd.bos.context.RequestContext;
import kd.bos.dataentity.entity.DynamicObjectCollection;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtbs.common.util.WTCDateUtils;

class QuotaStatisticIndexServiceDetailTest {
    private static final Date DAY = WTCDateUtils.str2Date("2026-11-18", "yyyy-MM-dd");
    private final QuotaStatisticIndexService service = QuotaStatisticIndexService.getInstance();

    @BeforeEach
    void load() {
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("pc.json");
        RequestContext.signIn(1L);
    }

    private static DynamicObjectCollection entry(FormView view) {
        return view.getModel().getDataEntity(true).getDynamicObjectCollection("qtentryentitycount");
    }

    /**
     * Renders each entry row as source id, name and value, so one list comparison covers all rows.
     */
    private static List<String> rows(FormView view) {
        return entry(view).stream().map(row -> row.get("quotasourceid") + " " + row.get("datasounameqt") + " "
                + row.get("datasouvalueqt")).collect(Collectors.toList());
    }

    @Test
    void quotaStatistics() {
        FormView byPerson = new FormView();
        FormView byEmployee = new FormView();
        service.setQuotaDetail(1L, 1001L, DAY, byPerson, "2");
        service.setQuotaDetail(1L, 1001L, DAY, byEmployee, "2", 2001L);
        for (FormView view : Arrays.asList(byPerson, byEmployee)) {
            // The second source shows 0 rather than being dropped, and its cache entry is an empty
            // JSON array.
            assertEquals(Arrays.asList("1301 年假(天) 7.5", "1302 调休(小时) 0"), rows(view));
            // The ids are compared as a set, so the order inside the JSON array does not matter.
            assertEquals(new HashSet<>(Arrays.asList(1401L, 1402L)),
                    new HashSet<>(JSON.parseArray(view.getPageCache().get("1301"), Long.class)));
            assertEquals("[]", view.getPageCache().get("1302"));
            assertEquals(Boolean.TRUE, view.getVisibleMap().get("qttabpage"));
        }
    }

    @Test
    void noShownSourceHidesTabAndZeroIdsClearEntry() {
        FormView view = new FormView();
        view.getModel().createNewEntryRow("qtentryentitycount");
        // An id matching no shown source hides the tab and keeps the row that was added
        // beforehand.
        service.setQuotaDetail(99L, 1001L, DAY, view, "2");
        assertFalse(view.isVisible("qttabpage"));
        assertEquals(1, entry(view).size());
        service.setQuotaDetail(99L, 1001L, DAY, view, "2", 2001L);
        assertFalse(view.isVisible("qttabpage"));
        // A zero first id clears the entry instead of leaving old rows behind; a zero second id
        // does the same through the employee overload.
        service.setQuotaDetail(0L, 1001L, DAY, view, "2");
        assertTrue(entry(view).isEmpty());
        view.getModel().createNewEntryRow("qtentryentitycount");
        service.setQuotaDetail(1L, 0L, DAY, view, "2", 2001L);
        assertTrue(entry(view).isEmpty());
    }
}
