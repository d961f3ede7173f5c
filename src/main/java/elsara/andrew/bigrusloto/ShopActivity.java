/*
 * Runs the shop screen: it sells in-app products through the Play Billing library, grants coins
 * for watching a rewarded ad, and keeps what was bought in SharedPreferences. On create it
 * connects to billing and passes already owned purchases to handlePurchases. It then restores the
 * three one-time flags from preferences, hides their shop rows and preloads a rewarded ad. A
 * button calls myshoping with a product id, which looks up SKU details and launches the billing
 * flow. The result arrives in onPurchasesUpdated and goes to handlePurchases, which checks the
 * signature and then acknowledges one-time products or consumes coin packs before the AfterPay
 * methods write flags and balances.
 */
package elsara.andrew.bigrusloto;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;
import com.yandex.mobile.ads.common.AdError;
import com.yandex.mobile.ads.common.AdRequestConfiguration;
import com.yandex.mobile.ads.common.AdRequestError;
import com.yandex.mobile.ads.common.ImpressionData;
import com.yandex.mobile.ads.common.InitializationListener;
import com.yandex.mobile.ads.common.MobileAds;
import com.yandex.mobile.ads.rewarded.Reward;
import com.yandex.mobile.ads.rewarded.RewardedAd;
import com.yandex.mobile.ads.rewarded.RewardedAdEventListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoadListener;
import com.yandex.mobile.ads.rewarded.RewardedAdLoader;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class ShopActivity extends AppCompatActivity implements PurchasesUpdatedListener {

    // Purchase IDs
    private static ArrayList<String> purchaseItemIDs = new ArrayList<String> () {{
            add("noads");
            add("babka");
            add("vip");
            add("coins1");
            add("coins2");
            add("empty");
        }};

    /**
     * myshoping replaces this with a freshly built client when the current one is not ready;
     * onDestroy ends whichever instance is current at that moment.
     */
    private BillingClient billingClient;

    /**
     * Scratch fields reused by the AfterPay methods. When a preference key is absent, the field
     * keeps its last value instead of being reset, which is 0 on a fresh activity.
     */
    SharedPreferences sPref;
    Integer balance = 0;
    Integer jackpots = 0;
    /**
     * In-memory copies of the persisted one-time purchases; updateUi reads these fields, not the
     * preferences.
     */
    boolean mNoAds=false;
    boolean mBabka=false;
    boolean mVip=false;

    /**
     * Ad unit id passed to every rewarded ad load request.
     */
    private static final String ADD_YANDEX_REWARDED_ID = "YOUR_YANDEX_REWARDED_AD_UNIT_ID";

    /**
     * Set only by the load listener; null means no ad is ready, and showAd then shows a toast
     * instead.
     */
    private RewardedAd mRewardedAd = null;
    private RewardedAdLoader mRewardedAdLoader = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The framework requires requestWindowFeature to run before setContentView, otherwise it
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_shop);

        // The completion callback is empty, and the ad load further down does not wait for
        // initialization to finish.
        MobileAds.initialize(ShopActivity.this, new InitializationListener() {
            @Override
            public void onInitializationCompleted() {

            }
        });

        //purchase
        billingClient = BillingClient
                .newBuilder(this)
                .enablePendingPurchases()
                .setListener(this)
                .build();

        // Connection is asynchronous; the callback runs after onCreate returns and replays
        // purchases made earlier, including ones that were left unacknowledged or were pending.
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Owned purchases are queried only when setup returns OK; otherwise the flags read
                // from preferences below are the only record of past grants.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    //получаем список всех покупок
                    billingClient.queryPurchasesAsync(
                            BillingClient.SkuType.INAPP,
                            (responseCode, purchases) -> {
                                // An empty list skips handlePurchases entirely, so nothing is
                                // granted or cleared.
                                if (purchases.size() > 0) {  //если список покупок не пуст
                                    handlePurchases(purchases);
                                }
                            });
                }
            }

            @Override
            public void onBillingServiceDisconnected() {

            }
        });

        // Flags are read synchronously, so rows already paid for are hidden before billing
        // answers; the billing callback may later grant more items and hide further rows.
        mNoAds = getPurchaseValueFromPref_mNoAds();
        mBabka = getPurchaseValueFromPref_mBabka();
        mVip = getPurchaseValueFromPref_mVip();
        updateUi();

        // The listener is attached before loadRewardedAd is called, so the first loaded ad reaches
        // mRewardedAd.
        mRewardedAdLoader = new RewardedAdLoader(this);
        mRewardedAdLoader.setAdLoadListener(new RewardedAdLoadListener() {
            @Override
            public void onAdLoaded(@NonNull final RewardedAd rewardedAd) {
                // Kept for the next showAd call; each new successful load replaces the previous
                // reference.
                mRewardedAd = rewardedAd;
            }

            @Override
            public void onAdFailedToLoad(@NonNull final AdRequestError adRequestError) {
                // Ad failed to load with AdRequestError.
            }
        });

        loadRewardedAd();
    }

    /**
     * Requests one rewarded ad; the result arrives later in the load listener. The null check
     * covers calls made after onDestroy has cleared the loader, such as a dismissal callback that
     * arrives late.
     */
    private void loadRewardedAd() {
        Log.d("MyApp", "loadRewardedAd");
        if (mRewardedAdLoader != null) {
            final AdRequestConfiguration adRequestConfiguration = new AdRequestConfiguration
                    .Builder(ADD_YANDEX_REWARDED_ID).build();
            mRewardedAdLoader.loadAd(adRequestConfiguration);
        }
    }

    /**
     * Shows the preloaded ad if one is ready; otherwise it shows the text114 toast. No new load is
     * started on the toast path.
     */
    private void showAd() {
        Log.d("MyApp", "showAd");
        if (mRewardedAd != null) {
            // A new listener is attached on every show, replacing any earlier one on the same ad.
            mRewardedAd.setAdEventListener(new RewardedAdEventListener() {

                @Override
                public void onAdShown() {

                }

                @Override
                public void onAdFailedToShow(@NonNull final AdError adError) {
                    // Called when an RewardedAd failed to show.
                    mRewardedAd = null;
                    // mRewardedAd is cleared before reloading, so a tap that comes while the new
                    // load is still running shows the toast instead of retrying the failed ad.
                    loadRewardedAd();
                }

                @Override
                public void onAdDismissed() {
                    // Called when ad is dismissed.
                    // Clean resources after Ad dismissal and preload new ad.
                    if (mRewardedAd != null) {
                        // Detaching the listener before dropping the reference stops any further
                        // callbacks from this ad reaching the activity.
                        mRewardedAd.setAdEventListener(null);
                        mRewardedAd = null;
                    }

                    // Preloads the next ad so a later tap has one ready; loadRewardedAd skips the
                    // request if the loader was cleared in onDestroy.
                    loadRewardedAd();
                }


                @Override
                public void onAdClicked() {
                    // Called when a click is recorded for an ad.
                }

                @Override
                public void onRewarded(Reward reward) {
                    //выдаем за просмотр рекламы
                    alert(ShopActivity.this.getString(R.string.dialog500));
                    // Each reward adds 500 to the stored BALANCE through AfterPayCoins; for
                    // example, a stored 1200 becomes 1700.
                    AfterPayCoins(500);
                }

                @Override
                public void onAdImpression(@Nullable final ImpressionData impressionData) {
                    // Called when an impression is recorded for an ad.
                }
            });
            // The ad is shown over this activity; reward and dismissal come back through the
            // listener above.
            mRewardedAd.show(ShopActivity.this);
        } else {
            Toast.makeText(this, getString(R.string.text114), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Takes a View so it can act as a click handler; the view argument is not used.
     */
    public void payVideo(View view) {
        showAd();
    }

    /**
     * Grants the item only after Play confirms the acknowledgement. On any other response code
     * nothing is saved, so the purchase stays unacknowledged and the next handlePurchases pass
     * asks to acknowledge it again.
     */
    AcknowledgePurchaseResponseListener ackPurchase_noads = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AfterPayNoAds();
            }
        }
    };
    AcknowledgePurchaseResponseListener ackPurchase_babka = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AfterPayBabka();
            }
        }
    };
    AcknowledgePurchaseResponseListener ackPurchase_vip = new AcknowledgePurchaseResponseListener() {
        @Override
        public void onAcknowledgePurchaseResponse(BillingResult billingResult) {
            if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                AfterPayVip();
            }
        }
    };
    /**
     * Starts the purchase flow for productId. If the client is not ready, it builds and connects a
     * new client with the same listener and starts the purchase only if that setup returns OK; on
     * any other result the tap does nothing. The id must be in purchaseItemIDs for the result to
     * be granted.
     */
    public void myshoping(String productId) {
        if (billingClient.isReady()) {
            initiatePurchase(productId);
        }
        else {
            billingClient = BillingClient.newBuilder(this).enablePendingPurchases().setListener(this).build();
            billingClient.startConnection(new BillingClientStateListener() {
                @Override
                public void onBillingSetupFinished(BillingResult billingResult) {
                    if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                        initiatePurchase(productId);
                    }
                }
                @Override
                public void onBillingServiceDisconnected() {
                }
            });
        }
    }

    /**
     * Each pay handler passes exactly one product id to myshoping.
     */
    public void payNoAds(View v) {
        myshoping("noads");
    }
    public void payBabka(View v) {
        myshoping("babka");
    }
    public void payVip(View v) {
        myshoping("vip");
    }
    public void payCoins1(View v) {
        myshoping("coins1");
    }
    public void payCoins2(View v) {
        myshoping("coins2");
    }
    public void payEmpty(View v) {
        myshoping("empty");
    }

    /**
     * Only ever hides rows and never shows them again. A flag cleared in memory does not bring a
     * row back until the activity is recreated. Row suffix 1 belongs to noads, 2 to babka and 5 to
     * vip.
     */
    public void updateUi(){
        if (mNoAds){
            findViewById(R.id.imageView1).setVisibility(View.GONE);
            findViewById(R.id.shop1).setVisibility(View.GONE);
            findViewById(R.id.price1).setVisibility(View.GONE);
            findViewById(R.id.imageViewL1).setVisibility(View.GONE);
        }
        if (mBabka){
            findViewById(R.id.imageView2).setVisibility(View.GONE);
            findViewById(R.id.shop2).setVisibility(View.GONE);
            findViewById(R.id.price2).setVisibility(View.GONE);
            findViewById(R.id.imageViewL2).setVisibility(View.GONE);
        }
        if (mVip){
            findViewById(R.id.imageView5).setVisibility(View.GONE);
            findViewById(R.id.shop5).setVisibility(View.GONE);
            findViewById(R.id.price5).setVisibility(View.GONE);
            findViewById(R.id.imageViewL5).setVisibility(View.GONE);
        }
    }

    /**
     * Simple message dialog whose single OK button only closes it.
     */
    void alert (String message) {
        AlertDialog.Builder bld = new AlertDialog.Builder(this);
        bld.setMessage(message);
        bld.setNeutralButton("OK", null);
        bld.create().show();
    }

    /**
     * Each flag lives in its own preferences file, named after the flag and holding a key of the
     * same name, with false as the default. The save methods use commit, so the flag is written
     * synchronously before the grant alert appears.
     */
    private boolean getPurchaseValueFromPref_mNoAds(){
        return getApplicationContext().getSharedPreferences("mNoAds", Context.MODE_PRIVATE).getBoolean("mNoAds", false);
    }
    private void savePurchaseValueToPref_mNoAds(boolean value){
        getApplicationContext().getSharedPreferences("mNoAds", Context.MODE_PRIVATE).edit().putBoolean("mNoAds", value).commit();
    }
    private boolean getPurchaseValueFromPref_mBabka(){
        return getApplicationContext().getSharedPreferences("mBabka", Context.MODE_PRIVATE).getBoolean("mBabka", false);
    }
    private void savePurchaseValueToPref_mBabka(boolean value){
        getApplicationContext().getSharedPreferences("mBabka", Context.MODE_PRIVATE).edit().putBoolean("mBabka", value).commit();
    }
    private boolean getPurchaseValueFromPref_mVip() {
        return getApplicationContext().getSharedPreferences("mVip", Context.MODE_PRIVATE).getBoolean("mVip", false);
    }
    private void savePurchaseValueToPref_mVip(boolean value){
        getApplicationContext().getSharedPreferences("mVip", Context.MODE_PRIVATE).edit().putBoolean("mVip", value).commit();
    }

    /**
     * Called after an acknowledgement succeeds, or when an already acknowledged purchase has no
     * saved flag. It sets the memory and disk flag, shows the dialog and hides the row.
     */
    public void AfterPayNoAds(){
        mNoAds=true;
        savePurchaseValueToPref_mNoAds(true);
        //мы оплатили возможность убрать рекламу
        alert(getString(R.string.dialog5));
        updateUi();
    }

    public void AfterPayBabka(){
        mBabka=true;
        savePurchaseValueToPref_mBabka(true);
        //мы оплатили бабку
        alert(getString(R.string.dialog6));
        updateUi();
    }

    /**
     * VIP also sets the noads and babka flags, then adds 5,000,000 to JACKPOTS and 100,000 to
     * BALANCE. These counters are saved with apply, which writes in the background, unlike the
     * commit used for the flags.
     */
    public void AfterPayVip(){
        mNoAds=true;
        mBabka=true;
        mVip=true;
        //убрать рекламу
        savePurchaseValueToPref_mNoAds(true);
        //получить бабку
        savePurchaseValueToPref_mBabka(true);
        //запомнить VIP
        savePurchaseValueToPref_mVip(true);

        alert(getString(R.string.dialog7));

        updateUi();

        //выдать 5М джекпота
        sPref = getSharedPreferences("JACKPOTS", MODE_PRIVATE);
        // If the key is absent, jackpots keeps its current field value, which is 0 on a fresh
        // activity.
        if(sPref.contains("JACKPOTS")){
            jackpots = sPref.getInt("JACKPOTS", 0);
        }
        // A negative stored value is replaced by the bonus rather than added to it: -20 becomes
        // 5000000, while 300 becomes 5000300.
        if(jackpots < 0) {
            jackpots = 5000000;
        } else {
            jackpots = jackpots + 5000000;
        }
        sPref = getSharedPreferences("JACKPOTS", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("JACKPOTS", jackpots);
        ed.apply();

        //выдать 100000 монет
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        if(sPref.contains("BALANCE")){
            balance = sPref.getInt("BALANCE", 0);
        }
        // The same rule applies to coins: a stored -50 becomes 100000, while a stored 250 becomes
        // 100250.
        if(balance < 0) {
            balance = 100000;
        } else {
            balance = balance + 100000;
        }
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        SharedPreferences.Editor ed2 = sPref.edit();
        ed2.putInt("BALANCE", balance);
        ed2.apply();

    }

    /**
     * Adds sum to the stored BALANCE. Unlike AfterPayVip, a negative stored balance is added to:
     * -100 plus 500 gives 400.
     */
    public void AfterPayCoins(int sum){
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        if(sPref.contains("BALANCE")){
            balance = sPref.getInt("BALANCE", 0);
        }
        balance = balance + sum;
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("BALANCE", balance);
        ed.apply();
    }

    /**
     * Sets BALANCE to exactly 1000, whatever value was stored before.
     */
    public void AfterPayEmpty(){
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        if(sPref.contains("BALANCE")){
            balance = sPref.getInt("BALANCE", 0);
        }
        balance = 1000;
        sPref = getSharedPreferences("BALANCE", MODE_PRIVATE);
        SharedPreferences.Editor ed = sPref.edit();
        ed.putInt("BALANCE", balance);
        ed.apply();
    }

    /**
     * Looks up details for this single in-app SKU and launches the purchase UI with the first
     * result. If the lookup fails or returns no details, no UI appears and no message is shown.
     * The purchase outcome arrives in onPurchasesUpdated.
     */
    private void initiatePurchase(String productId) {
        List<String> skuList = new ArrayList<>();
        skuList.add(productId);
        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();
        params.setSkusList(skuList).setType(BillingClient.SkuType.INAPP);
        billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult,
                                                     List<SkuDetails> skuDetailsList) {
                        // Process the result.
                        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && skuDetailsList != null && skuDetailsList.size() > 0) {
                            BillingFlowParams flowParams = BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build();
                            billingClient.launchBillingFlow(ShopActivity.this, flowParams);
                        }
                    }
                });
    }

    /**
     * OK with a list hands the purchases to handlePurchases. ITEM_ALREADY_OWNED queries owned
     * purchases again, so an acknowledged item whose local flag is missing gets granted through
     * the matching else-if branch. All other codes, including cancellation, are ignored.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && list != null) {
            handlePurchases(list);
        }  else if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.ITEM_ALREADY_OWNED) {
            //запросим все покупки еще раз
            billingClient.queryPurchasesAsync(
                    BillingClient.SkuType.INAPP,
                    (responseCode, purchases) -> {
                        if (purchases.size() > 0) {  //если список покупок не пуст
                            handlePurchases(purchases);
                        }
                    });
        }
    }

    /**
     * For each purchase, it maps the first SKU to a known id and skips unknown ones. For PURCHASED
     * items with a valid signature, one-time items are acknowledged and granted in the ack
     * listener, or granted at once if already acknowledged but not saved. Coin items are consumed
     * and granted in the consume callback. Pending purchases match neither state branch and are
     * left for a later update.
     */
    void handlePurchases(List<Purchase>  purchases) {
        for(Purchase purchase:purchases) {
            // Only the first SKU of each purchase is checked; indexOf returns -1 for an id not in
            // the list.
            int index = purchaseItemIDs.indexOf(purchase.getSkus().get(0));
            if(index > -1) {
                if (purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    // A failed signature check skips the grant without any message.
                    if(verifyValidSignature(purchase.getOriginalJson(), purchase.getSignature())) {
                        //если пользователь приобрел без рекламы, то отключим ее
                        if(purchaseItemIDs.get(index).equals("noads")) {
                            // Grant entitlement to the user
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            if(!purchase.isAcknowledged()) {
                                // The grant is deferred to ackPurchase_noads, so it happens only
                                // after a successful acknowledgement.
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase_noads);
                            } else if (!getPurchaseValueFromPref_mNoAds()) {
                                AfterPayNoAds();
                            }
                        }
                        //если пользователь приобрел бабку
                        else if(purchaseItemIDs.get(index).equals("babka")) {
                            // Grant entitlement to the user
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            if(!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase_babka);
                            } else if (!getPurchaseValueFromPref_mBabka()) {
                                AfterPayBabka();
                            }
                        }
                        //если пользователь приобрел VIP, то
                        else if(purchaseItemIDs.get(index).equals("vip")) {
                            // Grant entitlement to the user
                            // Acknowledge the purchase if it hasn't already been acknowledged.
                            if(!purchase.isAcknowledged()) {
                                AcknowledgePurchaseParams acknowledgePurchaseParams = AcknowledgePurchaseParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.acknowledgePurchase(acknowledgePurchaseParams, ackPurchase_vip);
                            } else if (!getPurchaseValueFromPref_mVip()) {
                                AfterPayVip();
                            }
                        }
                        //если пользователь приобрел монеты, то
                        else {
                            // Grant entitlement to the user
                            // Consume the purchase if it hasn't already been acknowledged.
                            if(!purchase.isAcknowledged()) {
                                // Coins are credited only inside the consume callback after an OK
                                // response. A failed consume grants nothing and leaves the
                                // purchase to be returned by the next query.
                                ConsumeParams consumeParams =  ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                                billingClient.consumeAsync(consumeParams, new ConsumeResponseListener() {
                                    @Override
                                    public void onConsumeResponse(BillingResult billingResult, @NonNull String s) {
                                        if(billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                                            //Consume is successful now allow user to purchase same item again
                                            Toast.makeText(getApplicationContext(), "Item " + purchaseItemIDs.get(index) + " Consumed", Toast.LENGTH_LONG).show();
                                            // index is captured by the callback; it still refers
                                            // to the same purchaseItemIDs entry when the callback
                                            // runs.
                                            if(purchaseItemIDs.get(index).equals("coins1")) {
                                                AfterPayCoins(5000);
                                                alert(ShopActivity.this.getString(R.string.dialog8));
                                            } else if(purchaseItemIDs.get(index).equals("coins2")) {
                                                AfterPayCoins(50000);
                                                alert(ShopActivity.this.getString(R.string.dialog9));
                                            } else if(purchaseItemIDs.get(index).equals("empty")) {
                                                AfterPayEmpty();
                                                alert(ShopActivity.this.getString(R.string.dialog10));
                                            }
                                        }
                                    }
                                });
                            }
                        }
                    }
                }
                else if(purchase.getPurchaseState() == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                    //непонятный статус: удалить на всякий случай
                    if(purchaseItemIDs.get(index).equals("noads")) {
                        // Only the saved preference is cleared; the in-memory flags and the hidden
                        // rows stay as they are until the next onCreate reads the preferences
                        // again.
                        savePurchaseValueToPref_mNoAds(false);
                    }
                    if(purchaseItemIDs.get(index).equals("babka")) {
                        savePurchaseValueToPref_mBabka(false);
                    }
                    if(purchaseItemIDs.get(index).equals("vip")) {
                        savePurchaseValueToPref_mVip(false);
                    }
                }
            }
        }
    }

    /**
     * Returns whatever Security.verifyPurchase returns for this key, data and signature; an
     * IOException is mapped to false, so the purchase is not granted.
     */
    private boolean verifyValidSignature(String signedData, String signature) {
        try {
            String base64Key = "YOUR_PLAY_LICENSE_PUBLIC_KEY";
            return Security.verifyPurchase(base64Key, signedData, signature);
        }
        catch (IOException e) {
            return false;
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onDestroy() {
        // Ends the current billing connection and detaches the ad loader listener, so late load
        // results no longer reach this activity.
        super.onDestroy();
        if (billingClient != null) {
            billingClient.endConnection();
        }

        if (mRewardedAdLoader != null) {
            mRewardedAdLoader.setAdLoadListener(null);
            mRewardedAdLoader = null;
        }
        destroyRewardedAd();
    }

    /**
     * Detaches the event listener before dropping the ad, so a late show callback cannot call back
     * into a destroyed activity.
     */
    private void destroyRewardedAd() {
        if (mRewardedAd != null) {
            mRewardedAd.setAdEventListener(null);
            mRewardedAd = null;
        }
    }

    /**
     * Closes the shop; onDestroy then releases the billing and ad resources.
     */
    public void onClickMenu(View view) {
        this.finish();
    }
}
