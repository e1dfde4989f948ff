/*
 * Checks the static list helpers of MobileSelPersonHelper on UserListEntry rows, plus the
 * colouring of the org control in a stub view. Nothing is loaded from the data store.
 */
package kd.wtc.wtss.business.servicehelper.mobile;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

import org.junit.jupiter.api.Test;

import kd.bos.stub.FormView;
import kd.wtc.wtbs.common.model.UserListEntry;

class MobileSelPersonHelperTest {
    private static UserListEntry entry(String boid, String name, String personId) {
        UserListEntry entry = new UserListEntry();
        entry.setBoid(boid);
        entry.setPersonName(name);
        entry.setPersonId(personId);
        return entry;
    }

    /**
     * Boid 3001 appears twice with different person ids, so the duplicate handling can be checked.
     */
    private final List<UserListEntry> entries = Arrays.asList(entry("3001", "张三", "1001"), entry("3002", "李四", "1002"),
            entry("3001", "张三", "1009"));

    @Test
    void orgSelectColor() {
        FormView view = new FormView();
        MobileSelPersonHelper.setOrgSelectColor(true, view);
        // Selecting sets the font colour and a style. Unselecting leaves the colour unset and
        // writes a different style.
        assertEquals("#276FF5", view.getControlMetadata("org").get("fc"));
        assertNotNull(view.getControlMetadata("org").get("cstyles"));
        FormView unselected = new FormView();
        MobileSelPersonHelper.setOrgSelectColor(false, unselected);
        assertNull(unselected.getControlMetadata("org").get("fc"));
        assertNotEquals(view.getControlMetadata("org").get("cstyles"), unselected.getControlMetadata("org").get("cstyles"));
    }

    @Test
    void fileBoIds() {
        // Boid ids keep the input order and duplicates. An empty list gives null.
        assertEquals(Arrays.asList(3001L, 3002L, 3001L), MobileSelPersonHelper.getAttFileBoIdList(entries));
        assertNull(MobileSelPersonHelper.getAttFileBoIdList(Collections.emptyList()));
    }

    @Test
    void personNames() {
        assertEquals(Arrays.asList("张三", "李四", "张三"), MobileSelPersonHelper.getAttFileNameList(entries));
    }

    @Test
    void fileToPersonKeepsFirst() {
        // For a repeated boid the first person wins, so 3001 maps to 1001 and the map holds two
        // entries.
        assertEquals(1001L, MobileSelPersonHelper.getAttFileMap(entries).get(3001L));
        assertEquals(2, MobileSelPersonHelper.getAttFileMap(entries).size());
    }
}
