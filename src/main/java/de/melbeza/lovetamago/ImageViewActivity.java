/*
 * Shows one card full screen, found from a series id and a card position passed in the intent,
 * with the card's name and owned amount as the title. If either extra is missing, or the series or
 * card cannot be found, it logs an error and finishes. Licensed cards get an info item that opens
 * LicenseActivity with the license HTML, and resume and pause are reported to the shared
 * AdManager.
 */
package de.melbeza.lovetamago;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.ImageView;

import de.melbeza.lovetamago.model.Card;
import de.melbeza.lovetamago.model.CardSeries;
import de.melbeza.tamago.AdManager;

public class ImageViewActivity extends ActionBarActivity {
	private final String	LOG_TAG	= "ImageViewActivity";
	private Card			card;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_image_view );
		
		Intent intent = getIntent( );
		// 0 and -1 are the defaults for absent extras, so a series id of 0 or a position of -1
		// counts as not set.
		int seriesId = intent.getIntExtra( "seriesId", 0 );
		int cardPosition = intent.getIntExtra( "cardPosition", -1 );
		
		if ( seriesId != 0 && cardPosition != -1 ) {
			CardSeries series = CardSeries.getById( seriesId, this );
			
			if ( series == null ) {
				Log.e( LOG_TAG, "Series is null, could not be found" );
				finish( );
			} else {
				card = series.getCard( cardPosition );
				
				if ( card == null ) {
					Log.e( LOG_TAG, "Card is null, could not be found" );
					finish( );
					// The return is needed because finish() does not stop this method, and the
					// view setup below would otherwise run with a null card.
					return;
				}
				
				ImageView image = (ImageView) findViewById( R.id.imageView );
				image.setImageResource( card.getImageResourceId( ) );
				
				String title = card.getName( );
				// For a card named Rose with an amount of 3, the title becomes "Rose (3x)".
				title += " (" + card.getAmount( ) + "x)";
				
				setTitle( title );
			}
		} else {
			Log.e( LOG_TAG, "id or position is not set." );
			finish( );
		}
	}
	
	@Override
	public boolean onCreateOptionsMenu( Menu menu ) {
		// Cards without a license get no menu items, so action_info can only be chosen for
		// licensed cards.
		if ( card.hasLicense( ) ) {
			// Inflate the menu; this adds items to the action bar if it is present.
			getMenuInflater( ).inflate( R.menu.detail, menu );
		}
		return true;
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean returnValue = true;
		
		switch ( item.getItemId( ) ) {
			case android.R.id.home:
				finish( );
				break;
			
			case R.id.action_info:
				Intent intent = new Intent( this, LicenseActivity.class );
				intent.putExtra( "html", card.getLicense( ).getHtml( ) );
				startActivity( intent );
				break;
			
			default:
				returnValue = super.onOptionsItemSelected( item );
				break;
		}
		
		return returnValue;
	}
	
	@Override
	protected void onResume( ) {
		super.onResume( );
		
		AdManager.getInstance( this ).anyActivityResume( );
	}
	
	@Override
	protected void onPause( ) {
		super.onPause( );
		
		AdManager.getInstance( this ).anyActivityPause( );
	}
}
