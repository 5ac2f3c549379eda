/*
 * Displays the HTML license text passed in the "html" intent extra inside a WebView, closes on the
 * home button, and reports pause and resume to the shared AdManager.
 */
package de.melbeza.lovetamago;

import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.webkit.WebView;

import de.melbeza.tamago.AdManager;

public class LicenseActivity extends ActionBarActivity {
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		
		String html = getIntent( ).getStringExtra( "html" );
		
		
		setContentView( R.layout.activity_license );
		WebView license = (WebView) findViewById( R.id.webView );
		// The transparent background lets the layout's own background show behind the HTML.
		license.setBackgroundColor( getResources( ).getColor( R.color.transparent ) );
		// The empty base and history URLs mean the HTML is rendered as given, decoded as UTF-8.
		license.loadDataWithBaseURL( "", html, "text/html", "UTF-8", "" );
	}
	
	@Override
	public boolean onOptionsItemSelected( MenuItem item ) {
		boolean returnValue = true;
		
		switch ( item.getItemId( ) ) {
			case android.R.id.home:
				finish( );
				break;
			
			default:
				returnValue = super.onOptionsItemSelected( item );
				break;
		}
		
		return returnValue;
	}
	
	@Override
	protected void onPause( ) {
		super.onPause( );
		
		// anyActivityPause( ) is always called
		AdManager.getInstance( this ).anyActivityPause( );
	}
	
	@Override
	protected void onResume( ) {
		super.onResume( );
		
		// anyActivityResume( ) is always called
		AdManager.getInstance( this ).anyActivityResume( );
	}
}
