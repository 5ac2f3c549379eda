/*
 * Shows the card collection: onCreate sorts a copy of the card series, fills the spinner with
 * their names in that order, and puts the first series into the grid. Picking a spinner entry
 * calls showSeries, which keeps the shown series in shownSeries and replaces the grid's adapter. A
 * grid click starts ImageViewActivity with that series' id and the card position. onResume and
 * onPause only report to AdManager.
 */
package de.melbeza.lovetamago;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.GridView;
import android.widget.Spinner;

import de.melbeza.lovetamago.adapter.CardImageAdapter;
import de.melbeza.lovetamago.model.CardSeries;
import de.melbeza.tamago.AdManager;

/**
 * The card collection: a series chosen in the spinner, its cards in a grid.
 */
public class CardActivity extends ActionBarActivity {
	private List<CardSeries>	series;
	private GridView			grid;
	private CardSeries			shownSeries;
	
	@Override
	protected void onCreate( Bundle savedInstanceState ) {
		super.onCreate( savedInstanceState );
		setContentView( R.layout.activity_card );
		
		// A sorted copy, so the shared list keeps its order.
		series = new ArrayList<CardSeries>( CardSeries.getAll( this ) );
		// The order comes from CardSeries' own comparison. The spinner position and the series
		// index must match, because showSeries looks up the series by the spinner position.
		Collections.sort( series );
		
		// Built in the same order as series, so spinner entry i names series.get(i).
		List<String> names = new ArrayList<String>( );
		for ( CardSeries cardSeries : series ) {
			names.add( cardSeries.getName( ) );
		}
		
		Spinner spinner = (Spinner) findViewById( R.id.series );
		ArrayAdapter<String> adapter = new ArrayAdapter<String>( this, android.R.layout.simple_spinner_item, names );
		adapter.setDropDownViewResource( android.R.layout.simple_spinner_dropdown_item );
		spinner.setAdapter( adapter );
		spinner.setOnItemSelectedListener( new AdapterView.OnItemSelectedListener( ) {
			@Override
			public void onItemSelected( AdapterView<?> parent, View view, int position, long id ) {
				showSeries( position );
			}
			
			@Override
			public void onNothingSelected( AdapterView<?> parent ) {
			}
		} );
		
		grid = (GridView) findViewById( R.id.gridView );
		grid.setOnItemClickListener( new AdapterView.OnItemClickListener( ) {
			@Override
			public void onItemClick( AdapterView<?> parent, View view, int position, long id ) {
				Intent intent = new Intent( CardActivity.this, ImageViewActivity.class );
				// shownSeries is set by showSeries before the grid gets an adapter. A grid without
				// an adapter has no items to click, so this is not reached with null.
				intent.putExtra( "seriesId", shownSeries.getId( ) );
				intent.putExtra( "cardPosition", position );
				startActivity( intent );
			}
		} );
		
		// With no series, the grid keeps no adapter and shownSeries stays null.
		if ( !series.isEmpty( ) ) {
			showSeries( 0 );
		}
	}
	
	private void showSeries( int position ) {
		// Compares references. Selecting the series that is already shown keeps its adapter
		// instead of rebuilding it. The spinner's first selection of position 0, after
		// showSeries(0) above, is such a case.
		if ( series.get( position ) != shownSeries ) {
			shownSeries = series.get( position );
			grid.setAdapter( new CardImageAdapter( this, shownSeries ) );
		}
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
