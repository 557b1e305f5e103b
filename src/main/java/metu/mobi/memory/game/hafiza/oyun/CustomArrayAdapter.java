/*
 * Renders each high-score row by inflating listview_inside_layout and filling its three text views
 * from three parallel string lists at the same position. The row count comes from LineNumber,
 * which is handed to ArrayAdapter as its backing list, so clear() on the adapter empties that list
 * as well.
 */
package metu.mobi.memory.game.hafiza.oyun;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import java.util.ArrayList;

public class CustomArrayAdapter extends ArrayAdapter<String>{

	private final Activity context;
	private final ArrayList<String> LineNumber;
	private final ArrayList<String> PlayerScore;
	private final ArrayList<String> PlayerTime;
	
	public CustomArrayAdapter(Activity context,ArrayList<String> LineNumber,ArrayList<String> PlayerScore,ArrayList<String> PlayerTime){
		super(context,R.layout.listview_inside_layout, LineNumber);
		this.context = context;
		this.LineNumber = LineNumber;
		this.PlayerScore = PlayerScore;
		this.PlayerTime = PlayerTime;
		
	}
	@Override
	public View getView(int position, View view, ViewGroup parent){
		LayoutInflater inflater = context.getLayoutInflater();
		// A fresh row is inflated on every call and the passed-in view is not reused. PlayerScore
		// and PlayerTime must be at least as long as LineNumber, or get(position) throws.
		View rowView = inflater.inflate(R.layout.listview_inside_layout, null,true);
		
		TextView txtLineNumber = (TextView) rowView.findViewById(R.id.txtLineNumber);
		TextView txtScore = (TextView) rowView.findViewById(R.id.txtScore);
		TextView txtTime = (TextView) rowView.findViewById(R.id.txtTime);
		
		txtLineNumber.setText(LineNumber.get(position));
		txtScore.setText(PlayerScore.get(position));
		txtTime.setText(PlayerTime.get(position));
		
		return rowView;
		
	}
}
