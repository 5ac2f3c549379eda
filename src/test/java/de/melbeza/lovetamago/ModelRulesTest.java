/*
 * Checks the model rules against the app's Flowers series (card ids 1 to 3) and its slogans. These
 * are rarity odds over many draws, placeholder replacement, and a card's locked state until its
 * amount is raised. Each test starts the game first, so the singletons load from the app's data.
 */
package de.melbeza.lovetamago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.HashSet;
import java.util.Set;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import de.melbeza.lovetamago.model.Card;
import de.melbeza.lovetamago.model.CardSeries;
import de.melbeza.lovetamago.model.SloganManager;

/**
 * The rules that the game rests on: rarity odds, slogan placeholders, locked and owned cards.
 */
@RunWith( RobolectricTestRunner.class )
public class ModelRulesTest extends AppTestSupport {
	
	@Test
	public void cardsAreDrawnByTheRarityOdds( ) {
		CardSeries flowers = CardSeries.getById( 1, startGame( ).get( ) );
		int draws = 4000;
		// Indexed by card id, 1 to 3; index 0 stays unused.
		int[] byId = new int[ 4 ];
		for ( int i = 0; i < draws; i++ ) {
			byId[ flowers.getRandomCard( ).getId( ) ]++;
		}
		
		// Expected shares are 80, 15 and 5 percent. With 4000 draws, 0.80 ± 0.04 allows 3040 to
		// 3360 roses.
		assertEquals( 0.80, byId[ 1 ] / (double) draws, 0.04 );
		assertEquals( 0.15, byId[ 2 ] / (double) draws, 0.03 );
		assertEquals( 0.05, byId[ 3 ] / (double) draws, 0.02 );
	}
	
	@Test
	public void sloganPlaceholdersAreReplacedByTheirValues( ) {
		SloganManager slogans = SloganManager.getInstance( startGame( ).get( ) );
		Set<String> seen = new HashSet<String>( );
		for ( int i = 0; i < 200; i++ ) {
			String text = slogans.getText( );
			assertFalse( text, text.contains( "#" ) );
			if ( text.startsWith( "Love is" ) ) {
				// The one template checked in full: both placeholders must take one of the listed
				// values.
				assertTrue( text, text.matches( "Love is (wonderful|sweet|brave|kind) and so is (Your egg|The whole world|Somebody nice)\\." ) );
			}
			seen.add( text );
		}
		// More than 4 distinct texts in 200 draws shows that templates or values are chosen at
		// random.
		assertTrue( seen.size( ) > 4 );
	}
	
	@Test
	public void aCardIsLockedUntilOwned( ) {
		MainActivity game = startGame( ).get( );
		// The card at position 1 is Tulip, id 2, as the key cardAmount2 below shows.
		Card tulip = CardSeries.getById( 1, game ).getCard( 1 );
		
		assertEquals( game.getString( R.string.lockedcard ), tulip.getName( ) );
		assertEquals( R.drawable.locked, tulip.getImageResourceId( ) );
		assertEquals( R.drawable.locked_thumb, tulip.getThumbnailResourceId( ) );
		// A locked card carries the locked-heart license; owned Tulip has none.
		assertTrue( tulip.hasLicense( ) );
		assertTrue( tulip.getLicense( ).getHtml( ).contains( game.getString( R.string.lockedheart_url ) ) );
		
		// incAmount stores the new amount at once, under cardAmount2.
		tulip.incAmount( game );
		assertEquals( "Tulip", tulip.getName( ) );
		assertEquals( R.drawable.card_tulip, tulip.getImageResourceId( ) );
		assertEquals( R.drawable.card_tulip_thumb, tulip.getThumbnailResourceId( ) );
		assertFalse( tulip.hasLicense( ) );
		assertEquals( 1, game.getSharedPreferences( "cards", 0 ).getInt( "cardAmount2", 0 ) );
		
		// Names given as string resources are looked up; a reload reads the stored amount.
		game.getSharedPreferences( "cards", 0 ).edit( ).putInt( "cardAmount1", 1 ).commit( );
		// getAll returns the shared list itself; emptying it makes getById load the series again
		// from storage.
		CardSeries.getAll( game ).clear( );
		CardSeries flowers = CardSeries.getById( 1, game );
		assertEquals( "Rose", flowers.getCard( 0 ).getName( ) );
		assertEquals( R.drawable.card_tulip, flowers.getCard( 1 ).getImageResourceId( ) );

	}
}
