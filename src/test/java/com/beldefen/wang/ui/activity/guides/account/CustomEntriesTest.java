/*
 * Follows expenses of group 1003 from its details screen. An existing 矿泉水 entry is edited first. A
 * new 停车费 entry is refused without a name, then filled with a supplier picked on the supplier list
 * and a currency, and saved. It is reopened by its id to change the amount, and finally deleted.
 * Each step is checked by looking the entry up in the server's guide_items collection, by id or by
 * item name.
 */
package com.beldefen.wang.ui.activity.guides.account;

import android.widget.EditText;
import android.widget.TextView;

import com.alibaba.fastjson.JSONObject;
import com.beldefen.wang.R;
import com.beldefen.wang.StandIn;
import com.beldefen.wang.ui.activity.guides.GuideGroupDetailsActivity;
import com.beldefen.wang.ui.activity.guides.SupplierListActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import standin.StandInServer;

import static com.beldefen.wang.ui.activity.guides.Guides.click;
import static com.beldefen.wang.ui.activity.guides.Guides.clickInDialog;
import static com.beldefen.wang.ui.activity.guides.Guides.follow;
import static com.beldefen.wang.ui.activity.guides.Guides.open;
import static com.beldefen.wang.ui.activity.guides.Guides.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The guide's own income and expense entries (自定义记账) of a day: added with a supplier and a
 * currency, changed and deleted.
 */
@RunWith(RobolectricTestRunner.class)
public class CustomEntriesTest {

    @Test
    public void anExpenseIsAddedChangedAndDeleted() throws Exception {
        StandInServer server = StandIn.signIn();
        GuideGroupDetailsActivity details = open(GuideGroupDetailsActivity.class, "id", 1003, "company_id", "101");
        assertTrue(shows(details, "矿泉水"));
        assertTrue(shows(details, "¥60"));
        // an entry with no supplier is changed
        click(details, "矿泉水");
        CustomAccountActivity water = follow(details, CustomAccountActivity.class);
        ((EditText) water.findViewById(R.id.et_by_crash)).setText("70");
        click(water, "保存");
        // Record 3008 is found by its id as a string, and its cash payment must now read 70.
        assertEquals("70", server.find("guide_items", "id", "3008").getString("cash_payment"));

        click(details, "自定义记账");
        CustomAccountActivity custom = follow(details, CustomAccountActivity.class);

        // Saving with no project name must only toast; no 停车费 entry may be created.
        click(custom, "保存");
        assertEquals("请输入项目名称", ShadowToast.getTextOfLatestToast());
        assertNull(server.find("guide_items", "item_name", "停车费"));

        ((EditText) custom.findViewById(R.id.et_project_name)).setText("停车费");
        ((EditText) custom.findViewById(R.id.et_by_crash)).setText("30");
        click(custom, "供应商");
        SupplierListActivity suppliers = follow(custom, SupplierListActivity.class);
        click(suppliers, "古城停车场");
        // The supplier list was opened by follow outside startActivityForResult. Its result is
        // therefore delivered back by hand, with the list's own intent as the request.
        shadowOf(custom).receiveResult(suppliers.getIntent(), shadowOf(suppliers).getResultCode(), shadowOf(suppliers).getResultIntent());
        assertEquals("古城停车场", ((TextView) custom.findViewById(R.id.tv_supplier_name)).getText().toString());
        click(custom, "币种");
        clickInDialog("人民币");
        click(custom, "保存");
        JSONObject added = server.find("guide_items", "item_name", "停车费");
        assertEquals("30", added.getString("cash_payment"));
        assertEquals("古城停车场", added.getString("sup_name"));
        // The new entry must be filed under day 3.
        assertEquals(3, added.getIntValue("which_day"));

        // Reopens the entry the way an existing row would: by the server's id, with oval true and
        // mSelectedPos passed as a string.
        CustomAccountActivity change = open(CustomAccountActivity.class, "group_list_id", "1003", "mSelectedPos", "3", "company_id", "101",
                "id", added.getString("id"), "oval", true);
        assertEquals("停车费", ((EditText) change.findViewById(R.id.et_project_name)).getText().toString());
        ((EditText) change.findViewById(R.id.et_by_crash)).setText("40");
        click(change, "保存");
        assertEquals("40", server.find("guide_items", "item_name", "停车费").getString("cash_payment"));

        // A second screen built from the same intent loads the changed entry. Tapping 删除 and
        // confirming in its dialog removes it from the server.
        CustomAccountActivity remove = open(CustomAccountActivity.class, change.getIntent());
        click(remove, "删除");
        clickInDialog("删除");
        assertNull(server.find("guide_items", "item_name", "停车费"));
    }
}
