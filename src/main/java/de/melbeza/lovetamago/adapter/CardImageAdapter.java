/*
 * Supplies one cell per card of a single series, each showing the card's thumbnail and, when at
 * least one copy is owned, the amount. Cells are recycled through a ViewHolder stored as the view
 * tag. Each newly inflated cell is sized to a third of the parent's height.
 */
package de.melbeza.lovetamago.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import de.melbeza.lovetamago.R;
import de.melbeza.lovetamago.model.Card;
import de.melbeza.lovetamago.model.CardSeries;

public class CardImageAdapter extends BaseAdapter {
	private Context		mContext;
	private CardSeries	mCardSeries;
	private View		firstView;
	
	public CardImageAdapter( Context c, CardSeries cardSeries ) {
		mContext = c;
		mCardSeries = cardSeries;
	}
	
	public int getCount( ) {
		return mCardSeries.getCardCount( );
	}
	
	public Object getItem( int position ) {
		return mCardSeries.getCard( position );
	}
	
	public long getItemId( int position ) {
		// The row id is the card's own id, not its position.
		return mCardSeries.getCard( position ).getId( );
	}
	
	public View getView( int position, View convertView, ViewGroup parent ) {
		View view = convertView;
		final ViewHolder holder;
		
		if ( convertView == null ) {
			LayoutInflater vi = (LayoutInflater) mContext.getSystemService( Context.LAYOUT_INFLATER_SERVICE );
			
			view = vi.inflate( R.layout.cardimageadapter_itemview, parent, false );
			holder = new ViewHolder( );
			holder.counter = (TextView) view.findViewById( R.id.textView );
			holder.image = (ImageView) view.findViewById( R.id.imageView );
			view.setTag( holder );
			
			// Height is a third of the parent's height at inflation time; with a parent 900 pixels
			// tall, each cell is 300 pixels.
			AbsListView.LayoutParams param = new AbsListView.LayoutParams( AbsListView.LayoutParams.MATCH_PARENT, parent.getHeight( ) / 3 );
			view.setLayoutParams( param );
			
			// The position-0 cell is held until the next inflation and then given that inflation's
			// size, so it matches the cells created after it.
			if ( firstView != null ) {
				firstView.setLayoutParams( param );
				firstView = null;
			}
			
			if ( position == 0 ) {
				firstView = view;
			}
		} else {
			holder = (ViewHolder) view.getTag( );
		}
		
		Card item = mCardSeries.getCard( position );
		
		holder.image.setImageResource( item.getThumbnailResourceId( ) );
		
		int amount = item.getAmount( );
		// An amount of zero or less hides the count but keeps its space, because an INVISIBLE view
		// still takes part in layout.
		if ( amount > 0 ) {
			holder.counter.setVisibility( View.VISIBLE );
			holder.counter.setText( String.valueOf( amount ) );
		} else {
			holder.counter.setVisibility( View.INVISIBLE );
		}
		
		return view;
	}
	
	public class ViewHolder {
		TextView	counter;
		ImageView	image;
	}
}
