/*
 * Shortens view lookups in an Activity: each helper calls findViewById and casts the result to one
 * widget type, and editToString reads an EditText's current text. A lookup returns null when the
 * id is not in the Activity's current layout. It throws ClassCastException when the view is of
 * another type, so the helper chosen must match the widget.
 */
package com.calrero.bh.util;

import android.app.Activity;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

public class Res {

	/**
	 * findViewById的封装
	 */
	public static TextView t(Activity context, int id) { 
		return (TextView) context.findViewById(id);
		}

	public static Button b(Activity context, int id) { 
		return (Button) context.findViewById(id);
		}

	public static ImageButton ib(Activity context, int id) { 
		return (ImageButton) context.findViewById(id);
		}

	public static ImageView i(Activity context, int id) { 
		return (ImageView) context.findViewById(id);
		}

	public static EditText e(Activity context, int id) { 
		return (EditText) context.findViewById(id);
		}

	public static LinearLayout l(Activity context, int id) { 
		return (LinearLayout) context.findViewById(id);
		}

	public static RelativeLayout r(Activity context, int id) { 
		return (RelativeLayout) context.findViewById(id);
		}

	public static ScrollView sv(Activity context, int id) { 
		return (ScrollView) context.findViewById(id);
		}

	public static CheckBox cb(Activity context, int id) { 
		return (CheckBox) context.findViewById(id);
		}

	public static RadioButton rb(Activity context, int id) { 
		return (RadioButton) context.findViewById(id);
		}

	/**
	 * et must not be null. The result is a String copy of the text at the time of the call, so
	 * later edits do not change it.
	 */
	public static String editToString(EditText et) { 
		return et.getText().toString();
		}

}
