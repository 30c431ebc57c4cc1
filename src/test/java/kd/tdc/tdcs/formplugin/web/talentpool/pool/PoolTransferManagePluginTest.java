/*
 * Checks that the pool transfer plugin's permission-change check gives the reserve talents of the
 * listed pools their pool's createorg and reports nothing back.
 */
package kd.tdc.tdcs.formplugin.web.talentpool.pool;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.util.Collections;
import java.util.stream.Collectors;

import org.junit.jupiter.api.Test;

import kd.bos.stub.Store;
import kd.tdc.tdcs.PlatformTest;

class PoolTransferManagePluginTest extends PlatformTest {
    @Test
    void talentsOfThePoolTakeItsManagingOrg() {
        Store.load("{\"tdcs_talentpool\": [{\"id\": 1, \"createorg\": {\"id\": 100}}, {\"id\": 2, \"createorg\": {\"id\": 200}}],"
                + " \"tdcs_reservetalent\": [{\"id\": 1, \"talentpool\": {\"id\": 1}, \"org\": {\"id\": 9}},"
                + " {\"id\": 2, \"talentpool\": {\"id\": 1}, \"org\": {\"id\": 9}}, {\"id\": 3, \"talentpool\": {\"id\": 2}, \"org\": {\"id\": 9}}]}");
        // For pool 1 the check returns an empty map. Talents 1 and 2 of pool 1 take org 100, while
        // talent 3 of pool 2 keeps org 9.
        assertEquals(Collections.emptyMap(), new PoolTransferManagePlugin().afterPermChangeCheck(Collections.singletonList(1L)));
        assertEquals("[100, 100, 9]", Store.rows("tdcs_reservetalent").stream().sorted((a, b) -> Long.compare(a.getLong("id"), b.getLong("id")))
                .map(r -> r.getLong("org")).collect(Collectors.toList()).toString());
    }
}
