/*
 * Checks how QuotaStatisticIndexService pages a fixed list of person ids for the whole of 2026 and
 * then fills in quota index values. Each test first builds a TeamQuotaIndexQueryDto with
 * getTeamQuotaIndexQueryDto, which supplies the page's ids, person details and the index-to-item
 * mapping. getTeamQuotaStatisticData then writes the per-person values into that same dto, so it
 * must run after the dto is built.
 */
package kd.wtc.wtss.business.servicehelper.common;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

import kd.bos.context.RequestContext;
import kd.bos.stub.DataStore;
import kd.bos.stub.PluginRegistry;
import kd.wtc.wtbs.common.util.WTCDateUtils;
import kd.wtc.wtp.common.model.teamhome.PersonInfoDto;
import kd.wtc.wtp.common.model.teamhome.TeamQuotaIndexQueryDto;

class QuotaStatisticIndexServiceTest {
    private final QuotaStatisticIndexService service = QuotaStatisticIndexService.getInstance();
    /**
     * The order here sets which ids land on each page: page 0 holds 1102 and 1101, and 1103 spills
     * onto the next page.
     */
    private final List<Long> persons = Arrays.asList(1102L, 1101L, 1103L);

    @BeforeEach
    void load() {
        // Both stores are reset before each test, so data saved or plugins registered in one test
        // cannot leak into another; the fixtures and the signed-in user 1 are then set up again.
        DataStore.clear();
        PluginRegistry.clear();
        DataStore.loadResource("example-data.json");
        DataStore.loadResource("team.json");
        RequestContext.signIn(1L);
    }

    private TeamQuotaIndexQueryDto page(int page) {
        // The call fixes two ids per page, so the three ids fill pages 0 and 1.
        return service.getTeamQuotaIndexQueryDto(901L, WTCDateUtils.str2Date("2026-01-01", "yyyy-MM-dd"),
                WTCDateUtils.str2Date("2026-12-31", "yyyy-MM-dd"), persons, page, 2, "1", 501L);
    }

    private static String info(PersonInfoDto p) {
        // String.join writes a null field as the text "null", which is why the expected string for
        // person 1102 contains "null" where the picture would be.
        return String.join("|", p.getPersonName(), p.getNumber(), p.getPosition(), p.getHeadSculpture(), p.getCmpAge());
    }

    @Test
    void teamQuota() {
        TeamQuotaIndexQueryDto dto = page(0);
        assertEquals(Arrays.asList(1102L, 1101L), dto.getPersonIdList());
        // The info map iterates 1101 before 1102, the reverse of the id list, and this assertion
        // depends on that key order.
        assertEquals(Arrays.asList(1101L, 1102L), new ArrayList<>(dto.getPersonInfoMap().keySet()));
        assertEquals("李四|F101|组长|img/1101.png|司龄3.5年", info(dto.getPersonInfoMap().get(1101L)));
        assertEquals("王五|F102|组员|null|司龄0年", info(dto.getPersonInfoMap().get(1102L)));
        assertEquals(Collections.singletonMap(911L, Collections.singletonList(811L)), dto.getIndexIdAndAttItemIdListMap());
        // The dto is filled in place, and the assertions below read the values from it.
        service.getTeamQuotaStatisticData(dto);
        assertEquals("6.5", dto.getPersonIdAndIndexValueMap().get(1101L).get(911L).toPlainString());
        // signum is used so that a zero of any scale, such as 0 or 0.00, passes.
        assertEquals(0, dto.getPersonIdAndIndexValueMap().get(1102L).get(911L).signum());
    }

    @Test
    void pagePastTheEndIsEmpty() {
        // Page 2 starts after four ids, but only three exist, so both the list and the map come
        // back empty.
        TeamQuotaIndexQueryDto dto = page(2);
        assertTrue(dto.getPersonIdList().isEmpty());
        assertTrue(dto.getPersonInfoMap().isEmpty());
    }
}
