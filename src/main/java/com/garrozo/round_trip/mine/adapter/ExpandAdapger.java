/*
 * Feeds an ExpandableListView with one group per CarVehicleEntity, showing its getMan text, and
 * one child per string in that entity's getCarType list. setList replaces the data and notifies
 * the view. A null list reports zero groups, so the per-group methods run only after setList has
 * supplied entries.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.entity.CarVehicleEntity;

import java.util.List;

/**
 * 车系车型：厂商为组，车型名称为子项
 */
public class ExpandAdapger extends BaseExpandableListAdapter {

	private List<CarVehicleEntity> list;
	private Context context;

	public ExpandAdapger(Context context) {
		this.context = context;
	}

	public void setList(List<CarVehicleEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public int getGroupCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// Each group's child count is the size of its car type list, so an empty list gives a
		// group that expands to nothing.
		return list.get(groupPosition).getCarType().size();
	}

	@Override
	public CarVehicleEntity getGroup(int groupPosition) {
		return list.get(groupPosition);
	}

	@Override
	public String getChild(int groupPosition, int childPosition) {
		return list.get(groupPosition).getCarType().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are positions and change whenever setList supplies different data, which matches
		// hasStableIds returning false.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		// Group and child rows use different layouts, and each recycled view is refilled with the
		// current text.
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_item_layout, null);
		}
		TextView man = (TextView) convertView.findViewById(R.id.veh_item_tv);
		man.setText(getGroup(groupPosition).getMan());
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.vehicle_item_item_layout, null);
		}
		TextView name = (TextView) convertView.findViewById(R.id.veh_item_name);
		name.setText(getChild(groupPosition, childPosition));
		return convertView;
	}

	// 子项可点击，进入排量选择
	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}
}
