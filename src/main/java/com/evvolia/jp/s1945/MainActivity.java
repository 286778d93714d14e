/*
 * Hosts the game's native view and connects it to platform services. The game posts numbered
 * messages to the handler, which opens Play Games leaderboards and achievements, shows
 * interstitial and rewarded ads, starts billing purchases, and opens store, share or web pages.
 * Results go back to the game through status setters on the game object, through native callbacks
 * for agreement, back key and price lists, and through onActivityResult with request codes 1,
 * 1001, 1002 and 1003. onCreate must run first, because it builds the view, the sign-in client,
 * the ad callbacks and the billing listeners that every other path reads. Gamepad axes and keys
 * are folded into a bit mask on the view.
 */
package com.evvolia.jp.s1945;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.content.IntentSender;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.media.AudioManager;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;
import com.facebook.ads.AudienceNetworkAds;
import com.google.android.gms.ads.AdError;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.FullScreenContentCallback;
import com.google.android.gms.ads.LoadAdError;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.OnUserEarnedRewardListener;
import com.google.android.gms.ads.initialization.AdapterStatus;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.android.gms.ads.interstitial.InterstitialAd;
import com.google.android.gms.ads.interstitial.InterstitialAdLoadCallback;
import com.google.android.gms.ads.rewarded.RewardItem;
import com.google.android.gms.ads.rewarded.RewardedAd;
import com.google.android.gms.ads.rewarded.RewardedAdLoadCallback;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.games.Games;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.evvolia.jp.s1945.payment.PaymentManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

import unnamed.BillingSetupListener;
import unnamed.SkuDetailsListener;
import unnamed.PurchaseQueryListener;
import unnamed.PurchaseStatusListener;

public class MainActivity extends Activity
		implements GoogleApiClient.ConnectionCallbacks, GoogleApiClient.OnConnectionFailedListener {

	/**
	 * Set at the end of onCreate's synchronous part; the handler's purchase and product cases and
	 * the billing listeners reach the activity and its active flag through it.
	 */
	public static MainActivity instance;
	public static FirebaseAnalytics analytics;
	/**
	 * Called with 1 only when the agreement screen (request code 1) returns RESULT_OK.
	 */
	public static native void setAgree(int nAgree);
	public static native void setBack();
	/**
	 * Receives up to six store prices joined by "|" in ascending numeric order, built in
	 * onSkuDetailsLoaded.
	 */
	public static native void setChargePrices(String prices);

	/**
	 * This and the next five ad fields are assigned inside the MobileAds initialization callback,
	 * so they stay null until that callback has run.
	 */
	public InterstitialAdLoadCallback interstitialCallback;
	public InterstitialAd interstitialAd;
	public RewardedAdLoadCallback rewardedCallback;
	public RewardedAd rewardedAd;
	public OnUserEarnedRewardListener rewardListener;
	public FullScreenContentCallback fullScreenCallback;

	public MainView mainView;
	public boolean initFlag = false;

	public GoogleApiClient googleApiClient = null;
	public boolean signInInProgress = false;
	/**
	 * Action to finish once sign-in connects: -1 none, 0 open leaderboards, 2 open achievements;
	 * onConnected consumes it and resets it to -1.
	 */
	public int pendingSignInAction = -1;
	/**
	 * 0 idle, 1 interstitial on screen, 2 rewarded ad on screen; the single shared
	 * fullScreenCallback reads it to know which ad to clear.
	 */
	public int adFlowState = 0;
	/**
	 * Created while the activity is constructed, so it is bound to the main thread's looper;
	 * onCreate hands it to the game, which posts the numbered messages.
	 */
	public Handler handler = new MessageHandler(this);

	/**
	 * Indexes 0 to 5 are the ones case 24 may purchase; the last entry is handled as the
	 * consumable product and as the play-pass check in the purchase query.
	 */
	public final String[] productIds = {"jp.s1945_dia_3000", "jp.s1945_dia_5000", "jp.s1945_dia_10000", "jp.s1945_dia_30000",
			"jp.s1945_dia_50000", "jp.s1945_dia_100000", "jp.s1945_nbo_1000"};
	// index of the consumable product (last entry)
	public int productIndex = productIds.length - 1;
	public boolean active = true;
	public final String gameCode = "1356";
	public String interstitialAdUnitId = "YOUR_INTERSTITIAL_AD_UNIT_ID";
	public String rewardedAdUnitId = "YOUR_REWARDED_AD_UNIT_ID";
	/**
	 * Direction bits from the previous motion event (1 up, 2 down, 4 left, 8 right), kept so only
	 * changes produce key presses.
	 */
	public int lastInputState = 0;

	/**
	 * As an inner class it reads the activity's fields directly; the weak reference is only
	 * consulted in the purchase case.
	 */
	public class MessageHandler extends Handler {
		public final WeakReference<MainActivity> activityRef;

		public MessageHandler(MainActivity activity) {
			activityRef = new WeakReference<>(activity);
		}

		@Override
		public void handleMessage(Message msg) {
			// The meaning of arg1, arg2 and obj depends on the case; codes with no case are
			// ignored.
			switch (msg.what) {
				// When not yet connected, records action 0 so onConnected opens the leaderboards
				// after sign-in; clearing signInInProgress lets onConnectionFailed show the
				// resolution UI again.
				case 0: {
					if (null != googleApiClient) {
						if (false == googleApiClient.isConnected()) {
							pendingSignInAction = 0;
							signInInProgress = false;
							googleApiClient.connect();
						} else {
							// Request code 1002 comes back through onActivityResult, which passes
							// the result code to setSignOutFlag.
							startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
						}
					}
					break;
				}
				case 1: {
					if (null != googleApiClient && googleApiClient.isConnected()) {
						// The leaderboard id is the string resource arg1 ids past leaderboard_0,
						// so the ids must be consecutive; arg1 2 reads the string two ids after
						// it, and arg2 is the score.
						Games.Leaderboards.submitScore(googleApiClient, getString(msg.arg1 + R.string.leaderboard_0), msg.arg2);
						Log.d("Leaderboards", "Post " + getString(msg.arg1 + R.string.leaderboard_0) + " : " + msg.arg2); 
					}
					break;
				}
				case 2: {
					if (null != googleApiClient) {
						if (false == googleApiClient.isConnected()) {
							pendingSignInAction = 2;
							signInInProgress = false;
							googleApiClient.connect();
						} else {
							startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
						}
					}
					break;
				}
				case 3: {
					if (null != googleApiClient && googleApiClient.isConnected()) {
						// Same resource offset scheme as the leaderboard case, based on
						// achievement_0.
						Games.Achievements.unlock(googleApiClient, getString(msg.arg1 + R.string.achievement_0));
					}
					break;
				}
		        case 6: {
					// Shows only an already loaded ad; setting state 1 makes dismissal clear it
					// and start the next load. show returns at once, so AdFullAdEnd runs while the
					// ad is still on screen.
					if(interstitialAd != null) {
						adFlowState = 1;
						interstitialAd.setFullScreenContentCallback(fullScreenCallback);
						interstitialAd.show(MainActivity.this);
						mainView.engine.game.AdFullAdEnd();
					}
					break;
				}
				case 8: {
					startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/dev?id=1234567890123456789")));
					break;
				}
				case 12: {
					// Plain sign-in with no follow-up screen, so the pending action is cleared.
					if (null != googleApiClient && false == googleApiClient.isConnected()) {
						pendingSignInAction = -1;
						signInInProgress = false;
						googleApiClient.connect();
					}
					break;
				}
				case 13: {
					if (null != googleApiClient && googleApiClient.isConnected()) {
						// Clears the chosen account before disconnecting so the next sign-in asks
						// again, then reports connect state 0, which stops onStart from
						// reconnecting on its own.
						googleApiClient.clearDefaultAccountAndReconnect();
						googleApiClient.disconnect();
						mainView.engine.game.setConnectGooglePlay(0);
						mainView.engine.game.setResultSignGooglePlay(1);
					}
					break;
				}
				case 20: {
					Intent intent = new Intent(MainActivity.this, AgreeActivity.class);
					// Request code 1 routes the result to setAgree(1) on OK or finish otherwise; a
					// missing activity is silently ignored.
					intent.setFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
					try {
						startActivityForResult(intent, 1);
					}
					catch(ActivityNotFoundException e) {
					}
					break;
				}
				case 21: {
					try {
		              Uri uri = Uri.parse("http://play.google.com/store/apps/dev?id=1234567890123456789");
		              Intent intent = new Intent(Intent.ACTION_VIEW, uri);
		              // Starts only when some activity can handle the view intent.
		              if(intent.resolveActivity( getPackageManager() ) != null) {
		                  startActivity(intent);
		              }
		        	}catch(Exception e){
		        	}
					break;
				}
				case 22: {
					try {
						// Native code maps arg1 to the target package name.
						Uri uri = Uri.parse("market://details?id=" + mainView.NativeJumpPackageName(msg.arg1));
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					catch(Exception e){
						e.printStackTrace();
					}
					break;
				}
				case 23: {
					openUrl((String)msg.obj);
					break;
				}
				case 24: {
					MainActivity customActivity = activityRef.get();
					// Buys only while active and for arg1 0 to 5, so the last product cannot be
					// bought here; out-of-range or inactive requests report 2, and a set NboBiData
					// flag reports 1 without buying.
					if(null != customActivity && true == instance.active && 0 <= msg.arg1 && 6 > msg.arg1) {
						if (1 == mainView.engine.game.getNboBiData_Flag()) {
							mainView.engine.game.setIsPremiumItemCodeUser(1);
						}
						else {
							// The outcome arrives later through the PurchaseStatusListener
							// registered in onCreate.
							PaymentManager.getInstance(customActivity).purchase(productIds[msg.arg1]);
						}
					}
					else {
						mainView.engine.game.setIsPremiumItemCodeUser(2);
					}
					break;
				}
				case 25: {
					try {
						Intent i = new Intent(Intent.ACTION_SEND);
						i.setType("text/plain");
						i.putExtra(Intent.EXTRA_SUBJECT, getString(R.string.app_name));
						String shareText = "\n" + "\n" + "https://play.google.com/store/apps/details?id=" + getPackageName() + "\n"; 
						i.putExtra(Intent.EXTRA_TEXT, shareText);
						startActivity(Intent.createChooser(i, getString(R.string.mx_sharevia)));
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 26: {
					finish();
					break;
				}
				case 27: {
					try {
						// arg1 selects the page: 0 to 4, 10 or 11; any other value leaves uri
						// null.
						Uri uri = null;
						if(0 == msg.arg1) {
							uri = Uri.parse("https://support.games.example/hc/ko");
						}
						if(1 == msg.arg1) {
							uri = Uri.parse("https://support.games.example/hc/en-us");
						}
						if(2 == msg.arg1) {
							uri = Uri.parse("https://www.facebook.com/examplegamesen");
						}
						if(3 == msg.arg1) {
							uri = Uri.parse("https://www.youtube.com/user/examplegames1");
						}
						if(4 == msg.arg1) {
							uri = Uri.parse("market://details?id="+ "com.evvolia.jp.s1945");
						}
						if(10 == msg.arg1) {
							uri = Uri.parse("https://policy.games.example/terms?game="+getPackageName()+"&lang=ko&os=aos");
						}
						if(11 == msg.arg1) {
							uri = Uri.parse("https://policy.games.example/personal?game="+getPackageName()+"&lang=ko&os=aos");
						}
						Intent intent = new Intent(Intent.ACTION_VIEW, uri);
						startActivity(intent);
					}
					catch (Exception e) {
						e.printStackTrace();
					}
					break;
				}
				case 28: {
					if(rewardedAd != null) {
						// Resetting the reward flag first means only rewardListener can set it to
						// 1 for this showing.
						mainView.engine.game.setRewardGetFlag(0);
						adFlowState = 2;
						rewardedAd.setFullScreenContentCallback(fullScreenCallback);
						rewardedAd.show(MainActivity.this, rewardListener);
						mainView.engine.game.MoveFullAdEnd();
					}
					break;
				}
				case 29: {
					loadRewardedAd();
					break;
				}
				case 30: {
					if (true == instance.active) {
						// Re-registers every product and refreshes store details, which leads to
						// onSkuDetailsLoaded; the all-products data then follows the game's
						// play-pass value.
						List<String> nboPlayProductList = new ArrayList<>();
						for (int nIndex = 0; nIndex < productIds.length; ++nIndex) {
							nboPlayProductList.add(productIds[nIndex]);
						}
						PaymentManager.getInstance(instance).setProductIds(nboPlayProductList);
						PaymentManager.getInstance(instance).querySkuDetails();
						if (1 == instance.mainView.engine.game.getPlayPass())
						{
							mainView.engine.game.setNboDataAll1();
						}
						else
						{
							mainView.engine.game.setNboDataAll0();
						}
					}
					else {
						mainView.engine.game.setNboDataAll0();
					}
					break;
				}
			}
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);

		// 1001 is the code passed to startResolutionForResult in onConnectionFailed.
		if(requestCode == 1001) {
			if (resultCode != Activity.RESULT_OK) {
				// 구글 게임즈 로그인 실패
				mainView.engine.game.setResultSignGooglePlay(1);
			} else {
				// 로그인 성공
				signInInProgress = false;
				// After a successful resolution the client is reconnected so onConnected can run.
				if (!googleApiClient.isConnected()) {
					googleApiClient.reconnect();
				}
			}
		}
		else if (requestCode == 1) {
			if (resultCode == Activity.RESULT_OK) {
				setAgree(1);
			}
			else {
				finish();
			}
		}
		else if((requestCode == 1002) || (requestCode == 1003)) {
			mainView.engine.game.setSignOutFlag(resultCode);
		}
	}

	@Override
	public void onConnected(Bundle bundle) {
		// 구글 게임즈 연결
		mainView.engine.game.setConnectGooglePlay(1);
		mainView.engine.game.setResultSignGooglePlay(1);
		// Finishes the screen request that triggered sign-in, using the same request codes as the
		// handler.
		if (pendingSignInAction != -1){
			switch(pendingSignInAction){
				case 0:
					startActivityForResult(Games.Leaderboards.getAllLeaderboardsIntent(googleApiClient), 1002);
					break;
				case 2:
					startActivityForResult(Games.Achievements.getAchievementsIntent(googleApiClient), 1003);
					break;
			}
			pendingSignInAction = -1;
		}
	}

	@Override
	public void onConnectionSuspended(int cause) {
		// 구글 게임즈 연결 해제
		mainView.engine.game.setResultSignGooglePlay(-1);
	}

	@Override
	public void onConnectionFailed(ConnectionResult result) {
		// 구글 게임즈 연결 실패
		mainView.engine.game.setConnectGooglePlay(-1);

		// The flag keeps a second resolution screen from opening while one is pending; with no
		// resolution it stays true, which stops onStart from retrying.
		if (!signInInProgress) {
			if (result.hasResolution()) { // show resolution UI if possible
				try {
					signInInProgress = true;
					result.startResolutionForResult(this, 1001);
				} catch (IntentSender.SendIntentException e) {
					// If the resolution intent cannot be sent, the connection is simply tried
					// again.
					googleApiClient.connect();
				}
			} else { 
				signInInProgress = true;
			}
		}
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setVolumeControlStream(AudioManager.STREAM_MUSIC);
        
        // The view must exist before anything else, since every callback reaches the game through
        // mainView.engine.game.
        mainView = new MainView(getApplication());
		mainView.engine.game.setMainHandler(handler);
        setContentView (mainView);
        
      //네비게이션 바를 없애주는 함수
        View decorView = getWindow().getDecorView();
        // Immersive sticky mode hides the navigation bar; onResume applies it again.
        decorView.setSystemUiVisibility(
                View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );

		AudienceNetworkAds.initialize(this);

		googleApiClient = new GoogleApiClient.Builder(this).addConnectionCallbacks(this).addOnConnectionFailedListener(this).
	            addApi(Games.API).addScope(Games.SCOPE_GAMES).build();
		
		if(null != googleApiClient && true == googleApiClient.isConnected()) {
			mainView.engine.game.setConnectGooglePlay(1);
		}
		// Obtain the FirebaseAnalytics instance.
		analytics = FirebaseAnalytics.getInstance(this);

		// The ad callbacks are only built after initialization finishes, then the first
		// interstitial and rewarded loads are started from here.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
		    @Override
		    public void onInitializationComplete(InitializationStatus initializationStatus) {
		        Map<String, AdapterStatus> statusMap = initializationStatus.getAdapterStatusMap();
		        for (String adapterClass : statusMap.keySet()) {
		          AdapterStatus status = statusMap.get(adapterClass);
		          Log.d("MyApp", String.format(
		              "Adapter name: %s, Description: %s, Latency: %d",
		              adapterClass, status.getDescription(), status.getLatency()));
		        }
			    // Interstitial flag: 0 loading, 1 ready, 2 failed or just closed.
			    mainView.engine.game.setStitialFlag(0);
		        interstitialCallback =
						new InterstitialAdLoadCallback() {
							@Override
							public void onAdLoaded(InterstitialAd ad) {
								interstitialAd = ad;
								Log.i("MyApp", "onAdLoaded");
								mainView.engine.game.setStitialFlag(1);
							}

							@Override
							public void onAdFailedToLoad(LoadAdError loadAdError) {
								Log.d("MyApp", loadAdError.toString());
								interstitialAd = null;
								mainView.engine.game.setStitialFlag(2);
							}
				        };
		        
		        rewardedCallback =
				    new RewardedAdLoadCallback() {
				        @Override
				      	public void onAdLoaded(RewardedAd ad) {
				    	    rewardedAd = ad;
				          	Log.i("MyApp", "onAdLoaded");
	            		    // Rewarded flag: 0 loading, 1 ready, 2 closed; a failed load leaves it
	            		    // at 0.
	            		    mainView.engine.game.setMoveFlag(1);
				     	}
				
				     	@Override
				     	public void onAdFailedToLoad(LoadAdError loadAdError) {
				     	    Log.d("MyApp", loadAdError.toString());
				      	    rewardedAd = null;
				    	}
				    };
		
				    
				    rewardListener = new OnUserEarnedRewardListener() {
				     	@Override
				     	public void onUserEarnedReward(RewardItem rewardItem) {
				      	// Handle the reward.
				            mainView.engine.game.setRewardGetFlag(1);
				     	}
				    };

				    fullScreenCallback =
				     	new FullScreenContentCallback() {
				      	@Override
				      	public void onAdShowedFullScreenContent() {
				        // Called when ad is shown.
				      	}

				      	@Override
				      	public void onAdFailedToShowFullScreenContent(AdError adError) {
				                // A failed show drops the ad that was attempted, but leaves
				                // adFlowState unchanged.
				                if (adFlowState == 1) {
									interstitialAd = null;
								}
				                else if (adFlowState == 2) {
									rewardedAd = null;
								}
				      	}

				      	@Override
				      	public void onAdDismissedFullScreenContent() {
				                // An interstitial is reloaded at once, and its flag ends at 2
				                // until onAdLoaded sets 1; a rewarded ad is not reloaded here, the
				                // game requests that with message 29.
				                if (adFlowState == 1) {
									interstitialAd = null;
									loadInterstitialAd();
									mainView.engine.game.setStitialFlag(2);
								}
				                else if (adFlowState == 2) {
									rewardedAd = null;
									mainView.engine.game.setMoveFlag(2);
								}
				                adFlowState = 0;
				      	}
				    };

		        loadInterstitialAd();
		        loadRewardedAd();
		    }
		});
        
        // instance is set only now, so the billing listeners below, which run later, can use it.
        active = true;
        instance = this;

		PaymentManager m_paymentManager = PaymentManager.getInstance(this);

		// Billing setup takes three listeners: setup finished, store details loaded, and purchase
		// result.
		m_paymentManager.initialize(new BillingSetupListener()
		{
			@Override
			public void onSetupFinished(BillingResult billingResult) {
				ArrayList<String> mPurchaserProdIdList = new ArrayList<>();
    			// Only the last product is registered as consumable.
    			mPurchaserProdIdList.add(productIds[productIndex]);
				PaymentManager.getInstance(instance).setConsumableProductIds(mPurchaserProdIdList);

			 	ArrayList<String> nboPlayProductList = new ArrayList<>();
				for (int nIndex = 0; nIndex < productIds.length; ++nIndex) {
					nboPlayProductList.add(productIds[nIndex]);
				}
				PaymentManager.getInstance(instance).setProductIds(nboPlayProductList);
				PaymentManager.getInstance(instance).querySkuDetails();
				PaymentManager.getInstance(instance).checkPurchases();
				// Play pass is on when any owned purchase's first SKU is the last product; a null
				// result clears the product data but leaves play pass as it was.
				PaymentManager.getInstance(instance).queryPurchases(new PurchaseQueryListener()
				{
					@Override
					public void onPurchasesQueried(Purchase.PurchasesResult queryPurchaserRsp)
					{
						if(queryPurchaserRsp != null) {
							boolean hasProduct = false;
							List<Purchase> purchasedList = queryPurchaserRsp.getPurchasesList();
							if (purchasedList != null) {
								for (Purchase rspPurchase: purchasedList) {
									if (rspPurchase.getSkus().get(0).equals(
											productIds[productIndex])) {
										hasProduct = true;
										break;
									}
								}
							}

							if (true == hasProduct) {
								mainView.engine.game.setNboDataAll1();
								mainView.engine.game.setPlayPass(1);
							}
							else {
								mainView.engine.game.setNboDataAll0();
								mainView.engine.game.setPlayPass(0);
							}
						}
						else {
							mainView.engine.game.setNboDataAll0();
						}
					}
				});
			}

			@Override
			public void onDisconnected() {
			}
		}, new SkuDetailsListener()
		{
			@Override
			public void onSkuDetailsLoaded(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
				// Ignores failed or empty detail responses, so no price list is sent to native
				// code.
				if (BillingClient.BillingResponseCode.OK != billingResult.getResponseCode()) return;
				if (null == skuDetailsList) return;
				// Six fixed price slots; slots not filled stay 0.
				int[] nPriceArr = {0, 0, 0, 0, 0, 0};
				int[] nPriceBackUpArr = {0, 0, 0, 0, 0, 0};
				int nFixedPriceCnt = 6;
				int[] nFixedPriceProdArr = {0, 0, 0, 0, 0, 0};
				// Reads entries before the last one, at most six; non-digits are stripped, so a
				// price like "1,200" becomes 1200.
				for (int nIndex = 0; nIndex < skuDetailsList.size() - 1; ++nIndex) { 
					String strFormattedPrice = "0";
					if (nFixedPriceCnt > nIndex) {
						strFormattedPrice = skuDetailsList.get(nIndex).getPrice();
						int nPrice = Integer.parseInt(strFormattedPrice.replaceAll("[^0-9]", ""));
						nPriceArr[nIndex] = nPrice;
					}
				}

				// The backup keeps store order while nPriceArr is sorted ascending, so each rank
				// can be mapped back to its store index.
				System.arraycopy(nPriceArr, 0, nPriceBackUpArr, 0, nFixedPriceCnt);
				Arrays.sort(nPriceArr); 

				for(int nIndex = 0; nIndex < nFixedPriceCnt; ++nIndex)
				{
					// Example: backup {300,100,600,200,500,400} sorts to
					// {100,200,300,400,500,600}, giving store indexes {1,3,0,5,4,2} for ranks 0 to
					// 5.
					nFixedPriceProdArr[nIndex] = findSkuRankIndex(nPriceBackUpArr, nPriceArr, nIndex);
				}

				String c_formattedPriceString = "";

				for (int i = 0; i < nFixedPriceCnt; i++) {
					// Joins the store's price strings in ascending order, e.g. "100|200|300",
					// without a leading separator.
					SkuDetails skuDetails = skuDetailsList.get(nFixedPriceProdArr[i]);
					String strFormattedPrice = "0";
					if (nFixedPriceCnt > i) {
						strFormattedPrice = skuDetails.getPrice();
						if (i == 0) {
							c_formattedPriceString = strFormattedPrice;
						} else {
							c_formattedPriceString += "|";
							c_formattedPriceString += strFormattedPrice;
						}
					}
				}

				// An empty string is never sent to native code.
				if (0 < c_formattedPriceString.length()) {
					setChargePrices(c_formattedPriceString);
				}
			}
		}, new PurchaseStatusListener()
		{
			@Override
			public void onPurchased(Purchase purchaser) {
				boolean isPremiumUser = false;

				// Any product other than the consumable one marks the buyer as premium; a
				// consumable purchase reports nothing here.
				for (int nIndex = 0; nIndex < productIds.length; ++nIndex) {
					if (productIndex != nIndex) //사용된 소모성제품에 대한 판단은 하지 않는다.
					{
						if (purchaser.getSkus().get(0).equals(productIds[nIndex]))
						{
							if (false == isPremiumUser) {
								isPremiumUser = true;
								break;
							}
						}
					}
				}

				if (true == isPremiumUser) {
					mainView.engine.game.setIsPremiumItemCodeUser(1);
				}
			}

			@Override
			public void onPurchaseFailed() {
				// A failed purchase reports 2 and clears all product data.
				mainView.engine.game.setIsPremiumItemCodeUser(2);
				mainView.engine.game.setNboDataAll0();
			}
		});
        
        try {
            PackageManager packageManager = getPackageManager();
            // Reports to native code every installed package whose name contains the same marker
            // segment as this app's own package; any failure is ignored.
            List<ApplicationInfo> installedPackages = packageManager.getInstalledApplications(0);
            int nInstalledPackages = installedPackages.size();
            String packageName = "";
            for(int nPackage = 0; nPackage < nInstalledPackages; nPackage++) {
                ApplicationInfo appInfo = installedPackages.get(nPackage);
                packageName = appInfo.packageName;
                if(true == packageName.contains(".evvolia.")) {
                    mainView.NativeInstallPackage(packageName);
                }
            }
        }catch (Exception e){
        
        }
	}

	// returns the index in prices of the price at the given rank of sortedPrices
	public final int findSkuRankIndex(int[] prices, int[] sortedPrices, int rank) {
		// Returns the first store index whose price equals the sorted price at rank, so equal
		// prices map to the same index; 0 if none match.
		for (int nIndex = 0; nIndex < sortedPrices.length; nIndex++) {
			if (sortedPrices[rank] == prices[nIndex]) {
				return nIndex;
			}
		}
		return 0;
	}
	
	@Override
	public void onResume() {
		super.onResume();

		//네비게이션 바를 없애주는 함수
		View decorView = getWindow().getDecorView();
		decorView.setSystemUiVisibility(
				View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY );
		
		mainView.onResume();
	}
	
	@Override
	public void onPause() {
		super.onPause();
		
		mainView.onPause();
		
        // Native shutdown runs only when the activity is finishing, not on ordinary pauses.
        if(isFinishing()) {
            MainJNILib.nativeDone();
        }
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();

    	// Releases billing only if it was set up, then ends the whole process.
    	if (PaymentManager.initialized) {
    		PaymentManager.getInstance(instance).release();
    	}
		System.exit(0);
	}

	@Override
	public boolean onGenericMotionEvent(MotionEvent event) {
	    // Returns the value of the requested axis for the given MotionEvent. 
		float x = event.getAxisValue(MotionEvent.AXIS_HAT_X);
		float y = event.getAxisValue(MotionEvent.AXIS_HAT_Y);
		
	    // Bits 1 up, 2 down, 4 left, 8 right with a 0.5 dead zone; the hat is read first and the
	    // stick only when the hat is centered.
	    int input_state = 0;
	    if (x < -0.5f) {
	    	input_state |= 4;
	    } else if (x > 0.5f) {
	    	input_state |= 8;
	    }
	    if (y < -0.5f) {
	    	input_state |= 1;
	    } else if (y > 0.5f) {
	    	input_state |= 2;
	    }
	    
		if (input_state == 0) {
		      x = event.getAxisValue(MotionEvent.AXIS_X);
		      y = event.getAxisValue(MotionEvent.AXIS_Y);

		      if (x < -0.5f) {
		    	  input_state |= 4;
		      } else if (x > 0.5f) {
		    	  input_state |= 8;
		      }
		      if (y < -0.5f) {
		    	  input_state |= 1;
		      } else if (y > 0.5f) {
		    	  input_state |= 2;
		      }
		}
	    
	    // XOR keeps only changed bits; bit 0 maps to DPAD_UP, then DOWN, LEFT and RIGHT as
	    // key_code counts up. Example: last 0 and now 5 gives diff 5, pressing UP and LEFT.
	    int diff_state = lastInputState ^ input_state;
	    lastInputState = input_state;
	    int key_code = KeyEvent.KEYCODE_DPAD_UP;
	    while (diff_state != 0) {
	      if ((diff_state & 1) != 0) {
	        boolean key_down = ((input_state & 1) != 0);
	        applyKeyState(key_code, key_down ? 1 : 0);
	      }
	      diff_state = diff_state >> 1;
	      input_state = input_state >> 1;
	      ++key_code;
	    }

	    return true;
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		
		// Back goes to native code and never reaches applyKeyState or the default handling below.
		if(keyCode == KeyEvent.KEYCODE_BACK) {
			setBack();
			return false;
		}
		
	    if (applyKeyState(keyCode, 1)) return true;
	    return super.onKeyDown(keyCode, event);
	}

	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
	    if (applyKeyState(keyCode, 0)) return true;
	    return super.onKeyUp(keyCode, event);
	}

	/**
	 * Sets (input_down 1) or clears the mask bit for a mapped key and returns true; unmapped keys
	 * return false and change nothing.
	 */
	public final boolean applyKeyState(int keyCode, int input_down) {
	    if (input_down == 1) { 
	      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // UP
	    	  mainView.keyState |= 0x00000010;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //  RIGHT
	    	  mainView.keyState |= 0x00000020;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // DOWN
	    	  mainView.keyState |= 0x00000040;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //  LEFT
	    	  mainView.keyState |= 0x00000080;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
	    	  mainView.keyState |= 0x00001000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
	    	  mainView.keyState |= 0x00002000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
	    	  mainView.keyState |= 0x00004000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
	    	  mainView.keyState |= 0x00008000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
	    	  mainView.keyState |= 0x00000008;
	      } else {
	        return false;
	      }
	    } else {
	      if (keyCode == KeyEvent.KEYCODE_DPAD_UP) { // UP
	    	  mainView.keyState &= ~0x00000010;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_RIGHT) { //  RIGHT
	    	  mainView.keyState &= ~0x00000020;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_DOWN) { // DOWN
	    	  mainView.keyState &= ~0x00000040;
	      } else if (keyCode == KeyEvent.KEYCODE_DPAD_LEFT) { //  LEFT
	    	  mainView.keyState &= ~0x00000080;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_B) {
	    	  mainView.keyState &= ~0x00001000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_Y) {
	    	  mainView.keyState &= ~0x00002000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_X) {
	    	  mainView.keyState &= ~0x00004000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_A) {
	    	  mainView.keyState &= ~0x00008000;
	      } else if (keyCode == KeyEvent.KEYCODE_BUTTON_START) {
	    	  mainView.keyState &= ~0x00000008;
	      } else {
	        return false;
	      }
	    }

		// Any mapped press or release resets the view's idle counter.
		mainView.idleTime = 0;
	    return true;
	}

	@Override
	public void onStart() {
		super.onStart();
		// Reconnects on start unless a resolution is pending or the game's connect state is 0,
		// which only the sign-out case sets; a failed state of -1 still retries.
		if (!signInInProgress && mainView.engine.game.isConnectGooglePlay() != 0) {
			if(null != googleApiClient) {
				googleApiClient.connect();
			}
		}
	}
	
	@Override
	public void onStop() {
        // Disconnects under the same connect-state rule onStart uses to reconnect.
        if (mainView.engine.game.isConnectGooglePlay() != 0) {
        	if(null != googleApiClient) {
        		googleApiClient.disconnect();
        	}
        }
        super.onStop();
	}
	
	public void openUrl(String url){
		Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		startActivity(i);
	}
	
	public void loadInterstitialAd(){
		// Marks the slot as loading and empty before the request; interstitialCallback fills it or
		// reports failure.
		mainView.engine.game.setStitialFlag(0);
		interstitialAd = null;
	    AdRequest adRequest = new AdRequest.Builder().build();
	    InterstitialAd.load(this, interstitialAdUnitId, adRequest, interstitialCallback);
	}
	    
	public void loadRewardedAd(){
	    // Same pattern for the rewarded slot; the result arrives in rewardedCallback.
	    mainView.engine.game.setMoveFlag(0);
	    rewardedAd = null;
	    AdRequest adRequest = new AdRequest.Builder().build();

	    RewardedAd.load(this, rewardedAdUnitId, adRequest, rewardedCallback);
    }
}
