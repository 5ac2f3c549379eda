/*
 * Plays the game screen through taps. The counter starts at counter_start_production, and each egg
 * tap lowers it and stores it in the "counter" preferences. At zero the egg hatches a slogan. A
 * tap on the result draws one card, stored as "cardAmount" plus its id, and after a delay the
 * counter restarts. Some tests store a counter value and start again to begin at a given point.
 */
package de.melbeza.lovetamago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The game screen: start, tap the egg, hatch a slogan, draw a card.
 */
@RunWith( RobolectricTestRunner.class )
public class GameTest extends AppTestSupport {
	
	private static int startValue( Activity activity ) {
		return Integer.parseInt( activity.getString( R.string.counter_start_production ) );
	}
	
	private static String counter( Activity activity ) {
		return ( (TextView) activity.findViewById( R.id.counter ) ).getText( ).toString( );
	}
	
	private static void storeCounter( Activity activity, int value ) {
		// commit writes at once, so a following startGame reads the new value.
		activity.getSharedPreferences( "counter", 0 ).edit( ).putInt( "counter", value ).commit( );
	}
	
	@Test
	public void startShowsTheGameScreen( ) throws Exception {
		final MainActivity game = startGame( ).get( );
		assertEquals( MainActivity.class.getName( ), game.getIntent( ).getComponent( ).getClassName( ) );
		
		assertEquals( String.valueOf( startValue( game ) ), counter( game ) );
		// The counter is given a typeface at start.
		assertNotNull( ( (TextView) game.findViewById( R.id.counter ) ).getTypeface( ) );
		assertEquals( View.VISIBLE, game.findViewById( R.id.imageView ).getVisibility( ) );
		assertEquals( game.getString( R.string.tapforlove ), ( (TextView) game.findViewById( R.id.tapforlove ) ).getText( ).toString( ) );
		assertEquals( View.INVISIBLE, game.findViewById( R.id.hatchresult ).getVisibility( ) );
		// The config service stand-in names AdMob, whose banner fills the banner bar.
		idleUntil( new Callable<Boolean>( ) {
			public Boolean call( ) {
				// The banner appears only after the config answer arrives on another thread, hence
				// idleUntil.
				return ( (LinearLayout) game.findViewById( R.id.banner ) ).getChildCount( ) == 1;
			}
		} );
	}
	
	@Test
	public void eggTapsLowerTheStoredCounterAndARestartShowsIt( ) {
		MainActivity game = startGame( ).get( );
		int start = startValue( game );
		
		game.findViewById( R.id.imageView ).performClick( );
		game.findViewById( R.id.imageView ).performClick( );
		
		assertEquals( String.valueOf( start - 2 ), counter( game ) );
		assertEquals( start - 2, game.getSharedPreferences( "counter", 0 ).getInt( "counter", -1 ) );
		// A new start reads the stored value, 2 below the start value.
		assertEquals( String.valueOf( start - 2 ), counter( startGame( ).get( ) ) );
	}
	
	@Test
	public void hatchShowsASloganDrawsACardAndRestartsTheCounter( ) throws Exception {
		MainActivity game = startGame( ).get( );
		storeCounter( game, 1 );
		// A start after storing 1 means the first tap reaches zero.
		game = startGame( ).get( );
		View egg = game.findViewById( R.id.imageView );
		View hatchResult = game.findViewById( R.id.hatchresult );
		
		egg.performClick( );
		assertEquals( "0", counter( game ) );
		// The tap that reaches zero starts the egg's animation.
		assertNotNull( egg.getAnimation( ) );
		// Further taps, during and after the hatch animation, must leave the counter at 0. This is
		// checked below.
		egg.performClick( );
		idleFor( 3000 );
		egg.performClick( );
		
		String slogan = ( (TextView) game.findViewById( R.id.hatchresult_text ) ).getText( ).toString( );
		assertFalse( slogan.isEmpty( ) );
		// Placeholders marked with "#" must all be replaced.
		assertFalse( slogan, slogan.contains( "#" ) );
		assertEquals( View.VISIBLE, hatchResult.getVisibility( ) );
		assertEquals( "0", counter( game ) );
		assertEquals( 0, game.getSharedPreferences( "counter", 0 ).getInt( "counter", -1 ) );
		
		SharedPreferences cards = game.getSharedPreferences( "cards", 0 );
		assertTrue( cards.getAll( ).isEmpty( ) );
		// Two taps on the result draw only one card: one key with amount 1.
		hatchResult.performClick( );
		hatchResult.performClick( );
		Map<String, ?> drawn = cards.getAll( );
		assertEquals( 1, drawn.size( ) );
		assertEquals( 1, drawn.values( ).iterator( ).next( ) );
		// The stored key without its "cardAmount" prefix is the drawn card's id.
		String cardId = drawn.keySet( ).iterator( ).next( ).substring( "cardAmount".length( ) );
		ImageView slot = (ImageView) game.findViewById( R.id.unlockcard );
		int picture = shadowOf( slot.getDrawable( ) ).getCreatedFromResId( );
		// The slot shows the owned card_ picture, not the locked one.
		assertTrue( game.getResources( ).getResourceEntryName( picture ).startsWith( "card_" ) );
		assertNotNull( slot.getAnimation( ) );
		
		// After 3 seconds the counter is back at its start value and the result is hidden, so the
		// next tap counts down from there.
		idleFor( 3000 );
		assertEquals( String.valueOf( startValue( game ) ), counter( game ) );
		assertEquals( View.INVISIBLE, hatchResult.getVisibility( ) );
		egg.performClick( );
		assertEquals( String.valueOf( startValue( game ) - 1 ), counter( game ) );
		// The later egg tap leaves the card's amount unchanged.
		assertEquals( 1, cards.getInt( "cardAmount" + cardId, 0 ) );
	}
	
	@Test
	public void aRestartAtZeroShowsTheSloganAgain( ) {
		// A counter stored at 0 before a restart.
		storeCounter( startGame( ).get( ), 0 );
		MainActivity game = startGame( ).get( );
		idleFor( 3000 );
		
		assertEquals( "0", counter( game ) );
		assertEquals( View.VISIBLE, game.findViewById( R.id.hatchresult ).getVisibility( ) );
		assertFalse( ( (TextView) game.findViewById( R.id.hatchresult_text ) ).getText( ).toString( ).isEmpty( ) );
	}
}
