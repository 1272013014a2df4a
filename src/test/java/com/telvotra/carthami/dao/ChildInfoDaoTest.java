/*
 * Checks ChildInfoDao against the app's database under Robolectric: children saved in a batch or
 * one at a time come back by family and by child id, an update made through another dao is read
 * back, and the family and full deletes remove just what they name. Each step relies on the rows
 * the step before it left, so the assertions must stay in this order.
 */
package com.telvotra.carthami.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Arrays;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import com.telvotra.carthami.TestBackend;

import com.telvotra.carthami.po.ChildInfo;

@RunWith(RobolectricTestRunner.class)
public class ChildInfoDaoTest {

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    /**
     * Sets only the four fields the test filters on or checks; the other fields keep their
     * ChildInfo defaults, and the check on child 12's totalFlower relies on that default staying
     * 0.
     */
    private static ChildInfo child(int childId, int familyId, String nickname, long birthday) {
        ChildInfo child = new ChildInfo();
        child.setChildId(childId);
        child.setFamilyId(familyId);
        child.setNickname(nickname);
        child.setBirthday(birthday);
        return child;
    }

    @Test
    public void storesChildrenAndReadsThemBackByFamilyUpdatesAndDeletes() {
        ChildInfoDao dao = new ChildInfoDao(RuntimeEnvironment.getApplication());
        // Family 1 gets children 11 and 12 through the batch call and family 2 gets child 21
        // alone, so family 1 should count 2, and child 21 is the one row left after family 1 is
        // deleted.
        dao.saveChildInfos(Arrays.asList(child(11, 1, "小明", 1400000000000L), child(12, 1, "小红", 0L)));
        dao.saveChildInfo(child(21, 2, "小刚", 0L));

        List family1 = dao.findByFamilyId(1);
        assertEquals(2, family1.size());
        ChildInfo ming = dao.findByChildId(11);
        assertEquals("小明", ming.getNickname());
        // 1400000000000 is beyond int range, so this also checks that the birthday comes back as a
        // full long.
        assertEquals(1400000000000L, ming.getBirthday());

        // A second dao shares the database: the update through it is seen by the first.
        ming.setTotalFlower(5);
        ming.setNickname("明明");
        new ChildInfoDao(RuntimeEnvironment.getApplication()).updateChildInfo(ming);
        assertEquals("明明", dao.findByChildId(11).getNickname());
        assertEquals(5, dao.findByChildId(11).getTotalFlower());
        // Child 12 still has 0, which shows the update changed only the row with child id 11.
        assertEquals(0, dao.findByChildId(12).getTotalFlower());

        dao.deleteByFamilyId(1);
        // deleteByFamilyId(1) removes both 11 and 12, so loadAll then holds only child 21 of
        // family 2.
        assertNull(dao.findByChildId(11));
        assertEquals(1, dao.loadAll().size());
        dao.deleteAll();
        assertEquals(0, dao.loadAll().size());
    }
}
