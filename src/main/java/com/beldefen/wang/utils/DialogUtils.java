/*
 * Builds and shows one-off dialogs from static methods: each call creates a Dialog with the
 * telDialog style, inflates its own layout, fills its views from the arguments, wires its buttons
 * and shows it with VdsAgent.showDialog. Results go back through the three callback interfaces at
 * the bottom, whose payload depends on the method: a String, a List of field values, a position
 * and value pair, or null. Input dialogs check for empty fields, show a toast and stay open until
 * the input passes. Bottom-sheet dialogs resize their window only after the show call, and several
 * ask the soft keyboard to toggle 30 ms later. No state is shared between calls; every call builds
 * a fresh dialog and view tree.
 */
package com.beldefen.wang.utils;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.support.annotation.DrawableRes;
import android.support.annotation.Nullable;
import android.support.v4.widget.NestedScrollView;
import android.text.Html;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.growingio.android.sdk.agent.VdsAgent;
import com.beldefen.wang.R;
import com.beldefen.wang.ui.adapter.guides.ActionSheetAdapter;
import com.beldefen.wang.ui.adapter.guides.BaseListAdapter;
import com.beldefen.wang.ui.adapter.guides.CommonListAdapter;
import com.beldefen.wang.ui.adapter.guides.DialogRefuseAdapter;
import com.beldefen.wang.ui.adapter.guides.StringAdapter;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The deprecation warnings suppressed here come from calls such as Resources.getColor(int) and
 * Html.fromHtml(String), both used below.
 */
@SuppressWarnings("deprecation")
public class DialogUtils {
	/**
	 * Full-width list sheet at the bottom of the screen; tapping an item's R.id.text view
	 * dismisses the sheet and reports the item's position and value through confirmListener2.
	 */
	public static void showActonSheet(final Context context,
									  List<String> listStr, final ConfirmListener2 confirmListener2) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.guide_dialog_actionsheet, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		ActionSheetAdapter actionSheetAdapter = new ActionSheetAdapter(context,
				listStr, R.layout.textview);
		listView.setAdapter(actionSheetAdapter);
		dialog.setContentView(view);

		VdsAgent.showDialog(dialog);
		// Window attributes are changed after the show call, so the width set here applies to the
		// window that is already on screen.
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DeviceUtils.getScreenWidth(context); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		// Repeats the full-width setting on the same window, then docks it to the bottom and
		// applies the myStyle enter and exit animations; tapping outside dismisses it.
		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width =  DeviceUtils.getScreenWidth(context);
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myStyle);
		dialog.setCanceledOnTouchOutside(true);

		// The listener is registered on the adapter after the dialog is up; the adapter supplies
		// the position and the item value, which are passed on unchanged.
		actionSheetAdapter.setOnInViewClickListener(R.id.text,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
												Integer position,
												Object values) {
						dialog.dismiss();
						if (confirmListener2 != null) {
							confirmListener2.onConfirm(position, values);
						}
					}
				});
	}

	/**
	 * Single-field input dialog; cancel only dismisses, and confirm reports the raw text as the
	 * first argument with null as the second.
	 */
	public static void showAccountEdit(final Context context, String title,final String hint,final ConfirmListener2 confirmListener2) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_guide_account_add, null);
		TextView tiltev = (TextView) view.findViewById(R.id.title);
		final EditText mText = (EditText) view.findViewById(R.id.text);
		tiltev.setText(title);

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The text is not trimmed, so a field holding only spaces passes the empty check;
				// an empty field shows hint as a short toast and leaves the dialog open.
				String trim = mText.getText().toString();
				if(TextUtils.isEmpty(trim)){
					Toast mtoast = Toast.makeText(context, hint, Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					if (confirmListener2 != null) {
						confirmListener2.onConfirm(trim, null);
					}
					dialog.dismiss();
				}
			}
		});

		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The width is 80 percent of the screen width, cast down to an int: a 1080 px wide screen
		// gives 864 px.
		lp.width = (int) (DeviceUtils.getScreenWidth(context) * 0.8); // 设置宽度
		dialog.getWindow().setAttributes(lp);
		dialog.getWindow().setAttributes(lp);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Bottom sheet that offers one trip-status action. The tripStatus label itself acts as the
	 * confirm button and reports (null, null), so the caller has to know which status it offered.
	 */
	public static void showOrderTripActonSheet(final Context context, String title, String tripStatus,
									  final ConfirmListener2 confirmListener2) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_driver_trip_status_change, null);
		TextView tiltev = (TextView) view.findViewById(R.id.message);
		TextView tripStatusv = (TextView) view.findViewById(R.id.tripStatus);
		TextView cancel = (TextView) view.findViewById(R.id.cancel);
		tiltev.setText(title);
		tripStatusv.setText(tripStatus);
		cancel.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The listener fires before the dismiss, so a callback that opens another dialog runs
		// while this one is still showing.
		tripStatusv.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (confirmListener2 != null) {
					confirmListener2.onConfirm(null, null);
				}
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DeviceUtils.getScreenWidth(context); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width =  DeviceUtils.getScreenWidth(context);
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myStyle);
		dialog.setCanceledOnTouchOutside(true);
	}

	/**
	 * Centered notice with an image and a string resource; its confirm button only dismisses the
	 * dialog.
	 */
	public static void showOrderDetailHintDialog(final Context context,int srcId,int hintRsId,final ConfirmListener2 listener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_driver_order_detail, null);
		TextView tiltev = (TextView) view.findViewById(R.id.message);
		ImageView image= (ImageView) view.findViewById(R.id.image);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		image.setImageResource(srcId);
		tiltev.setText(context.getString(hintRsId));
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		dialog.setContentView(view);

		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		// The multiplication runs before the integer division, so a 1080 px screen gives 2160 / 3
		// = 720 px, and 1081 px gives 2162 / 3 = 720 px.
		lp.width = DeviceUtils.getScreenWidth(context) * 2 /3; // 设置宽度
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		window.setAttributes(wl);
		window.setGravity(Gravity.CENTER);
		// Touching outside does not close this dialog, so the confirm button is the on-screen way
		// to close it.
		dialog.setCanceledOnTouchOutside(false);
	}

	/**
	 * Bottom sheet that lists choices and also has an editable text field; either a typed value or
	 * a tapped list item is reported through confirmListener2.
	 */
	public static void updatepath(final Context context,
								  List<String> listStr, final ConfirmListener2 confirmListener2) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.updatepath_dialog, null);
		ListView listView = (ListView) view.findViewById(R.id.listview);
		final EditText searchKey = (EditText) view.findViewById(R.id.search_key);
		TextView tv_ok = (TextView) view.findViewById(R.id.tv_ok);
		tv_ok.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (confirmListener2 != null) {
					// Passing -1 as the position lets a listener tell the typed-text path apart
					// from an item click, which passes the adapter position instead; the typed
					// text is trimmed.
					confirmListener2.onConfirm(-1, searchKey.getText().toString().trim());
				}
			}
		});
		// The field starts out filled with the current SysConstant.host_url, so confirming without
		// an edit reports that value back.
		searchKey.setText(SysConstant.host_url);
		final CommonListAdapter actionSheetAdapter = new CommonListAdapter(context,
				listStr, R.layout.textview);
		listView.setAdapter(actionSheetAdapter);
		dialog.setContentView(view);

		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DeviceUtils.getScreenWidth(context); // 设置宽度
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		wl.width =  DeviceUtils.getScreenWidth(context);
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myStyle);
		dialog.setCanceledOnTouchOutside(true);

		// An item tap dismisses the sheet and reports the adapter position and value; nothing
		// typed in the search field is included on this path.
		actionSheetAdapter.setOnInViewClickListener(R.id.text,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
												Integer position,
												Object values) {
						dialog.dismiss();
						if (confirmListener2 != null) {
							confirmListener2.onConfirm(position, values);
						}
					}
				});
	}

	/**
	 * 显示卡本人号。
	 * @param context
	 * @param name
	 * @param role
	 * @param pnone
	 * @param confirmListener
	 */
	public static void showCards(final Context context,String name,String role,String pnone,
								 final ConfirmListener confirmListener) {
		// Shows a name, role and phone number. Only the close icon dismisses this dialog.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_card_number, null);
		TextView name2 = (TextView) view.findViewById(R.id.name);
		TextView role2 = (TextView) view.findViewById(R.id.role);
		TextView phone = (TextView) view.findViewById(R.id.phone);
		TextView mbtn = (TextView) view.findViewById(R.id.btn_call);
		ImageView cancelbtn = (ImageView) view.findViewById(R.id.cancelbtn);
		name2.setText(name);
		role2.setText(role);
		phone.setText(pnone);

		cancelbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						dialog.dismiss();
					}
				});

		// The call button does not dismiss the dialog; it passes the tapped view to
		// confirmListener, and the caller decides what to do and whether to close.
		mbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						if (confirmListener != null) {
							confirmListener.onConfirm(v);
						}
					}
				});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Two-icon choice, one icon per gender. Confirm reports "1" when the men icon is selected and
	 * "0" otherwise.
	 */
	public static void showSexDialog(final Context context,String gendar, final DialogUtils.ConfirmListener confirmListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.showdialog_ok, null);
		TextView title = (TextView) view.findViewById(R.id.title_text);
		final ImageView mMenView =   (ImageView) view.findViewById(R.id.btn_contacts);
		final ImageView  mWomenView  =  (ImageView) view.findViewById(R.id.common_tourism);
		Button mbtn = (Button) view.findViewById(R.id.ok_btn);
		title.setText("选择性别");
		// An empty or null gender falls back to "男", which leaves the men icon selected and the
		// women icon cleared; "女" gives the reverse.
		if(TextUtils.isEmpty(gendar))
			gendar="男";
		mMenView.setSelected(!"女".equalsIgnoreCase(gendar));  //默认值选中男
		mWomenView.setSelected(!"男".equalsIgnoreCase(gendar));

		mbtn.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// confirmListener is called without a null check here, so this method
						// needs a non-null listener.
						confirmListener.onConfirm(mMenView.isSelected()?"1":"0");
						dialog.dismiss();
					}
				});

		// The two click handlers keep the icons mutually exclusive once the user taps either of
		// them.
		mWomenView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mWomenView.setSelected(true);
						mMenView.setSelected(false);
					}
				});

		mMenView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						mMenView.setSelected(true);
						mWomenView.setSelected(false);
					}
				});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);

	}
	/**
	 * Message dialog with one dismiss button; no result is reported.
	 */
	public static void iKnown(final Context context,String title,String hint) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.guide_iknown, null);
		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		TextView show_message = (TextView) view.findViewById(R.id.show_message);
		TextView confirm = (TextView) view.findViewById(R.id.confirm);
		// An empty or null title hides the title view completely (GONE), so the message moves up
		// instead of leaving a blank row.
		if(TextUtils.isEmpty(title))
			title_text.setVisibility(View.GONE);
		else
		title_text.setText(title);
		show_message.setText(hint);
		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Price input dialog; confirm passes the untrimmed text as a String to confirmListener and
	 * only then dismisses.
	 */
	public static void driverQoute(final Context context, int hintId,   final ConfirmListener confirmListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_order_quote, null);
		final EditText mPrice = (EditText) view.findViewById(R.id.price);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String trim = mPrice.getText().toString();
				if(TextUtils.isEmpty(trim)){
					Toast mtoast = Toast.makeText(context,"请输入报价金额",Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					if (confirmListener != null) {
						confirmListener.onConfirm(trim);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Convenience overload that makes the dialog cancelable by an outside touch or the back key.
	 */
	public static void showHintWithPositiveBtn(final Context context, String title, String hint, String okndText, final ConfirmListener confirmListener) {
		showHintWithPositiveBtn(context, title, hint, okndText, true, confirmListener);
	}

	/**
	 * One-button hint dialog; the button dismisses first and then calls confirmListener with null.
	 */
	public static void showHintWithPositiveBtn(final Context context, String title,String hint,String btnText, final boolean cancelAble, final ConfirmListener confirmListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.guide_dialog_hint_with_positve_btn, null);
		TextView title_text = (TextView) view.findViewById(R.id.title_text);
		TextView show_message = (TextView) view.findViewById(R.id.show_message);
		TextView ok_txt = (TextView) view.findViewById(R.id.ok_txt);
		ok_txt.setText(btnText);
		ok_txt.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(confirmListener != null)
					confirmListener.onConfirm(null);
			}
		});
		title_text.setText(title);
		show_message.setText(hint);
		dialog.setContentView(view);
		dialog.setCanceledOnTouchOutside(cancelAble);
		// Key code 4 is KeyEvent.KEYCODE_BACK. The first press (repeat count 0) is consumed when
		// cancelAble is false, so back does not close the dialog. When cancelAble is true, false
		// is returned and the default back handling dismisses it.
		dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {
			@Override
			public boolean onKey(DialogInterface dialog, int keyCode,
								 KeyEvent event) {
				// 是否外部不能点击取消
				if (keyCode == 4 && event.getRepeatCount() == 0) {
					return !cancelAble;
				}
				return false;
			}
		});
		VdsAgent.showDialog(dialog);
	}


	/**
	 * Read-only price breakdown: the rows in data go through StringAdapter, an optional discount
	 * row is shown only when isVip is true, and the actual total is always shown.
	 */
	public static void  showDiscountInfo(Context context, @Nullable String title,
										 List data, boolean isVip, @Nullable String discount,
										 @Nullable String price, String totalPrice) {

		final Dialog dialog = new Dialog(context, R.style.telDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_wholesale_discount_info, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		ListView lv_info = (ListView) view.findViewById(R.id.lv_info);
		LinearLayout ll_discount = (LinearLayout) view.findViewById(R.id.ll_discount);
		TextView tv_discount_title = (TextView) view.findViewById(R.id.tv_discount_title);
		TextView tv_discount = (TextView) view.findViewById(R.id.tv_discount);
		TextView tv_actual = (TextView) view.findViewById(R.id.tv_actual);
		if(!TextUtils.isEmpty(title)) {
			tv_title.setText(title);
		}
		// The discount row is hidden with GONE for non-VIP users, so the discount and price texts
		// set below are not visible then.
		ll_discount.setVisibility(isVip?View.VISIBLE:View.GONE);
		if(!TextUtils.isEmpty(discount)) {
			tv_discount_title.setText("优惠" + discount);
		}
		if(!TextUtils.isEmpty(price)) {
			tv_discount.setText("￥"+price);
		}
		// totalPrice is inserted as the %1$s argument of an HTML string with a grey label and an
		// orange amount; a null totalPrice is rendered as the text "null".
		tv_actual.setText(Html.fromHtml(String.format("<font color='#8c8c8c'>实际同业价：</font><font color='#ffac47'>￥</font><font color='#ffac47'>%1$s</font>",
				totalPrice)));
		lv_info.setAdapter(new StringAdapter(context,data));
		dialog.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
		dialog.setCanceledOnTouchOutside(true);
		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		// The dialog width is the screen width minus 80 dp converted to pixels, leaving a 40 dp
		// margin on each side.
		int width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 80);
		params.width = width;
		dialog.getWindow().setAttributes(params);

	}



	/**
	 * Price edit dialog with optional left and right button labels; the layout's default labels
	 * stay when these are empty.
	 */
	public static void  changePrice(final Context context, String title, @Nullable String leftText,
									@Nullable String rightText, @Nullable final ConfirmListener confirmListener, @Nullable final CancelListener cancelListener) {

		final Dialog dialog = new Dialog(context, R.style.telDialog);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_edit_price, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText et_edit_receive = (EditText) view.findViewById(R.id.et_edit_receive);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		TextView confirm = (TextView) view.findViewById(R.id.confirm_text);
		tv_title.setText(title);
		if(!TextUtils.isEmpty(leftText)) {
			cancel_text.setText(leftText);
		}
		if(!TextUtils.isEmpty(rightText)) {
			confirm.setText(rightText);
		}

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(cancelListener != null)
					cancelListener.onCancel(null);
			}
		});

		confirm.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Only emptiness is checked; the text is neither trimmed nor parsed, and a valid
				// entry is passed as a String before the dismiss.
				String price = et_edit_receive.getText().toString();
				if(TextUtils.isEmpty(price)) {
					NToast.shortToast(context, "请输入正确值后保存");
				} else {
					if (confirmListener != null) {
						confirmListener.onConfirm(price);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);//自定义布局应该在这里添加，要在dialog.show()的前面
		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 100);
		params.width = width;
		dialog.getWindow().setAttributes(params);

	}

	/**
	 * Two-button message dialog; both buttons dismiss first and then call their listener with
	 * null, and either listener may be null.
	 */
	public static void  showMsgDialog(Context context,String title, String message, String confirm, String cancel,
									  final ConfirmListener listener, final CancelListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_accept, null);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		TextView accept_text = (TextView) view.findViewById(R.id.accept_text);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView tv_tishi = (TextView) view.findViewById(R.id.tv_tishi);
		tv_tishi.setText(message);
		tv_title.setText(title);
		accept_text.setText(confirm);
		cancel_text.setText(cancel);
		cancel_text .setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(cancelListener != null) {
					cancelListener.onCancel(null);
				}
			}
		});

		accept_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(listener != null) {
					listener.onConfirm(null);
				}
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}


	/**
	 * Multi-choice list of reasons loaded from a string-array resource, plus a free-text field
	 * shown when the adapter reports the "other" reason as selected.
	 */
	public static void showRefuseDialog(final Context context, int refuse_array_id, final ConfirmListener listener, final CancelListener cancelListener) {

		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_refuse_layout, null);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		final TextView accept_text = (TextView) view.findViewById(R.id.accept_text);
		final EditText other_reason = (EditText) view.findViewById(R.id.other_reason_content);

		ListView listView = (ListView) view.findViewById(R.id.listview);

		// refuse_array_id must name a string-array resource; Arrays.asList gives the adapter a
		// fixed-size list backed by that array.
		String[] reasons = context.getResources().getStringArray(refuse_array_id);
		final DialogRefuseAdapter refuseAdapter =
				new DialogRefuseAdapter(context, Arrays.asList(reasons)) {
					// Every data refresh recolors the accept button: grey when nothing is checked,
					// green with white text otherwise. The color is the only feedback, because the
					// accept handler itself does not look at whether anything is checked.
					@Override
					public void notifyDataSetChanged() {
						super.notifyDataSetChanged();
						List<String> checkedList = getCheckedList();
						boolean noColor = checkedList.isEmpty();

						accept_text.setBackgroundColor(mContext.getResources().getColor(noColor ? R.color.wd_e6e6e6 : R.color.wd_00c8af));
						accept_text.setTextColor(mContext.getResources().getColor(noColor ? R.color.order_pend_gray : R.color.wd_ffffff));
					}
				};
		listView.setAdapter(refuseAdapter);
		// A tap on a row's checkbox changes the checked position in the adapter, then shows or
		// hides the free-text field to match the "other reason" state.
		refuseAdapter.setOnInViewClickListener(R.id.checkbox, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer checkPos, Object values) {
				refuseAdapter.setCheckedPosition(checkPos);
				other_reason.setVisibility(refuseAdapter.isOtherReasonSelected() ? View.VISIBLE : View.GONE);
			}
		});
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if(cancelListener != null)
					cancelListener.onCancel(null);
			}
		});

		// The dialog is dismissed first; the checked reasons are collected, any non-empty free
		// text is appended at the end, and the combined list goes to listener as one payload.
		accept_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				List<String> refuseParam = refuseAdapter.getCheckedList();
				final String trim = other_reason.getText().toString();
				if (!TextUtils.isEmpty(trim)) {
					refuseParam.add(trim);
				}
				if (listener != null) {
					listener.onConfirm(refuseParam);
				}
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Quote dialog with a grid of four fee options, a "select all" checkbox and a required remark.
	 * Confirm reports (remark, checked positions) through ConfirmListener2.
	 */
	public static void showDriverQuoteDialog(final Context context, int refuse_array_id, final ConfirmListener2 listener, final CancelListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		final View view = inflater.inflate(R.layout.dialog_driver_quote, null);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		final TextView accept_text = (TextView) view.findViewById(R.id.accept_text);
		final EditText remark = (EditText) view.findViewById(R.id.remark);
		GridView gridView = (GridView) view.findViewById(R.id.gridView);
		// The master checkbox logic below depends on this list holding exactly four entries.
		final List<String> options = Arrays.asList(new String[]{"含小费", "含油费", "含过路费", "含停车费"});

		final DialogRefuseAdapter actionSheetAdapter = new DialogRefuseAdapter(context, options) {
			@Override
			public void notifyDataSetChanged() {
				super.notifyDataSetChanged();
				getCheckedList();
			}
		};
		gridView.setAdapter(actionSheetAdapter);
		final CheckBox mCheckBox = (CheckBox) view.findViewById(R.id.checkbox);
		actionSheetAdapter.setOnInViewClickListener(R.id.checkbox, new BaseListAdapter.onInternalClickListener() {
			@Override
			public void OnClickListener(View parentV, View v, Integer checkPos, Object values) {
				actionSheetAdapter.setCheckedPosition(checkPos);
				// After each option tap, the master box is checked only when all four options are
				// checked, for example 4 of 4; with 3 of 4 it is cleared.
				mCheckBox.setChecked(actionSheetAdapter.getCheckedList().size() == 4);

			}
		});
		mCheckBox.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Clicking the master box applies its new checked state to every option at once.
				actionSheetAdapter.setCheckedList(options,mCheckBox.isChecked());
			}
		});
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null)
					cancelListener.onCancel(null);
			}
		});

		accept_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The remark text is not trimmed; an empty remark shows a toast and keeps the
				// dialog open.
				List<String> checkedPositionList = actionSheetAdapter.getCheckedPositionList();
				final String trim = remark.getText().toString();
				if (TextUtils.isEmpty(trim)) {
					Toast mtoast = Toast.makeText(context, "请输入您的报价", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					if (listener != null) {
						listener.onConfirm(trim, checkedPositionList);
					}
					dialog.dismiss();
				}
			}
		});
		// performClick toggles the master box from its layout state and runs its click listener,
		// so all four options start out matching that toggled state before the dialog is shown.
		mCheckBox.performClick();
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Uses "取消" and "确认" as the default button labels.
	 */
	public static void confirm(Context context, String title, ConfirmListener listener, CancelListener cancelListener) {
		confirm(context, title, "取消", "确认", listener, cancelListener);
	}

	/**
	 * Yes/no dialog; each button dismisses and then calls its listener with null, and null
	 * listeners are skipped.
	 */
	public static void confirm(Context context, String title, String cancel, String confirm, final ConfirmListener listener, final CancelListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_confirm, null);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		TextView confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		cancel_text.setText(cancel);
		confirm_text.setText(confirm);
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null)
					cancelListener.onCancel(null);
			}
		});
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onConfirm(null);
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * 添加账户类型
	 * @param context
	 * @param title
	 * @param listener
	 */
	public static void addAccountType(final Context context, String title, final ConfirmListener listener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_add_account_type, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		final EditText et_add_type = (EditText) view.findViewById(R.id.et_add_type);
		tv_title.setText(title);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// An empty type name shows a toast and keeps the dialog open; otherwise the
				// untrimmed text is reported and the dialog closes.
				final String trim = et_add_type.getText().toString();
				if (TextUtils.isEmpty(trim)) {
					Toast mtoast = Toast.makeText(context, "请输入添加的类型", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					if (listener != null) {
						listener.onConfirm(trim);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * 修改导游提成
	 * @param context
	 * @param rebate
	 * @param fee
	 * @param listener
	 */
	public static void editguidefee(final Context context, String rebate, String fee, final ConfirmListener2 listener) {
		// Two-field edit dialog whose fields are prepared by initEditTextListener before their
		// text is set; confirm reports (fee, rebate) as trimmed strings.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_edit_guide_fee, null);
		final EditText et_guide_fee = (EditText) view.findViewById(R.id.et_guide_fee);
		final EditText et_guide_rebate = (EditText) view.findViewById(R.id.et_guide_rebate);
		// Both fields get the long-press and focus handling from initEditTextListener.
		initEditTextListener(et_guide_fee);
		initEditTextListener(et_guide_rebate);
		et_guide_fee.setText(fee);
		et_guide_rebate.setText(rebate);
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String fee = et_guide_fee.getText().toString().trim();
				final String rebate = et_guide_rebate.getText().toString().trim();
				// Only the case where both fields are empty is rejected; fee "10" with an empty
				// rebate is accepted and reported as ("10", "").
				if (TextUtils.isEmpty(fee)&& TextUtils.isEmpty(rebate)) {
					Toast mtoast = Toast.makeText(context, "请输入导游提成", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					if (listener != null) {
						listener.onConfirm(fee, rebate);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Cash-received input checked against the receivable amount. The dialog only closes after a
	 * successful confirm.
	 */
	public static void editReceiveCash(final Context context, final String receivable, final ConfirmListener listener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_edit_receive_cash, null);
		final EditText et_edit_receive = (EditText) view.findViewById(R.id.et_edit_receive);

		view.findViewById(R.id.confirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String trim = et_edit_receive.getText().toString();
				if (TextUtils.isEmpty(trim)) {
					Toast mtoast = Toast.makeText(context, "请输入已现收金额", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					try {
						// Both values are parsed as floats; entering 120 against a receivable of
						// "100" shows the toast and keeps the dialog open, while 100 against "100"
						// passes.
						float guideReveiveCash = Float.valueOf(trim);
						float proposReveivable = Float.valueOf(receivable);
						// 导游已现收不能大于导游应现收
						if (guideReveiveCash > proposReveivable) {
							Toast mtoast = Toast.makeText(context, "导游已现收不能大于导游应现收", Toast.LENGTH_SHORT);
							VdsAgent.showToast(mtoast);
							return;
						}
					} catch (NumberFormatException e) {
						// A value that does not parse, whether typed or passed as receivable, only
						// logs the stack trace; the dialog stays open and the listener is not
						// called.
						e.printStackTrace();
						return;
					}
					if (listener != null) {
						listener.onConfirm(trim);
					}
					dialog.dismiss();
				}
			}
		});

		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
	}

	/**
	 * Two-button status dialog with an icon, sized to the screen width minus 100 dp after it is
	 * shown.
	 */
	public static void saleBillStatus(Context context, @DrawableRes int iconRes, String title, String cancel, String confirm,
									  final ConfirmListener listener, final CancelListener cancelListener) {
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_bill_status, null);
		ImageView iv_icon = (ImageView) view.findViewById(R.id.iv_icon);
		TextView cancel_text = (TextView) view.findViewById(R.id.cancel_text);
		TextView confirm_text = (TextView) view.findViewById(R.id.confirm_text);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		tv_title.setText(title);
		cancel_text.setText(cancel);
		confirm_text.setText(confirm);
		// The icon is set as the view background, not as its image source.
		iv_icon.setBackgroundResource(iconRes);
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (cancelListener != null)
					cancelListener.onCancel(null);
			}
		});
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				if (listener != null)
					listener.onConfirm(null);
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
		int width = DeviceUtils.getScreenWidth(context) - DeviceUtils.dip2px(context, 100);
		params.width = width;
		dialog.getWindow().setAttributes(params);
	}


	/** 修改或删除套餐 */
	public static void modifyOrDelete(final Context context, final boolean isDeployType, final boolean isAdd,
									  int type /*1 房 2 餐 其他 票*/, String name, String price, String xiaofei,
									  final ConfirmListener listener, final CancelListener cancelListener) {
		// Bottom-sheet form for a name, unit price and quantity. isDeployType hides the name row
		// and only edits values; otherwise isAdd chooses between add and modify-or-delete.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_modify_or_delete, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final LinearLayout ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		TextView tv_name_title = (TextView) view.findViewById(R.id.tv_name_title);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);

		final View line_name = (View) view.findViewById(R.id.line_name);

		TextView tv_unit_title = (TextView) view.findViewById(R.id.tv_unit_title);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);

		TextView tv_quantity_title = (TextView) view.findViewById(R.id.tv_quantity_title);
		final EditText et_quantity = (EditText) view.findViewById(R.id.et_quantity);

		// 间射为仅修改，其他情况为添加或删除
		cancel_text.setText(isDeployType ? "取消" : (isAdd ? "取消" : "删除"));
		// The cancel text is red only in the modify case (neither isDeployType nor isAdd), where
		// it acts as a delete button.
		cancel_text.setTextColor(context.getResources().getColor(isDeployType ? R.color.wd_8c8c8c : (isAdd ? R.color.wd_8c8c8c : R.color.wd_ff344a)));

		// type 1 gives "房", 2 gives "餐", and any other value gives "票"; the word is used in the
		// name hint and in the title.
		String editText = type == 1 ? "房" : (type == 2 ? "餐" : "票");
		et_name.setHint("请输入" + editText + "型");

		if (isDeployType) {
			tv_title.setText(name);
		} else {
			if (isAdd) {
				tv_title.setText("添加" + editText + "型");
			} else {
				tv_title.setText("修改" + editText + "型");
			}
		}
		// For every type except 1, the quantity field is limited to number input.
		if (type != 1) {
			et_quantity.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}
		// When isDeployType is true, the name row and its divider are hidden, which is why the
		// name is not required on confirm.
		ll_name.setVisibility(isDeployType ? View.GONE : View.VISIBLE);
		line_name.setVisibility(isDeployType ? View.GONE : View.VISIBLE);

		et_name.setText(name);
		et_unit.setText(TextUtils.isEmpty(price) ? "" : StringUtils.subZeroAndDot(price));
		et_quantity.setText(xiaofei);
		// The cursor goes to the end of the first visible field, and that field takes focus before
		// the keyboard is toggled.
		if (isDeployType) {
			et_unit.setSelection(et_unit.getText().toString().length());
			et_unit.requestFocus();
		} else {
			et_name.setSelection(et_name.getText().toString().length());
			et_name.requestFocus();
		}
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The cancel listener gets Boolean true only when the button is acting as delete;
				// for both the deploy and add modes it gets false.
				if (cancelListener != null)
					cancelListener.onCancel(!isDeployType && !isAdd);
			}
		});
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = et_name.getText().toString().trim();
				final String price = et_unit.getText().toString().trim();
				final String xiaofei = et_quantity.getText().toString().trim();
				List<String> data = new ArrayList<>();
				// Validation stops at the first empty field, in the order name (skipped in deploy
				// mode), price, quantity; the listener receives [name, price, quantity] as trimmed
				// strings.
				if (!isDeployType && TextUtils.isEmpty(name)) {
					NToast.shortToast(context, "名称不能为空");
				} else if (TextUtils.isEmpty(price)) {
					NToast.shortToast(context, "单价不能为空");
				} else if (TextUtils.isEmpty(xiaofei)) {
					NToast.shortToast(context, "数量不能为空");
				} else {
					data.add(name);
					data.add(price);
					data.add(xiaofei);
					dialog.dismiss();
					if (listener != null)
						listener.onConfirm(data);

				}
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		// The layout is set to full width and wrap-content height after the show call, and the
		// window is docked to the bottom.
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		// The delayed keyboard toggle is posted on whichever field took focus above.
		EditText et = isDeployType ? et_unit : et_name;
		et.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}


	/**
	 * 使用弹起键盘
	 * @param context
     */
	public static void oneEditText(final Context context,final boolean isInt, String text, String hint, final String title, String unit,
								   final ConfirmListener listener, final CancelListener cancelListener) {
		// Single-field bottom sheet with a label, a unit suffix and an optional digits-only mode;
		// confirm reports the trimmed text as a String.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_one_number_edittext, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);

		TextView tv_unit_title = (TextView) view.findViewById(R.id.tv_unit_title);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final TextView tv_unit = (TextView) view.findViewById(R.id.tv_unit);
		tv_title.setText(hint);
		tv_unit_title.setText(title);
		tv_unit.setText(unit);
		// text must not be null. "人", "¥" and "--" are removed before display, so "12人" becomes
		// "12" and a placeholder "--" becomes empty.
		et_unit.setText(text.replace("人", "").replace("¥", "").replace("--", "").trim());
		et_unit.setHint("请输入"+title);

		// With isInt set, the field accepts digits only, so decimals cannot be typed.
		if(isInt) {
			et_unit.setInputType(EditorInfo.TYPE_CLASS_NUMBER);
		}
		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
				// The cancel listener receives the isInt flag as a Boolean, which lets a caller
				// tell which kind of field was cancelled.
				if (cancelListener != null)
					cancelListener.onCancel(isInt);
			}
		});
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String moneyOrPeopleNum = et_unit.getText().toString().trim();
				if (TextUtils.isEmpty(moneyOrPeopleNum)) {
					NToast.shortToast(context, title + "不能为空");
				} else {
					dialog.dismiss();
					if (listener != null)
						listener.onConfirm(moneyOrPeopleNum);
				}
			}
		});
		// Gravity and focus are set before setContentView and the show call; the full-width layout
		// is applied just before showing.
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();
		dialog.setContentView(view);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		VdsAgent.showDialog(dialog);

		// The keyboard toggle runs 30 ms after the show call, so it happens once the dialog's
		// window is up and the field has focus.
		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);

	}


	/**
	 * 修改签单 || 更换额和数量
	 * 回调结果为 金额//数量
     */
	public static void changeSignBill(final Context context, String amount, String quantity,
									  final ConfirmListener listener) {
		// Edits a sign-bill amount and count; the amount is required and the count may be empty.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_change_sign_bill, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_quantity = (EditText) view.findViewById(R.id.et_quantity);
		// amount must not be null; the "¥" sign and the "--" placeholder are removed. Any quantity
		// containing "无" starts out as an empty field.
		et_unit.setText(amount.replace("¥", "").replace("--", "").trim());
		et_quantity.setText(quantity.contains("无")?"":quantity);

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String signBill = et_unit.getText().toString().trim();
				String quantity = et_quantity.getText().toString().trim();
				if (TextUtils.isEmpty(signBill)) {
					NToast.shortToast(context, "签单金额不能为空");
				} else {
					// The two values are joined with "//" into one String: amount 200 with count 3
					// gives "200//3", and an empty count gives "200//".
					dialog.dismiss();
					if (listener != null)
						listener.onConfirm(signBill+"//"+quantity);
				}
			}
		});

		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}


	/**
	 * 修改按人头||按比例
	 * 回调结果为 按人头//按比例
     */
	public static void changeTiCheng(final Context context, String perHead, String ratio,
									 final ConfirmListener listener) {
		// Edits a per-head amount and a ratio; both are required and both arguments must be
		// non-null, since trim is called on them.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_change_ti_cheng, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_quantity = (EditText) view.findViewById(R.id.et_quantity);
		et_unit.setText(perHead.trim());
		et_quantity.setText(ratio.trim());

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String perHead = et_unit.getText().toString().trim();
				String ratio = et_quantity.getText().toString().trim();
				if (TextUtils.isEmpty(perHead)) {
					NToast.shortToast(context, "按人头不能为空");
				} else if(TextUtils.isEmpty(ratio)) {
					NToast.shortToast(context, "按比例不能为空");
				} else {
					// The result is one String in the form "perHead//ratio", for example "50//10".
					dialog.dismiss();
					if (listener != null)
						listener.onConfirm(perHead+"//"+ratio);
				}
			}
		});

		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}

	/**
	 * 添加或删除门票
	 * @param context
	 * @param isAdd
	 * @param ticketName 门票名称
	 * @param ticketSjPrice 实收单价
	 * @param ticketCbPrice 成本单价
	 * @param ticketMount 数量
	 * @param listener
	 * @param cancelListener
     */
	public static void addOrDeleteTicket(final Context context, final boolean isAdd, String ticketName,
										 String ticketSjPrice, String ticketCbPrice, String ticketMount,
										 final ConfirmListener listener, final CancelListener cancelListener) {
		// Bottom-sheet form for a ticket name, cost price, actual price and quantity; isAdd
		// chooses between add mode and modify-or-delete mode.
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_modify_or_delete_ticket, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final LinearLayout ll_name = (LinearLayout) view.findViewById(R.id.ll_name);
		final EditText et_name = (EditText) view.findViewById(R.id.et_name);

		final View line_name = view.findViewById(R.id.line_name);

		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_actual_unit = (EditText) view.findViewById(R.id.et_actual_unit);
		final EditText et_quantity = (EditText) view.findViewById(R.id.et_quantity);

		cancel_text.setText(isAdd ? "取消" : "删除");
		cancel_text.setTextColor(context.getResources().getColor(isAdd ? R.color.wd_8c8c8c : R.color.wd_ff344a));

		tv_title.setText(isAdd ? "添加票型" : "修改票型");
		et_name.setText(ticketName);

		// The cost price fills et_unit and the actual price fills et_actual_unit, each passed
		// through StringUtils.subZeroAndDot when not empty.
		et_unit.setText(TextUtils.isEmpty(ticketCbPrice) ? "" : StringUtils.subZeroAndDot(ticketCbPrice));
		et_actual_unit.setText(TextUtils.isEmpty(ticketSjPrice) ? "" : StringUtils.subZeroAndDot(ticketSjPrice));

		et_quantity.setText(ticketMount);

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// The cancel listener gets true when the button acted as delete (isAdd false) and
				// false in add mode.
				dialog.dismiss();
				if (cancelListener != null)
					cancelListener.onCancel(!isAdd);
			}
		});
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				final String name = et_name.getText().toString().trim();
				final String cbPrice = et_unit.getText().toString().trim();
				final String sjPrice = et_actual_unit.getText().toString().trim();
				final String xiaofei = et_quantity.getText().toString().trim();
				List<String> data = new ArrayList<>();
				if (TextUtils.isEmpty(name)) {
					NToast.shortToast(context, "名称不能为空");
				} else if (TextUtils.isEmpty(cbPrice)) {
					NToast.shortToast(context, "成本单价不能为空");
				} else if (TextUtils.isEmpty(sjPrice)) {
					NToast.shortToast(context, "实收单价不能为空");
				} else if (TextUtils.isEmpty(xiaofei)) {
					NToast.shortToast(context, "数量不能为空");
				} else {
					// The reported list order is [name, cost price, actual price, quantity], which
					// differs from the parameter order (actual price before cost price).
					data.add(name);
					data.add(cbPrice);
					data.add(sjPrice);
					data.add(xiaofei);
					dialog.dismiss();
					if (listener != null)
						listener.onConfirm(data);

				}
			}
		});
		dialog.setContentView(view);
		VdsAgent.showDialog(dialog);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		dialog.getWindow().setGravity(Gravity.BOTTOM);

		et_name.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}

	//显示常用列表布局。
	public static void commonList(Context context,String title,List<String> listStr, final ConfirmListener2 confirmListener2){
		// Bottom list sheet with an optional title; its height grows with the item count up to
		// eight rows, and an item tap dismisses it and reports (position, value).
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.common_list_dialog, null);
		TextView tv_title = (TextView) view.findViewById(R.id.tv_title);
		NestedScrollView scrollView = (NestedScrollView) view.findViewById(R.id.scroll_view);
		final View topLine = view.findViewById(R.id.top_line);
		ListView listView = (ListView) view.findViewById(R.id.list_view);
		tv_title.setText(title);
		// An empty title hides both the title and its divider line, and the height calculation
		// below then drops the title row.
		tv_title.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);
		topLine.setVisibility(TextUtils.isEmpty(title)?View.GONE:View.VISIBLE);

		CommonListAdapter actionSheetAdapter = new CommonListAdapter(context,
				listStr, R.layout.textview);
		listView.setAdapter(actionSheetAdapter);
		dialog.setContentView(view);

		VdsAgent.showDialog(dialog);
		WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
		lp.width = DeviceUtils.getScreenWidth(context);
		final int maxSize = 8;
		// At most eight rows count toward the height, so longer lists must scroll inside that
		// height.
		float v = listStr.size() <= maxSize ? listStr.size() : maxSize;
		// The height in dp is 44 for the title plus 44.5 per row, or -0.5 without a title. Three
		// rows with a title give 44 + 133.5 = 177.5 dp; twelve rows without a title are capped to
		// -0.5 + 356 = 355.5 dp.
		lp.height = DeviceUtils.dip2px(context,(tv_title.getVisibility() == View.VISIBLE?44:-0.5f) + v * 44.5F); // 设置高度
		dialog.getWindow().setAttributes(lp);

		Window window = dialog.getWindow();
		WindowManager.LayoutParams wl = dialog.getWindow().getAttributes();
		window.setAttributes(wl);
		window.setGravity(Gravity.BOTTOM);
		window.setWindowAnimations(R.style.myStyle);
		dialog.setCanceledOnTouchOutside(true);

		actionSheetAdapter.setOnInViewClickListener(R.id.text,
				new BaseListAdapter.onInternalClickListener() {
					@Override
					public void OnClickListener(View parentV, View v,
												Integer position,
												Object values) {
						dialog.dismiss();
						if (confirmListener2 != null) {
							confirmListener2.onConfirm(position, values);
						}
					}
				});
	}

	/**
	 * 成人，儿童
	 * @param context
     */
	public static void adultChildren(final Context context, String adult,
									 String children, final ConfirmListener listener, final CancelListener cancelListener) {
		// Two-field bottom sheet for adult and child counts; both are required, and the reported
		// list is [adult, children].
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_adult_children, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_child_unit = (EditText) view.findViewById(R.id.et_child_unit);
		// Both arguments must be non-null; "人", "¥" and "--" are removed, so "2人" becomes "2".
		et_unit.setText(adult.replace("人", "").replace("¥", "").replace("--", "").trim());
		et_child_unit.setText(children.replace("人", "").replace("¥", "").replace("--", "").trim());

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String adult = et_unit.getText().toString().trim();
				String children = et_child_unit.getText().toString().trim();
				List<String> data = new ArrayList<>();
				if (TextUtils.isEmpty(adult)) {
					NToast.shortToast(context, "成人数不能为空");
				} else if (TextUtils.isEmpty(children)) {
					NToast.shortToast(context, "儿童数不能为空");
				} else {
					dialog.dismiss();
					data.add(adult);
					data.add(children);
					if (listener != null)
						listener.onConfirm(data);
				}
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();
		dialog.setContentView(view);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		VdsAgent.showDialog(dialog);
		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}

	/**
	 * 导游现付与签单，弹起键盘
	 * @param context
	 * @param payType
	 * @param total 合计
	 * @param prepayAmount 预付
	 * @param prepay 导游现付
	 * @param signAmount 签单
	 * @param quantity 张数
	 * @param listener
     */
	public static void paySignBill(final Context context, final String payType, final String total, String prepayAmount, String prepay,
								   String signAmount, String quantity, final ConfirmListener listener) {
		// Payment split editor for cash paid, signed amount and count. For some pay types the
		// fields must add up to the total before the result is reported as [pay, signBill,
		// quantity].
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_pay_change_sign, null);
		// payType "1", "2" or "12" turns off the total display and the sum check; "3", "4", "5" or
		// "7" shows the sign-number row. All other codes keep the sum check and hide that row.
		boolean isLunxun = "1".equals(payType) || "2".equals(payType) || "12".equals(payType);
		boolean isFixedDate = "3".equals(payType) || "4".equals(payType) || "5".equals(payType) || "7".equals(payType);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		TextView tv_total = (TextView) view.findViewById(R.id.tv_total);
		TextView tv_yu_fu = (TextView) view.findViewById(R.id.tv_yu_fu);
		View line_sign_no = (View) view.findViewById(R.id.line_sign_no);
		LinearLayout ll_sign_no = (LinearLayout) view.findViewById(R.id.ll_sign_no);
		line_sign_no.setVisibility(isFixedDate ? View.VISIBLE : View.GONE);
		ll_sign_no.setVisibility(isFixedDate ? View.VISIBLE : View.GONE);

		final EditText et_pay = (EditText) view.findViewById(R.id.et_pay);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_quantity = (EditText) view.findViewById(R.id.et_quantity);

		// The prepaid amount is cleaned here and decides which sum rule applies; the cleaned value
		// is captured as final for the click handler.
		prepayAmount = prepayAmount.replace("¥", "").replace("--", "").trim();

		if (isLunxun) {
			tv_total.setVisibility(View.GONE);
		} else {
			tv_total.setText(Html.fromHtml(String.format(context.getString(R.string.pay_total), "总额&#160;&#160;",
					"#ffac47", total)));
		}

		// With no prepaid amount, the prepaid line is made INVISIBLE rather than GONE, so it still
		// takes up its space in the layout.
		if (TextUtils.isEmpty(prepayAmount)) {
			tv_yu_fu.setVisibility(View.INVISIBLE);
		} else {
			tv_yu_fu.setText(Html.fromHtml(String.format(context.getString(R.string.pay_total), "预付&#160;&#160;",
					"#ff4558", StringUtils.subZeroAndDot(prepayAmount))));
		}


		et_pay.setText(prepay.replace("¥", "").replace("--", "").trim());
		et_unit.setText(signAmount.replace("¥", "").replace("--", "").trim());
		et_quantity.setText(quantity.contains("无")?"":quantity);

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		// Copies into final locals so the anonymous click handler can read them.
		final boolean finalIsLunxun = isLunxun;
		final String finalPrepayAmount = prepayAmount;
		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String pay = et_pay.getText().toString().trim();
				String signBill = et_unit.getText().toString().trim();
				String quantity = et_quantity.getText().toString().trim();
				List<String> data = new ArrayList<>();
				if (TextUtils.isEmpty(pay)) {
					NToast.shortToast(context, "导游现付不能为空");
				} else if (TextUtils.isEmpty(signBill)) {
					NToast.shortToast(context, "签单金额不能为空");
				} else if (TextUtils.isEmpty(finalPrepayAmount) && !finalIsLunxun && BigDecimal.valueOf(StringUtils.stringTodouble(pay)).add(BigDecimal.valueOf(StringUtils.stringTodouble(signBill))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(total))) != 0) {
					Toast mtoast = Toast.makeText(context, "现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else if (!TextUtils.isEmpty(finalPrepayAmount) && !finalIsLunxun && BigDecimal.valueOf(StringUtils.stringTodouble(finalPrepayAmount)).add(BigDecimal.valueOf(StringUtils.stringTodouble(pay))).add(BigDecimal.valueOf(StringUtils.stringTodouble(signBill))).compareTo(BigDecimal.valueOf(StringUtils.stringTodouble(total))) != 0) {
					Toast mtoast = Toast.makeText(context, "预付+现付+签单≠总额，请修改后再保存", Toast.LENGTH_SHORT);
					VdsAgent.showToast(mtoast);
				} else {
					dialog.dismiss();
					data.add(pay);
					data.add(signBill);
					data.add(quantity);
					if (listener != null) {
						listener.onConfirm(data);
					}
				}
			}
		});

		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();
		dialog.getWindow().setGravity(Gravity.BOTTOM);
		dialog.setContentView(view);

		VdsAgent.showDialog(dialog);

		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}


	/**
	 * 人数与金额，弹起键盘
	 * @param context
	 * @param people 人数
	 * @param amount 金额
	 * @param listener
     */
	public static void peopleAmount(final Context context, final String people, final String amount,
									final ConfirmListener listener, final CancelListener cancelListener) {
		// Two-field bottom sheet for a people count and an amount; both are required, and the
		// reported list is [people, amount].
		final Dialog dialog = new Dialog(context, R.style.telDialog);
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_people_amount, null);
		final TextView cancel_text = (TextView) view.findViewById(R.id.tv_cancel);
		TextView confirm_text = (TextView) view.findViewById(R.id.tv_sure);
		final EditText et_unit = (EditText) view.findViewById(R.id.et_unit);
		final EditText et_child_unit = (EditText) view.findViewById(R.id.et_child_unit);

		// Both fields go through the same cleanup, removing "人", "¥" and "--", so "¥88" becomes
		// "88" and "5人" becomes "5".
		et_unit.setText(people.replace("人", "").replace("¥", "").replace("--", "").trim());
		et_child_unit.setText(amount.replace("人", "").replace("¥", "").replace("--", "").trim());

		cancel_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});

		confirm_text.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				String peopleNum = et_unit.getText().toString().trim();
				String amount = et_child_unit.getText().toString().trim();
				List<String> data = new ArrayList<>();
				if (TextUtils.isEmpty(peopleNum)) {
					NToast.shortToast(context, "人数不能为空");
				} else if (TextUtils.isEmpty(amount)) {
					NToast.shortToast(context, "金额不能为空");
				} else {
					dialog.dismiss();
					data.add(peopleNum);
					data.add(amount);
					if (listener != null)
						listener.onConfirm(data);
				}
			}
		});

		dialog.getWindow().setGravity(Gravity.BOTTOM);
		et_unit.setSelection(et_unit.getText().toString().length());
		et_unit.requestFocus();
		dialog.setContentView(view);
		dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);

		VdsAgent.showDialog(dialog);
		et_unit.postDelayed(new Runnable() {
			@Override
			public void run() {
				InputMethodManager inputMethodManager =
						(InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
				inputMethodManager.toggleSoftInput(0, InputMethodManager.HIDE_NOT_ALWAYS);
			}
		}, 30);
	}

	/**
	 * Two-value callback. The meaning of each argument depends on the caller, for example
	 * (position, value), (-1, typed text) or (fee, rebate).
	 */
	public interface ConfirmListener2 {
		void onConfirm(Object msg1, Object msg2);
	}

	/**
	 * Single-value callback. Most callers use it raw and pass a String, a List<String>, a View or
	 * null, so the receiver has to know which dialog it came from.
	 */
	public interface ConfirmListener<T> {
		void onConfirm(T msg);
	}

	/**
	 * Cancel callback. The payload is null or, in the form dialogs, a Boolean flag such as "acted
	 * as delete" or isInt.
	 */
	public interface CancelListener {
		void onCancel(Object msg);
	}

	/**
	 * Sets up a field so that focusing it places the cursor at the end of the text and
	 * long-pressing does nothing. A null field is ignored.
	 */
	public static void initEditTextListener(final EditText editText) {
		if(editText != null) {
			editText.setOnLongClickListener(new View.OnLongClickListener() {
				@Override
				public boolean onLongClick(View v) {
					// Returning true consumes the long press, so the default text-selection
					// handling does not start.
					return true;
				}
			});
			editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
				@Override
				public void onFocusChange(final View v, boolean hasFocus) {
					if(v instanceof EditText) {
						EditText editText = (EditText) v;
						if (hasFocus) {
							// On gaining focus the cursor is hidden first; it is shown again by
							// the delayed click below.
							editText.setCursorVisible(false);
						}

						// On both gaining and losing focus, a click is posted 100 ms later, which
						// runs the click listener below.
						v.postDelayed(new Runnable() {
							@Override
							public void run() {
								v.performClick();
							}
						}, 100);
					}
				}
			});

			editText.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if(v instanceof EditText) {
						EditText editText = (EditText) v;
						// The click shows the cursor and moves the selection to the end: a field
						// holding "120" gets its cursor after the "0".
						editText.setCursorVisible(true);
						editText.setSelection(editText.length());
					}
				}
			});
		}
	}
}
