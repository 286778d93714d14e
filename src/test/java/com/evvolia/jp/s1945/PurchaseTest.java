/*
 * Buys, prices and restores the game's in-app products through Methods, with BillingClient's store
 * map and owned list set up per test. The premium code reads 1 after a charge succeeds and 2 after
 * it fails.
 */
package com.evvolia.jp.s1945;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;

import org.junit.Test;

import java.util.Arrays;
import java.util.HashMap;

/** Purchases, prices, the play pass and unfinished purchases. */
public class PurchaseTest extends RunningApp {
    /**
     * Parallel to PRICES. A charge index picks the product at that position, for example
     * doCharge(2) buys jp.s1945_dia_10000.
     */
    private static final String[] PRODUCTS = {"jp.s1945_dia_3000", "jp.s1945_dia_5000", "jp.s1945_dia_10000",
            "jp.s1945_dia_30000", "jp.s1945_dia_50000", "jp.s1945_dia_100000", "jp.s1945_nbo_1000"};
    private static final String[] PRICES = {"\u00a51,200", "\u00a5360", "\u00a512,000", "\u00a53,600", "\u00a56,000",
            "\u00a5600", "\u00a51,000"};

    /**
     * Without this call the store stays null, so no prices or products are found.
     */
    private static void openStore() {
        BillingClient.store = new HashMap<>();
        for (int index = 0; index < PRODUCTS.length; index++) {
            BillingClient.store.put(PRODUCTS[index], PRICES[index]);
        }
    }

    private void assertNbo(int flag) {
        assertEquals(Arrays.asList(flag, flag, flag, flag), Arrays.asList(game.getNboAdData_Flag(),
                game.getNboMoData_Flag(), game.getNboBiData_Flag(), game.getNboReData_Flag()));
    }

    @Test
    public void paidChargeIsFinishedAndMakesThePremiumCode1() {
        openStore();
        start();
        BillingClient.payNextFlow = true;
        game.doCharge(2);
        idle();
        assertEquals(1, game.getIsPremiumItemCodeUser());
        assertEquals(1, BillingClient.owned.size());
        assertEquals("jp.s1945_dia_10000", BillingClient.owned.get(0).getSkus().get(0));
        // This product is acknowledged rather than consumed, so it stays owned.
        assertTrue(BillingClient.owned.get(0).isAcknowledged());
    }

    @Test
    public void unpaidOrOutOfRangeChargesMakeThePremiumCode2() {
        openStore();
        start();
        game.setNboDataInitFlag();
        // Unpaid, the charge fails with code 2 and the four NBO flags stay 0.
        game.doCharge(0);
        idle();
        assertEquals(2, game.getIsPremiumItemCodeUser());
        assertNbo(0);

        BillingClient.payNextFlow = true;
        game.initIsPremiumItemCodeUser();
        // Index 6, the last product, is refused even when paid: the code is 2 and nothing is
        // owned.
        game.doCharge(6);
        idle();
        assertEquals(2, game.getIsPremiumItemCodeUser());
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void withTheBiFlagAChargeMakesThePremiumCode1AndBuysNothing() {
        openStore();
        start();
        // With the Bi flag set, the charge succeeds with code 1 and no purchase is made.
        game.setNboBiData_Flag(1);
        BillingClient.payNextFlow = true;
        game.doCharge(0);
        idle();
        assertEquals(1, game.getIsPremiumItemCodeUser());
        assertTrue(BillingClient.owned.isEmpty());
    }

    @Test
    public void theFirstSixPricesReachTheEngineOrderedByPrice() {
        openStore();
        start();
        // The prices are sorted by amount, not as text; as strings, ¥1,200 would come before ¥360.
        assertTrue(engine().contains("setChargePrices \u00a5360|\u00a5600|\u00a51,200|\u00a53,600|\u00a56,000|\u00a512,000\n"));
    }

    @Test
    public void withoutAStoreNothingIsPricedOwnedOrBought() {
        start();
        assertFalse(engine().contains("setChargePrices"));
        // With no store, the play pass and NBO flags read 0 and a paid charge still fails.
        assertEquals(0, game.getPlayPass());
        assertNbo(0);
        BillingClient.payNextFlow = true;
        game.doCharge(0);
        idle();
        assertEquals(2, game.getIsPremiumItemCodeUser());
    }

    @Test
    public void owningThePlayPassProductSetsThePlayPassAndNboFlags() {
        openStore();
        BillingClient.owned.add(new Purchase("jp.s1945_nbo_1000"));
        start();
        // Owning jp.s1945_nbo_1000 at start sets the play pass and all four NBO flags to 1.
        assertEquals(1, game.getPlayPass());
        assertNbo(1);

        game.setNboDataAll0();
        game.initNbo();
        idle();
        assertNbo(1);
        // While the activity counts as active, initNbo restores the flags to 1; with it inactive,
        // they end at 0.
        activity.active = false;
        game.initNbo();
        idle();
        assertNbo(0);
    }

    @Test
    public void unfinishedPurchasesAreFinishedAndReportedAtSetup() {
        openStore();
        Purchase unacknowledged = new Purchase("jp.s1945_dia_5000");
        BillingClient.owned.add(unacknowledged);
        BillingClient.owned.add(new Purchase("jp.s1945_nbo_1000"));
        start();
        assertTrue(unacknowledged.isAcknowledged());
        // jp.s1945_dia_5000 is acknowledged and stays owned, the play-pass product leaves the
        // owned list, and reporting the finished purchase sets the premium code to 1.
        assertEquals(Arrays.asList(unacknowledged), BillingClient.owned);
        assertEquals(1, game.getIsPremiumItemCodeUser());
    }
}
