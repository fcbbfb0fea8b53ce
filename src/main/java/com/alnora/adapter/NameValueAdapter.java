/*
 * Base adapter that turns a row position into two texts and fills a built-in two-line row layout
 * with them. getView asks firstLine and secondLine for the texts, and subclasses override those
 * two to format their own element types.
 */
package com.alnora.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.List;

/**
 * Two-line list adapter over two parallel lists: row i shows names[i] on the first line and
 * values[i] on the second. getItem gives the name; the row position is the index in the lists.
 */
public class NameValueAdapter extends BaseAdapter {
	private final Context context;
	private final List names;
	private final List values;

	public NameValueAdapter(Context context, List names, List values) {
		this.context = context;
		this.names = names;
		this.values = values;
	}

	@Override
	public int getCount() {
		// The count comes from names alone, so values must hold at least as many elements or
		// secondLine throws.
		return names.size();
	}

	@Override
	public Object getItem(int position) {
		return names.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The id is the position itself, so ids change when the lists are reordered.
		return position;
	}

	/**
	 * Fills a two-line row with the name and the value at this position.
	 */
	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is reused as is, and only its texts are replaced below.
		if (row == null) {
			// attachToRoot is false because the list adds the row to the parent itself.
			row = LayoutInflater.from(context).inflate(android.R.layout.simple_list_item_2, parent, false);
		}
		((TextView) row.findViewById(android.R.id.text1)).setText(firstLine(position));
		((TextView) row.findViewById(android.R.id.text2)).setText(secondLine(position));
		return row;
	}

	/** The first line of the row at this position. */
	protected String firstLine(int position) {
		// String.valueOf shows a null element as the text "null" rather than throwing.
		return String.valueOf(names.get(position));
	}

	/** The second line of the row at this position. */
	protected String secondLine(int position) {
		return String.valueOf(values.get(position));
	}
}
