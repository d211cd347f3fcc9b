/*
 * Shows a user's orders, each row with number, status, a nested list of its items, item count,
 * total and action buttons chosen by status. setButton binds cancel, delete and confirm buttons
 * that ask for confirmation in a PromptAlertDialog and then call commitOrder. commitOrder posts
 * the customer and order ids to the given URL through the shared JsonService and, on success,
 * removes the order and refreshes. The review button instead opens AdditionalCommentsActivity.
 */
package com.garrozo.round_trip.mine.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.garrozo.round_trip.R;
import com.garrozo.round_trip.mine.activity.AdditionalCommentsActivity;
import com.garrozo.round_trip.mine.entity.OrderEntity;
import com.garrozo.round_trip.service.CallBack;
import com.garrozo.round_trip.service.JsonService;
import com.garrozo.round_trip.ui.PromptAlertDialog;
import com.garrozo.round_trip.util.StringUtil;
import com.garrozo.round_trip.util.Urls;

import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 订单列表：每个订单显示它的商品，按状态提供取消、删除、确认收货、评价
 */
public class TabAAdapter extends BaseAdapter {

	/**
	 * Set by setList and shared with commitOrder, which removes finished orders from it; null
	 * counts as empty.
	 */
	private List<OrderEntity> list;
	private Context context;
	private String id;// 用户id
	/**
	 * Supplied by the caller and used in this class only by commitOrder for its request.
	 */
	private JsonService jsonService;

	public TabAAdapter(Context context, String id, JsonService jsonService) {
		this.context = context;
		this.id = id;
		this.jsonService = jsonService;
	}

	public void setList(List<OrderEntity> list) {
		this.list = list;
		notifyDataSetChanged();
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		final OrderEntity en = list.get(position);
		ViewHolder viewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(context).inflate(R.layout.tab_item_layout, null);
			viewHolder = new ViewHolder();
			viewHolder.hao = (TextView) convertView.findViewById(R.id.item_hao);
			viewHolder.state = (TextView) convertView.findViewById(R.id.item_state);
			// A recycled row keeps the same nested adapter, so getView only swaps its list instead
			// of creating a new adapter.
			viewHolder.itemsAdapter = new OrderItemsAdapter(context);
			((ListView) convertView.findViewById(R.id.item_list)).setAdapter(viewHolder.itemsAdapter);
			viewHolder.countStr = (TextView) convertView.findViewById(R.id.item_count_str);
			viewHolder.moneyShi = (TextView) convertView.findViewById(R.id.item_money_shi);
			viewHolder.bot = convertView.findViewById(R.id.item_bot);
			viewHolder.middleBtn = (Button) convertView.findViewById(R.id.item_middle_btn);
			viewHolder.rightBtn = (Button) convertView.findViewById(R.id.item_right_btn);
			convertView.setTag(viewHolder);
		} else {
			viewHolder = (ViewHolder) convertView.getTag();
		}
		viewHolder.hao.setText("订单号：" + en.getId());
		viewHolder.state.setText(en.getOrderStatus());
		viewHolder.itemsAdapter.setList(en.getItemEntities());
		viewHolder.countStr.setText("共" + en.getProductTotal() + "件商品");
		viewHolder.moneyShi.setText("¥" + en.getOrderTotal());

		// 按状态显示操作，没有操作的订单不显示按钮栏
		viewHolder.bot.setVisibility(View.VISIBLE);
		// Both buttons are hidden first because a recycled row may still show buttons from another
		// status; each branch below reveals only what it needs.
		viewHolder.middleBtn.setVisibility(View.GONE);
		viewHolder.rightBtn.setVisibility(View.GONE);
		// Status strings are matched exactly: a pending-payment order gets cancel in the middle
		// and delete on the right, and any unmatched status hides the whole button bar.
		if ("待付款".equals(en.getOrderStatus())) {
			setButton(viewHolder.middleBtn, "取消订单", Urls.cancelOrderURL, en);
			setButton(viewHolder.rightBtn, "删除订单", Urls.deleteOrderURL, en);
		} else if ("待收贷".equals(en.getOrderStatus())) {
			setButton(viewHolder.rightBtn, "确认收货", Urls.deliverURL, en);
		} else if ("待评价".equals(en.getOrderStatus())) {
			viewHolder.rightBtn.setVisibility(View.VISIBLE);
			viewHolder.rightBtn.setText("评价");
			viewHolder.rightBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					Intent intent = new Intent(context, AdditionalCommentsActivity.class);
					intent.putExtra("id", id);
					context.startActivity(intent);
				}
			});
		} else {
			viewHolder.bot.setVisibility(View.GONE);
		}
		return convertView;
	}

	/**
	 * 显示按钮，点击确认后对该订单提交url
	 */
	private void setButton(Button btn, final String text, final String url, final OrderEntity en) {
		btn.setVisibility(View.VISIBLE);
		btn.setText(text);
		// Each call replaces the click listener, so a recycled button never keeps the action or
		// order of a previous row.
		btn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// A new dialog is built on every click; the confirm handler dismisses it before
				// committing, so it is gone while the loading indicator shows.
				final PromptAlertDialog dialog = new PromptAlertDialog(context);
				dialog.setMessage("确定要" + text + "吗？");
				dialog.setNegativeButton(R.id.text_ok, "确定", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
						commitOrder(text, url, en);
					}
				}, View.VISIBLE);
				dialog.setNegativeButton(R.id.text_cancle, "取消", new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				}, View.VISIBLE);
			}
		});
	}

	/**
	 * 取消、删除订单或确认收货，成功后从列表中移除该订单
	 */
	private void commitOrder(final String text, String url, final OrderEntity en) {
		// The loading dialog opened here is closed first thing in the callback, before any reply
		// is checked.
		StringUtil.showOnLoadingDialog(context);
		List<NameValuePair> param = new ArrayList<NameValuePair>();
		param.add(new BasicNameValuePair("CustomerId", id));
		param.add(new BasicNameValuePair("OrderId", String.valueOf(en.getId())));
		// 回调已在主线程
		jsonService.getNetworkData(context, url, param, true, new CallBack() {
			@Override
			public void receive(String json) {
				StringUtil.closeOnLoadingDialog();
				// A null or empty reply ends with a failure toast and leaves the list unchanged.
				if (TextUtils.isEmpty(json)) {
					StringUtil.toast(context, "提交失败");
					return;
				}
				try {
					JSONObject object = new JSONObject(json);
					// A missing or false IsAccess counts as failure and shows PromptMessage; if
					// that key is absent too, getString throws and the exception is only printed.
					if (object.optBoolean("IsAccess")) {
						StringUtil.toast(context, text + "成功");
						// Removal goes by the order object captured when the button was bound, not
						// by position; OrderEntity does not override equals, so this matches by
						// identity.
						list.remove(en);
						notifyDataSetChanged();
					} else {
						StringUtil.toast(context, object.getString("PromptMessage"));
					}
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		});
	}

	@Override
	public int getCount() {
		return list != null ? list.size() : 0;
	}

	@Override
	public Object getItem(int position) {
		return list != null ? list.get(position) : null;
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	class ViewHolder {
		TextView hao;
		TextView state;
		OrderItemsAdapter itemsAdapter;
		TextView countStr;
		TextView moneyShi;
		View bot;
		Button middleBtn;
		Button rightBtn;
	}
}
