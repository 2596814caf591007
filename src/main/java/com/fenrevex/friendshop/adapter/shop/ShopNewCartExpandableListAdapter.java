/*
 * Adapts a list of ShopCartBean groups, each with its ShopType child rows, to an
 * ExpandableListView whose groups are kept expanded. Every child row shows one of two layouts,
 * chosen by the shared mCanEditMode flag: a read-only view of norms, price and count, or an edit
 * view with count buttons, a norms change dialog and a delete button. Clicks change the ShopType
 * objects in place and report back through ItemCallback. setEditMode switches modes and saves or
 * restores counts through originalCount. The list given to the constructor is held by reference
 * and is refilled in place when the norms dialog returns a new cart.
 */
package com.fenrevex.friendshop.adapter.shop;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.fenrevex.friendshop.R;
import com.fenrevex.friendshop.activity.MainActivity;
import com.fenrevex.friendshop.activity.shop.ChangeNormsDialog;
import com.fenrevex.friendshop.adapter.shop.callback.CommodityNormsCallback;
import com.fenrevex.friendshop.adapter.shop.callback.ItemCallback;
import com.fenrevex.friendshop.adapter.shop.callback.ItemLongCallback;
import com.fenrevex.friendshop.base.BaseActivity;
import com.fenrevex.friendshop.bean.ActivityInfo;
import com.fenrevex.friendshop.bean.NormsBean;
import com.fenrevex.friendshop.bean.ShopCartBean;
import com.fenrevex.friendshop.bean.ShopType;
import com.fenrevex.friendshop.bundle.ChangeNormsBundle;
import com.fenrevex.friendshop.dialog.MyAlertDialog;
import com.fenrevex.friendshop.functionutil.LogUtil;
import com.fenrevex.friendshop.functionutil.SpanUtils;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Locale;

/**
 * Implements ItemLongCallback so the delete confirmation can reuse itemLongCallback to mark an
 * item and then ask the owner to delete it.
 */
public class ShopNewCartExpandableListAdapter extends BaseExpandableListAdapter implements ItemLongCallback {

	private final ExpandableListView mExpandableListView;
	private final Context mContext;
	/**
	 * Held by reference, not copied, so the caller's list sees every change made here, including
	 * the clear and refill after a norms change.
	 */
	private final List<ShopCartBean> mShopCartBeans;

	public ShopNewCartExpandableListAdapter(ExpandableListView expandableListView, List<ShopCartBean> list) {
		mExpandableListView = expandableListView;
		mContext = mExpandableListView.getContext();
		mShopCartBeans = list;
	}

	@Override
	public int getGroupCount() {
		return mShopCartBeans.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		// A null bean, or a null or empty type list, counts as zero children, so such a group
		// shows only its header.
		ShopCartBean shopCartBean = mShopCartBeans.get(groupPosition);
		if (shopCartBean != null) {
			List<ShopType> shopType = shopCartBean.type;
			if (shopType != null && !shopType.isEmpty()) return shopType.size();
		}
		return 0;
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mShopCartBeans.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		ShopCartBean shopCartBean = mShopCartBeans.get(groupPosition);
		if (shopCartBean != null) {
			List<ShopType> shopType = shopCartBean.type;
			// Returns null when the bean or its type list is missing; a childPosition outside the
			// list still throws.
			if (shopType != null && !shopType.isEmpty()) return shopType.get(childPosition);
		}
		return null;
	}

	@Override
	public long getGroupId(int groupPosition) {
		// Ids are plain positions, so an id follows a row's place in the list rather than the item
		// shown there.
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return true;
	}

	@Override
	public View getGroupView(final int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		GroupViewHolder groupViewHolder;
		if (convertView == null) {
			// The view is inflated with the parent for layout params but not attached; the list
			// attaches it itself.
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_new_cart_group, parent, false);
			groupViewHolder = new GroupViewHolder(convertView);
			// The holder is stored as the view's plain tag, so a recycled view skips the
			// findViewById lookups.
			convertView.setTag(groupViewHolder);
		} else {
			groupViewHolder = (GroupViewHolder) convertView.getTag();
		}
		convertView.setTag(R.id.tag_group_position, groupPosition);
		// A group row gets Integer.MAX_VALUE as its child position, a value no real child index
		// reaches, so the keyed tags alone tell group rows from child rows.
		convertView.setTag(R.id.tag_child_position, Integer.MAX_VALUE);
		groupViewHolder.bind(groupPosition, mShopCartBeans.get(groupPosition));
		// Any group drawn collapsed is expanded at once, so every group always shows its children;
		// parent must be an ExpandableListView for this cast to hold.
		if (!isExpanded) ((ExpandableListView) parent).expandGroup(groupPosition);
		return convertView;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView, ViewGroup parent) {
		ChildViewHolder childViewHolder;
		if (convertView == null) {
			convertView = LayoutInflater.from(mContext).inflate(R.layout.item_shop_new_cart_child, parent, false);
			childViewHolder = new ChildViewHolder(convertView);
			convertView.setTag(childViewHolder);
		} else {
			childViewHolder = (ChildViewHolder) convertView.getTag();
		}
		convertView.setTag(R.id.tag_group_position, groupPosition);
		convertView.setTag(R.id.tag_child_position, childPosition);
		// If binding throws, for example when the group's type list is null or childPosition is
		// past its end, the error is logged and the view is returned showing whatever it held
		// before.
		try {
			ShopCartBean shopCartBean = mShopCartBeans.get(groupPosition);
			childViewHolder.bind(groupPosition, childPosition, shopCartBean, shopCartBean.type);
		} catch (Exception e) {
			LogUtil.log(e.toString());
			e.printStackTrace();
		}
		return convertView;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private final class GroupViewHolder {
		private final TextView titleTextView;
		private final TextView activityTextView;
		private final TextView limitTextView;

		public GroupViewHolder(View itemView) {
			titleTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_title_textview);
			activityTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_activity_textview);
			limitTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_limit_textview);
		}

		public void bind(int groupPosition, ShopCartBean shopCartBean) {
			titleTextView.setText(shopCartBean.title);
			String activityName = getActivityName(shopCartBean);
			activityTextView.setText(String.format(Locale.getDefault(), "【活动】%s", activityName));
			// The view is hidden when the first activity's name is null or empty, which also hides
			// the text built from a null name above.
			activityTextView.setVisibility(TextUtils.isEmpty(activityName) ? View.GONE : View.VISIBLE);
			// The limit text is always hidden, whatever the bean holds.
			limitTextView.setVisibility(View.GONE);
		}

		private String getActivityName(ShopCartBean shopCartBean) {
			if (shopCartBean != null) {
				List<ActivityInfo> activitys = shopCartBean.activitys;
				if (activitys != null && !activitys.isEmpty()) {
					// Only the first ActivityInfo is used; any later entries are ignored.
					ActivityInfo activityInfo = activitys.get(0);
					if (activityInfo != null) return activityInfo.activityName;
				}
			}
			return null;
		}

	}

	private final class ChildViewHolder {

		private final View completeLayout;
		private final View editCartLayout;
		private final ImageView selectedImageView;
		private final ImageView pictureImageView;
		private final TextView statusTextView;
		private final TextView typeTextView;
		private final TextView priceTextView;
		private final TextView numberTextView;
		private final TextView editTypeTextView;
		private final ImageView downArrowImageView;
		private final ImageView leftImageView;
		private final TextView middleTextView;
		private final ImageView rightImageView;
		private final ImageView deleteImageView;
		private final ImageView statusImageView;

		public ChildViewHolder(View itemView) {
			completeLayout = itemView.findViewById(R.id.shop_new_cart_item_complete_layout);
			editCartLayout = itemView.findViewById(R.id.shop_new_cart_item_edit_cart_layout);
			selectedImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_selected_imageview);
			pictureImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_picture_imageview);
			statusTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_status_textview);
			typeTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_type_textview);
			priceTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_price_textview);
			numberTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_number_textview);
			editTypeTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_edit_type_textview);
			downArrowImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_down_arrow_imageview);
			leftImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_left_imageview);
			middleTextView = (TextView) itemView.findViewById(R.id.shop_new_cart_item_middle_textview);
			rightImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_right_imageview);
			deleteImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_delete_imageview);
			statusImageView = (ImageView) itemView.findViewById(R.id.shop_new_cart_item_status_imageview);
		}

		public void bind(final int groupPosition, final int childPosition, final ShopCartBean shopCartBean, List<ShopType> shopType) {
			// The listener below is created anew on each bind and captures this row's shopType1
			// and shopCartBean, so a recycled view acts on the item it currently shows.
			final ShopType shopType1 = shopType.get(childPosition);
			final String norms = formatNorms(shopType1.norms);
			View.OnClickListener onClickListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					switch (v.getId()) {
					case R.id.shop_new_cart_item_selected_imageview:
					    ImageView selectedImageView = ChildViewHolder.this.selectedImageView;
					    // Each mode keeps its own selection: edit mode toggles editSelected and
					    // the other mode toggles settlementSelected, and the event code tells the
					    // owner which one changed.
					    if (mCanEditMode) {
                            shopType1.editSelected = !shopType1.editSelected;
                        } else {
                            shopType1.settlementSelected = !shopType1.settlementSelected;
                        }
						selectedImageView.setSelected(mCanEditMode ? shopType1.editSelected : shopType1.settlementSelected);
						if (mItemCallback != null) {
                            mItemCallback.itemCallback(mCanEditMode ? EVENT_CLICK_SELECTED_EDIT : EVENT_CLICK_SELECTED_SETTLEMENT);
						}
						break;
					case R.id.shop_new_cart_item_edit_type_textview:
					case R.id.shop_new_cart_item_down_arrow_imageview:
                        // Only edit mode opens the dialog; in the other mode these clicks do
                        // nothing.
                        if (mCanEditMode) {
                            ChangeNormsDialog changeNormsDialog = new ChangeNormsDialog(mContext, R.style.Transparent);
                            // mContext must be a BaseActivity for this cast; the bundle carries
                            // the bean's ware_id and that activity's loading dialog.
                            ChangeNormsBundle changeNormsBundle = new ChangeNormsBundle(1, shopCartBean.ware_id, ((BaseActivity) mContext).getLoadingDialog(), null);
                            changeNormsDialog.setCommodityNormsCallback(new CommodityNormsCallback() {
                                @Override
                                public void normsChanged(List<ShopCartBean> shopCartBeans) {
                                    if (shopCartBeans != null) {
                                        // Before the old list is cleared, each old item's two
                                        // flags are saved under its selectionKey so they can pass
                                        // to the matching returned item; if two old items share a
                                        // key, the later one wins.
                                        Map<String, boolean[]> oldFlags = new HashMap<>();
                                        for (ShopCartBean oldBean : mShopCartBeans) {
                                            if (oldBean != null && oldBean.type != null) {
                                                for (ShopType oldType : oldBean.type) {
                                                    if (oldType != null) oldFlags.put(selectionKey(oldBean, oldType), new boolean[]{oldType.settlementSelected, oldType.editSelected});
                                                }
                                            }
                                        }
                                        // This also empties the caller's list, since it is the
                                        // same object.
                                        mShopCartBeans.clear();
                                        int count = 0;
                                        for (ShopCartBean shopCartBean : shopCartBeans) {
                                            if (shopCartBean != null) {
                                                List<ShopType> types = shopCartBean.type;
                                                if (types != null) {
                                                    for (ShopType shopType : types) {
                                                        if (shopType != null) {
                                                            // count sums join_count over every returned item and
                                                            // becomes the cart number; for example, items with
                                                            // counts 2 and 3 give "5".
                                                            count += shopType.join_count;
                                                            // originalCount is reset to the new count, so
                                                            // leaving edit mode with restore does not undo the
                                                            // norms change.
                                                            shopType.originalCount = shopType.join_count;
                                                            // Each returned item keeps its previous selection
                                                            // flags. An item not found before takes the flags
                                                            // of the item whose norms were changed.
                                                            boolean[] flags = oldFlags.get(selectionKey(shopCartBean, shopType));
                                                            shopType.settlementSelected = flags != null ? flags[0] : shopType1.settlementSelected;
                                                            shopType.editSelected = flags != null ? flags[1] : shopType1.editSelected;
                                                        }
                                                    }
                                                }
                                                // Null beans are dropped, while beans with a null
                                                // type list are still kept.
                                                mShopCartBeans.add(shopCartBean);
                                            }
                                        }
                                        // Only a MainActivity context receives the new cart
                                        // number.
                                        if (mContext instanceof MainActivity) {
                                            ((MainActivity)mContext).setCartNumber(String.valueOf(count));
                                        }
                                        notifyDataSetChanged();
                                    }
                                }
                            });
                            changeNormsBundle.marketPrice = String.valueOf(shopType1.market_price);
                            changeNormsBundle.timeDelivery = null;
                            changeNormsBundle.number = shopType1.join_count;
                            ArrayList<String> list = new ArrayList<>();
                            List<NormsBean> norms = shopType1.norms;
                            if (norms != null) {
                                for (NormsBean normsBean : norms) {
                                    // Only the ids of non-null norms are passed, in list order.
                                    if (normsBean != null) list.add(normsBean.id);
                                }
                            }
                            changeNormsBundle.types = list;
                            changeNormsDialog.show(changeNormsBundle);
                        }
						break;
					case R.id.shop_new_cart_item_left_imageview:
						// canChangeCount with 0 checks a decrease, so a count of 1 stays at 1.
						// refreshCount runs even when nothing changed, so the buttons and the
						// number are redrawn either way.
						if (canChangeCount(0, shopCartBean, shopType1)) {
							shopType1.join_count -= 1;
						}
						refreshCount(shopCartBean, shopType1);
						break;
					case R.id.shop_new_cart_item_right_imageview:
						// canChangeCount with 1 checks an increase against both limit and stock
						// before the count is raised.
						if (canChangeCount(1, shopCartBean, shopType1)) {
							shopType1.join_count += 1;
						}
						refreshCount(shopCartBean, shopType1);
						break;
					case R.id.shop_new_cart_item_delete_imageview:
						final MyAlertDialog alertDialog = new MyAlertDialog(mContext, R.style.my_dialog);
						alertDialog.setMyDialogInterface(new MyAlertDialog.MyDialogInterface() {
							@Override
							public void onClick(int which) {
								// Only a which value of 2 marks the item and asks for deletion;
								// the dialog is dismissed for any value.
								if (2 == which) {
									itemLongCallback(groupPosition, childPosition);
								}
								alertDialog.dismiss();
							}
						});
						alertDialog.updateDialog(String.format(Locale.getDefault(), "确定要删除这个宝贝吗?"), "取消", "确定", false, false);
						break;
					}
				}
			};
			// These three listeners are set in both modes, while the count and delete listeners
			// are set only in edit mode further down.
			selectedImageView.setOnClickListener(onClickListener);
			editTypeTextView.setOnClickListener(onClickListener);
			downArrowImageView.setOnClickListener(onClickListener);
			// Exactly one of the two layouts is visible, depending on the mode.
			completeLayout.setVisibility(mCanEditMode ? View.GONE : View.VISIBLE);
			editCartLayout.setVisibility(mCanEditMode ? View.VISIBLE : View.GONE);
			selectedImageView.setSelected(mCanEditMode ? shopType1.editSelected : shopType1.settlementSelected);
			Glide.with(mContext).load(shopType1.icon).crossFade().placeholder(R.mipmap.icon_default_image).centerCrop().into(pictureImageView);
			statusTextView.setVisibility(View.GONE);
			// Status "40" picks the sold-out icon and any other status picks the under-shelf icon.
			// The icon is shown for status "50", or for "40" only when stock is zero or below, and
			// is hidden otherwise.
			statusImageView.setImageResource(TextUtils.equals("40", shopCartBean.status) ? R.mipmap.icon_sold_out : R.mipmap.icon_under_shelf);
			statusImageView.setVisibility(TextUtils.equals("50", shopCartBean.status) ? View.VISIBLE : TextUtils.equals("40", shopCartBean.status) && shopType1.stock <= 0 ? View.VISIBLE : View.GONE);
			if (mCanEditMode) {
				editTypeTextView.setText(norms);
				// refreshCount writes the count and enables each button only where canChangeCount
				// allows that direction.
				refreshCount(shopCartBean, shopType1);
				leftImageView.setOnClickListener(onClickListener);
				rightImageView.setOnClickListener(onClickListener);
				deleteImageView.setOnClickListener(onClickListener);
			} else {
				typeTextView.setText(norms);
				priceTextView.setText(SpanUtils.priceSpan(shopType1.price, shopType1.market_price));
				// The count is shown with an x prefix, for example "x3".
				numberTextView.setText(String.format(Locale.getDefault(), "x%s", shopType1.join_count));
			}
		}

		/**
		 * Joins each non-null norm as name:size separated by single spaces, then drops the
		 * trailing space. For example, norms (A, x) and (B, y) give "A:x B:y", and a null or empty
		 * list gives an empty string.
		 */
		private String formatNorms(List<NormsBean> norms) {
			StringBuilder stringBuilder = new StringBuilder();
			if (norms != null && !norms.isEmpty()) {
				for (NormsBean normsBean : norms) {
					if (normsBean != null) {
						stringBuilder.append(normsBean.name + ":" + normsBean.size + " ");
					}
				}
				// The length check covers a list holding only nulls, where nothing was appended.
				if (stringBuilder.length() > 0) stringBuilder.setLength(stringBuilder.length() - 1);
			}
			return stringBuilder.toString();
		}

		private void refreshCount(ShopCartBean shopCartBean, ShopType shopType) {
			if (shopCartBean != null && shopType != null) {
				leftImageView.setEnabled(canChangeCount(0, shopCartBean, shopType));
				middleTextView.setText(String.valueOf(shopType.join_count));
				rightImageView.setEnabled(canChangeCount(1, shopCartBean, shopType));
			}
		}

		// which: 0 checks decreasing the count, 1 checks increasing it
		private boolean canChangeCount(int which, ShopCartBean shopCartBean, ShopType shopType) {
			// Any change needs both objects, status "40" and stock above zero; without all of
			// these, both directions are refused.
			boolean canChangeCount = shopCartBean != null && shopType != null && TextUtils.equals("40", shopCartBean.status) && shopType.stock > 0;
			if (canChangeCount) {
				switch (which) {
				case 0:
					// A decrease stops at 1, so these buttons never take the count below one.
					return 1 < shopType.join_count;
				case 1:
					// An increase needs the count below both the bean's limit and the stock. For
					// example, count 3, limit 5 and stock 3 refuses it, because 3 < 3 fails.
					return shopType.join_count < shopCartBean.limit && shopType.join_count < shopType.stock;
				default:
					return false;
				}
			}
			return canChangeCount;
		}

	}

	/**
	 * Event codes passed to ItemCallback.itemCallback; the selection click sends 1 in edit mode
	 * and 2 otherwise.
	 */
	public static final int EVENT_SWITCH_EDIT_MODE = 0;
	public static final int EVENT_CLICK_SELECTED_EDIT = 1;
	public static final int EVENT_CLICK_SELECTED_SETTLEMENT = 2;
	/**
	 * These hold the same values canChangeCount takes as which: 0 for a decrease and 1 for an
	 * increase.
	 */
	private final int CHECK_LEFT = 0;
	private final int CHECK_RIGHT = 1;

	/**
	 * Shared by every row: it decides which layout and which selection flag each bind uses, and
	 * only setEditMode changes it.
	 */
	private boolean mCanEditMode;
	private ItemCallback mItemCallback;

	@Override
	public void itemLongCallback(int groupPosition, int childPosition) {
		// Missing beans or type lists, and positions past the end of either list, do nothing, and
		// deleteCart is not called.
		if (mShopCartBeans != null && !mShopCartBeans.isEmpty() && groupPosition < mShopCartBeans.size()) {
			ShopCartBean shopCartBean = mShopCartBeans.get(groupPosition);
			if (shopCartBean != null) {
				List<ShopType> types = shopCartBean.type;
				if (types != null && !types.isEmpty() && childPosition < types.size()) {
					try {
						ShopType shopType = types.get(childPosition);
						// The item is only marked here; removing it is left to the owner's
						// deleteCart.
						shopType.longAndDelete = true;
					} catch (Exception e) {
						LogUtil.log(e.toString());
						e.printStackTrace();
					} finally {
						// Once the bounds checks pass, deleteCart runs even when marking threw.
						if (mItemCallback != null) {
							mItemCallback.deleteCart();
						}
					}
				}
			}
		}
	}

	/**
	 * Entering edit mode clears every editSelected and saves each join_count into originalCount.
	 * Leaving it with selected true puts the saved counts back, so a count saved at 2 and raised
	 * to 4 returns to 2; with selected false the edited counts stay. settlementSelected is left
	 * alone in both cases.
	 */
	public void setEditMode(boolean selected, boolean canEditMode) {
		mCanEditMode = canEditMode;
		if (mShopCartBeans != null) {
			for (ShopCartBean shopCartBean : mShopCartBeans) {
				if (shopCartBean != null) {
					List<ShopType> types = shopCartBean.type;
					if (types != null) {
						for (ShopType shopType : types) {
							if (shopType != null) {
								if (mCanEditMode) {
									shopType.editSelected = false;
									shopType.originalCount = shopType.join_count;
								} else {
									if (selected) shopType.join_count = shopType.originalCount;
								}
							}
						}
					}
				}
			}
			// All rows are redrawn so each picks up the new mode and counts.
			notifySpecifyPosition();
		}
	}

	public boolean canEditMode() {
		return mCanEditMode;
	}

	public void setItemCallback(ItemCallback itemCallback) {
		mItemCallback = itemCallback;
	}

	public void notifySpecifyPosition() {
		// Only the visible row range is logged; the refresh below still covers the whole list.
		LogUtil.log("Start:End " + mExpandableListView.getFirstVisiblePosition() + ":" + mExpandableListView.getLastVisiblePosition());
		notifyDataSetChanged();
	}

	/**
	 * Builds ware_id followed by '|' and each non-null norm id, so ware 7 with norm ids 11 and 12
	 * gives "7|11|12". Items of the same ware with the same norms in the same order share a key.
	 */
	private String selectionKey(ShopCartBean shopCartBean, ShopType shopType) {
		StringBuilder stringBuilder = new StringBuilder(String.valueOf(shopCartBean.ware_id));
		if (shopType.norms != null) {
			for (NormsBean normsBean : shopType.norms) {
				if (normsBean != null) stringBuilder.append('|').append(normsBean.id);
			}
		}
		return stringBuilder.toString();
	}

}
