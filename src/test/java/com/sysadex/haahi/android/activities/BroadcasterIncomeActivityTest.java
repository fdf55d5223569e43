package com.sysadex.haahi.android.activities;

import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.sysadex.haahi.R;
import com.sysadex.sevennujoom.android.activities.BalanceActivityNew;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import testsupport.Login;
import testsupport.Servers;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BroadcasterIncomeActivityTest {

    @BeforeClass
    public static void servers() {
        Servers.api();
    }

    @Test
    public void theWalletsIncomeRowOpensTheHostsIncomeTabs() {
        Login.host();
        BalanceActivityNew wallet = Robolectric.buildActivity(BalanceActivityNew.class).setup().get();
        wallet.findViewById(R.id.ll_income_root_view).performClick();
        Intent intent = shadowOf(wallet).getNextStartedActivity();
        ResolveInfo answer = wallet.getPackageManager().resolveActivity(intent, 0);
        assertEquals(BroadcasterIncomeActivity.class.getName(), answer.activityInfo.name);

        BroadcasterIncomeActivity income = Robolectric.buildActivity(BroadcasterIncomeActivity.class, intent).setup().get();
        assertTrue(Wait.until(() -> rows(income.bonusFragment) == 2 && rows(income.totalIncomeFragment) == 2));
        ViewGroup months = income.salaryFragment.getView().findViewById(R.id.pl_basicsalary);
        assertEquals(2, ((ListView) months.getChildAt(0)).getCount());
    }

    @Test
    public void aDayOfTheSalaryOpensItsCoinsAndDiamonds() {
        Login.host();
        Intent day = new Intent().putExtra("dayTime", "2026-12-01"); // as BasicSalaryFragment sends it
        DayIncomeDetailActivity detail = Robolectric.buildActivity(DayIncomeDetailActivity.class, day).setup().get();
        assertTrue(Wait.until(() -> detail.diamondCount == 40));
        TextView coins = detail.giftFragment.getView().findViewById(R.id.tv_income_money_sum);
        assertEquals("800", coins.getText().toString());
    }

    private static int rows(Fragment page) {
        RecyclerView list = page.getView().findViewById(R.id.rv_brocasterincome);
        return list.getAdapter().getItemCount();
    }
}
