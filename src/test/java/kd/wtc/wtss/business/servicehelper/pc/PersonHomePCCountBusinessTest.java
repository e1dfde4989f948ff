/*
 * Checks that PersonHomePCCountBusiness.setDateDetail fills the "entryentitycount" entry of a
 * FormView with named day figures, through both the four-argument form and the overload that also
 * takes an employee id (2001). Before each test, the DataStore and PluginRegistry are cleared,
 * example-data.json and pc.json are loaded again, and user 1 is signed in, so no test sees rows
 * left by another. Each entry row is read back as a "datasouname=datasouvalue" string. The list of
 * these strings is compared to an expected one. Three situations are covered: a view with one
 * ready row, a view with no row, and a day that must fail with KDBizException.
 */
package kd.wtc.wtss.business.servicehelper.pc;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.exception.KDBizException;
import kd.bos.stub.DataStore;
import kd.bos.stub.FormView;
import kd.bos.stub.PluginRegistry;

class PersonHomePCCountBusinessTest {
    /**
     * Expected rows for 1001 on 2026-11-18, in entry order, since list equality also compares
     * order. Values are compared as text: a stored 3.260 would print "3.260" and fail, so the
     * result must render exactly "3.26" and "0".
     */
    private static final List<String> DAY = Arrays.asList("迟到(分钟)=3.26", "加班(小时)=0");
    private final PersonHomePCCountBusiness biz = PersonHomePCCountBusiness.getInstance();

    @BeforeEach
    void load() {
        // Clearing comes before loading so that rows saved by an earlier test, such as a prior
        // setDateDetail call, are gone.
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("pc.json");
        // Code under test that asks RequestContext for the current user gets id 1.
        RequestContext.signIn(1L);
    }

    /**
     * With withRow true, one empty entry row exists before the call. The second test shows that
     * the four-argument overload's outcome depends on this row.
     */
    private static FormView view(boolean withRow) {
        FormView view = new FormView();
        if (withRow) {
            view.getModel().createNewEntryRow("entryentitycount");
        }
        return view;
    }

    private static List<String> rows(FormView view) {
        // Passing true includes entries in the data entity. A missing name or value prints as
        // "null" through string concatenation, which would make the assertion fail visibly.
        return view.getModel().getDataEntity(true).getDynamicObjectCollection("entryentitycount").stream()
                .map(row -> row.get("datasouname") + "=" + row.get("datasouvalue")).collect(Collectors.toList());
    }

    @Test
    void dayStatistics() {
        FormView byUser = view(true);
        FormView byEmployee = view(true);
        // Both overloads are called with the same user, date and 1L argument; only the employee id
        // differs.
        biz.setDateDetail(1001L, "2026-11-18", 1L, byUser);
        biz.setDateDetail(1001L, "2026-11-18", 1L, byEmployee, 2001L);
        assertEquals(DAY, rows(byUser));
        assertEquals(DAY, rows(byEmployee));
    }

    @Test
    void employeeOverloadAddsRowToReadEntryType() {
        FormView byUser = view(false);
        FormView byEmployee = view(false);
        biz.setDateDetail(1001L, "2026-11-18", 1L, byUser);
        biz.setDateDetail(1001L, "2026-11-18", 1L, byEmployee, 2001L);
        // Without a ready row, the four-argument form is expected to leave the entry empty, while
        // the employee overload must still produce both rows.
        assertTrue(rows(byUser).isEmpty());
        assertEquals(DAY, rows(byEmployee));
    }

    @Test
    void noFileOnDayThrows() {
        // A fresh view is built inside each lambda, so the second assertion does not see anything
        // the first call wrote.
        assertThrows(KDBizException.class, () -> biz.setDateDetail(1001L, "2025-06-01", 1L, view(true)));
        assertThrows(KDBizException.class, () -> biz.setDateDetail(1001L, "2025-06-01", 1L, view(true), 2001L));
    }
}
