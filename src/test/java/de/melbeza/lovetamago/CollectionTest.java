/*
 * Walks the collection screens as a user would. It clicks a menu item or grid cell, takes the
 * Intent the activity asked to start, and builds that activity itself from the Intent, since
 * Robolectric records started activities but does not launch them. The expected names, ids and
 * license texts are those of the app's card series: Flowers (id 1, three cards starting with Rose)
 * and Animals.
 */
package de.melbeza.lovetamago;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.ListAdapter;
import android.widget.Spinner;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/**
 * The card collection, a card full size, and its license, reached from the game screen.
 */
@RunWith( RobolectricTestRunner.class )
public class CollectionTest extends AppTestSupport {
	
	private static String picture( View cell ) {
		ImageView image = (ImageView) cell.findViewById( R.id.imageView );
		// getCreatedFromResId gives the resource the drawable was loaded from. Its entry name,
		// such as "card_rose_thumb", tells which picture is shown.
		return image.getResources( ).getResourceEntryName( shadowOf( image.getDrawable( ) ).getCreatedFromResId( ) );
	}
	
	/** Opens the collection from the game screen, with the Rose card (id 1) owned twice. */
	private static CardActivity openCollection( ) {
		MainActivity game = startGame( ).get( );
		// The amount is stored under "cardAmount" plus the card id, here 2 for card 1.
		game.getSharedPreferences( "cards", 0 ).edit( ).putInt( "cardAmount1", 2 ).commit( );
		shadowOf( game ).clickMenuItem( R.id.action_cards );
		// getNextStartedActivity takes the recorded Intent off Robolectric's queue.
		Intent intent = shadowOf( game ).getNextStartedActivity( );
		assertEquals( CardActivity.class.getName( ), intent.getComponent( ).getClassName( ) );
		return Robolectric.buildActivity( CardActivity.class, intent ).setup( ).get( );
	}
	
	private static LicenseActivity openLicense( ImageViewActivity card ) {
		shadowOf( card ).clickMenuItem( R.id.action_info );
		Intent intent = shadowOf( card ).getNextStartedActivity( );
		return Robolectric.buildActivity( LicenseActivity.class, intent ).setup( ).get( );
	}
	
	private static String licenseHtml( LicenseActivity license ) {
		WebView webView = (WebView) license.findViewById( R.id.webView );
		// The HTML last passed to loadDataWithBaseURL.
		return shadowOf( webView ).getLastLoadDataWithBaseURL( ).data;
	}
	
	@Test
	public void collectionShowsTheSeriesCardsLockedOrOwnedWithBadges( ) {
		CardActivity collection = openCollection( );
		Spinner series = (Spinner) collection.findViewById( R.id.series );
		// Flowers comes before Animals because CardActivity sorts the series.
		assertEquals( 2, series.getCount( ) );
		assertEquals( "Flowers", series.getItemAtPosition( 0 ) );
		assertEquals( "Animals", series.getItemAtPosition( 1 ) );
		
		GridView grid = (GridView) collection.findViewById( R.id.gridView );
		ListAdapter cards = grid.getAdapter( );
		assertEquals( 3, cards.getCount( ) );
		View rose = cards.getView( 0, null, grid );
		assertEquals( "card_rose_thumb", picture( rose ) );
		TextView badge = (TextView) rose.findViewById( R.id.textView );
		assertEquals( View.VISIBLE, badge.getVisibility( ) );
		// The badge shows the stored amount, 2.
		assertEquals( "2", badge.getText( ).toString( ) );
		View tulip = cards.getView( 1, null, grid );
		// Tulip is not owned, so it shows the locked thumbnail and no badge.
		assertEquals( "locked_thumb", picture( tulip ) );
		assertEquals( View.INVISIBLE, tulip.findViewById( R.id.textView ).getVisibility( ) );
		
		series.setSelection( 1 );
		// Idling runs the spinner's selection callback, which replaces the grid's adapter.
		shadowOf( android.os.Looper.getMainLooper( ) ).idle( );
		assertEquals( "locked_thumb", picture( grid.getAdapter( ).getView( 0, null, grid ) ) );
		// Item ids are card ids. Animals' first card is id 4, after Flowers' 1 to 3.
		assertEquals( 4, grid.getAdapter( ).getItemId( 0 ) );
	}
	
	@Test
	public void anOwnedCardOpensFullSizeWithItsLicense( ) {
		CardActivity collection = openCollection( );
		GridView grid = (GridView) collection.findViewById( R.id.gridView );
		// A click with a null view still runs the grid's OnItemClickListener.
		grid.performItemClick( null, 0, grid.getAdapter( ).getItemId( 0 ) );
		Intent intent = shadowOf( collection ).getNextStartedActivity( );
		assertEquals( 1, intent.getIntExtra( "seriesId", 0 ) );
		assertEquals( 0, intent.getIntExtra( "cardPosition", -1 ) );
		
		ImageViewActivity card = Robolectric.buildActivity( ImageViewActivity.class, intent ).setup( ).get( );
		// The title is the card name followed by the owned amount.
		assertEquals( "Rose (2x)", card.getTitle( ).toString( ) );
		assertEquals( "card_rose", picture( card.getWindow( ).getDecorView( ) ) );
		
		String html = licenseHtml( openLicense( card ) );
		assertTrue( html, html.contains( "CC BY 4.0" ) );
		assertTrue( html, html.contains( "<a href=\"https://example.com/rose\">Rose Painter</a>" ) );
		assertTrue( html, html.contains( card.getString( R.string.license_nochanges ) ) );
	}
	
	@Test
	public void aLockedCardShowsTheLockedNameAndTheLockedHeartLicense( ) {
		CardActivity collection = openCollection( );
		GridView grid = (GridView) collection.findViewById( R.id.gridView );
		grid.performItemClick( null, 1, grid.getAdapter( ).getItemId( 1 ) );
		
		ImageViewActivity card = Robolectric.buildActivity( ImageViewActivity.class, shadowOf( collection ).getNextStartedActivity( ) ).setup( ).get( );
		// A locked card takes the locked name and an amount of 0.
		assertEquals( card.getString( R.string.lockedcard ) + " (0x)", card.getTitle( ).toString( ) );
		assertEquals( "locked", picture( card.getWindow( ).getDecorView( ) ) );
		
		String html = licenseHtml( openLicense( card ) );
		assertTrue( html, html.contains( card.getString( R.string.lockedheart_license ) ) );
		assertTrue( html, html.contains( card.getString( R.string.lockedheart_author ) ) );
		assertTrue( html, html.contains( card.getString( R.string.lockedheart_url ) ) );
	}
	
	@Test
	public void theCardViewClosesOnMissingOrUnknownExtras( ) {
		startGame( );
		Intent noExtras = new Intent( );
		// create alone is enough: with no extras, or with series 99, which does not exist, the
		// activity finishes during onCreate.
		assertTrue( Robolectric.buildActivity( ImageViewActivity.class, noExtras ).create( ).get( ).isFinishing( ) );
		Intent unknownSeries = new Intent( ).putExtra( "seriesId", 99 ).putExtra( "cardPosition", 0 );
		assertTrue( Robolectric.buildActivity( ImageViewActivity.class, unknownSeries ).create( ).get( ).isFinishing( ) );
	}
}
