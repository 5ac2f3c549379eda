/*
 * Runs the tap game: a countdown saved in shared preferences drops by one per egg tap, and at zero
 * a random slogan is animated in. Tapping the slogan draws a random card from a random series,
 * raises its owned amount, animates the card, shows an unlock interstitial and restarts the
 * countdown. GameState moves through Tapping, SloganAnimation, Slogan and CardAnimation, and the
 * handlers check it so that taps during animations do nothing. The menu opens CardActivity, and
 * lifecycle and back-button events go to the shared AdManager.
 */
package de.melbeza.lovetamago;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.TextView;

import de.melbeza.lovetamago.model.Card;
import de.melbeza.lovetamago.model.CardSeries;
import de.melbeza.lovetamago.model.SloganManager;
import de.melbeza.lovetamago.utils.AnimationEndListener;
import de.melbeza.lovetamago.utils.Settings;
import de.melbeza.tamago.AdManager;

public class MainActivity extends ActionBarActivity {
	private final static String	LOG_TAG			= "MainActivity";
	private int					counter;
	/**
	 * Static field set to this activity in onCreate, so other classes can reach it without a
	 * Context of their own.
	 */
	public static Context		mainContext;
	private ImageView			egg;
	private View				hatchResult;
	private ImageView			unlockedCard;
	private Typeface			counterType;
	private Typeface			niceFont;
	private TextView			counterText;
	private SharedPreferences	prefs;
	private boolean				hatching		= false;
	private TextView			hatchResultText;
	/**
	 * Current step of the game; onEggTap and the slogan click listener each act only in their own
	 * state.
	 */
	private GameState			currentState;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		mainContext = this;
		setContentView( R.layout.activity_main );
		
		counterType = Typeface.createFromAsset( getAssets( ), "Flipper_Font_New.ttf" );
		niceFont = Typeface.createFromAsset( getAssets( ), "opalo.ttf" );
		
		// get all the views we need
		counterText = (TextView) findViewById( R.id.counter );
		counterText.setTypeface( counterType );
		
		egg = (ImageView) findViewById( R.id.imageView );
		unlockedCard = (ImageView) findViewById( R.id.unlockcard );
		hatchResult = findViewById( R.id.hatchresult );
		hatchResult.setVisibility( View.INVISIBLE );
		hatchResult.setOnClickListener( new View.OnClickListener( ) {
			@Override
			public void onClick( View v ) {
				// Only a fully shown slogan accepts the click; during SloganAnimation or
				// CardAnimation the click is ignored.
				if ( currentState.equals( GameState.Slogan ) ) {
					CardSeries series = CardSeries.getRandom( MainActivity.this );
					final Card newCard = series.getRandomCard( );
					newCard.incAmount( MainActivity.this );
					unlockedCard.setImageResource( newCard.getImageResourceId( ) );
					
					// Play animation to fly into slot
					Animation animcard = AnimationUtils.loadAnimation( MainActivity.this, R.anim.carddraw );
					animcard.setAnimationListener( new AnimationEndListener( ) {
						@Override
						public void onAnimationEnd( Animation animation ) {
							// Tapping resumes only after the card has finished flying, with a
							// fresh counter that updateCounter displays and saves.
							currentState = GameState.Tapping;
							AdManager.getInstance( MainActivity.this ).showUnlockInterstitial( );
							unlockedCard.setVisibility( View.INVISIBLE );
							resetCounter( );
							updateCounter( );
						}
					} );
					unlockedCard.startAnimation( animcard );
					
					// Play animation to hide the unlocked text
					Animation animout = AnimationUtils.loadAnimation( MainActivity.this, R.anim.hatch_out );
					animout.setAnimationListener( new AnimationEndListener( ) {
						@Override
						public void onAnimationEnd( Animation animation ) {
							hatchResult.setVisibility( View.INVISIBLE );
						}
					} );
					hatchResult.startAnimation( animout );
					
					// This is set right after both animations start, so a second click cannot draw
					// another card before they end.
					currentState = GameState.CardAnimation;
				}
			}
		} );
		
		hatchResultText = (TextView) findViewById( R.id.hatchresult_text );
		hatchResultText.setTypeface( niceFont );
		
		TextView tapforlove = (TextView) findViewById( R.id.tapforlove );
		tapforlove.setTypeface( niceFont );
		
		// prepare everything for the game to start
		prefs = getSharedPreferences( "counter", Context.MODE_PRIVATE );
		
		// If it is the first start, reset all the counters.
		resetCounter( );
		// -1 is returned when no counter has been saved yet, which marks the first start.
		counter = prefs.getInt( "counter", -1 );
		if ( counter == -1 ) {
			resetCounter( );
		}
		updateCounter( );
		
		// Check initial state
		switch ( counter ) {
			// A saved counter of exactly 0 means the app was left while the slogan was showing, so
			// the slogan is shown again; any other value resumes tapping.
			case 0:
				showSlogan( );
				break;
			
			default:
				currentState = GameState.Tapping;
				break;
		}
	}
	
	private void resetCounter( ) {
		// The start value comes from a string resource, chosen as debug or production by
		// Settings.Debug, and is parsed as an int. This method does not save it; only
		// updateCounter does.
		int startValue = Settings.Debug ? R.string.counter_start_debug : R.string.counter_start_production;
		counter = Integer.parseInt( getResources( ).getString( startValue ) );
	}
	
	public void onEggTap( View view ) {
		// Taps outside the Tapping state leave the counter unchanged.
		if ( currentState.equals( GameState.Tapping ) ) {
			counter--;
			
			updateCounter( );
		}
	}
	
	private void showSlogan( ) {
		// Set first, so egg taps stop counting while the slogan animates in.
		currentState = GameState.SloganAnimation;
		
		// Play hatch animation
		egg.startAnimation( AnimationUtils.loadAnimation( this, R.anim.shakeanim ) );
		// Get random slogan
		String hatchstr = SloganManager.getInstance( this ).getText( );
		
		hatchResultText.setText( hatchstr );
		
		Animation animation = AnimationUtils.loadAnimation( MainActivity.this, R.anim.hatch_in );
		animation.setAnimationListener( new AnimationEndListener( ) {
			@Override
			public void onAnimationEnd( Animation animation ) {
				hatchResult.setVisibility( View.VISIBLE );
				// Clicks on the slogan are accepted only from this point on.
				MainActivity.this.currentState = GameState.Slogan;
			}
		} );
		hatchResult.startAnimation( animation );
	}
	
	private void updateCounter( ) {
		counterText.setText( String.valueOf( counter ) );
		
		// Every change is written at once with commit(), so the countdown survives a restart.
		prefs.edit( ).putInt( "counter", counter ).commit( );
		
		// For example, at a counter of 1 a tap gives 0, which is saved and then starts the slogan.
		if ( counter <= 0 ) {
			showSlogan( );
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater( ).inflate( R.menu.main, menu );
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		// Handle action bar item clicks here. The action bar will
		// automatically handle clicks on the Home/Up button, so long
		// as you specify a parent activity in AndroidManifest.xml.
		
		if ( item.getItemId( ) == R.id.action_cards ) {
			Intent intent = new Intent( this, CardActivity.class );
			this.startActivity( intent );
		}
		
		// The cards item is passed to super as well, and super's result is returned.
		return super.onOptionsItemSelected( item );
	}
	
	@Override
	protected void onResume( ) {
		super.onResume( );
		
		AdManager adManager = AdManager.getInstance( this );
		// Banners are set up on every resume, before the general resume notice is sent.
		adManager.initBanners( );
		
		// anyActivityResume( ) is always called
		adManager.anyActivityResume( );
	}
	
	@Override
	protected void onPause( ) {
		AdManager adManager = AdManager.getInstance( this );
		// The main-screen pause notice goes to AdManager before super.onPause(), and the general
		// pause notice goes after it.
		adManager.activityPause( );
		
		super.onPause( );
		
		// anyActivityPause( ) is always called
		adManager.anyActivityPause( );
	}
	
	@Override
	protected void onDestroy( ) {
		AdManager.getInstance( this ).activityDestroy( );
		
		super.onDestroy( );
	}
	
	@Override
	public void onBackPressed( ) {
		// When showExitScreen returns true the activity stays open; otherwise the back button
		// closes it.
		if ( AdManager.getInstance( this ).showExitScreen( ) ) {
		} else {
			finish( );
		}
	}
	
	public enum GameState {
		Tapping, SloganAnimation, Slogan, CardAnimation
	}
}
