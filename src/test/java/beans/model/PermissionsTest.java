package beans.model;

import static gui.AppFixture.*;
import static org.junit.jupiter.api.Assertions.*;

import context.Context;

import java.util.List;

import org.apache.shiro.authc.UsernamePasswordToken;
import org.apache.shiro.subject.Subject;
import org.junit.jupiter.api.Test;

/**
 * The roles of shiro.ini and the tree popup items that each node offers them.
 */
class PermissionsTest {

    /**
     * Create and update items offered on the root, a location, a plot and a deceased.
     */
    private static List<Boolean> popupItems(String user) throws Exception {
        Context context = new Context();
        Subject subject = context.getSubject();
        subject.login(new UsernamePasswordToken(user, user));
        List<Boolean> items = List.of(new Cimetary().getCreateStatus(subject), new Cimetary().getUpdateStatus(subject),
                new Location().getCreateStatus(subject), new Location().getUpdateStatus(subject),
                new BurialPlot().getCreateStatus(subject), new BurialPlot().getUpdateStatus(subject),
                new Deceased().getCreateStatus(subject), new Deceased().getUpdateStatus(subject));
        subject.logout();
        return items;
    }

    @Test
    void eachRoleGetsItsPopupItems() throws Exception {
        assertEquals(List.of(true, false, true, true, true, true, false, true), popupItems("admin"));
        assertEquals(List.of(false, false, true, false, true, true, false, true), popupItems("manager"));
        assertEquals(List.of(false, false, false, false, false, false, false, false), popupItems("guest"));
    }
}
