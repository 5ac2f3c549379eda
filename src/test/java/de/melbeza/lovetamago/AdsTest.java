/*
 * Tests the remote ad config end to end. The app's ConfigManager fetches it through Volley from
 * ConfigService and stores it in the "config" preferences. AdManager then adds an AdView banner or
 * sets its vungle flag, depending on adProvider. Several tests call freshProcess again partway
 * through, to run more than one case from a clean state. Private fields are read by reflection
 * through AppTestSupport.
 */
package de.melbeza.lovetamago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.SharedPreferences;
import android.widget.LinearLayout;

import java.util.Set;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import de.melbeza.service.ConfigManager;
import de.melbeza.tamago.AdManager;

/**
 * The remote config, the ads that its provider names, and leaving the game.
 */
@RunWith( RobolectricTestRunner.class )
public class AdsTest extends AppTestSupport {
	
	private static void serveProvider( int appId, String provider ) {
		// Replaces the served config for the app. Only appId and adProvider vary. An appId of 0 is
		// used below as an answer the app must reject.
		configService.configs.put( "lovetamago", "{\"appId\": " + appId + ", \"appName\": \"lovetamago\", \"adProvider\": \"" + provider + "\", \"configInterval\": 3600}" );
	}
	
	/** Starts the game and waits until Volley has finished its config request, answer or error handled. */
	private static MainActivity startGameWithConfig( ) throws Exception {
		MainActivity game = startGame( ).get( );
		// mCurrentRequests is Volley's set of unfinished requests. Idling the main looper lets
		// Volley's delivery run there, so an empty set means the answer or error has been handled.
		final Object queue = getField( ConfigManager.getInstance( game ), "mRequestQueue" );
		idleUntil( new Callable<Boolean>( ) {
			public Boolean call( ) throws Exception {
				return ( (Set<?>) getField( queue, "mCurrentRequests" ) ).isEmpty( );
			}
		} );
		return game;
	}
	
	/**
	 * 1 when an AdMob banner was added to the banner bar, 0 when none was.
	 */
	private static int banners( MainActivity game ) {
		return ( (LinearLayout) game.findViewById( R.id.banner ) ).getChildCount( );
	}
	
	private static boolean vungle( MainActivity game ) throws Exception {
		return (Boolean) getField( AdManager.getInstance( game ), "vungle" );
	}
	
	@Test
	public void aValidConfigIsFetchedStoredAndLoadsItsProvider( ) throws Exception {
		// With the configs ConfigService read from its folder, the answer names admob. It must be
		// stored, parsed, and turned into exactly one AdView.
		MainActivity game = startGameWithConfig( );
		
		String stored = game.getSharedPreferences( "config", 0 ).getString( "configJson", "" );
		assertTrue( stored, stored.contains( "\"adProvider\":\"admob\"" ) );
		assertEquals( "admob", ConfigManager.getInstance( game ).getConfig( ).getAdProvider( ) );
		assertEquals( 1, banners( game ) );
		assertTrue( ( (LinearLayout) game.findViewById( R.id.banner ) ).getChildAt( 0 ) instanceof AdView );
	}
	
	@Test
	public void invalidAnswersAndErrorsChangeNothing( ) throws Exception {
		// Three bad answers in turn: appId 0, no config for the app at all, and text that is not
		// JSON. None may be stored or add a banner.
		serveProvider( 0, "admob" );
		MainActivity game = startGameWithConfig( );
		assertFalse( game.getSharedPreferences( "config", 0 ).contains( "configJson" ) );
		assertEquals( 0, banners( game ) );
		
		freshProcess( );
		configService.configs.clear( );
		game = startGameWithConfig( );
		assertFalse( game.getSharedPreferences( "config", 0 ).contains( "configJson" ) );
		assertEquals( 0, banners( game ) );
		// With nothing stored or fetched, the provider reads as "unknown".
		assertEquals( "unknown", ConfigManager.getInstance( game ).getConfig( ).getAdProvider( ) );
		
		freshProcess( );
		configService.configs.put( "lovetamago", "no config" );
		game = startGameWithConfig( );
		assertFalse( game.getSharedPreferences( "config", 0 ).contains( "configJson" ) );
		assertEquals( 0, banners( game ) );
	}
	
	@Test
	public void aStoredConfigThatIsNotDueSendsNoRequest( ) throws Exception {
		ActivityController<MainActivity> first = startGame( );
		final SharedPreferences config = first.get( ).getSharedPreferences( "config", 0 );
		// Waits until the first start has stored the fetched config.
		idleUntil( new Callable<Boolean>( ) {
			public Boolean call( ) {
				return config.contains( "configJson" );
			}
		} );
		first.pause( ).stop( ).destroy( );
		// Keeps the stored preferences but drops the singletons, so the next start must work from
		// the stored config.
		restartProcess( );
		
		int requests = configService.requests.get( );
		MainActivity game = startGame( ).get( );
		// The sleep plus idling give a request, had one been sent, time to reach the server. The
		// unchanged count shows none was sent in that time, while the stored config still yields
		// the banner.
		Thread.sleep( 300 );
		idleFor( 100 );
		assertEquals( requests, configService.requests.get( ) );
		assertEquals( 1, banners( game ) );
	}
	
	@Test
	public void eachProviderLoadsItsAds( ) throws Exception {
		// Parallel arrays: provider i expects bannerCounts[i] banners and vungles[i] as the vungle
		// flag. For example, "vungle-admob" gives one banner and Vungle on, while "revmob" gives
		// neither.
		String[] providers = { "vungle", "vungle-admob", "vungle-revmob", "revmob", "random" };
		int[] bannerCounts = { 0, 1, 0, 0, 1 };
		boolean[] vungles = { true, true, true, false, false };
		for ( int i = 0; i < providers.length; i++ ) {
			freshProcess( );
			serveProvider( 1, providers[ i ] );
			MainActivity game = startGameWithConfig( );
			assertEquals( providers[ i ], bannerCounts[ i ], banners( game ) );
			assertEquals( providers[ i ], vungles[ i ], vungle( game ) );
		}
	}
	
	@Test
	public void abtestGivesTheSameVariantOnEveryStart( ) throws Exception {
		serveProvider( 1, "abtest" );
		MainActivity game = startGameWithConfig( );
		for ( int start = 0; start < 2; start++ ) {
			if ( start > 0 ) {
				restartProcess( );
				game = startGame( ).get( );
			}
			// ABTester keeps its chosen variant under "adProvider-3". Variant 1 gives a banner, 3
			// turns Vungle on, and 2 gives neither. The second pass runs after restartProcess, so
			// the stored variant must still match the ads.
			int variant = game.getSharedPreferences( "ABTester", 0 ).getInt( "adProvider-3", 0 );
			assertEquals( variant == 1 ? 1 : 0, banners( game ) );
			assertEquals( variant == 3, vungle( game ) );
			assertTrue( variant >= 1 && variant <= 3 );
		}
	}
	
	@Test
	public void leavingShowsAReadyExitAdFirstAndThenCloses( ) throws Exception {
		MainActivity game = startGameWithConfig( );
		// With the admob config, back finishes the game at once.
		game.onBackPressed( );
		assertTrue( game.isFinishing( ) );
		
		freshProcess( );
		serveProvider( 1, "vungle-admob" );
		game = startGameWithConfig( );
		game.onBackPressed( );
		assertTrue( game.isFinishing( ) );
		// In the stub, show clears loaded. An exit interstitial that is still loaded therefore
		// proves it was not shown for vungle-admob.
		assertTrue( ( (InterstitialAd) getField( AdManager.getInstance( game ), "exitFullscreenAdmob" ) ).isLoaded( ) );
		
		freshProcess( );
		// With no config, back still finishes.
		configService.configs.clear( );
		game = startGameWithConfig( );
		game.onBackPressed( );
		assertTrue( game.isFinishing( ) );
	}
	
	@Test
	public void theUnlockInterstitialIsShownAfterACardIsDrawn( ) throws Exception {
		MainActivity game = startGameWithConfig( );
		final boolean[] shown = { false };
		( (InterstitialAd) getField( AdManager.getInstance( game ), "unlockFullscreenAdmob" ) ).setAdListener( new AdListener( ) {
			@Override
			public void onAdClosed( ) {
				// In the stub, show calls onAdClosed at once, so this flag marks the moment show
				// ran.
				shown[ 0 ] = true;
			}
		} );
		// Tapping as many times as the counter's start value brings it to zero and hatches the
		// egg.
		int taps = Integer.parseInt( game.getString( R.string.counter_start_production ) );
		for ( int tap = 0; tap < taps; tap++ ) {
			game.findViewById( R.id.imageView ).performClick( );
		}
		idleFor( 3000 );
		game.findViewById( R.id.hatchresult ).performClick( );
		// Right after the result is tapped the interstitial has not been shown. It appears only
		// after the further 3 seconds.
		assertFalse( shown[ 0 ] );
		idleFor( 3000 );
		assertTrue( shown[ 0 ] );
	}
}
