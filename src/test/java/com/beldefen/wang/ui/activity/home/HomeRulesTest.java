/*
 * Checks how MainActivity's workbench turns one company's role types and aux codes into cells, and
 * how a newer version number gates the guide module. setUp signs in and marks the introduction as
 * seen, so no popup covers the cells. Each test first rewrites the server's companies or
 * app_versions records and then opens the workbench with HomeJobsTest.home, so the screen is built
 * from that data.
 */
package com.beldefen.wang.ui.activity.home;

import android.Manifest;
import android.content.Intent;
import android.view.View;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.MainActivity;
import com.beldefen.wang.ui.activity.mine.AboutVDActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.home.HomeJobsTest.home;
import static com.beldefen.wang.Screens.next;
import static com.beldefen.wang.ui.activity.home.HomeJobsTest.tap;
import static com.beldefen.wang.Screens.clickInDialog;
import static com.beldefen.wang.Screens.withText;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/**
 * What the workbench builds from a company's role types and aux codes, and the version gate.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private StandInServer server;

    @Before
    public void setUp() throws Exception {
        server = StandIn.signIn();
        // the guide has seen the introduction already
        com.beldefen.wang.utils.SharedPreferencesUtils.setParam("is_work_hover_view_shown", true);
    }

    /**
     * Copies company 101 through a JSON round trip, replaces its role and aux arrays, removes
     * every company whose user_id is 1, and inserts the copy, which leaves the user with exactly
     * this company. Both arguments must be JSON array text; for example "[]" gives an empty list.
     */
    private void onlyCompany(String roleTypes, String aux) {
        JSONObject company = server.find("companies", "company_id", "101");
        JSONObject only = JSON.parseObject(company.toJSONString());
        only.put("role", JSON.parseArray(roleTypes));
        only.put("aux", JSON.parseArray(aux));
        server.collection("companies").removeIf(c -> c.getIntValue("user_id") == 1);
        server.insert("companies", only);
    }

    @Test
    public void roleTypesGiveTheirModulesAndOnlyTheFirstMatchingAuxCodeAddsOne() {
        // The eight role types are checked against eight titles, and the aux list puts 1000503
        // ahead of 50001.
        onlyCompany("[{\"type\":\"1\"},{\"type\":\"2\"},{\"type\":\"3\"},{\"type\":\"5\"},{\"type\":\"100\"},"
                + "{\"type\":\"9\"},{\"type\":\"-1\"},{\"type\":\"42\"}]", "[1000503, 50001]");
        View root = home(R.id.app_layout).getWindow().getDecorView();
        for (String title : new String[]{"我是导游", "我是司机", "酒店-房销", "核销", "店铺", "企业叫车", "个人叫车", "我是销售"}) {
            assertNotNull(title, withText(root, title));
        }
        // 1000503 comes first: price quotes, not wholesale line orders
        assertNotNull(withText(root, "添加报价"));
        assertNull(withText(root, "线路订单"));
    }

    @Test
    public void aCompanyWithoutRolesSaysSo() {
        // With empty role and aux lists, the workbench shows only the no-role notice.
        onlyCompany("[]", "[]");
        MainActivity main = home(R.id.app_layout);
        assertNotNull(withText(main.getWindow().getDecorView(), "您还未被分配任何角色"));
    }

    @Test
    public void aNewerGuideVersionGreysTheModuleAndLeadsToTheUpdate() {
        // Setting both version fields to 1.5.0 hides ll_zhaochanpin and makes the 待出团 cell ask for
        // an update.
        server.collection("app_versions").get(0).put("dijie", "1.5.0");
        server.collection("app_versions").get(0).put("zhaochanpin", "1.5.0");
        MainActivity main = home(R.id.app_layout);
        View root = main.getWindow().getDecorView();
        assertEquals(View.GONE, main.findViewById(R.id.ll_zhaochanpin).getVisibility());
        // The storage permission is granted before the tap, so the update dialog is reached
        // without a permission request.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        tap(root, "待出团");
        // Choosing 去升级 starts AboutVDActivity.
        clickInDialog("去升级");
        Intent update = next(main);
        assertEquals(AboutVDActivity.class.getName(), update.getComponent().getClassName());
    }
}
