package com.telvotra.carthami;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.telvotra.carthami.account.AccountManager;
import com.telvotra.carthami.callback.AccountCancelHandler;
import com.telvotra.carthami.callback.FulfilMissionCallback;
import com.telvotra.carthami.callback.LoadMode;
import com.telvotra.carthami.callback.LoginHandler;
import com.telvotra.carthami.callback.MissionCreateHandler;
import com.telvotra.carthami.callback.TodayMissionHandler;
import com.telvotra.carthami.po.CreateMissionInfo;
import com.telvotra.carthami.po.FulfilMissionExtraInfo;
import com.telvotra.carthami.po.FulfilMissionInfo;
import com.telvotra.carthami.po.TodayMissionChildInfo;
import com.telvotra.carthami.po.TodayMissionInfo;
import com.telvotra.carthami.po.UserInfo;

import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The backend stand-in reached through ApiClient and AccountManager as the app calls them.
 */
@RunWith(RobolectricTestRunner.class)
public class BackendFlowTest {

    private final Object[] got = new Object[4];

    @Before
    public void setUp() throws Exception {
        TestBackend.start();
    }

    @After
    public void tearDown() throws Exception {
        TestBackend.stop();
    }

    @Test
    public void aRegisteredParentSetsAMissionAndItsFlowersAreCounted() throws Exception {
        ApiClient api = ApiClient.getInstance();
        AccountManager account = AccountManager.getInstance();
        final int cid = TestBackend.parentWithChild("13800000001", "小明").getChildId();
        int uid = account.getUserInfo().getUid();

        account.login("13800000001", "secret", new LoginHandler() {
            @Override public void onUserInfo(UserInfo user) { got[0] = user; }
            @Override public void onError() { fail("login"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("wrong password"); }
        });
        TestBackend.await(() -> got[0] != null);
        assertEquals(uid, account.getUserInfo().getUid());
        assertEquals(1, account.getUserInfo().getFamilyInfos().size());

        api.createSimpleTask(cid, "1,2,3,4,5,6,7", "刷牙", "早晚各一次", "", 1, 1, new MissionCreateHandler() {
            @Override public void onMissionCreated(CreateMissionInfo mission) { got[3] = mission; }
            @Override public void onError() { fail("task"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> got[3] != null);
        TodayMissionInfo mission = loadToday(cid).get(0);
        assertEquals("刷牙", mission.getMissionName());

        got[3] = null;
        api.fulfilTask(cid, mission.getMissionId(), 3, new FulfilMissionCallback() {
            @Override public void onMissionFulfilled(FulfilMissionInfo info, FulfilMissionExtraInfo extra) { got[3] = info; }
            @Override public void onError() { fail("fulfil"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> got[3] != null);
        assertEquals(1, loadToday(cid).get(0).getIsExecuted());
        assertEquals(3, ((TodayMissionChildInfo) got[0]).getTodayFlowers());
        assertEquals(3, ((TodayMissionChildInfo) got[0]).getTotalFlowers());

        // Logging out on the server ends the token: the next request answers ret 2.
        got[1] = null;
        account.logout(new AccountCancelHandler() {
            @Override public void onOk() { got[1] = true; }
            @Override public void onError() { fail("logout"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> got[1] != null);
        got[2] = null;
        api.getTodayTask(cid, todayHandler(() -> got[2] = "ret 2"));
        TestBackend.await(() -> got[2] != null);
    }

    private List<TodayMissionInfo> loadToday(int cid) throws InterruptedException {
        final Object[] missions = new Object[1];
        got[0] = null;
        ApiClient.getInstance().getTodayTask(cid, new TodayMissionHandler(LoadMode.PULL, 0) {
            @Override public void onMissionsLoaded(TodayMissionChildInfo child, List<TodayMissionInfo> list) {
                got[0] = child;
                missions[0] = list;
            }
            @Override public void onError() { fail("today"); }
            @Override public void onRejected() { fail("no missions"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { fail("session"); }
        });
        TestBackend.await(() -> missions[0] != null);
        return (List<TodayMissionInfo>) missions[0];
    }

    private static TodayMissionHandler todayHandler(Runnable onSessionInvalid) {
        return new TodayMissionHandler(LoadMode.PULL, 0) {
            @Override public void onMissionsLoaded(TodayMissionChildInfo child, List<TodayMissionInfo> list) { fail("loaded"); }
            @Override public void onError() { fail("today"); }
            @Override public void onRejected() { fail("rejected"); }
            @Override public void onErrorMessage(String m) { fail(m); }
            @Override public void onCancel() { fail("offline"); }
            @Override public void onSessionInvalid() { onSessionInvalid.run(); }
        };
    }
}
